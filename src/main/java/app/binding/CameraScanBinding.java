/*
 * Binds the camera scanning layout: a header panel held as its own nested binding, the camera
 * preview, a controls row, an icon, a graphic overlay and two text views. inflate inflates
 * LayoutIds.cameraScan without attaching, adds it to the parent only when asked, and passes the
 * root to bind. bind looks up each view in a fixed order, stops at the first absent one and
 * reports it by resource name. There is no single-argument inflate, so callers always supply the
 * parent and the attach flag.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlaria.babymonitor3g.barcodeScan.camera.CameraSourcePreview;
import com.evlaria.babymonitor3g.barcodeScan.camera.GraphicOverlay;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CameraScanBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    /**
     * A nested binding over the header subtree rather than a plain view, so the header's own views
     * are reached through it.
     */
    public final ButtonPairBinding headerPanel;

    public final CameraSourcePreview cameraPreview;

    public final LinearLayout controlsLayout;

    public final ImageView icon;

    public final GraphicOverlay overlay;

    public final TextView statusText;

    public final TextView detailText;

    private CameraScanBinding(ConstraintLayout rootLayout, ButtonPairBinding headerPanel,
            CameraSourcePreview cameraPreview, LinearLayout controlsLayout, ImageView icon,
            GraphicOverlay overlay, TextView statusText, TextView detailText) {
        this.rootLayout = rootLayout;
        this.headerPanel = headerPanel;
        this.cameraPreview = cameraPreview;
        this.controlsLayout = controlsLayout;
        this.icon = icon;
        this.overlay = overlay;
        this.statusText = statusText;
        this.detailText = detailText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static CameraScanBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // False here keeps the returned view as the layout root instead of the parent. The addView
        // below does the attaching, so a true flag needs a non-null parent.
        View root = inflater.inflate(LayoutIds.cameraScan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CameraScanBinding bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        missingId: {
            id = ViewIds.headerPanel;
            // Found first as a plain View so the null check can report this id. Only then is it
            // wrapped by ButtonPairBinding.bind, whose own checks run before any later id here is
            // looked up.
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            ButtonPairBinding binding_headerPanel = ButtonPairBinding.bind(panel);

            id = ViewIds.cameraPreview;
            CameraSourcePreview cameraPreview = ViewBindings.findChildViewById(rootView, id);
            if (cameraPreview == null) {
                break missingId;
            }

            id = ViewIds.controlsLayout;
            LinearLayout controlsLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlsLayout == null) {
                break missingId;
            }

            id = ViewIds.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = ViewIds.graphicOverlay;
            GraphicOverlay overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = ViewIds.scanStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.scanDetailText;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            return new CameraScanBinding((ConstraintLayout) rootView, binding_headerPanel,
                    cameraPreview, controlsLayout, icon, overlay, statusText, detailText);
        }
        // Reached only through a break, when id holds the failing lookup. The message carries the
        // full resource name rather than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
