/*
 * Binds a layout with two guidelines, an image and a label. inflate inflates
 * LayoutIds.guidelineImage unattached, adds it to the parent only when attachToParent is true, and
 * hands the root to bind. bind looks up the start guideline, the end guideline, the image and the
 * label in that order, and fails on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class GuidelineImageBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Guidelines are views in the hierarchy, so they are bound and checked like the visible
     * children. A layout without them fails to bind.
     */
    public final Guideline startGuideline;

    public final Guideline endGuideline;

    public final ImageView imageView;

    public final TextView labelText;

    private GuidelineImageBinding(ConstraintLayout rootLayout, Guideline startGuideline,
            Guideline endGuideline, ImageView imageView, TextView labelText) {
        this.rootLayout = rootLayout;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.imageView = imageView;
        this.labelText = labelText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static GuidelineImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflated root as the return value. The addView below does any
        // attaching and needs a non-null parent.
        View root = inflater.inflate(LayoutIds.guidelineImage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GuidelineImageBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        // The labelled block lets each failed check jump straight to the error code, with id still
        // set to the view that failed.
        missingId: {
            id = ViewIds.startGuideline;
            Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = ViewIds.endGuideline;
            Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = ViewIds.imageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            return new GuidelineImageBinding((ConstraintLayout) rootView, startGuideline,
                    endGuideline, imageView, labelText);
        }
        // Example: if both guidelines and the image exist but the label does not, id holds
        // ViewIds.labelText here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
