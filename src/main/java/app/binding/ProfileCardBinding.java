/*
 * Binds a profile card whose CardView root is also exposed as a separate field, along with an
 * image action button, a circular avatar image, and name and detail texts. bind casts the root
 * first and then resolves the four children by id, throwing NullPointerException at the first
 * missing one. inflate creates the card unattached, attaches it if asked, and delegates to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ProfileCardBinding implements ViewBinding {

    @NonNull
    private final CardView rootView;

    /**
     * Holds the same object as rootView, because bind passes the cast root for both, so getRoot()
     * and cardView are interchangeable.
     */
    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final CircleImageView avatarImage;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView detailView;

    private ProfileCardBinding(
            @NonNull CardView rootView,
            @NonNull CardView cardView,
            @NonNull ImageButton actionButton,
            @NonNull CircleImageView avatarImage,
            @NonNull TextView nameView,
            @NonNull TextView detailView
    ) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.actionButton = actionButton;
        this.avatarImage = avatarImage;
        this.nameView = nameView;
        this.detailView = detailView;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ProfileCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root view itself is also exposed as the card view
            CardView cardRoot = (CardView) rootView;

            // The root was cast before any lookup, so a root that is not a CardView fails with
            // ClassCastException even when every child exists.
            id = ViewIds.profileActionButton;
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.avatarImage;
            // The view under this id must be a CircleImageView from the circleimageview library,
            // or the assignment cast fails.
            CircleImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ViewIds.profileName;
            TextView nameView = ViewBindings.findChildViewById(rootView, id);
            if (nameView == null) {
                break missingId;
            }

            id = ViewIds.profileDetail;
            TextView detailView = ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }

            // cardRoot fills both the root and the cardView parameter.
            return new ProfileCardBinding(cardRoot, cardRoot, actionButton, avatarImage, nameView,
                    detailView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that bind receives the card itself and not the
        // parent.
        View root = inflater.inflate(LayoutIds.profileCard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
