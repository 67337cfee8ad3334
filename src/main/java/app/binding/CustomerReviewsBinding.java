/*
 * Binds the customer reviews layout, which holds a ViewPager2 for the reviews and a DotsIndicator
 * under a LinearLayout root. bind checks the pager first and the dots second. It returns a binding
 * holding both, or throws with the resource name of the one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * Customer reviews pager with its dots.
 */
public final class CustomerReviewsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ViewPager2 customerReviewViewPager;

    @NonNull
    public final DotsIndicator reviewsDots;

    private CustomerReviewsBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 customerReviewViewPager, @NonNull DotsIndicator reviewsDots) {
        this.rootView = rootView;
        this.customerReviewViewPager = customerReviewViewPager;
        this.reviewsDots = reviewsDots;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomerReviewsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomerReviewsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // A null parent, as from the one-argument inflate, gives the root no parent layout params.
        // A supplied parent lends its own, while attaching still depends on attachToParent.
        View root = inflater.inflate(LayoutIds.customerReviews, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomerReviewsBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.customerReviewViewPager;
            ViewPager2 customerReviewViewPager = ViewBindings.findChildViewById(rootView, id);
            if (customerReviewViewPager == null) {
                break missingId;
            }

            // Reached only once the pager was found, so a missing pager is reported even if the
            // dots are missing too.
            id = ViewIds.reviewsDots;
            DotsIndicator reviewsDots = ViewBindings.findChildViewById(rootView, id);
            if (reviewsDots == null) {
                break missingId;
            }

            // The root cast assumes the layout's top view is a LinearLayout.
            return new CustomerReviewsBinding((LinearLayout) rootView, customerReviewViewPager, reviewsDots);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
