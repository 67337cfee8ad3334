/*
 * Binds the main controls layout: two role buttons, an action button, an extended floating action
 * button, three dividers, a guideline, a status ConstraintLayout, a progress bar and three text
 * views. inflate inflates LayoutIds.mainControls unattached, adds it to the parent only when
 * asked, and passes the root to bind. bind looks up each required id in a fixed order, stops at
 * the first absent one and throws with its resource name. Otherwise it builds a binding whose
 * fields never change. Only the three-argument inflate exists, so callers always give a parent and
 * an attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.evlaria.babymonitor3g.ui.main.RoleButton;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class MainControlsBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * Both role buttons are RoleButton views, told apart only by the id each is found under.
     */
    public final RoleButton primaryRole;

    public final MaterialButton actionButton;

    public final RoleButton secondaryRole;

    public final ExtendedFloatingActionButton fab;

    public final View divider;

    /**
     * Not looked up by id. bind sets it to the root itself, so it is the same object getRoot
     * returns.
     */
    public final ConstraintLayout contentLayout;

    public final Guideline guideline;

    public final View topDivider;

    public final View bottomDivider;

    public final ConstraintLayout statusLayout;

    public final ProgressBar progressBar;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView footerText;

    private MainControlsBinding(ConstraintLayout rootLayout, RoleButton primaryRole,
            MaterialButton actionButton, RoleButton secondaryRole,
            ExtendedFloatingActionButton fab, View divider, ConstraintLayout contentLayout,
            Guideline guideline, View topDivider, View bottomDivider,
            ConstraintLayout statusLayout, ProgressBar progressBar, TextView titleText,
            TextView subtitleText, TextView footerText) {
        this.rootLayout = rootLayout;
        this.primaryRole = primaryRole;
        this.actionButton = actionButton;
        this.secondaryRole = secondaryRole;
        this.fab = fab;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.guideline = guideline;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.statusLayout = statusLayout;
        this.progressBar = progressBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static MainControlsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // False keeps the returned view as the inflated root. The addView below attaches it
        // instead, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.mainControls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainControlsBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        missingId: {
            id = ViewIds.primaryRoleButton;
            RoleButton primaryRole = ViewBindings.findChildViewById(rootView, id);
            if (primaryRole == null) {
                break missingId;
            }

            id = ViewIds.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.secondaryRoleButton;
            RoleButton secondaryRole = ViewBindings.findChildViewById(rootView, id);
            if (secondaryRole == null) {
                break missingId;
            }

            id = ViewIds.fab;
            ExtendedFloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = ViewIds.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // This step has no id, so it cannot break out. The cast throws ClassCastException if
            // the root is not a ConstraintLayout, before the remaining ids are checked.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = ViewIds.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = ViewIds.topDivider;
            View topDivider = ViewBindings.findChildViewById(rootView, id);
            if (topDivider == null) {
                break missingId;
            }

            id = ViewIds.bottomDivider;
            View bottomDivider = ViewBindings.findChildViewById(rootView, id);
            if (bottomDivider == null) {
                break missingId;
            }

            id = ViewIds.statusLayout;
            // The view under this id must be a ConstraintLayout. Any other type makes the
            // assignment throw ClassCastException rather than break.
            ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = ViewIds.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = ViewIds.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // rootView is cast again here and ends up in two fields: rootLayout and, through
            // contentLayout, the content field.
            return new MainControlsBinding((ConstraintLayout) rootView, primaryRole, actionButton,
                    secondaryRole, fab, divider, contentLayout, guideline, topDivider, bottomDivider,
                    statusLayout, progressBar, titleText, subtitleText, footerText);
        }
        // Example: if every view up to the progress bar exists but the title text does not, id is
        // ViewIds.titleText and the message names that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
