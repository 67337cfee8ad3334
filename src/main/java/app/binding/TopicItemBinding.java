/*
 * Holds the eleven views of one row under a LinearLayout root: a card, a type image, the user
 * name, a badge image, time, mark and text fields, and like, reply, share and delete buttons.
 * inflate creates the row from LayoutIds.topicItem and passes the root to bind. bind looks up all
 * eleven ids in declaration order and either returns a complete binding or throws. Callers get
 * typed references, including the custom CheckableButton, without casting.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.evlaria.babymonitor3g.ui.widget.CheckableButton;

/**
 * Forum topic or comment row.
 */
public final class TopicItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CardView cardTopic;

    @NonNull
    public final ImageView ivType;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final ImageView developerBadge;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvMark;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final CheckableButton btnLike;

    @NonNull
    public final ImageButton btnReply;

    @NonNull
    public final ImageButton btnShare;

    @NonNull
    public final ImageButton btnDelete;

    private TopicItemBinding(@NonNull LinearLayout rootView, @NonNull CardView cardTopic, @NonNull ImageView ivType, @NonNull TextView tvUserName, @NonNull ImageView developerBadge, @NonNull TextView tvTime, @NonNull TextView tvMark, @NonNull TextView tvText, @NonNull CheckableButton btnLike, @NonNull ImageButton btnReply, @NonNull ImageButton btnShare, @NonNull ImageButton btnDelete) {
        this.rootView = rootView;
        this.cardTopic = cardTopic;
        this.ivType = ivType;
        this.tvUserName = tvUserName;
        this.developerBadge = developerBadge;
        this.tvTime = tvTime;
        this.tvMark = tvMark;
        this.tvText = tvText;
        this.btnLike = btnLike;
        this.btnReply = btnReply;
        this.btnShare = btnShare;
        this.btnDelete = btnDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TopicItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopicItemBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false, so this returns the row root and lets parent lend only its
        // layout params. The addView below attaches the row and needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.topicItem, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopicItemBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // id is overwritten before each lookup, so a break leaves it naming the failed view.
        // Example: if the first seven views resolve but btnLike does not, the exception names
        // ViewIds.btnLike, and btnReply, btnShare and btnDelete are never searched.
        missingId: {
            id = ViewIds.cardTopic;
            CardView cardTopic = ViewBindings.findChildViewById(rootView, id);
            if (cardTopic == null) {
                break missingId;
            }

            id = ViewIds.ivType;
            ImageView ivType = ViewBindings.findChildViewById(rootView, id);
            if (ivType == null) {
                break missingId;
            }

            id = ViewIds.tvUserName;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // Lookups are unconditional, so the layout must contain developerBadge and btnDelete
            // even for rows that do not show them. Removing either from the layout makes every
            // bind call throw.
            id = ViewIds.developerBadge;
            ImageView developerBadge = ViewBindings.findChildViewById(rootView, id);
            if (developerBadge == null) {
                break missingId;
            }

            id = ViewIds.tvTime;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            id = ViewIds.tvMark;
            TextView tvMark = ViewBindings.findChildViewById(rootView, id);
            if (tvMark == null) {
                break missingId;
            }

            id = ViewIds.tvText;
            TextView tvText = ViewBindings.findChildViewById(rootView, id);
            if (tvText == null) {
                break missingId;
            }

            id = ViewIds.btnLike;
            // The lookup is generic, so a view with this id that is not a CheckableButton throws
            // ClassCastException on this assignment instead of reaching the missing-view message.
            CheckableButton btnLike = ViewBindings.findChildViewById(rootView, id);
            if (btnLike == null) {
                break missingId;
            }

            id = ViewIds.btnReply;
            ImageButton btnReply = ViewBindings.findChildViewById(rootView, id);
            if (btnReply == null) {
                break missingId;
            }

            id = ViewIds.btnShare;
            ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = ViewIds.btnDelete;
            ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new TopicItemBinding((LinearLayout) rootView, cardTopic, ivType, tvUserName, developerBadge, tvTime, tvMark, tvText, btnLike, btnReply, btnShare, btnDelete);
        }
        // getResourceName gives the id's package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
