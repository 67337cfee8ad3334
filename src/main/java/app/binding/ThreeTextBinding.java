/*
 * Wraps the LayoutIds.threeText layout and its three text views in a typed holder. inflate builds
 * the root and passes it to bind. bind looks the views up in the order one, two, three and returns
 * the holder only when all are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class ThreeTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textOne;

  /**
   * Fields are declared one, three, two, but the constructor takes and assigns them in the order
   * one, two, three.
   */
  @NonNull
  public final TextView textThree;

  @NonNull
  public final TextView textTwo;

  private ThreeTextBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView textOne, @NonNull final TextView textTwo,
      @NonNull final TextView textThree) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.textThree = textThree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(LayoutIds.threeText, parent, false);
    if (attachToParent) {
      // addView is called directly, so parent must be non-null when attaching.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if only the third view is missing, the first two lookups succeed and id ends as
    // ViewIds.textThree.
    missingId: {
      id = ViewIds.textOne;
      final TextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      id = ViewIds.textTwo;
      final TextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = ViewIds.textThree;
      final TextView textThree = ViewBindings.findChildViewById(rootView, id);
      if (textThree == null) {
        break missingId;
      }

      return new ThreeTextBinding((ConstraintLayout) rootView, textOne, textTwo, textThree);
    }
    // getResourceName gives the readable id name used in the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
