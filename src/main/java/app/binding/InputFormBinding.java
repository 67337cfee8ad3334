/*
 * Binds the input form layout: a submit button, a Material text field made of an outer
 * TextInputLayout and an inner TextInputEditText, and title and message texts. inflate never
 * attaches during inflation; it attaches explicitly if asked and then calls bind. bind checks the
 * five ids in order and only then builds the instance, so a half-filled binding is never returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

// 输入表单绑定类
public final class InputFormBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the given root to LinearLayout after all lookups succeed.
     */
    @NonNull
    private final LinearLayout rootView;

    // 提交按钮
    @NonNull
    public final Button submitButton;

    // 文本输入框
    @NonNull
    public final TextInputEditText textInput;

    // 输入布局
    @NonNull
    public final TextInputLayout inputLayout;

    // 标题视图
    @NonNull
    public final TextView titleView;

    // 消息视图
    @NonNull
    public final TextView messageView;

    private InputFormBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button submitButton,
            @NonNull TextInputEditText textInput,
            @NonNull TextInputLayout inputLayout,
            @NonNull TextView titleView,
            @NonNull TextView messageView
    ) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.textInput = textInput;
        this.inputLayout = inputLayout;
        this.titleView = titleView;
        this.messageView = messageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InputFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = ViewIds.submitButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = ViewIds.textInput;
            // The edit text is looked up by its own id and not reached through inputLayout, so
            // both ids must exist in the tree independently.
            TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
            if (textInput == null) {
                break missingId;
            }

            id = ViewIds.inputLayout;
            // Found after textInput, so if both are missing the error names the edit text id, not
            // the layout id.
            TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
            if (inputLayout == null) {
                break missingId;
            }

            id = ViewIds.inputTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = ViewIds.inputMessage;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            // Reached only when all five lookups returned non-null, which is what allows every
            // field to be marked @NonNull.
            return new InputFormBinding((LinearLayout) rootView, submitButton, textInput, inputLayout, titleView, messageView);
        }
        // For example, if only the message text is absent, id holds inputMessage here and the
        // exception message ends with that id's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static InputFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so the returned view is the form's root; attaching is
        // done separately when attachToParent is true.
        View root = inflater.inflate(LayoutIds.inputForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
