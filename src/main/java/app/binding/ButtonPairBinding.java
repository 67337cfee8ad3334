/*
 * Binds an ImageButton and a TextView found under a root view that the caller supplies. The root
 * is kept as a plain View, so any root type is accepted. There is no inflate method, so the caller
 * must already have the view tree and pass its root to bind.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ButtonPairBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton button;

  @NonNull
  public final TextView label;

  private ButtonPairBinding(@NonNull View rootView, @NonNull ImageButton button,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.button = button;
    this.label = label;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonPairBinding bind(@NonNull View rootView) {
    int id;
    // The two lookups run in order, so if both IDs are absent the exception names
    // ViewIds.imageButton, the first one checked. The id variable outlives the block for exactly
    // this report.
    missingId: {
      id = ViewIds.imageButton;
      ImageButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.subtitle;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ButtonPairBinding(rootView, button, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
