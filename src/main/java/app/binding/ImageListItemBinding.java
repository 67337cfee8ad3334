/*
 * Gives typed access to the children of an image list item whose root is a ConstraintLayout: two
 * divider views, a left and a right image, and three labels. inflate builds the tree from the
 * layout resource, may attach it to a parent, and then passes the root to bind. bind looks up all
 * seven children by id in a fixed order and throws at the first one missing, so a returned binding
 * holds every field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ImageListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any view class carrying the dividerTop id satisfies the lookup.
   */
  @NonNull
  public final View dividerTop;

  @NonNull
  public final ImageView imageLeft;

  /**
   * Like dividerTop, this accepts any View type that carries its id.
   */
  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ImageView imageRight;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  private ImageListItemBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerTop,
      @NonNull ImageView imageLeft, @NonNull View dividerBottom, @NonNull ImageView imageRight,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree) {
    this.rootView = rootView;
    this.dividerTop = dividerTop;
    this.imageLeft = imageLeft;
    this.dividerBottom = dividerBottom;
    this.imageRight = imageRight;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, because the root is added below rather than by
    // the inflater, which only uses parent for layout params.
    View root = inflater.inflate(LayoutIds.imageListItem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported by name if that view is missing.
    int id;
    // The labelled block lets every missing view share the single throw below. Success returns
    // from inside the block, so falling out of it always means a lookup failed.
    missingId: {
      id = ViewIds.dividerTop;
      View dividerTop = ViewBindings.findChildViewById(rootView, id);
      if (dividerTop == null) {
        break missingId;
      }

      id = ViewIds.imageLeft;
      ImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = ViewIds.dividerBottom;
      View dividerBottom = ViewBindings.findChildViewById(rootView, id);
      if (dividerBottom == null) {
        break missingId;
      }

      id = ViewIds.imageRight;
      ImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = ViewIds.labelOne;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.labelTwo;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.labelThree;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root, and it runs only after all seven children have
      // been found.
      return new ImageListItemBinding((ConstraintLayout) rootView, dividerTop, imageLeft,
          dividerBottom, imageRight, labelOne, labelTwo, labelThree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
