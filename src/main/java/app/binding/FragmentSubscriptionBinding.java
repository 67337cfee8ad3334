/*
 * Binds the subscription screen layout: a ConstraintLayout root holding a content LinearLayout, an
 * included onboarding layout and a footer text view. bind finds the three views and turns the
 * included view into a nested OnboardingBinding, so callers reach the onboarding views through
 * onboardingContent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Subscription screen: the onboarding content inside a content layout, and a footer.
 */
public final class FragmentSubscriptionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final OnboardingBinding onboardingContent;

    @NonNull
    public final TextView footerView;

    private FragmentSubscriptionBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout contentLayout, @NonNull OnboardingBinding onboardingContent, @NonNull TextView footerView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.onboardingContent = onboardingContent;
        this.footerView = footerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSubscriptionBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent lends layout params without attaching; addView attaches only when asked and
        // needs a non-null parent.
        View root = inflater.inflate(LayoutIds.fragmentSubscription, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubscriptionBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.contentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.onboardingContent;
            // The include is found as a plain View and checked for null here, so a missing include
            // is reported under this id.
            View onboardingContentView = ViewBindings.findChildViewById(rootView, id);
            if (onboardingContentView == null) {
                break missingId;
            }
            // OnboardingBinding.bind runs before the footer lookup, so any failure it raises comes
            // ahead of a missing footer.
            OnboardingBinding onboardingContent = OnboardingBinding.bind(onboardingContentView);

            id = ViewIds.footerView;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // The root cast requires the layout's top view to be a ConstraintLayout.
            return new FragmentSubscriptionBinding((ConstraintLayout) rootView, contentLayout, onboardingContent, footerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
