/*
 * Binds a ConstraintLayout-rooted layout holding four Guideline views, a LinearLayout container, a
 * Lottie animation view and a caption text view. inflate builds the layout under an optional
 * parent and passes the root to bind, which looks up the seven children one by one in declaration
 * order. The first lookup that returns null stops the search and raises a NullPointerException
 * naming that view's resource name. Otherwise every field is set once in the private constructor
 * and never changes.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.airbnb.lottie.LottieAnimationView;

public final class GuidelinesLottieBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Guidelines are invisible positioning aids in a ConstraintLayout, but they are bound like any
     * other child, so removing one from the layout makes bind throw.
     */
    public final Guideline guidelineOne;

    public final Guideline guidelineTwo;

    public final Guideline guidelineThree;

    public final Guideline guidelineFour;

    public final LinearLayout container;

    public final LottieAnimationView animation;

    public final AppCompatTextView caption;

    private GuidelinesLottieBinding(ConstraintLayout rootView,
            Guideline guidelineOne, Guideline guidelineTwo,
            Guideline guidelineThree, Guideline guidelineFour,
            LinearLayout container, LottieAnimationView animation,
            AppCompatTextView caption) {
        this.rootView = rootView;
        this.guidelineOne = guidelineOne;
        this.guidelineTwo = guidelineTwo;
        this.guidelineThree = guidelineThree;
        this.guidelineFour = guidelineFour;
        this.container = container;
        this.animation = animation;
        this.caption = caption;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static GuidelinesLottieBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is false because inflate would otherwise return parent instead of the new
        // root; the root is added manually below when asked.
        View root = inflater.inflate(LayoutIds.guidelinesLottie, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GuidelinesLottieBinding bind(View rootView) {
        int id;
        // Each step overwrites id before its lookup, so on a break id holds exactly the ID that
        // was not found. For example, if guidelineThree is absent, guidelineOne and guidelineTwo
        // are found first and the message names guidelineThree.
        missingId: {
            id = ViewIds.guidelineOne;
            Guideline guidelineOne = ViewBindings.findChildViewById(rootView, id);
            if (guidelineOne == null) {
                break missingId;
            }

            id = ViewIds.guidelineTwo;
            Guideline guidelineTwo = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTwo == null) {
                break missingId;
            }

            id = ViewIds.guidelineThree;
            Guideline guidelineThree = ViewBindings.findChildViewById(rootView, id);
            if (guidelineThree == null) {
                break missingId;
            }

            id = ViewIds.guidelineFour;
            Guideline guidelineFour = ViewBindings.findChildViewById(rootView, id);
            if (guidelineFour == null) {
                break missingId;
            }

            id = ViewIds.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = ViewIds.animation;
            LottieAnimationView animation = ViewBindings.findChildViewById(rootView, id);
            if (animation == null) {
                break missingId;
            }

            id = ViewIds.caption;
            AppCompatTextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            // Reaching here means all seven lookups succeeded. The cast still requires the root
            // itself to be a ConstraintLayout.
            return new GuidelinesLottieBinding((ConstraintLayout) rootView, guidelineOne,
                    guidelineTwo, guidelineThree, guidelineFour, container, animation, caption);
        }
        // This line is reached only through a break, and getResourceName gives the
        // package:type/name form of the failed ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
