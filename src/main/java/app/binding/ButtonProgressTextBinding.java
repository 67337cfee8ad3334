/*
 * Collects the views of the LayoutIds.buttonProgressText layout into typed final fields. inflate
 * builds the tree and passes its root to bind. bind looks up the button, progress bar and message,
 * and builds the holder only when all three are found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import res.LayoutIds;
import res.ViewIds;

public final class ButtonProgressTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView message;

  private ButtonProgressTextBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final MaterialButton button, @NonNull final ProgressBar progress,
      @NonNull final TextView message) {
    this.rootView = rootView;
    this.button = button;
    this.progress = progress;
    this.message = message;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonProgressTextBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the inflated root itself, which bind needs;
    // the parent still lets it build fitting layout params.
    final View root = inflater.inflate(LayoutIds.buttonProgressText, parent, false);
    // With attachToParent true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonProgressTextBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Example: if the button is found but the progress bar is not, id still holds
    // ViewIds.buttonProgress when the break runs, and the error names that view.
    missingId: {
      id = ViewIds.button;
      final MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.buttonProgress;
      final ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      // The message field is taken from the ViewIds.subtitle view.
      final TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new ButtonProgressTextBinding((ConstraintLayout) rootView, button, progress, message);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
