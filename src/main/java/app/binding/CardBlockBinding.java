/*
 * Binds the card block layout. inflate loads it, and bind wraps the root together with its one
 * required child, the cardContent LinearLayout. The root must itself be a LinearLayout, since bind
 * casts it to one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Card block with its content.
 */
public final class CardBlockBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout cardContent;

    private CardBlockBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardContent) {
        this.rootView = rootView;
        this.cardContent = cardContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CardBlockBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CardBlockBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attach set to false so the root gets layout params for the
        // parent's type. The root is then added by hand only when attachToParent is true, and that
        // case needs a non-null parent.
        View root = inflater.inflate(LayoutIds.cardBlock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardBlockBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        missingId: {
            id = ViewIds.cardContent;
            LinearLayout cardContent = ViewBindings.findChildViewById(rootView, id);
            if (cardContent == null) {
                // break jumps past the return to the error path, with id still holding the view
                // that was not found.
                break missingId;
            }

            return new CardBlockBinding((LinearLayout) rootView, cardContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
