/*
 * Collects the views of the LayoutIds.fabRecycler layout into typed final fields: a floating
 * action button, a progress bar, a recycler list, a message text, and the root again as container.
 * inflate produces the root and bind fills the holder. bind checks the four looked-up views in
 * order and throws with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.LayoutIds;
import res.ViewIds;

public final class FabRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Holds the root cast to CoordinatorLayout, the same object getRoot() returns.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView message;

  private FabRecyclerBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final FloatingActionButton fab, @NonNull final CoordinatorLayout container,
      @NonNull final ProgressBar progress, @NonNull final RecyclerView list,
      @NonNull final TextView message) {
    this.rootView = rootView;
    this.fab = fab;
    this.container = container;
    this.progress = progress;
    this.list = list;
    this.message = message;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabRecyclerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false, so the return value is the inflated root, not the parent.
    final View root = inflater.inflate(LayoutIds.fabRecycler, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here, since addView is called directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabRecyclerBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.fab;
      final FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so this step cannot break out of the block.
      final CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = ViewIds.progress;
      final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.recyclerList;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Example: with fab, progress and list found but no message view, id stays ViewIds.message
      // and the error names it.
      id = ViewIds.message;
      final TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new FabRecyclerBinding((CoordinatorLayout) rootView, fab, container, progress, list,
          message);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
