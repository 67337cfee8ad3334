/*
 * Gives typed access to a status layout's animation, image, progress bar and label. As in
 * ImageTextBinding, inflate places the layout's views directly inside the supplied parent and
 * binds against that parent, so getRoot returns the parent itself. bind looks up the four views in
 * a fixed order, stops at the first one that is absent and reports it by resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class LottieStatusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView labelText;

  private LottieStatusBinding(@NonNull View rootView, @NonNull LottieAnimationView animationView,
      @NonNull ImageView imageView, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView labelText) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.imageView = imageView;
    this.progressBar = progressBar;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieStatusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflating, because the views are added into the parent and
    // bind searches only there.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the views to parent, so its return value is ignored and
    // parent is bound directly.
    inflater.inflate(LayoutIds.lottieStatus, parent);
    return bind(parent);
  }

  @NonNull
  public static LottieStatusBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so on a break it still holds the id of the view that was
    // not found.
    missingId: {
      id = ViewIds.statusAnimation;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = ViewIds.statusImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.statusProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.statusLabelText;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded, which is what lets every field be non-null.
      return new LottieStatusBinding(rootView, animationView, imageView, progressBar, labelText);
    }
    // The thrown message names the missing view; for example, when only the label is absent it
    // carries the label's entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
