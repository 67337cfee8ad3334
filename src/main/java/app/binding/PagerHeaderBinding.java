/*
 * Binds a LinearLayout header that holds a header text, an extended floating action button, a back
 * button, title and subtitle texts, and a ViewPager2. inflate builds the tree unattached, adds it
 * to the parent when asked, and passes the root to bind. bind resolves the six children in a fixed
 * order and returns only when all are present. Otherwise it throws NullPointerException naming the
 * first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

// 分页头部绑定类
public final class PagerHeaderBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the view given to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    // 头部视图
    @NonNull
    public final TextView headerView;

    // 浮动按钮
    @NonNull
    public final ExtendedFloatingActionButton fab;

    // 返回按钮
    @NonNull
    public final AppCompatImageButton backButton;

    // 标题视图
    @NonNull
    public final TextView titleView;

    // 副标题视图
    @NonNull
    public final TextView subtitleView;

    // ViewPager
    @NonNull
    public final ViewPager2 pager;

    private PagerHeaderBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView headerView,
            @NonNull ExtendedFloatingActionButton fab,
            @NonNull AppCompatImageButton backButton,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView,
            @NonNull ViewPager2 pager
    ) {
        this.rootView = rootView;
        this.headerView = headerView;
        this.fab = fab;
        this.backButton = backButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup writes id first, so after a break id names exactly the view that was
        // missing.
        missingId: {
            id = ViewIds.headerText;
            TextView headerView = ViewBindings.findChildViewById(rootView, id);
            if (headerView == null) {
                break missingId;
            }

            id = ViewIds.fab;
            // The id's view must be an ExtendedFloatingActionButton or a subclass; any other class
            // throws ClassCastException on this assignment, not NullPointerException.
            ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = ViewIds.backButton;
            AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.pagerTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.pagerSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = ViewIds.pager;
            // Resolved last, so when several views are absent the error names the earliest one in
            // this order; for example, a missing header text is reported even if the pager is also
            // missing.
            ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            // The root cast follows the six lookups, so missing children are reported before a
            // wrong root class.
            return new PagerHeaderBinding((LinearLayout) rootView, headerView, fab, backButton, titleView, subtitleView, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PagerHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the layout root as the returned view; attaching
        // is done by hand below.
        View root = inflater.inflate(LayoutIds.pagerHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
