/*
 * Binds the device name layout. Inflate expands LayoutIds.deviceName and passes the root to bind,
 * which finds the input layout, its text field and the submit and cancel buttons by id. Only bind
 * creates the object, and only once every view is found, so the fields are never null. A root that
 * is not a LinearLayout fails the cast.
 */
package binding;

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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Device name form: input with its layout, submit and cancel.
 */
public final class DeviceNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextInputLayout inputLayout;

    @NonNull
    public final TextInputEditText etDeviceName;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final Button cancelButton;

    private DeviceNameBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout inputLayout, @NonNull TextInputEditText etDeviceName, @NonNull Button submitButton, @NonNull Button cancelButton) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.etDeviceName = etDeviceName;
        this.submitButton = submitButton;
        this.cancelButton = cancelButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceNameBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout attributes get no LayoutParams until the view is added
        // to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceNameBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating unattached and then adding the view by hand keeps root as the layout's own
        // view, since attaching inside inflate would return the parent. Parent must be non-null
        // when attachToParent is true.
        View root = inflater.inflate(LayoutIds.deviceName, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceNameBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // Each failed lookup breaks out of this block with id still holding the missing view's id.
        // Only a full set of views reaches the return.
        missingId: {
            id = ViewIds.inputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIds.etDeviceName;
            TextInputEditText etDeviceName = ViewBindings.findChildViewById(rootView, id);
            if (etDeviceName == null) {
                break missingId;
            }

            id = ViewIds.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ViewIds.cancelButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            return new DeviceNameBinding((LinearLayout) rootView, inputLayout, etDeviceName, submitButton, cancelButton);
        }
        // getResourceName gives the full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
