/*
 * Binds a layout inflated directly into a parent, exposing a FrameLayout, a divider, an ImageView,
 * a FrameLayout badge and seven text views, one of which is an AppCompatTextView. inflate requires
 * a non-null parent, attaches the content and binds the parent as the root, so getRoot returns the
 * caller's ViewGroup. bind looks up eleven IDs in a fixed order and throws a NullPointerException
 * naming the first missing one. Its IDs match FrameTextsBinding plus ViewIds.badge.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class FrameTextsWithIconBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView icon;

    /**
     * The badge is a FrameLayout found by ViewIds.badge. It is looked up after icon and before any
     * text view, so a layout missing both badge and text4 reports badge.
     */
    @NonNull
    public final FrameLayout badge;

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

    /**
     * label6 is typed AppCompatTextView, so the view with ViewIds.text14 must be that class or a
     * subclass. Otherwise the assignment in bind, where findChildViewById's generic result is
     * cast, fails with ClassCastException.
     */
    @NonNull
    public final AppCompatTextView label6;

    @NonNull
    public final TextView label7;

    private FrameTextsWithIconBinding(@NonNull View rootView, @NonNull FrameLayout frame,
            @NonNull View divider, @NonNull ImageView icon, @NonNull FrameLayout badge,
            @NonNull TextView label1, @NonNull TextView label2, @NonNull TextView label3,
            @NonNull TextView label4, @NonNull TextView label5, @NonNull AppCompatTextView label6,
            @NonNull TextView label7) {
        this.rootView = rootView;
        this.frame = frame;
        this.divider = divider;
        this.icon = icon;
        this.badge = badge;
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
    public static FrameTextsWithIconBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent is rejected with a named exception because this variant always attaches
        // into parent and then binds it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(LayoutIds.frameTextsWithIcon, parent);
        return bind(parent);
    }

    @NonNull
    public static FrameTextsWithIconBinding bind(@NonNull View rootView) {
        int id;
        // Lookups follow field order, and id always holds the ID being sought. The message after
        // the block therefore names the first absent view; for example, it names ViewIds.text13
        // when the eight views before it were found.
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

            id = ViewIds.badge;
            FrameLayout badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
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
            AppCompatTextView label6 = ViewBindings.findChildViewById(rootView, id);
            if (label6 == null) {
                break missingId;
            }

            id = ViewIds.text15;
            TextView label7 = ViewBindings.findChildViewById(rootView, id);
            if (label7 == null) {
                break missingId;
            }

            // Every argument is non-null by this point, since each lookup's null case leaves the
            // block before reaching here.
            return new FrameTextsWithIconBinding(rootView, frame, divider, icon, badge, label1, label2, label3, label4, label5, label6, label7);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
