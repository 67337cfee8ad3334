/*
 * Binds the seven views of one sleep event row under a ConstraintLayout root: two line views, a
 * pointer image, a color view and three text views. inflate builds the row from
 * LayoutIds.sleepEvent and passes its root to bind. bind can also take a root that was inflated
 * elsewhere. Every lookup must succeed before the constructor runs, so a binding never holds a
 * null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Sleep event timeline row.
 */
public final class SleepEventBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View topLine;

    @NonNull
    public final View bottomLine;

    @NonNull
    public final ImageView pointer;

    @NonNull
    public final View colorView;

    @NonNull
    public final TextView eventName;

    @NonNull
    public final TextView description;

    @NonNull
    public final TextView time;

    private SleepEventBinding(@NonNull ConstraintLayout rootView, @NonNull View topLine, @NonNull View bottomLine, @NonNull ImageView pointer, @NonNull View colorView, @NonNull TextView eventName, @NonNull TextView description, @NonNull TextView time) {
        this.rootView = rootView;
        this.topLine = topLine;
        this.bottomLine = bottomLine;
        this.pointer = pointer;
        this.colorView = colorView;
        this.eventName = eventName;
        this.description = description;
        this.time = time;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SleepEventBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SleepEventBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so the call returns the row root itself. parent only lends
        // its layout params, and attaching is left to addView, which fails on a null parent.
        View root = inflater.inflate(LayoutIds.sleepEvent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SleepEventBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // id always holds the id of the lookup in progress, and each break leaves the labelled
        // block with it still set. Example: if topLine and bottomLine are found but pointer is
        // not, id equals ViewIds.pointer when the throw below runs.
        missingId: {
            id = ViewIds.topLine;
            View topLine = ViewBindings.findChildViewById(rootView, id);
            if (topLine == null) {
                break missingId;
            }

            id = ViewIds.bottomLine;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = ViewIds.pointer;
            // findChildViewById is generic, so a view with this id that is not an ImageView fails
            // with ClassCastException on this assignment instead of being reported as missing.
            ImageView pointer = ViewBindings.findChildViewById(rootView, id);
            if (pointer == null) {
                break missingId;
            }

            id = ViewIds.colorView;
            View colorView = ViewBindings.findChildViewById(rootView, id);
            if (colorView == null) {
                break missingId;
            }

            id = ViewIds.eventName;
            TextView eventName = ViewBindings.findChildViewById(rootView, id);
            if (eventName == null) {
                break missingId;
            }

            id = ViewIds.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = ViewIds.time;
            TextView time = ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new SleepEventBinding((ConstraintLayout) rootView, topLine, bottomLine, pointer, colorView, eventName, description, time);
        }
        // getResourceName turns the numeric id into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
