/*
 * Binds a rating form in a LinearLayoutCompat root: a divider, close, submit and cancel buttons,
 * an icon, a rating bar, a text input with its TextInputLayout, and a footer view. inflate builds
 * the view tree from the layout resource, and bind resolves the nine children by ID in a fixed
 * order. bind fails fast with a NullPointerException on the first child not found. A returned
 * binding therefore has all ten references set, and because they are final, a changed hierarchy
 * needs a new call to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class RatingFormBinding implements ViewBinding {
    private final LinearLayoutCompat rootView;

    /**
     * Typed only as View, so any view class with this ID satisfies the lookup; the same holds for
     * footer.
     */
    public final View divider;

    public final ImageButton closeButton;

    public final MaterialButton submitButton;

    public final MaterialButton cancelButton;

    /**
     * input and inputLayout are bound by separate IDs, so each must be present under its own ID
     * for bind to succeed.
     */
    public final TextInputEditText input;

    public final ImageView icon;

    public final AppCompatRatingBar ratingBar;

    public final TextInputLayout inputLayout;

    public final View footer;

    private RatingFormBinding(LinearLayoutCompat rootView, View divider,
            ImageButton closeButton, MaterialButton submitButton,
            MaterialButton cancelButton, TextInputEditText input,
            ImageView icon, AppCompatRatingBar ratingBar,
            TextInputLayout inputLayout, View footer) {
        this.rootView = rootView;
        this.divider = divider;
        this.closeButton = closeButton;
        this.submitButton = submitButton;
        this.cancelButton = cancelButton;
        this.input = input;
        this.icon = icon;
        this.ratingBar = ratingBar;
        this.inputLayout = inputLayout;
        this.footer = footer;
    }

    @Override
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static RatingFormBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is false here because inflate with true returns the parent rather than
        // the new root, which bind needs. The root is added afterwards instead, which requires a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.ratingForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RatingFormBinding bind(View rootView) {
        int id;
        // The lookup order is divider, closeButton, submitButton, cancelButton, input, icon,
        // ratingBar, inputLayout, footer. It decides which ID the error names when several are
        // missing: with both icon and footer gone, icon is reported.
        missingId: {
            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.submitButton;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ViewIds.cancelButton;
            MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ViewIds.input;
            TextInputEditText input = ViewBindings.findChildViewById(rootView, id);
            if (input == null) {
                break missingId;
            }

            id = ViewIds.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.ratingBar;
            AppCompatRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = ViewIds.inputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIds.footer;
            View footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // The cast requires a LinearLayoutCompat root; any other root class throws
            // ClassCastException even when all children were found.
            return new RatingFormBinding((LinearLayoutCompat) rootView, divider, closeButton,
                    submitButton, cancelButton, input, icon, ratingBar, inputLayout, footer);
        }
        // id still holds the value assigned just before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
