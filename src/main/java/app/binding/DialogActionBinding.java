/*
 * Binds a LinearLayout-rooted dialog layout to its two buttons, an icon and a message text.
 * inflate creates the tree without attaching it, attaches it by hand if asked, and passes the root
 * to bind. bind resolves the four children in order and throws on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

// 对话框操作绑定类
public final class DialogActionBinding implements ViewBinding {

    /**
     * The same object that was passed to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    // 取消按钮
    @NonNull
    public final Button cancelButton;

    // 确定按钮
    @NonNull
    public final Button okButton;

    // 图标视图
    @NonNull
    public final ImageView iconView;

    // 消息文本
    @NonNull
    public final TextView messageView;

    private DialogActionBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button cancelButton,
            @NonNull Button okButton,
            @NonNull ImageView iconView,
            @NonNull TextView messageView
    ) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.okButton = okButton;
        this.iconView = iconView;
        this.messageView = messageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogActionBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block works as an early exit. Any null lookup breaks out with id naming that
        // view, and control reaches the throw only in that case.
        missingId: {
            id = ViewIds.primaryButton;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = ViewIds.secondaryButton;
            Button okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            id = ViewIds.dialogIcon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.messageText;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            // The root is cast only after all four lookups succeed, so a missing child is reported
            // before a wrong root type would be.
            return new DialogActionBinding((LinearLayout) rootView, cancelButton, okButton, iconView, messageView);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the layout entry and not a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static DialogActionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached so that the returned view is the layout root and not the
        // parent; attaching, if wanted, happens on the next lines.
        View root = inflater.inflate(LayoutIds.dialogAction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
