/*
 * Binds a ConstraintLayout-rooted layout with a FrameLayout content area and an AppCompat toolbar.
 * The one-argument inflate forwards with no parent and no attachment, and the three-argument
 * inflate creates the view tree and calls bind. bind resolves frame then toolbar, throwing
 * NullPointerException with the missing view's resource name if either is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class ToolbarContainerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final FrameLayout frame;

    /**
     * This is the androidx.appcompat Toolbar, not the platform android.widget.Toolbar, so code
     * receiving it must expect the AppCompat type.
     */
    public final Toolbar toolbar;

    private ToolbarContainerBinding(ConstraintLayout rootView,
            FrameLayout frame, Toolbar toolbar) {
        this.rootView = rootView;
        this.frame = frame;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ToolbarContainerBinding inflate(LayoutInflater inflater) {
        // This is detached inflation: the root takes no layout parameters from a parent and is not
        // added anywhere.
        return inflate(inflater, null, false);
    }

    public static ToolbarContainerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.toolbarContainer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarContainerBinding bind(View rootView) {
        int id;
        // frame is checked first, so a layout missing both views reports frame.
        missingId: {
            id = ViewIds.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ToolbarContainerBinding((ConstraintLayout) rootView, frame, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
