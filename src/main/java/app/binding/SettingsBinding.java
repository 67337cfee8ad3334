/*
 * Binds the settings layout, rooted in a ConstraintLayout, to typed fields for its toggles,
 * buttons, side layouts, progress bar and title, plus two nested bindings for included
 * sub-layouts. inflate creates the root unattached, adds it to the parent only if asked, and calls
 * bind. bind looks up each child in a fixed order. For the two included layouts it first finds the
 * include's root view and then delegates to ThreeIconBinding.bind and ToolbarButtonsBinding.bind.
 * A view missing inside an include is therefore reported by that nested bind. The contentLayout
 * field is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlaria.babymonitor3g.ui.widget.CheckableButton;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class SettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckableButton firstToggle;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final Button button;

  @NonNull
  public final CheckableButton secondToggle;

  @NonNull
  public final CheckableButton thirdToggle;

  @NonNull
  public final ImageButton imageButton;

  /**
   * Built from the included view by ThreeIconBinding.bind, so that class resolves the included
   * layout's own children.
   */
  @NonNull
  public final ThreeIconBinding includedBinding;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  /**
   * Built by ToolbarButtonsBinding.bind from the included view, whose root must therefore be a
   * LinearLayout holding a divider and two image buttons.
   */
  @NonNull
  public final ToolbarButtonsBinding includedSubBinding;

  /**
   * Same view as the root; see bind.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  private SettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckableButton firstToggle, @NonNull AppCompatImageView imageView,
      @NonNull Button button, @NonNull CheckableButton secondToggle,
      @NonNull CheckableButton thirdToggle, @NonNull ImageButton imageButton,
      @NonNull ThreeIconBinding includedBinding, @NonNull LinearLayout leftLayout,
      @NonNull LinearLayout rightLayout, @NonNull ToolbarButtonsBinding includedSubBinding,
      @NonNull ConstraintLayout contentLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.firstToggle = firstToggle;
    this.imageView = imageView;
    this.button = button;
    this.secondToggle = secondToggle;
    this.thirdToggle = thirdToggle;
    this.imageButton = imageButton;
    this.includedBinding = includedBinding;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
    this.includedSubBinding = includedSubBinding;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false means parent only supplies layout parameters; the view is added below
    // only if requested, and that step needs a non-null parent.
    View root = inflater.inflate(LayoutIds.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first, so a break leaves it naming the missing view.
    missingId: {
      id = ViewIds.firstToggle;
      CheckableButton firstToggle = ViewBindings.findChildViewById(rootView, id);
      if (firstToggle == null) {
        break missingId;
      }

      id = ViewIds.settingsImage;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.settingsButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.secondToggle;
      CheckableButton secondToggle = ViewBindings.findChildViewById(rootView, id);
      if (secondToggle == null) {
        break missingId;
      }

      id = ViewIds.thirdToggle;
      CheckableButton thirdToggle = ViewBindings.findChildViewById(rootView, id);
      if (thirdToggle == null) {
        break missingId;
      }

      id = ViewIds.settingsImageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      // For an included layout this id refers to the include's root view, which must be found here
      // before the nested binding can search inside it.
      id = ViewIds.iconsInclude;
      View view4 = ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }
      // If a child of the included layout is missing, this nested bind throws its own exception
      // naming that child, and the outer error path below is never reached.
      ThreeIconBinding includedBinding = ThreeIconBinding.bind(view4);

      id = ViewIds.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = ViewIds.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = ViewIds.toolbarButtonsInclude;
      View view7 = ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }
      // ToolbarButtonsBinding.bind casts this view to LinearLayout, so a root of any other type
      // fails there with ClassCastException.
      ToolbarButtonsBinding includedSubBinding = ToolbarButtonsBinding.bind(view7);

      // findChildViewById never returns the root itself, so the root is cast and stored as
      // contentLayout; a root that is not a ConstraintLayout throws ClassCastException here,
      // before the remaining lookups run.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.settingsProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.settingsTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SettingsBinding((ConstraintLayout) rootView, firstToggle, imageView, button,
          secondToggle, thirdToggle, imageButton, includedBinding, leftLayout, rightLayout,
          includedSubBinding, contentLayout, progressBar, titleText);
    }
    // Reached only through a break; converts the last id tried into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
