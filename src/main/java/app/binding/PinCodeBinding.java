/*
 * Binds the PIN entry layout, whose root must be a LinearLayout, to typed fields for its image,
 * content area, loading bar, PinView and message text. inflate creates the layout without
 * attaching it, adds it to the parent only if asked, and passes the new root to bind. bind
 * searches beneath the root for each required child in order and throws naming the first one
 * missing. The innerLayout field is the root itself rather than a separate child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.chaos.view.PinView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class PinCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final ContentLoadingProgressBar loadingBar;

  @NonNull
  public final PinView pinView;

  @NonNull
  public final TextView messageText;

  private PinCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout contentLayout, @NonNull LinearLayout innerLayout,
      @NonNull ContentLoadingProgressBar loadingBar, @NonNull PinView pinView,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.contentLayout = contentLayout;
    this.innerLayout = innerLayout;
    this.loadingBar = loadingBar;
    this.pinView = pinView;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false stops the inflater from attaching, so parent only supplies layout parameters
    // here; whether to attach is decided by attachToParent below.
    View root = inflater.inflate(LayoutIds.pinCode, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PinCodeBinding bind(@NonNull View rootView) {
    int id;
    // On each break, id still holds the id just searched, and the code after the block turns it
    // into an error message.
    missingId: {
      id = ViewIds.pinImage;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.pinContent;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is reused rather than looked up because findChildViewById searches only beneath
      // the root, never the root itself; this cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout innerLayout = (LinearLayout) rootView;

      id = ViewIds.pinLoadingBar;
      ContentLoadingProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = ViewIds.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = ViewIds.pinMessageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through innerLayout, as a named field, so both
      // refer to the same view.
      return new PinCodeBinding((LinearLayout) rootView, imageView, contentLayout, innerLayout,
          loadingBar, pinView, messageText);
    }
    // getResourceName yields the package:type/entry form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
