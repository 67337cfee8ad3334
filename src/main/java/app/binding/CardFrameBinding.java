/*
 * Binds a layout whose root is a FrameLayout holding one required CardView. inflate builds the
 * view tree from LayoutIds.cardFrame and hands its root to bind. bind finds the card among the
 * root's descendants, casts the root and returns an immutable holder. A missing card ends in a
 * NullPointerException naming the absent ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CardFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final CardView card;

    private CardFrameBinding(@NonNull FrameLayout rootView, @NonNull CardView card) {
        this.rootView = rootView;
        this.card = card;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached (false) so that bind receives the layout's own root. Attaching is
        // left to addView below, which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.cardFrame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardFrameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.frameCard;
            CardView card = ViewBindings.findChildViewById(rootView, id);
            if (card == null) {
                break missingId;
            }

            return new CardFrameBinding((FrameLayout) rootView, card);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
