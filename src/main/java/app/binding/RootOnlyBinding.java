/*
 * Binds a layout whose only bound view is its ConstraintLayout root, exposed both through getRoot
 * and as container. inflate inflates LayoutIds.rootOnly unattached, optionally adds it to the
 * parent, and calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutIds;

public final class RootOnlyBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final ConstraintLayout container;

    private RootOnlyBinding(ConstraintLayout rootLayout, ConstraintLayout container) {
        this.rootLayout = rootLayout;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static RootOnlyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.rootOnly, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RootOnlyBinding bind(View rootView) {
        // There are no child ids to look up, so this explicit null check is the only validation.
        // It names the argument in the exception.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // container and rootLayout end up as the same object.
        ConstraintLayout container = (ConstraintLayout) rootView;
        return new RootOnlyBinding((ConstraintLayout) rootView, container);
    }
}
