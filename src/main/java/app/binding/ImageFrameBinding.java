/*
 * Connects the views of LayoutIds.boardingImageFrame to fields, with inflate creating the tree and
 * passing it to bind. bind requires three children, checked in the order frame, guideline, image,
 * and throws naming the first one absent. The fourth lookup may come back empty and is handed to
 * the constructor unchanged. Code that reads relativeLayout therefore has to handle null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Holds the views of the LayoutIds.boardingImageFrame layout. After bind returns, every field except
 * relativeLayout is non-null.
 */
public final class ImageFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final AppCompatImageView image;

  @Nullable
  public final RelativeLayout relativeLayout;

  private ImageFrameBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout frame,
      @NonNull Guideline guideline, @NonNull AppCompatImageView image,
      @Nullable RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.frame = frame;
    this.guideline = guideline;
    this.image = image;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    // Otherwise parent only provides layout params for the inflated root.
    View root = inflater.inflate(LayoutIds.boardingImageFrame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFrameBinding bind(@NonNull View rootView) {
    // id is updated before each required lookup, so after a break it names the view that could not
    // be found.
    int id;
    missingId: {
      // ViewIds.container is bound here as a FrameLayout, while ButtonGridBinding binds the same
      // constant as a ConstraintLayout. Each binding relies on the view type in its own layout.
      id = ViewIds.container;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = ViewIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView,
          ViewIds.relativeLayout);

      // The optional lookup has no id assignment and no null check, so an absent relativeLayout
      // still reaches the constructor. The exception path can only name frame, guideline or image.
      return new ImageFrameBinding((ConstraintLayout) rootView, frame, guideline, image,
          relativeLayout);
    }
    // getResourceName maps the failing int ID back to its resource name, so the message identifies
    // the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
