/*
 * Binds the sleep history row: date, time and duration text views under a LinearLayout root. bind
 * keeps the current id in a variable, so when a lookup returns null, the break out of the labeled
 * block lands on code that names exactly that id. A binding is built only when all three views are
 * found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Sleep history row: date, time and duration.
 */
public final class ItemSleepBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView textDate;

    @NonNull
    public final TextView textTime;

    @NonNull
    public final TextView textDuration;

    private ItemSleepBinding(@NonNull LinearLayout rootView, @NonNull TextView textDate, @NonNull TextView textTime, @NonNull TextView textDuration) {
        this.rootView = rootView;
        this.textDate = textDate;
        this.textTime = textTime;
        this.textDuration = textDuration;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSleepBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the row gets no parent layout params and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSleepBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent without attaching lets its layout params apply; addView attaches only
        // when asked and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.itemSleep, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSleepBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.textDate;
            TextView textDate = ViewBindings.findChildViewById(rootView, id);
            if (textDate == null) {
                break missingId;
            }

            id = ViewIds.textTime;
            TextView textTime = ViewBindings.findChildViewById(rootView, id);
            if (textTime == null) {
                break missingId;
            }

            id = ViewIds.textDuration;
            TextView textDuration = ViewBindings.findChildViewById(rootView, id);
            if (textDuration == null) {
                break missingId;
            }

            // The three views are found by id anywhere below the root. The root itself is cast to
            // LinearLayout, which throws ClassCastException if it is another type.
            return new ItemSleepBinding((LinearLayout) rootView, textDate, textTime, textDuration);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
