/*
 * Gives typed access to the app bar, content frame and toolbar of one layout. Both inflate
 * overloads inflate LayoutIds.appBarContent unattached, optionally add it to the parent, and pass
 * the root to bind. bind finds the three views in order and builds an immutable binding, and it
 * also works on a root inflated elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class AppBarContentBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final AppBarLayout appBar;

    public final FrameLayout contentFrame;

    public final MaterialToolbar toolbar;

    private AppBarContentBinding(ConstraintLayout rootLayout, AppBarLayout appBar,
            FrameLayout contentFrame, MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static AppBarContentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppBarContentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching here would make inflate return the parent, so bind would get the wrong root.
        // Adding the view afterwards keeps root as the inflated view. attachToParent true needs a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.appBarContent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarContentBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        // id is reassigned before each lookup, so after a break it still names the first missing
        // view. For example, it holds the container id when the app bar exists but the frame does
        // not.
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.container;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even when
            // all three children are present.
            return new AppBarContentBinding((ConstraintLayout) rootView, appBar, contentFrame, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
