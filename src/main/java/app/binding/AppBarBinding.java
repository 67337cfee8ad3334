/*
 * Wraps an inflated app-bar layout whose root is a ConstraintLayout, holding typed references to
 * its app bar, frame and toolbar. Both inflate overloads end in bind, and bind can also take a
 * root inflated elsewhere. bind resolves each child by ID in a fixed order and either returns a
 * fully populated binding or throws, so every public field is non-null once one exists.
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public final class AppBarBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;

    public final FrameLayout frame;

    public final MaterialToolbar toolbar;

    private AppBarBinding(ConstraintLayout rootView, AppBarLayout appBar,
            FrameLayout frame, MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.frame = frame;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AppBarBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout parameters from a parent and is not attached;
        // the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    public static AppBarBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout parameters for the root.
        // Attaching happens separately below, and a true attachToParent with a null parent throws
        // NullPointerException at addView.
        View root = inflater.inflate(LayoutIds.appBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppBarBinding bind(View rootView) {
        int id;
        // The labelled block gives every lookup one exit: a break leaves id holding the ID just
        // tried. The message therefore names the first missing view in the order appBar, frame,
        // toolbar.
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.frame;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when
            // all three children were found.
            return new AppBarBinding((ConstraintLayout) rootView, appBar, frame, toolbar);
        }
        // getResourceName turns the numeric ID into its package:type/name form for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
