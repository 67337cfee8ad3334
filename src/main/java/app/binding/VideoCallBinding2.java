/*
 * Binds the video call layout: an ad view, four corner frames, local and remote WebRTC renderers,
 * overlay, thumbnail and info frames, a divider and a status text. Both inflate overloads inflate
 * LayoutIds.videoCall without attaching and pass the root to bind, and the three-argument form
 * adds it to the parent when asked. bind checks each required id in a fixed order and throws
 * naming the first one absent. Otherwise it builds a binding whose fields never change.
 * innerLayout is not looked up; it is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;

import org.webrtc.SurfaceViewRenderer;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class VideoCallBinding2 implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final AdView adView;

    public final FrameLayout topLeftFrame;

    public final FrameLayout topRightFrame;

    public final FrameLayout bottomLeftFrame;

    public final FrameLayout bottomRightFrame;

    /**
     * A SurfaceViewRenderer from org.webrtc. The binding only holds it; setting it up for video
     * frames is left to callers.
     */
    public final SurfaceViewRenderer localRenderer;

    /**
     * Same object as the root: bind casts rootView into it instead of finding a child.
     */
    public final ConstraintLayout innerLayout;

    public final FrameLayout overlayFrame;

    public final SurfaceViewRenderer remoteRenderer;

    public final FrameLayout thumbnailFrame;

    public final View divider;

    public final FrameLayout infoFrame;

    public final TextView statusText;

    private VideoCallBinding2(ConstraintLayout rootLayout, AdView adView,
            FrameLayout topLeftFrame, FrameLayout topRightFrame, FrameLayout bottomLeftFrame,
            FrameLayout bottomRightFrame, SurfaceViewRenderer localRenderer,
            ConstraintLayout innerLayout, FrameLayout overlayFrame, SurfaceViewRenderer remoteRenderer,
            FrameLayout thumbnailFrame, View divider, FrameLayout infoFrame, TextView statusText) {
        this.rootLayout = rootLayout;
        this.adView = adView;
        this.topLeftFrame = topLeftFrame;
        this.topRightFrame = topRightFrame;
        this.bottomLeftFrame = bottomLeftFrame;
        this.bottomRightFrame = bottomRightFrame;
        this.localRenderer = localRenderer;
        this.innerLayout = innerLayout;
        this.overlayFrame = overlayFrame;
        this.remoteRenderer = remoteRenderer;
        this.thumbnailFrame = thumbnailFrame;
        this.divider = divider;
        this.infoFrame = infoFrame;
        this.statusText = statusText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    public static VideoCallBinding2 inflate(LayoutInflater inflater) {
        // No parent, so the root gets no parent layout params and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static VideoCallBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // False keeps the returned view as the inflated root. The addView below attaches it when
        // asked, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.videoCall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoCallBinding2 bind(View rootView) {
        // A missing required view breaks out to the exception below.
        int id;
        missingId: {
            id = ViewIds.adView;
            AdView adView = ViewBindings.findChildViewById(rootView, id);
            if (adView == null) {
                break missingId;
            }

            id = ViewIds.topLeftFrame;
            FrameLayout topLeftFrame = ViewBindings.findChildViewById(rootView, id);
            if (topLeftFrame == null) {
                break missingId;
            }

            id = ViewIds.topRightFrame;
            FrameLayout topRightFrame = ViewBindings.findChildViewById(rootView, id);
            if (topRightFrame == null) {
                break missingId;
            }

            // The bottom-left frame is found under the shared container id rather than an id of
            // its own. The view with that id in this layout must be a FrameLayout.
            id = ViewIds.container;
            FrameLayout bottomLeftFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomLeftFrame == null) {
                break missingId;
            }

            id = ViewIds.bottomRightFrame;
            FrameLayout bottomRightFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomRightFrame == null) {
                break missingId;
            }

            id = ViewIds.localRenderer;
            SurfaceViewRenderer localRenderer = ViewBindings.findChildViewById(rootView, id);
            if (localRenderer == null) {
                break missingId;
            }

            // Casting the root here has no id to report. If the root is not a ConstraintLayout,
            // the cast throws ClassCastException before the remaining lookups run.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = ViewIds.overlayFrame;
            FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
            if (overlayFrame == null) {
                break missingId;
            }

            id = ViewIds.remoteRenderer;
            SurfaceViewRenderer remoteRenderer = ViewBindings.findChildViewById(rootView, id);
            if (remoteRenderer == null) {
                break missingId;
            }

            id = ViewIds.thumbnailFrame;
            FrameLayout thumbnailFrame = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailFrame == null) {
                break missingId;
            }

            id = ViewIds.videoDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.infoFrame;
            FrameLayout infoFrame = ViewBindings.findChildViewById(rootView, id);
            if (infoFrame == null) {
                break missingId;
            }

            id = ViewIds.videoStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // Fourteen views in total: the root, passed as both rootLayout and innerLayout, plus
            // twelve looked up by id.
            return new VideoCallBinding2((ConstraintLayout) rootView, adView, topLeftFrame,
                    topRightFrame, bottomLeftFrame, bottomRightFrame, localRenderer, innerLayout,
                    overlayFrame, remoteRenderer, thumbnailFrame, divider, infoFrame, statusText);
        }
        // Example: if the local renderer is present but the overlay frame is not, id was last set
        // to ViewIds.overlayFrame and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
