/*
 * Wraps an already inflated view whose root is a LinearLayout holding three SubscriptionButton
 * children. Only bind is provided, so callers pass in a root obtained elsewhere. bind finds the
 * buttons in order and throws naming the first one that is absent. The root is also exposed a
 * second time as the layout field.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionButton;

import app.res.ViewIds;

public final class SubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SubscriptionButton firstButton;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SubscriptionButton secondButton;

  @NonNull
  public final SubscriptionButton thirdButton;

  private SubscriptionBinding(@NonNull LinearLayout rootView,
      @NonNull SubscriptionButton firstButton, @NonNull LinearLayout layout,
      @NonNull SubscriptionButton secondButton, @NonNull SubscriptionButton thirdButton) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.layout = layout;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so a break reports the right view.
    missingId: {
      id = ViewIds.firstSubscriptionButton;
      SubscriptionButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      // Taken from the root directly because findChildViewById searches only beneath it; a root
      // that is not a LinearLayout throws ClassCastException here, after the first button has
      // already been found.
      LinearLayout layout = (LinearLayout) rootView;

      id = ViewIds.secondSubscriptionButton;
      SubscriptionButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.thirdSubscriptionButton;
      SubscriptionButton thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      // root and layout are the same view.
      return new SubscriptionBinding((LinearLayout) rootView, firstButton, layout, secondButton,
          thirdButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
