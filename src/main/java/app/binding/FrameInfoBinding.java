/*
 * Binds a layout inflated directly into a parent, exposing a FrameLayout, a divider View, an
 * ImageView and five TextViews. inflate requires a non-null parent, attaches the layout's views to
 * it, and binds that parent as the root, so getRoot returns the caller's own ViewGroup. bind
 * performs one ID lookup per field in declaration order and throws a NullPointerException naming
 * the first absent ID.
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

public final class FrameInfoBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout frame;

    /**
     * divider is typed as a plain View, so a view of any type with ViewIds.divider satisfies the
     * lookup.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    /**
     * label1 to label5 map to ViewIds.text2, text4, text5, text6 and text13 respectively. The same
     * text IDs carry different label numbers in the other bindings; ViewIds.text4 is label2 here
     * but label1 in FrameTextsBinding.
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

    private FrameInfoBinding(@NonNull View rootView, @NonNull FrameLayout frame,
            @NonNull View divider, @NonNull ImageView icon, @NonNull TextView label1,
            @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
            @NonNull TextView label5) {
        this.rootView = rootView;
        this.frame = frame;
        this.divider = divider;
        this.icon = icon;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameInfoBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, this call attaches the inflated content to parent, which is why
        // the following bind searches parent.
        inflater.inflate(LayoutIds.frameInfo, parent);
        return bind(parent);
    }

    @NonNull
    public static FrameInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is overwritten before every lookup, which keeps the thrown message tied to the
            // view that was missing. For example, a layout lacking only ViewIds.text5 reports
            // text5 after frame, divider, icon, text2 and text4 have been found.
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

            id = ViewIds.text2;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ViewIds.text4;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = ViewIds.text5;
            TextView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }

            id = ViewIds.text6;
            TextView label4 = ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }

            id = ViewIds.text13;
            TextView label5 = ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }

            return new FrameInfoBinding(rootView, frame, divider, icon, label1, label2, label3,
                    label4, label5);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
