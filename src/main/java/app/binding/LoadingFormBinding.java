/*
 * Binds a LinearLayout form that pairs a Material text field with a submit button and a progress
 * bar. bind resolves the four children by id in a fixed order, breaks out at the first null, and
 * throws NullPointerException with that id's resource name. inflate builds the tree unattached,
 * adds it to the parent if asked, and then calls bind on the new root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class LoadingFormBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button submitButton;

    @NonNull
    public final TextInputEditText textInput;

    /**
     * Resolved by its own id, separate from the input widgets; bind requires it even if callers
     * never show it.
     */
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final TextInputLayout inputLayout;

    /**
     * Receives the views in bind's lookup order and stores them unchanged; it is private, so bind
     * is the only way in.
     */
    private LoadingFormBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button submitButton,
            @NonNull TextInputEditText textInput,
            @NonNull ProgressBar loadingBar,
            @NonNull TextInputLayout inputLayout
    ) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.textInput = textInput;
        this.loadingBar = loadingBar;
        this.inputLayout = inputLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoadingFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.loadingSubmitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // Looked up by the edit text's own id, not through inputLayout, so the layout must
            // give both widgets an id.
            id = ViewIds.loadingTextInput;
            TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
            if (textInput == null) {
                break missingId;
            }

            id = ViewIds.loadingBar;
            ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = ViewIds.loadingInputLayout;
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            // Cast to LinearLayout only after all four lookups succeed; another root class throws
            // ClassCastException at this point.
            return new LoadingFormBinding((LinearLayout) rootView, submitButton, textInput, loadingBar, inputLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoadingFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated with the parent for layout params but not attached, so the layout's
        // own root is returned and bound.
        View root = inflater.inflate(LayoutIds.loadingForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
