/*
 * Binds a layout whose root is a LinearLayout and that has no child views needing lookup, so bind
 * only checks and casts the root, and getRoot returns it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutIds;

/**
 * Waiting-for-network screen shown as a whole.
 */
public final class WaitingNetworkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private WaitingNetworkBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WaitingNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WaitingNetworkBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.waitingNetwork, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WaitingNetworkBinding bind(@NonNull View rootView) {
        // A null root throws NullPointerException with the message rootView, and a root that is
        // not a LinearLayout fails the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new WaitingNetworkBinding((LinearLayout) rootView);
    }
}
