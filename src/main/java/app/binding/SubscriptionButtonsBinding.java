/*
 * Binds three subscription buttons held in a LinearLayout root. There is no inflate method, so
 * callers must pass an already inflated root to bind. bind looks the buttons up in order and
 * throws a NullPointerException naming the first absent ID; otherwise it returns a binding whose
 * fields are all set.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionButton;

public final class SubscriptionButtonsBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final SubscriptionButton firstButton;

    /**
     * Holds the same object as rootView, since bind assigns it from the root cast rather than from
     * a child lookup.
     */
    public final LinearLayout innerLayout;

    public final SubscriptionButton secondButton;

    public final SubscriptionButton thirdButton;

    private SubscriptionButtonsBinding(LinearLayout rootView,
            SubscriptionButton firstButton, LinearLayout innerLayout,
            SubscriptionButton secondButton, SubscriptionButton thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.innerLayout = innerLayout;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SubscriptionButtonsBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.subscriptionFirst;
            SubscriptionButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            // No lookup happens here because ViewBindings.findChildViewById searches only below
            // rootView, so the root itself is taken by casting. A non-LinearLayout root throws
            // ClassCastException at this point, before the second and third buttons are checked.
            LinearLayout innerLayout = (LinearLayout) rootView;

            id = ViewIds.subscriptionSecond;
            SubscriptionButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = ViewIds.subscriptionThird;
            SubscriptionButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            return new SubscriptionButtonsBinding((LinearLayout) rootView, firstButton,
                    innerLayout, secondButton, thirdButton);
        }
        // id holds the ID of the button that was not found; innerLayout can never be the cause,
        // since it is not looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
