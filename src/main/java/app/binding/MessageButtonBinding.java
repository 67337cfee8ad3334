/*
 * Binds the smallest layout here: a LinearLayout with one button and one message text. inflate
 * builds the tree, attaches it if asked, and calls bind. bind finds the two children by id and
 * throws NullPointerException naming the first one that is missing.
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

// 消息按钮绑定类
public final class MessageButtonBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    // 确认按钮
    @NonNull
    public final Button confirmButton;

    // 消息文本
    @NonNull
    public final TextView messageView;

    /**
     * Private, so bind is the only path that builds an instance.
     */
    private MessageButtonBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button confirmButton,
            @NonNull TextView messageView
    ) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.messageView = messageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MessageButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The primaryButton id is also looked up by other bindings; ids only need to be unique
            // within one tree, because the lookup is limited to this root's children.
            id = ViewIds.primaryButton;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = ViewIds.messageText;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            // The root cast happens last, after both children are found.
            return new MessageButtonBinding((LinearLayout) rootView, confirmButton, messageView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MessageButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so bind gets the layout root and not the parent.
        View root = inflater.inflate(LayoutIds.messageButton, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
