/*
 * Gives typed access to the views of one layout resource. Either inflate overload builds the view
 * tree and passes its root to bind. bind finds each required child by id under that root and hands
 * them all to the private constructor. If any child is absent it throws instead, so an instance
 * always holds a full set of views. The root must be a FrameLayout because bind casts it to one,
 * and getRoot returns it unchanged. Callers keep the binding and read its public final fields
 * rather than calling findViewById themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.orbitalsonic.waterwave.WaterWaveView;

/**
 * App customization progress: a water wave and three numbered steps.
 */
public final class BoardingAppCustomizationBinding implements ViewBinding {
    /**
     * Kept private and reached only through getRoot, which the ViewBinding interface requires.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout contentView;

    @NonNull
    public final WaterWaveView waterWave;

    @NonNull
    public final LinearLayout progressView;

    @NonNull
    public final FrameLayout circle0;

    @NonNull
    public final TextView number0;

    /**
     * The first step is the only one with a check image bound; steps 1 and 2 have just a circle, a
     * number and a label.
     */
    @NonNull
    public final ImageView check0;

    @NonNull
    public final TextView label0;

    @NonNull
    public final ProgressBar connector;

    @NonNull
    public final FrameLayout circle1;

    @NonNull
    public final TextView number1;

    @NonNull
    public final TextView label1;

    @NonNull
    public final FrameLayout circle2;

    @NonNull
    public final TextView number2;

    @NonNull
    public final TextView label2;

    /**
     * Private, so instances come only from bind after every lookup has succeeded, and none of
     * these arguments is null.
     */
    private BoardingAppCustomizationBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout contentView, @NonNull WaterWaveView waterWave, @NonNull LinearLayout progressView, @NonNull FrameLayout circle0, @NonNull TextView number0, @NonNull ImageView check0, @NonNull TextView label0, @NonNull ProgressBar connector, @NonNull FrameLayout circle1, @NonNull TextView number1, @NonNull TextView label1, @NonNull FrameLayout circle2, @NonNull TextView number2, @NonNull TextView label2) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.waterWave = waterWave;
        this.progressView = progressView;
        this.circle0 = circle0;
        this.number0 = number0;
        this.check0 = check0;
        this.label0 = label0;
        this.connector = connector;
        this.circle1 = circle1;
        this.number1 = number1;
        this.label1 = label1;
        this.circle2 = circle2;
        this.number2 = number2;
        this.label2 = label2;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BoardingAppCustomizationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the root's layout_ attributes have no parent to build
        // LayoutParams from, and sizing is left to whatever the view is later added to.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BoardingAppCustomizationBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build LayoutParams for the root from its
        // layout_ attributes. attachToRoot stays false because inflating with true returns the
        // parent instead of the new root, and bind needs the new root.
        View root = inflater.inflate(LayoutIds.boardingAppCustomization, parent, false);
        // A caller passing true must also pass a parent, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Also works on a tree inflated elsewhere, as long as it is this layout with a FrameLayout
     * root.
     */
    @NonNull
    public static BoardingAppCustomizationBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // Each failed lookup leaves that view's id in id and breaks out of this block, while the
        // success path returns from inside it, so the code after the block runs only on failure.
        // For example, if contentView is found but waterWave is not, id holds ViewIds.waterWave
        // when the break happens.
        missingId: {
            id = ViewIds.contentView;
            LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }

            id = ViewIds.waterWave;
            WaterWaveView waterWave = ViewBindings.findChildViewById(rootView, id);
            if (waterWave == null) {
                break missingId;
            }

            id = ViewIds.progressView;
            LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = ViewIds.circle0;
            FrameLayout circle0 = ViewBindings.findChildViewById(rootView, id);
            if (circle0 == null) {
                break missingId;
            }

            id = ViewIds.number0;
            TextView number0 = ViewBindings.findChildViewById(rootView, id);
            if (number0 == null) {
                break missingId;
            }

            id = ViewIds.check0;
            ImageView check0 = ViewBindings.findChildViewById(rootView, id);
            if (check0 == null) {
                break missingId;
            }

            id = ViewIds.label0;
            TextView label0 = ViewBindings.findChildViewById(rootView, id);
            if (label0 == null) {
                break missingId;
            }

            id = ViewIds.connector;
            ProgressBar connector = ViewBindings.findChildViewById(rootView, id);
            if (connector == null) {
                break missingId;
            }

            id = ViewIds.circle1;
            FrameLayout circle1 = ViewBindings.findChildViewById(rootView, id);
            if (circle1 == null) {
                break missingId;
            }

            id = ViewIds.number1;
            TextView number1 = ViewBindings.findChildViewById(rootView, id);
            if (number1 == null) {
                break missingId;
            }

            id = ViewIds.label1;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ViewIds.circle2;
            FrameLayout circle2 = ViewBindings.findChildViewById(rootView, id);
            if (circle2 == null) {
                break missingId;
            }

            id = ViewIds.number2;
            TextView number2 = ViewBindings.findChildViewById(rootView, id);
            if (number2 == null) {
                break missingId;
            }

            id = ViewIds.label2;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a FrameLayout.
            return new BoardingAppCustomizationBinding((FrameLayout) rootView, contentView, waterWave, progressView, circle0, number0, check0, label0, connector, circle1, number1, label1, circle2, number2, label2);
        }
        // Turns the numeric id into its full resource name, so the message names the absent view
        // instead of printing a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
