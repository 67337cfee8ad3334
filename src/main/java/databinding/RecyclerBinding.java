/*
 * Binds the three required children of a list layout to typed fields. inflate builds the tree from
 * the layout resource and passes its root to bind. bind looks up the RecyclerView, the TextView
 * and the ProgressBar by id and throws, naming the first one it cannot find. The root itself must
 * be a FrameLayout, since bind casts it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * List with its empty text and progress bar.
 */
public final class RecyclerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextView empty;

    @NonNull
    public final ProgressBar progress;

    private RecyclerBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recycler, @NonNull TextView empty, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.empty = empty;
        this.progress = progress;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The parent is given only for LayoutParams and is not attached here, so the returned view
        // is the new root and not the parent.
        View root = inflater.inflate(LayoutIds.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing view is named in the exception.
        int id;
        // Only the return inside this block skips the throw below, and each break carries the id
        // of the view that was not found. For example, when the RecyclerView is present but the
        // TextView is not, id holds ViewIds.empty.
        missingId: {
            id = ViewIds.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = ViewIds.empty;
            TextView empty = ViewBindings.findChildViewById(rootView, id);
            if (empty == null) {
                break missingId;
            }

            id = ViewIds.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            return new RecyclerBinding((FrameLayout) rootView, recycler, empty, progress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
