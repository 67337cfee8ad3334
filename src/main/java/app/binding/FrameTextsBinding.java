/*
 * Binds a layout inflated straight into a caller-supplied parent, exposing a FrameLayout, a
 * divider View, an ImageView and seven TextViews. inflate rejects a null parent, adds the layout's
 * views to it and binds the parent as the root. bind checks each required ID in turn and throws a
 * NullPointerException naming the first one not found below the root. It uses the same IDs as
 * FrameTextsWithIconBinding, minus that class's badge.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class FrameTextsBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    /**
     * label1 to label7 map, in order, to ViewIds.text4, text5, text6, text10, text13, text14 and
     * text15.
     */
    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final TextView label4;

    @NonNull
    public final TextView label5;

    @NonNull
    public final TextView label6;

    @NonNull
    public final TextView label7;

    private FrameTextsBinding(@NonNull View rootView, @NonNull FrameLayout frame,
            @NonNull View divider, @NonNull ImageView icon, @NonNull TextView label1,
            @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
            @NonNull TextView label5, @NonNull TextView label6, @NonNull TextView label7) {
        this.rootView = rootView;
        this.frame = frame;
        this.divider = divider;
        this.icon = icon;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameTextsBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checked explicitly because parent is required both to attach the inflated views and as
        // the root handed to bind.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The return value is not needed: with a parent supplied, the inflater attaches into
        // parent, and parent is what bind receives.
        inflater.inflate(LayoutIds.frameTexts, parent);
        return bind(parent);
    }

    @NonNull
    public static FrameTextsBinding bind(@NonNull View rootView) {
        int id;
        // Because id is reassigned before each lookup, the path after the block reports the view
        // that broke the chain. For instance, if frame, divider and icon exist but text4 does not,
        // text5 through text15 are never looked up and the message names text4.
        missingId: {
            id = ViewIds.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.text4;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ViewIds.text5;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = ViewIds.text6;
            TextView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }

            id = ViewIds.text10;
            TextView label4 = ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }

            id = ViewIds.text13;
            TextView label5 = ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }

            id = ViewIds.text14;
            TextView label6 = ViewBindings.findChildViewById(rootView, id);
            if (label6 == null) {
                break missingId;
            }

            id = ViewIds.text15;
            TextView label7 = ViewBindings.findChildViewById(rootView, id);
            if (label7 == null) {
                break missingId;
            }

            return new FrameTextsBinding(rootView, frame, divider, icon, label1, label2, label3,
                    label4, label5, label6, label7);
        }
        // getResourceName turns the int into a readable package:type/name string, so the exception
        // names the ID as declared in resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
