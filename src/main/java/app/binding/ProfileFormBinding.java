/*
 * Exposes the twelve required views of LayoutIds.profileForm on one object: toolbar, avatar, edit
 * text, switch, progress bar, dividers and texts. inflate creates the tree and passes it to bind.
 * bind walks the IDs in the same order as the constructor parameters, stops at the first absent
 * one and reports its resource name in a NullPointerException. The private constructor is reached
 * only when all twelve are found. The root is kept private and returned by getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.hdodenhof.circleimageview.CircleImageView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ProfileFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button button;

  @NonNull
  public final SwitchCompat toggle;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final AppCompatEditText editText;

  @NonNull
  public final CircleImageView avatar;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * The order of these parameters must match the argument order in bind. Swapping two same-typed
   * arguments, such as dividerTop and dividerBottom or titleText and subtitleText, would still
   * compile but store views in the wrong fields.
   */
  private ProfileFormBinding(@NonNull LinearLayout rootView, @NonNull ImageView image,
      @NonNull Button button, @NonNull SwitchCompat toggle, @NonNull View dividerTop,
      @NonNull View dividerBottom, @NonNull AppCompatEditText editText,
      @NonNull CircleImageView avatar, @NonNull ConstraintLayout content,
      @NonNull ProgressBar progress, @NonNull Toolbar toolbar, @NonNull TextView titleText,
      @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.image = image;
    this.button = button;
    this.toggle = toggle;
    this.dividerTop = dividerTop;
    this.dividerBottom = dividerBottom;
    this.editText = editText;
    this.avatar = avatar;
    this.content = content;
    this.progress = progress;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lends its layout params to the inflated root. Because addView is called on it when
    // attachToParent is true, it must then be non-null.
    View root = inflater.inflate(LayoutIds.profileForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFormBinding bind(@NonNull View rootView) {
    // id carries the ID of the current lookup out of the labeled block, so the thrown message
    // names the view that failed.
    int id;
    missingId: {
      id = ViewIds.profileImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.profileButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      SwitchCompat toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = ViewIds.dividerTop;
      // The dividers are fetched as plain View, so any view class carrying these IDs passes. Only
      // their presence is checked.
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = ViewIds.editText;
      AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = ViewIds.avatar;
      // The view with ViewIds.avatar must be a CircleImageView from the external library; a view
      // of another class fails at this assignment.
      CircleImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = ViewIds.profileTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // ViewIds.subtitle is shared with other bindings. In this layout it must be a TextView, and
      // it is checked last, so it is reported only if all eleven earlier lookups succeeded.
      id = ViewIds.subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root view must be a LinearLayout. The cast happens only after all twelve children have
      // been found.
      return new ProfileFormBinding((LinearLayout) rootView, image, button, toggle, dividerTop,
          dividerBottom, editText, avatar, content, progress, toolbar, titleText, subtitleText);
    }
    // Reached only after a break, so id is the first of the twelve IDs whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
