/*
 * Binds the add-device layout: it inflates the layout, finds its four buttons by id and holds them
 * with the LinearLayout root. Both inflate overloads end in bind, and bind is the only caller of
 * the private constructor, so a binding exists only when every button was found. When a button is
 * missing, bind throws with that button's resource name.
 */
package databinding;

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
 * Add-device screen: one button for each way of pairing.
 */
public final class AddDeviceBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button showQrButton;

    @NonNull
    public final Button scanButton;

    @NonNull
    public final Button codePairButton;

    @NonNull
    public final Button shareButton;

    private AddDeviceBinding(@NonNull LinearLayout rootView, @NonNull Button showQrButton, @NonNull Button scanButton, @NonNull Button codePairButton, @NonNull Button shareButton) {
        this.rootView = rootView;
        this.showQrButton = showQrButton;
        this.scanButton = scanButton;
        this.codePairButton = codePairButton;
        this.shareButton = shareButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddDeviceBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, and the view is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddDeviceBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attach off and adds the view by hand, so the returned root is the layout
        // and not the parent. attachToParent set to true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.addDevice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddDeviceBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // A labelled block: each break skips the return and goes to the error, with id holding the
        // view that was not found.
        missingId: {
            id = ViewIds.showQrButton;
            Button showQrButton = ViewBindings.findChildViewById(rootView, id);
            if (showQrButton == null) {
                break missingId;
            }

            id = ViewIds.scanButton;
            Button scanButton = ViewBindings.findChildViewById(rootView, id);
            if (scanButton == null) {
                break missingId;
            }

            id = ViewIds.codePairButton;
            Button codePairButton = ViewBindings.findChildViewById(rootView, id);
            if (codePairButton == null) {
                break missingId;
            }

            id = ViewIds.shareButton;
            Button shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout; any other root type throws
            // ClassCastException.
            return new AddDeviceBinding((LinearLayout) rootView, showQrButton, scanButton, codePairButton, shareButton);
        }
        // Turns the id into its resource name, so the message shows which view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
