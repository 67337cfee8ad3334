/*
 * Binds a LinearLayout-rooted options panel made of a button, four radio buttons, three
 * checkboxes, two plain views, a SegmentedGroup and a text label. inflate builds the hierarchy
 * from the layout resource and hands the root to bind, which can also be called on a root inflated
 * elsewhere. bind checks the twelve children by ID in field-declaration order and throws at the
 * first one missing, building the message from that ID's resource name. Only a fully resolved set
 * of views reaches the private constructor, so every public field is non-null afterwards.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * View binding for a segmented options group containing four radio buttons and three checkboxes.
 */
public final class SegmentedOptionsBinding implements ViewBinding {
    // Root view of the inflated layout
    private final LinearLayout root;

    /**
     * Each public final field is assigned once in the constructor from the results of bind, so
     * callers read views directly without further lookups.
     */
    public final Button button;
    public final RadioButton radioOne;
    public final RadioButton radioTwo;
    public final RadioButton radioThree;
    public final RadioButton radioFour;
    public final CheckBox checkOne;
    public final CheckBox checkTwo;
    public final CheckBox checkThree;
    public final View viewFirst;
    public final View viewSecond;
    /**
     * bind finds the radio buttons by their own IDs wherever they sit under the root, not through
     * this group, so the group is a separate required child.
     */
    public final SegmentedGroup segmentedGroup;
    public final TextView label;

    private SegmentedOptionsBinding(
            LinearLayout root,
            Button button,
            RadioButton radioOne,
            RadioButton radioTwo,
            RadioButton radioThree,
            RadioButton radioFour,
            CheckBox checkOne,
            CheckBox checkTwo,
            CheckBox checkThree,
            View viewFirst,
            View viewSecond,
            SegmentedGroup segmentedGroup,
            TextView label
    ) {
        this.root = root;
        this.button = button;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.radioThree = radioThree;
        this.radioFour = radioFour;
        this.checkOne = checkOne;
        this.checkTwo = checkTwo;
        this.checkThree = checkThree;
        this.viewFirst = viewFirst;
        this.viewSecond = viewSecond;
        this.segmentedGroup = segmentedGroup;
        this.label = label;
    }

    /**
     * Bind an existing root view into this binding.
     *
     * @param rootView Inflated root view
     * @return Binding with all child views found
     * @throws NullPointerException if any required child view is missing
     */
    public static SegmentedOptionsBinding bind(View rootView) {
        // Each lookup here throws in place rather than breaking to a shared exit, but id is still
        // reassigned before every lookup so the message names the view just tried.
        int id;
        id = ViewIds.button;
        Button viewButton = ViewBindings.findChildViewById(rootView, id);
        // On a miss, the remaining lookups are skipped, so only the first missing view in order is
        // reported; a layout missing both checkTwo and label reports checkTwo.
        if (viewButton == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.radioOne;
        RadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
        if (radioOne == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.radioTwo;
        RadioButton radioTwo = ViewBindings.findChildViewById(rootView, id);
        if (radioTwo == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.radioThree;
        RadioButton radioThree = ViewBindings.findChildViewById(rootView, id);
        if (radioThree == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.radioFour;
        RadioButton radioFour = ViewBindings.findChildViewById(rootView, id);
        if (radioFour == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.checkOne;
        CheckBox checkOne = ViewBindings.findChildViewById(rootView, id);
        if (checkOne == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.checkTwo;
        CheckBox checkTwo = ViewBindings.findChildViewById(rootView, id);
        if (checkTwo == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.checkThree;
        CheckBox checkThree = ViewBindings.findChildViewById(rootView, id);
        if (checkThree == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        // viewFirst and viewSecond are typed as plain View, so any view class carrying these IDs
        // satisfies the lookup.
        id = ViewIds.viewFirst;
        View viewFirst = ViewBindings.findChildViewById(rootView, id);
        if (viewFirst == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.viewSecond;
        View viewSecond = ViewBindings.findChildViewById(rootView, id);
        if (viewSecond == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        // The group is looked up after all individual buttons, so a layout missing both a radio
        // button and the group reports the radio button.
        id = ViewIds.segmentedGroup;
        SegmentedGroup segmentedGroup = ViewBindings.findChildViewById(rootView, id);
        if (segmentedGroup == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }
        id = ViewIds.label;
        TextView label = ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            throw new NullPointerException("Missing required view with ID: " +
                    rootView.getResources().getResourceName(id));
        }

        // Argument order must match the constructor parameters exactly. Several share a type (four
        // RadioButtons, three CheckBoxes, two Views), so swapping two would compile but bind the
        // wrong views. The cast below throws ClassCastException for a non-LinearLayout root.
        return new SegmentedOptionsBinding(
                (LinearLayout) rootView,
                viewButton,
                radioOne,
                radioTwo,
                radioThree,
                radioFour,
                checkOne,
                checkTwo,
                checkThree,
                viewFirst,
                viewSecond,
                segmentedGroup,
                label
        );
    }

    /**
     * Inflate a new view hierarchy from the layout and bind it.
     *
     * @param inflater LayoutInflater to inflate with
     * @param parent Optional parent view group
     * @param attachToParent Whether the inflated view should be added to the parent
     * @return The new binding instance
     */
    public static SegmentedOptionsBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated with attachToParent false so inflate returns the new root rather
        // than parent; attaching happens in the next step.
        int layoutId = LayoutIds.segmentedOptions;
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToParent) {
            // A non-null parent is required whenever attachToParent is true, otherwise addView
            // throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the root passed to bind, the same view that was cast to LinearLayout there.
        return root;
    }
}
