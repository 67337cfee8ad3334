/*
 * Gives typed access to the views of LayoutIds.dimButtonRow, including a DimButton custom view,
 * through final fields. inflate builds the tree and calls bind. bind finds five required children
 * in order and throws a NullPointerException naming the first absent ID. Only a complete set
 * reaches the private constructor, and getRoot returns the LinearLayout that was bound.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evlaria.babymonitor3g.ui.child.main.DimButton;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class DimButtonRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final DimButton dimButton;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final AppCompatTextView titleText;

  private DimButtonRowBinding(@NonNull LinearLayout rootView, @NonNull ImageButton leftButton,
      @NonNull DimButton dimButton, @NonNull ImageButton rightButton,
      @NonNull LinearLayout buttonRow, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.dimButton = dimButton;
    this.rightButton = rightButton;
    this.buttonRow = buttonRow;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. It is attached separately below, so
    // when attachToParent is true the parent must not be null.
    View root = inflater.inflate(LayoutIds.dimButtonRow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimButtonRowBinding bind(@NonNull View rootView) {
    // id keeps the most recently requested ID, so the exception after the block reports the view
    // that was actually missing.
    int id;
    missingId: {
      // The field named leftButton is filled from ViewIds.actionButton. PagerTabBinding looks up
      // the same constant as a Button, so the view class comes from whichever layout is bound.
      id = ViewIds.actionButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = ViewIds.dimButton;
      // The generic result is cast to DimButton at this assignment. A view with this ID of another
      // class fails with a cast error instead of taking the missing-ID path.
      DimButton dimButton = ViewBindings.findChildViewById(rootView, id);
      if (dimButton == null) {
        break missingId;
      }

      id = ViewIds.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = ViewIds.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = ViewIds.rowTitle;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root view passed in must be a LinearLayout, or this cast fails after all five lookups
      // have succeeded.
      return new DimButtonRowBinding((LinearLayout) rootView, leftButton, dimButton, rightButton,
          buttonRow, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
