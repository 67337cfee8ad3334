/*
 * Binds a subscription pager page built from LayoutIds.subscriptionPageOct2022. The page is a
 * LinearLayout holding an ImageView and two TextViews. inflate creates the page and passes its
 * root to bind. bind resolves imageView, tvTitle and tvDescription in that order and stops at the
 * first that is absent, throwing with its resource name. The same three ids are bound by the other
 * two subscription page classes, so the Oct 2022 layout has to keep them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Subscription pager page (Oct 2022): picture, title and description.
 */
public final class SubscriptionPageFragmentOct2022Binding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvDescription;

    private SubscriptionPageFragmentOct2022Binding(@NonNull LinearLayout rootView, @NonNull ImageView imageView, @NonNull TextView tvTitle, @NonNull TextView tvDescription) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.tvTitle = tvTitle;
        this.tvDescription = tvDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscriptionPageFragmentOct2022Binding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root without container layout params, because no parent is given.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscriptionPageFragmentOct2022Binding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The root, not parent, is returned because attachToRoot stays false. parent only provides
        // layout params; attaching happens in the addView call, and that call fails if parent is
        // null.
        View root = inflater.inflate(LayoutIds.subscriptionPageOct2022, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubscriptionPageFragmentOct2022Binding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // id is reassigned before each lookup, so after a break it identifies the view that was
        // not found.
        missingId: {
            id = ViewIds.imageView;
            // If a view with this id exists but is not an ImageView, this assignment throws
            // ClassCastException rather than breaking to the missing-view path.
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = ViewIds.tvDescription;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            return new SubscriptionPageFragmentOct2022Binding((LinearLayout) rootView, imageView, tvTitle, tvDescription);
        }
        // The message carries the full resource name of the failed id, not its number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
