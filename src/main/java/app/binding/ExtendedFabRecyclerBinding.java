/*
 * Collects the views of the LayoutIds.extendedFabRecycler layout, an extended floating action
 * button, a progress bar, a recycler list and a message, into typed final fields. inflate produces
 * the root and hands it to bind, which checks each looked-up view and throws naming the first
 * missing id. The container field is not looked up: it is the root itself, so container and
 * getRoot() return the same object.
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

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import res.LayoutIds;
import res.ViewIds;

public final class ExtendedFabRecyclerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton fab;

  /**
   * Same object as rootView; it comes from a cast in bind, not from an id lookup.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView message;

  private ExtendedFabRecyclerBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final ExtendedFloatingActionButton fab, @NonNull final CoordinatorLayout container,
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
  public static ExtendedFabRecyclerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(LayoutIds.extendedFabRecycler, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExtendedFabRecyclerBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.extendedFab;
      final ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // This step sets no id, so a failed cast here throws ClassCastException instead of the
      // missing-view error.
      final CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = ViewIds.progress;
      final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.extendedList;
      final RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // If this lookup fails, id is ViewIds.extendedMessage and the message below names that
      // resource.
      id = ViewIds.extendedMessage;
      final TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // rootView and container are the same cast root, passed twice.
      return new ExtendedFabRecyclerBinding((CoordinatorLayout) rootView, fab, container, progress,
          list, message);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
