/*
 * Binds a CoordinatorLayout-rooted call screen with three FrameLayouts, an image view and two
 * WebRTC SurfaceViewRenderer views for local and remote video. inflate builds the view tree and
 * passes its root to bind, which resolves the children by ID in a fixed order and throws
 * NullPointerException naming the first missing one. The coordinator field is not a lookup result
 * but the root itself, so it always equals getRoot().
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

import org.webrtc.SurfaceViewRenderer;

public final class VideoCallBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final FrameLayout topFrame;

    public final CoordinatorLayout coordinator;

    public final FrameLayout bottomFrame;

    public final ImageView image;

    public final FrameLayout sideFrame;

    /**
     * localVideo and remoteVideo share the type SurfaceViewRenderer, so only their IDs and the
     * constructor argument order keep them apart.
     */
    public final SurfaceViewRenderer localVideo;

    public final SurfaceViewRenderer remoteVideo;

    private VideoCallBinding(CoordinatorLayout rootView, FrameLayout topFrame,
            CoordinatorLayout coordinator, FrameLayout bottomFrame,
            ImageView image, FrameLayout sideFrame,
            SurfaceViewRenderer localVideo, SurfaceViewRenderer remoteVideo) {
        this.rootView = rootView;
        this.topFrame = topFrame;
        this.coordinator = coordinator;
        this.bottomFrame = bottomFrame;
        this.image = image;
        this.sideFrame = sideFrame;
        this.localVideo = localVideo;
        this.remoteVideo = remoteVideo;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static VideoCallBinding inflate(LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters from one and is not attached; the
        // caller adds getRoot() where needed.
        return inflate(inflater, null, false);
    }

    public static VideoCallBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToParent is false here because the inflater would otherwise return the parent
        // instead of the new root that bind needs.
        View root = inflater.inflate(LayoutIds.videoCall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static VideoCallBinding bind(View rootView) {
        int id;
        missingId: {
            id = ViewIds.topFrame;
            FrameLayout topFrame = ViewBindings.findChildViewById(rootView, id);
            if (topFrame == null) {
                break missingId;
            }

            // This is taken by cast rather than findChildViewById, which only searches below
            // rootView. A root that is not a CoordinatorLayout throws ClassCastException here,
            // after topFrame has already been found.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = ViewIds.bottomFrame;
            FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomFrame == null) {
                break missingId;
            }

            id = ViewIds.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = ViewIds.sideFrame;
            FrameLayout sideFrame = ViewBindings.findChildViewById(rootView, id);
            if (sideFrame == null) {
                break missingId;
            }

            id = ViewIds.localVideo;
            SurfaceViewRenderer localVideo = ViewBindings.findChildViewById(rootView, id);
            if (localVideo == null) {
                break missingId;
            }

            // remoteVideo is checked last, so when it is reported missing, every other child was
            // present.
            id = ViewIds.remoteVideo;
            SurfaceViewRenderer remoteVideo = ViewBindings.findChildViewById(rootView, id);
            if (remoteVideo == null) {
                break missingId;
            }

            // The coordinator and rootView passed here are the same object.
            return new VideoCallBinding((CoordinatorLayout) rootView, topFrame, coordinator,
                    bottomFrame, image, sideFrame, localVideo, remoteVideo);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
