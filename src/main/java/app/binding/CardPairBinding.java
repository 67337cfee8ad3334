/*
 * Collects the views of the LayoutIds.cardPair layout, two cards, two linear layouts and two
 * labels, into typed final fields. inflate inflates the layout unattached, optionally adds it to
 * the parent, and hands the root to bind. bind looks up the six children one by one, recording
 * each id before its lookup. It then either returns a complete holder or throws a
 * NullPointerException naming the first missing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.LayoutIds;
import res.ViewIds;

public final class CardPairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardOne;

  @NonNull
  public final CardView cardTwo;

  @NonNull
  public final LinearLayout layoutOne;

  @NonNull
  public final LinearLayout layoutTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * Called only from bind after each lookup has succeeded, so no field is ever null.
   */
  private CardPairBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final CardView cardOne, @NonNull final CardView cardTwo,
      @NonNull final LinearLayout layoutOne, @NonNull final LinearLayout layoutTwo,
      @NonNull final TextView labelOne, @NonNull final TextView labelTwo) {
    this.rootView = rootView;
    this.cardOne = cardOne;
    this.cardTwo = cardTwo;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPairBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with attachToRoot false gives layout params from the parent while keeping the
    // returned view as the layout root.
    final View root = inflater.inflate(LayoutIds.cardPair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPairBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If cardOne and cardTwo exist but layoutOne does not, the break leaves id at
    // ViewIds.layoutOne and the two cards already found are dropped.
    missingId: {
      id = ViewIds.cardOne;
      final CardView cardOne = ViewBindings.findChildViewById(rootView, id);
      if (cardOne == null) {
        break missingId;
      }

      id = ViewIds.cardTwo;
      final CardView cardTwo = ViewBindings.findChildViewById(rootView, id);
      if (cardTwo == null) {
        break missingId;
      }

      id = ViewIds.layoutOne;
      final LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = ViewIds.layoutTwo;
      final LinearLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      id = ViewIds.labelOne;
      final TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.labelTwo;
      final TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      return new CardPairBinding((ConstraintLayout) rootView, cardOne, cardTwo, layoutOne,
          layoutTwo, labelOne, labelTwo);
    }
    // getResourceName turns the numeric id into a readable name for the error text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
