/*
 * Binds a rating layout on a ConstraintLayout root: two buttons, a question text, a SmileyRating
 * widget, a nested panel and five separate image views. inflate builds the tree without attaching
 * it, adds it to the parent when asked, and hands the root to bind. bind resolves all ten children
 * in one fixed sequence and builds the binding only when every one is present. The first null ends
 * the sequence, and the thrown NullPointerException names that view's resource id. Both the
 * SmileyRating widget and the five images are required, so a layout must carry all of them for
 * bind to succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.hsalf.smileyrating.SmileyRating;

// 笑脸评分绑定类
public final class SmileyRatingBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the given root to ConstraintLayout after all lookups.
     */
    @NonNull
    private final ConstraintLayout rootView;

    // 否定按钮
    @NonNull
    public final Button negativeButton;

    // 肯定按钮
    @NonNull
    public final Button positiveButton;

    // 问题文本
    @NonNull
    public final TextView questionView;

    // 笑脸评分
    @NonNull
    public final SmileyRating smileyRating;

    // 评分面板
    @NonNull
    public final ConstraintLayout ratingPanel;

    // 笑脸 1
    @NonNull
    public final AppCompatImageView smileyOne;

    // 笑脸 2
    @NonNull
    public final AppCompatImageView smileyTwo;

    // 笑脸 3
    @NonNull
    public final AppCompatImageView smileyThree;

    // 笑脸 4
    @NonNull
    public final AppCompatImageView smileyFour;

    // 笑脸 5
    @NonNull
    public final AppCompatImageView smileyFive;

    /**
     * Takes eleven views in the same order bind finds them, and it is private, so bind is the only
     * constructor path.
     */
    private SmileyRatingBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button negativeButton,
            @NonNull Button positiveButton,
            @NonNull TextView questionView,
            @NonNull SmileyRating smileyRating,
            @NonNull ConstraintLayout ratingPanel,
            @NonNull AppCompatImageView smileyOne,
            @NonNull AppCompatImageView smileyTwo,
            @NonNull AppCompatImageView smileyThree,
            @NonNull AppCompatImageView smileyFour,
            @NonNull AppCompatImageView smileyFive
    ) {
        this.rootView = rootView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.questionView = questionView;
        this.smileyRating = smileyRating;
        this.ratingPanel = ratingPanel;
        this.smileyOne = smileyOne;
        this.smileyTwo = smileyTwo;
        this.smileyThree = smileyThree;
        this.smileyFour = smileyFour;
        this.smileyFive = smileyFive;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SmileyRatingBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so leaving this block by break leaves id naming
        // the missing view for the message below.
        missingId: {
            id = ViewIds.negativeButton;
            Button negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = ViewIds.primaryButton;
            // Found through the primaryButton id, which other bindings also use; the search is
            // scoped to this root's children, so other trees do not interfere.
            Button positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = ViewIds.questionText;
            TextView questionView = ViewBindings.findChildViewById(rootView, id);
            if (questionView == null) {
                break missingId;
            }

            id = ViewIds.smileyRating;
            // The view under this id must be the library's SmileyRating class; any other class
            // throws ClassCastException on this assignment.
            SmileyRating smileyRating = ViewBindings.findChildViewById(rootView, id);
            if (smileyRating == null) {
                break missingId;
            }

            id = ViewIds.ratingPanel;
            // The panel is a nested ConstraintLayout found by id, separate from the root of the
            // same class.
            ConstraintLayout ratingPanel = ViewBindings.findChildViewById(rootView, id);
            if (ratingPanel == null) {
                break missingId;
            }

            id = ViewIds.smileyOne;
            // The five images are checked in order one through five. If, say, the third is
            // missing, the fourth and fifth are never checked, and only the third is named.
            AppCompatImageView smileyOne = ViewBindings.findChildViewById(rootView, id);
            if (smileyOne == null) {
                break missingId;
            }

            id = ViewIds.smileyTwo;
            AppCompatImageView smileyTwo = ViewBindings.findChildViewById(rootView, id);
            if (smileyTwo == null) {
                break missingId;
            }

            id = ViewIds.smileyThree;
            AppCompatImageView smileyThree = ViewBindings.findChildViewById(rootView, id);
            if (smileyThree == null) {
                break missingId;
            }

            id = ViewIds.smileyFour;
            AppCompatImageView smileyFour = ViewBindings.findChildViewById(rootView, id);
            if (smileyFour == null) {
                break missingId;
            }

            id = ViewIds.smileyFive;
            AppCompatImageView smileyFive = ViewBindings.findChildViewById(rootView, id);
            if (smileyFive == null) {
                break missingId;
            }

            // Reached only after all ten lookups return non-null, which is what allows each field
            // to be @NonNull.
            return new SmileyRatingBinding((ConstraintLayout) rootView, negativeButton, positiveButton, questionView, smileyRating, ratingPanel, smileyOne, smileyTwo, smileyThree, smileyFour, smileyFive);
        }
        // getResourceName turns the stored id into its resource name, so the message identifies
        // the missing entry rather than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SmileyRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so the returned view is the layout root, which is what
        // bind expects to cast.
        View root = inflater.inflate(LayoutIds.smileyRating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
