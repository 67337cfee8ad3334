/*
 * Wraps an inflated container layout. inflate builds the tree from LayoutIds.frameContainer and
 * passes the new root to bind. bind finds a back button, a LinearLayout and an included block,
 * then hands that block to MainScreenBinding so its views are reachable through contentBlock. The
 * first lookup that finds nothing ends binding with a NullPointerException that names the id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class FrameContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * Holds a whole MainScreenBinding rather than a view, so callers reach the included block's
   * children through it, for example contentBlock.viewPager.
   */
  @NonNull
  public final MainScreenBinding contentBlock;

  private FrameContainerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull LinearLayout contentLayout,
      @NonNull MainScreenBinding contentBlock) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentLayout = contentLayout;
    this.contentBlock = contentBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout parameters for root. Passing false makes it
    // return root itself instead of parent, and the optional attach is done by hand just below.
    View root = inflater.inflate(LayoutIds.frameContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContainerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the resource it was
    // seeking. For example, if the back button is found but the LinearLayout is not, id holds
    // ViewIds.frameContentLayout and the message names that id.
    missingId: {
      id = ViewIds.backButton;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIds.frameContentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.contentBlock;
      View contentBlock = ViewBindings.findChildViewById(rootView, id);
      if (contentBlock == null) {
        break missingId;
      }
      // MainScreenBinding.bind runs its own missing-view checks over the block's children, so a
      // gap inside the block throws from there and names the inner id.
      MainScreenBinding bindingContentBlock = MainScreenBinding.bind(contentBlock);

      // The cast requires the root to be a FrameLayout; any other root type throws
      // ClassCastException here even when all three children were found.
      return new FrameContainerBinding((FrameLayout) rootView, backButton, contentLayout,
          bindingContentBlock);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
