/*
 * Binds the home screen: an ad view, an app bar, bottom navigation, a coordinator, a content frame
 * and a toolbar under a ConstraintLayout root. Both inflate overloads inflate LayoutIds.homeScreen
 * without attaching and pass the root to bind, and the three-argument form adds it to the parent
 * when asked. bind checks the six ids in a fixed order and reports the first one not found by name
 * in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class HomeScreenBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final AdView adView;

    public final AppBarLayout appBar;

    public final BottomNavigationView bottomNav;

    /**
     * Found under the container id, which other bindings in this package read as a FrameLayout.
     * Here the view under that id must be a CoordinatorLayout, or the assignment in bind throws
     * ClassCastException.
     */
    public final CoordinatorLayout coordinator;

    public final FrameLayout contentFrame;

    public final MaterialToolbar toolbar;

    private HomeScreenBinding(ConstraintLayout rootLayout, AdView adView, AppBarLayout appBar,
            BottomNavigationView bottomNav, CoordinatorLayout coordinator, FrameLayout contentFrame,
            MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.adView = adView;
        this.appBar = appBar;
        this.bottomNav = bottomNav;
        this.coordinator = coordinator;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static HomeScreenBinding inflate(LayoutInflater inflater) {
        // Convenience form: there is no parent, so the root gets no parent layout params and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    public static HomeScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Kept unattached so inflate returns the inflated view itself. Attaching here would hand
        // bind the parent instead.
        View root = inflater.inflate(LayoutIds.homeScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static HomeScreenBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        missingId: {
            // The order of these checks decides which id is reported when several views are
            // missing: the earliest one in this sequence.
            id = ViewIds.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.bottomNav;
            BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
            if (bottomNav == null) {
                break missingId;
            }

            id = ViewIds.container;
            CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
            if (coordinator == null) {
                break missingId;
            }

            id = ViewIds.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Every field is set once here and never changes, so the binding stays tied to this
            // one view tree.
            return new HomeScreenBinding((ConstraintLayout) rootView, adView, appBar, bottomNav,
                    coordinator, contentFrame, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
