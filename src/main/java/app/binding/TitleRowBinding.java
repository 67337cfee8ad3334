/*
 * Binds a ConstraintLayout row with a title text, an icon, a divider and an arrow image. bind uses
 * the same four ids and view types, in the same order, as IconRowBinding, so it accepts any tree
 * that one accepts. The two differ only in the layout their inflate loads. bind throws
 * NullPointerException naming the first missing id. inflate builds the tree unattached, attaches
 * it if asked, and then delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

// 标题行绑定类
public final class TitleRowBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the view given to bind, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    // 标题文本
    @NonNull
    public final AppCompatTextView titleView;

    // 图标视图
    @NonNull
    public final AppCompatImageView iconView;

    // 分隔线
    @NonNull
    public final View dividerView;

    // 箭头视图
    @NonNull
    public final AppCompatImageView arrowView;

    private TitleRowBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView titleView,
            @NonNull AppCompatImageView iconView,
            @NonNull View dividerView,
            @NonNull AppCompatImageView arrowView
    ) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.iconView = iconView;
        this.dividerView = dividerView;
        this.arrowView = arrowView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleRowBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block exits early on the first null lookup, with id still naming that view
        // for the error message.
        missingId: {
            id = ViewIds.rowTitle;
            // The result is cast to AppCompatTextView at this assignment, so a plain TextView
            // under this id throws ClassCastException.
            AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.rowIcon;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.rowDivider;
            // Typed as plain View, so the divider id may sit on any widget class.
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = ViewIds.rowArrow;
            AppCompatImageView arrowView = ViewBindings.findChildViewById(rootView, id);
            if (arrowView == null) {
                break missingId;
            }

            // The root is cast only after all four children are found.
            return new TitleRowBinding((ConstraintLayout) rootView, titleView, iconView, dividerView, arrowView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static TitleRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so the row's own root, not the parent, is what bind
        // receives.
        View root = inflater.inflate(LayoutIds.titleRow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
