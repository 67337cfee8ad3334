/*
 * Binds the consent layout: policy text, agreement check box and accept button under a
 * LinearLayout root. inflate loads the layout and hands the root to bind, which looks up the three
 * views in that order. A layout missing two of them reports only the earlier one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Consent form: policy text, agreement check box and accept button.
 */
public final class ConsentBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView policyText;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final Button acceptButton;

    private ConsentBinding(@NonNull LinearLayout rootView, @NonNull TextView policyText, @NonNull CheckBox checkBox, @NonNull Button acceptButton) {
        this.rootView = rootView;
        this.policyText = policyText;
        this.checkBox = checkBox;
        this.acceptButton = acceptButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConsentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsentBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root is attached only after inflation, so attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(LayoutIds.consent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConsentBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.policyText;
            TextView policyText = ViewBindings.findChildViewById(rootView, id);
            if (policyText == null) {
                break missingId;
            }

            id = ViewIds.checkBox;
            // A view with this id that is not a CheckBox fails with ClassCastException at this
            // assignment, because the lookup's type comes from the variable.
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = ViewIds.acceptButton;
            Button acceptButton = ViewBindings.findChildViewById(rootView, id);
            if (acceptButton == null) {
                break missingId;
            }

            // Every field is non-null once this line is reached, which is what the NonNull
            // annotations on the fields rely on.
            return new ConsentBinding((LinearLayout) rootView, policyText, checkBox, acceptButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
