/*
 * Collects the views of the LayoutIds.fabList layout, a floating action button, a progress bar and
 * a recycler list, into typed final fields. inflate builds the root, and bind finds the three
 * views under it, returning the holder only when all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import res.LayoutIds;
import res.ViewIds;

public final class FabListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView list;

  private FabListBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final FloatingActionButton fab, @NonNull final ProgressBar progress,
      @NonNull final RecyclerView list) {
    this.rootView = rootView;
    this.fab = fab;
    this.progress = progress;
    this.list = list;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabListBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; the parent only supplies layout
    // params here.
    final View root = inflater.inflate(LayoutIds.fabList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabListBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each id is stored before its lookup, so after a break id names the missing view; with no
    // fab, it is ViewIds.listFab.
    missingId: {
      id = ViewIds.listFab;
      final FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = ViewIds.progress;
      final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The list field comes from the ViewIds.simpleList view.
      id = ViewIds.simpleList;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or this cast throws ClassCastException.
      return new FabListBinding((CoordinatorLayout) rootView, fab, progress, list);
    }
    // Reached only by a break from the block above.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
