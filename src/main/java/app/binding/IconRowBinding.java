/*
 * Gives typed access to a ConstraintLayout row with a title text, an icon, a divider and a
 * trailing arrow image. bind resolves the four children by id in a fixed order and throws
 * NullPointerException naming the first one missing. inflate creates the row from its layout,
 * optionally adds it to a parent, and then delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Instances are made only through bind, and every field is final, so a binding always holds
 * exactly the views found at bind time.
 */
public final class IconRowBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final AppCompatImageView iconView;

    /**
     * Typed as plain View, so any widget class may carry the divider id without a cast failure.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final AppCompatImageView arrowView;

    private IconRowBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView titleView,
            @NonNull AppCompatImageView iconView,
            @NonNull View dividerView,
            @NonNull AppCompatImageView arrowView
    ) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.arrowView = arrowView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static IconRowBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.rowTitle;
            // The search runs through the root's children, so these ids are looked for below the
            // row's root and not on the root itself.
            AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.rowIcon;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.rowDivider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ViewIds.rowArrow;
            AppCompatImageView arrowView = ViewBindings.findChildViewById(rootView, id);
            if (arrowView == null) {
                break missingId;
            }

            // The root is cast only after all four children were found; a non-ConstraintLayout
            // root fails here with ClassCastException.
            return new IconRowBinding((ConstraintLayout) rootView, titleView, iconView, dividerView,
                    arrowView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static IconRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so the layout's own root comes back and is what bind
        // receives.
        View root = inflater.inflate(LayoutIds.iconRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
