/*
 * Binds a screen rooted in a ScrollView holding a back button, an action button, a progress bar, a
 * RecyclerView list and two text inputs. inflate creates the hierarchy from the layout resource
 * and delegates to bind, which finds the six children by ID in order and returns them in one
 * binding with final fields. A missing child aborts with a NullPointerException naming the first
 * ID not found, so callers never see a partially filled binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ScrollListBinding implements ViewBinding {
    private final ScrollView rootView;

    public final AppCompatImageButton backButton;

    public final MaterialButton actionButton;

    public final ContentLoadingProgressBar progress;

    public final RecyclerView list;

    /**
     * searchInput has the same type as filterInput, so only the IDs searchInput and filterInput,
     * and the constructor argument order, keep them apart.
     */
    public final TextInputEditText searchInput;

    public final TextInputEditText filterInput;

    private ScrollListBinding(ScrollView rootView,
            AppCompatImageButton backButton, MaterialButton actionButton,
            ContentLoadingProgressBar progress, RecyclerView list,
            TextInputEditText searchInput, TextInputEditText filterInput) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.progress = progress;
        this.list = list;
        this.searchInput = searchInput;
        this.filterInput = filterInput;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static ScrollListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the new ScrollView itself instead of parent.
        // The addView below then attaches it when requested, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.scrollList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollListBinding bind(View rootView) {
        int id;
        // Every lookup shares a single exit, and a break leaves id set to the ID just tried. For
        // example, a layout lacking both progress and list reports progress, because progress is
        // checked first.
        missingId: {
            id = ViewIds.backButton;
            AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = ViewIds.actionButton;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.progress;
            ContentLoadingProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = ViewIds.list;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = ViewIds.searchInput;
            TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = ViewIds.filterInput;
            TextInputEditText filterInput = ViewBindings.findChildViewById(rootView, id);
            if (filterInput == null) {
                break missingId;
            }

            // A ScrollView root is required; another root class fails here with
            // ClassCastException.
            return new ScrollListBinding((ScrollView) rootView, backButton, actionButton, progress,
                    list, searchInput, filterInput);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
