/*
 * Binds a FrameLayout-rooted layout that wraps a CardView, an image, a close button and a circular
 * progress indicator. bind looks the four children up by id in a fixed order and throws
 * NullPointerException naming the first absent one. inflate builds the tree without attaching it,
 * optionally adds it to the parent, then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressCardBinding implements ViewBinding {

    /**
     * Returned by getRoot; the FrameLayout given to bind, not the card.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Unlike the root, this card is a descendant found by id.
     */
    @NonNull
    public final CardView cardView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    private ProgressCardBinding(
            @NonNull FrameLayout rootView,
            @NonNull CardView cardView,
            @NonNull AppCompatImageView imageView,
            @NonNull AppCompatImageButton closeButton,
            @NonNull CircularProgressIndicator progressIndicator
    ) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.imageView = imageView;
        this.closeButton = closeButton;
        this.progressIndicator = progressIndicator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.progressCard;
            // Checked first, so if the card and its contents are all absent, the error names the
            // card's id.
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = ViewIds.progressImage;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.closeButton;
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.progressIndicator;
            // The view must be a Material CircularProgressIndicator; another class under this id
            // throws ClassCastException on assignment.
            CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all four children are found.
            return new ProgressCardBinding((FrameLayout) rootView, cardView, imageView, closeButton, progressIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ProgressCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that the FrameLayout root, not the parent, reaches
        // bind.
        View root = inflater.inflate(LayoutIds.progressCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
