/*
 * Connects the views of the LayoutIds.buttonGrid layout to typed final fields, so callers reach
 * them without their own lookups. inflate builds the view tree and hands it to bind. bind looks up
 * nine required child IDs in a fixed order and calls the private constructor only when all of them
 * are found. A missing view makes bind throw rather than return a partial object, so each public
 * field is set once and is never null afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ButtonGridBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatButton buttonFirst;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final AppCompatButton buttonSecond;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView label;

  @NonNull
  public final AppCompatButton buttonThird;

  @NonNull
  public final AppCompatButton buttonFourth;

  /**
   * The constructor is private, so bind is the only way to create an instance, and every argument
   * it receives has already passed a null check.
   */
  private ButtonGridBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout content,
      @NonNull AppCompatButton buttonFirst, @NonNull FrameLayout frame,
      @NonNull AppCompatButton buttonSecond, @NonNull Guideline guideline,
      @NonNull AppCompatImageView image, @NonNull TextView label,
      @NonNull AppCompatButton buttonThird, @NonNull AppCompatButton buttonFourth) {
    this.rootView = rootView;
    this.content = content;
    this.buttonFirst = buttonFirst;
    this.frame = frame;
    this.buttonSecond = buttonSecond;
    this.guideline = guideline;
    this.image = image;
    this.label = label;
    this.buttonThird = buttonThird;
    this.buttonFourth = buttonFourth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params for root while
    // the add is left to the next step. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(LayoutIds.buttonGrid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The inflated tree goes through the same checks as a tree the caller supplies directly to
    // bind.
    return bind(root);
  }

  @NonNull
  public static ButtonGridBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID that
    // failed. For example, if content is found but the first-button view is absent, id equals
    // ViewIds.firstButton, and the message names that resource.
    int id;
    missingId: {
      id = ViewIds.container;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.firstButton;
      AppCompatButton buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = ViewIds.buttonFrame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.secondButton;
      AppCompatButton buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = ViewIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.gridImage;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.caption;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.thirdButton;
      AppCompatButton buttonThird = ViewBindings.findChildViewById(rootView, id);
      if (buttonThird == null) {
        break missingId;
      }

      id = ViewIds.fourthButton;
      AppCompatButton buttonFourth = ViewBindings.findChildViewById(rootView, id);
      if (buttonFourth == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type fails
      // here even when every child was found.
      return new ButtonGridBinding((ConstraintLayout) rootView, content, buttonFirst, frame,
          buttonSecond, guideline, image, label, buttonThird, buttonFourth);
    }
    // This is reached only through a break. getResourceName turns the int ID into its
    // package:type/name string for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
