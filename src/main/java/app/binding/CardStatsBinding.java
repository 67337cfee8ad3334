/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent, collecting two
 * CardViews, a LinearLayout and eight TextViews. inflate adds the layout's content under parent
 * and then binds parent itself, so getRoot returns that parent rather than a view from the layout.
 * bind looks up each view by ID in a fixed order and stops at the first one it cannot find,
 * turning that ID into a NullPointerException message. All fields are final and are set once, in
 * bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CardStatsBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final CardView card;

    @NonNull
    public final LinearLayout row;

    @NonNull
    public final CardView innerCard;

    /**
     * label1 through label8 are bound, in order, to ViewIds.text3, text7, text8, text9, text10,
     * text11, text12 and text13, so the field numbers do not match the ID numbers.
     */
    @NonNull
    public final TextView label1;

    @NonNull
    public final TextView label2;

    @NonNull
    public final TextView label3;

    @NonNull
    public final TextView label4;

    @NonNull
    public final TextView label5;

    @NonNull
    public final TextView label6;

    @NonNull
    public final TextView label7;

    @NonNull
    public final TextView label8;

    private CardStatsBinding(@NonNull View rootView, @NonNull CardView card,
            @NonNull LinearLayout row, @NonNull CardView innerCard, @NonNull TextView label1,
            @NonNull TextView label2, @NonNull TextView label3, @NonNull TextView label4,
            @NonNull TextView label5, @NonNull TextView label6, @NonNull TextView label7,
            @NonNull TextView label8) {
        this.rootView = rootView;
        this.card = card;
        this.row = row;
        this.innerCard = innerCard;
        this.label1 = label1;
        this.label2 = label2;
        this.label3 = label3;
        this.label4 = label4;
        this.label5 = label5;
        this.label6 = label6;
        this.label7 = label7;
        this.label8 = label8;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CardStatsBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The explicit check throws a NullPointerException named "parent", because here parent is
        // both the attach target and the root that bind searches.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent, the two-argument inflate attaches the inflated views to parent
        // and returns parent. That is why bind below is given parent and the return value is not
        // used.
        inflater.inflate(LayoutIds.cardStats, parent);
        return bind(parent);
    }

    @NonNull
    public static CardStatsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID in id, so a break leaves id holding the first missing
        // view. For example, if card and row exist but innerCard does not, the message names
        // ViewIds.innerCard and the later views are never searched.
        missingId: {
            id = ViewIds.card;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            id = ViewIds.statsRow;
            LinearLayout row = ViewBindings.findChildViewById(rootView, id);
            if (row == null) {
                break missingId;
            }

            id = ViewIds.innerCard;
            CardView innerCard = ViewBindings.findChildViewById(rootView, id);
            if (innerCard == null) {
                break missingId;
            }

            id = ViewIds.text3;
            TextView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }

            id = ViewIds.text7;
            TextView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }

            id = ViewIds.text8;
            TextView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }

            id = ViewIds.text9;
            TextView label4 = ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }

            id = ViewIds.text10;
            TextView label5 = ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }

            id = ViewIds.text11;
            TextView label6 = ViewBindings.findChildViewById(rootView, id);
            if (label6 == null) {
                break missingId;
            }

            id = ViewIds.text12;
            TextView label7 = ViewBindings.findChildViewById(rootView, id);
            if (label7 == null) {
                break missingId;
            }

            id = ViewIds.text13;
            TextView label8 = ViewBindings.findChildViewById(rootView, id);
            if (label8 == null) {
                break missingId;
            }

            return new CardStatsBinding(rootView, card, row, innerCard, label1, label2, label3, label4, label5, label6, label7, label8);
        }
        // Resolves the numeric ID into its package:type/name resource string for the exception
        // text, so the failure names the view as it is declared in resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
