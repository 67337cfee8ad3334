/*
 * Gives typed access to the caption card layout: a CardView root plus an action button, an image,
 * and title, subtitle and caption texts. inflate builds the view tree from the layout, attaches it
 * to a parent only if asked, and hands the root to bind. bind looks up each child by id in a fixed
 * order and stops at the first one that is absent. An instance only stores what bind found, so
 * callers read the public fields after either factory returns.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

// 说明卡片绑定类
public final class CaptionCardBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the passed view to CardView, so a layout with any other root
     * type fails with ClassCastException.
     */
    @NonNull
    private final CardView rootView;

    // 操作按钮
    @NonNull
    public final Button actionButton;

    // 图像视图
    @NonNull
    public final ImageView imageView;

    // 标题视图
    @NonNull
    public final TextView titleView;

    // 副标题视图
    @NonNull
    public final TextView subtitleView;

    // 说明视图
    @NonNull
    public final TextView captionView;

    private CaptionCardBinding(
            @NonNull CardView rootView,
            @NonNull Button actionButton,
            @NonNull ImageView imageView,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView,
            @NonNull TextView captionView
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CaptionCardBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so when a break leaves this block, id still holds
        // the view that was not found.
        missingId: {
            id = ViewIds.captionActionButton;
            // findChildViewById is generic, so the result is cast to Button at this assignment. A
            // view of another class under this id throws ClassCastException instead of giving
            // null.
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.captionImage;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.captionTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.captionSubtitle;
            TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleView == null) {
                break missingId;
            }

            id = ViewIds.captionText;
            TextView captionView = ViewBindings.findChildViewById(rootView, id);
            if (captionView == null) {
                break missingId;
            }

            return new CaptionCardBinding((CardView) rootView, actionButton, imageView, titleView,
                    subtitleView, captionView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CaptionCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the parent supply layout params while
        // still returning the layout's own root. Passing true would return the parent, and bind
        // would then search the wrong view.
        View root = inflater.inflate(LayoutIds.captionCard, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
