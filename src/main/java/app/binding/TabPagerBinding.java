/*
 * Binds a CoordinatorLayout screen with an app bar, a progress bar, a tab strip and a ViewPager.
 * inflate builds the tree unattached from LayoutIds.tabPager, optionally adds it to parent, and
 * then calls bind. bind finds four children by ID, uses the root itself as content, and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class TabPagerBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    /**
     * content refers to the same object as rootView.
     */
    @NonNull
    public final CoordinatorLayout content;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final ViewPager pager;

    private TabPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull CoordinatorLayout content, @NonNull ProgressBar progress,
            @NonNull TabLayout tabs, @NonNull ViewPager pager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.content = content;
        this.progress = progress;
        this.tabs = tabs;
        this.pager = pager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so that bind receives the layout root; parent must be non-null if
        // attachToParent is true, because addView is then called on it.
        View root = inflater.inflate(LayoutIds.tabPager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            // The root is taken by cast rather than by lookup, because findChildViewById searches
            // only beneath the root. The cast runs after appBar is found, so a wrong root type
            // fails with ClassCastException only when appBar exists.
            CoordinatorLayout content = (CoordinatorLayout) rootView;

            id = ViewIds.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = ViewIds.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            // When only pager is missing, the message names ViewIds.pager, since id was set just
            // before this lookup.
            id = ViewIds.pager;
            ViewPager pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            return new TabPagerBinding((CoordinatorLayout) rootView, appBar, content, progress, tabs, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
