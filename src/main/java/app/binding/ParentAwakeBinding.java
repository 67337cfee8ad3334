/*
 * Keeps direct references to the three child views of the parent's awake layout, so callers need
 * no repeated id lookups. A caller either calls inflate, which builds the layout and hands its
 * root to bind, or passes an already inflated root straight to bind. bind returns a binding only
 * when every view is found; otherwise it throws and names the id that failed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Awake alert screen of the parent.
 */
public final class ParentAwakeBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View awakeIndicator;

    @NonNull
    public final View primaryContent;

    @NonNull
    public final View secondaryContent;

    private ParentAwakeBinding(@NonNull FrameLayout rootView, @NonNull View awakeIndicator, @NonNull View primaryContent, @NonNull View secondaryContent) {
        this.rootView = rootView;
        this.awakeIndicator = awakeIndicator;
        this.primaryContent = primaryContent;
        this.secondaryContent = secondaryContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ParentAwakeBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the new root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ParentAwakeBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so inflate returns the new root rather than parent. parent
        // still supplies layout params, and the addView below does the attaching, which needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.parentAwake, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ParentAwakeBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.awakeIndicator;
            View awakeIndicator = ViewBindings.findChildViewById(rootView, id);
            if (awakeIndicator == null) {
                break missingId;
            }

            id = ViewIds.primaryContent;
            View primaryContent = ViewBindings.findChildViewById(rootView, id);
            if (primaryContent == null) {
                break missingId;
            }

            id = ViewIds.secondaryContent;
            View secondaryContent = ViewBindings.findChildViewById(rootView, id);
            if (secondaryContent == null) {
                break missingId;
            }

            // The cast requires the layout root to be a FrameLayout; any other root type throws
            // ClassCastException here.
            return new ParentAwakeBinding((FrameLayout) rootView, awakeIndicator, primaryContent, secondaryContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
