/*
 * Binds a layout whose ConstraintLayout root has no referenced children, so the binding carries
 * only the root for getRoot.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.res.LayoutIds;

public final class EmptyBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    private EmptyBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static EmptyBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // This is the same two-step inflate-then-attach used by the other bindings; a true
        // attachToParent with a null parent throws at addView.
        View root = inflater.inflate(LayoutIds.empty, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static EmptyBinding bind(View rootView) {
        // With no child lookups that could fail, this explicit check is the only guard. A root
        // that is not a ConstraintLayout fails the cast below with ClassCastException instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new EmptyBinding((ConstraintLayout) rootView);
    }
}
