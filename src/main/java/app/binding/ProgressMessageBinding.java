/*
 * Binds a small layout made of a progress bar and a message text. Either inflate overload inflates
 * LayoutIds.progressMessage unattached, optionally adds it to the parent, and calls bind. bind
 * finds the progress bar and then the text, and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ProgressMessageBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final ProgressBar progressBar;

    public final TextView messageText;

    private ProgressMessageBinding(ConstraintLayout rootLayout, ProgressBar progressBar,
            TextView messageText) {
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.messageText = messageText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static ProgressMessageBinding inflate(LayoutInflater inflater) {
        // No parent means no parent layout params and nothing attached.
        return inflate(inflater, null, false);
    }

    public static ProgressMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching inside inflate would return the parent. Adding the view afterwards keeps bind
        // working on the layout root.
        View root = inflater.inflate(LayoutIds.progressMessage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressMessageBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        missingId: {
            id = ViewIds.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Reached only when the progress bar was found, so a break from here always reports
            // the message text id.
            id = ViewIds.messageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // The root itself is not checked by id, only cast. A root that is not a
            // ConstraintLayout throws ClassCastException.
            return new ProgressMessageBinding((ConstraintLayout) rootView, progressBar, messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
