/*
 * Collects the views of the LayoutIds.searchForm layout into typed final fields: an image button,
 * a card, a text input with its layout, two linear layouts, a progress bar and two recycler lists.
 * inflate builds the layout unattached, adds it to the parent only on request, and passes the root
 * to bind. bind checks all nine views in a fixed order, storing each id before its lookup, and
 * builds the holder only when every one is present. The constructor takes inputLayout last,
 * matching the order in which bind finds it rather than the order of the fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import res.LayoutIds;
import res.ViewIds;

public final class SearchFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextInputEditText input;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final LinearLayout layoutOne;

  @NonNull
  public final LinearLayout layoutTwo;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView listOne;

  @NonNull
  public final RecyclerView listTwo;

  /**
   * Called only from bind after all nine lookups have succeeded; inputLayout is the last parameter
   * even though its field is declared fourth.
   */
  private SearchFormBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton button, @NonNull final CardView card,
      @NonNull final TextInputEditText input, @NonNull final LinearLayout layoutOne,
      @NonNull final LinearLayout layoutTwo, @NonNull final ProgressBar progress,
      @NonNull final RecyclerView listOne, @NonNull final RecyclerView listTwo,
      @NonNull final TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.button = button;
    this.card = card;
    this.input = input;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.progress = progress;
    this.listOne = listOne;
    this.listTwo = listTwo;
    this.inputLayout = inputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFormBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root that bind expects.
    final View root = inflater.inflate(LayoutIds.searchForm, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFormBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of lookups decides which id the error names: if both the card and inputLayout are
    // missing, the card is checked first and id is ViewIds.card at the break.
    missingId: {
      id = ViewIds.imageButton;
      final ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.card;
      final CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = ViewIds.input;
      final TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = ViewIds.searchLayoutOne;
      final LinearLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = ViewIds.searchLayoutTwo;
      final LinearLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      id = ViewIds.progress;
      final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The two lists come from the ViewIds.firstList and ViewIds.secondList views.
      id = ViewIds.firstList;
      final RecyclerView listOne = ViewBindings.findChildViewById(rootView, id);
      if (listOne == null) {
        break missingId;
      }

      id = ViewIds.secondList;
      final RecyclerView listTwo = ViewBindings.findChildViewById(rootView, id);
      if (listTwo == null) {
        break missingId;
      }

      // Checked last, so a missing inputLayout is only reported when the other eight views exist.
      id = ViewIds.inputLayout;
      final TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      return new SearchFormBinding((ConstraintLayout) rootView, button, card, input, layoutOne,
          layoutTwo, progress, listOne, listTwo, inputLayout);
    }
    // Converts the numeric id to its resource name for the error text.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
