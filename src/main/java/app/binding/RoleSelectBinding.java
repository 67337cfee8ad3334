/*
 * Binds a ConstraintLayout screen with two RoleButton views, three Guidelines, two
 * AppCompatImageViews, a LinearLayout and two AppCompatTextViews. inflate builds the tree from
 * LayoutIds.roleSelect without attaching it, optionally adds it to parent, and then calls bind.
 * bind fetches the ten required children by ID and casts the root to ConstraintLayout. The first
 * ID not found aborts binding with a NullPointerException naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlaria.babymonitor3g.ui.main.RoleButton;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class RoleSelectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * RoleButton is a custom view type. The view found under ViewIds.buttonOne, and likewise
     * buttonTwo, must be an instance of it, or the assignment in bind throws ClassCastException.
     */
    @NonNull
    public final RoleButton buttonOne;

    @NonNull
    public final RoleButton buttonTwo;

    /**
     * Each guideline is required: a layout lacking ViewIds.guideline1, guideline2 or guideline3
     * cannot be bound.
     */
    @NonNull
    public final Guideline guideline1;

    @NonNull
    public final Guideline guideline2;

    @NonNull
    public final Guideline guideline3;

    @NonNull
    public final AppCompatImageView icon1;

    @NonNull
    public final AppCompatImageView icon2;

    @NonNull
    public final LinearLayout row;

    /**
     * label1 is bound to ViewIds.text1 and label2 to ViewIds.text12.
     */
    @NonNull
    public final AppCompatTextView label1;

    @NonNull
    public final AppCompatTextView label2;

    private RoleSelectBinding(@NonNull ConstraintLayout rootView, @NonNull RoleButton buttonOne,
            @NonNull RoleButton buttonTwo, @NonNull Guideline guideline1,
            @NonNull Guideline guideline2, @NonNull Guideline guideline3,
            @NonNull AppCompatImageView icon1, @NonNull AppCompatImageView icon2,
            @NonNull LinearLayout row, @NonNull AppCompatTextView label1,
            @NonNull AppCompatTextView label2) {
        this.rootView = rootView;
        this.buttonOne = buttonOne;
        this.buttonTwo = buttonTwo;
        this.guideline1 = guideline1;
        this.guideline2 = guideline2;
        this.guideline3 = guideline3;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.row = row;
        this.label1 = label1;
        this.label2 = label2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RoleSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false still lets parent supply layout parameters for
        // the root, while the returned view stays the layout root that bind expects. addView below
        // needs parent to be non-null when attachToParent is true.
        View root = inflater.inflate(LayoutIds.roleSelect, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RoleSelectBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in field order, with id updated first. For example, if both buttons and
        // guideline1 are present but guideline2 is not, the exception names guideline2 and the
        // remaining six lookups are skipped.
        missingId: {
            id = ViewIds.buttonOne;
            RoleButton buttonOne = ViewBindings.findChildViewById(rootView, id);
            if (buttonOne == null) {
                break missingId;
            }

            id = ViewIds.buttonTwo;
            RoleButton buttonTwo = ViewBindings.findChildViewById(rootView, id);
            if (buttonTwo == null) {
                break missingId;
            }

            id = ViewIds.guideline1;
            Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
            if (guideline1 == null) {
                break missingId;
            }

            id = ViewIds.guideline2;
            Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
            if (guideline2 == null) {
                break missingId;
            }

            id = ViewIds.guideline3;
            Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
            if (guideline3 == null) {
                break missingId;
            }

            id = ViewIds.icon1;
            AppCompatImageView icon1 = ViewBindings.findChildViewById(rootView, id);
            if (icon1 == null) {
                break missingId;
            }

            id = ViewIds.icon2;
            AppCompatImageView icon2 = ViewBindings.findChildViewById(rootView, id);
            if (icon2 == null) {
                break missingId;
            }

            id = ViewIds.row;
            LinearLayout row = ViewBindings.findChildViewById(rootView, id);
            if (row == null) {
                break missingId;
            }

            id = ViewIds.text1;
            AppCompatTextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ViewIds.text12;
            AppCompatTextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            // The root cast happens only after all lookups succeed, so a root of the wrong type
            // surfaces as a ClassCastException rather than a missing-ID error.
            return new RoleSelectBinding((ConstraintLayout) rootView, buttonOne, buttonTwo,
                    guideline1, guideline2, guideline3, icon1, icon2, row, label1, label2);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
