/*
 * Binds the confirm-waiting dialog layout, whose only required child is confirmButton under a
 * LinearLayout root. Both inflate overloads end in bind, which returns a binding holding the root
 * and the button or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Dialog with one confirm button.
 */
public final class ConfirmWaitingBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button confirmButton;

    private ConfirmWaitingBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConfirmWaitingBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets default layout params and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConfirmWaitingBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.confirmWaiting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConfirmWaitingBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            // id is set before each lookup so the error path after the labeled block knows which
            // lookup failed.
            id = ViewIds.confirmButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            return new ConfirmWaitingBinding((LinearLayout) rootView, confirmButton);
        }
        // Reached only by a break, that is, when the button lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
