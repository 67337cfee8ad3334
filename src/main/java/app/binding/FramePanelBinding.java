/*
 * Binds a layout holding a frame and a nested progress-button panel. inflate inflates
 * LayoutIds.framePanel unattached, optionally adds it to the parent, then calls bind. bind finds
 * the frame under the container id and the panel under the progress-button id, and wraps the panel
 * in its own binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class FramePanelBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final FrameLayout frame;

    /**
     * A nested binding, built by ProgressButtonBinding.bind on the panel subtree.
     */
    public final ProgressButtonBinding panel;

    private FramePanelBinding(ConstraintLayout rootLayout, FrameLayout frame, ProgressButtonBinding panel) {
        this.rootLayout = rootLayout;
        this.frame = frame;
        this.panel = panel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static FramePanelBinding inflate(LayoutInflater inflater) {
        // With no parent and no attach, the root gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static FramePanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.framePanel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FramePanelBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        missingId: {
            id = ViewIds.container;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = ViewIds.progressButtonLayout;
            // Looked up as a plain View so that a missing panel is reported with this id before
            // the nested bind runs.
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            ProgressButtonBinding binding_panel = ProgressButtonBinding.bind(panel);

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new FramePanelBinding((ConstraintLayout) rootView, frame, binding_panel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
