/*
 * Binds the LayoutIds.pagerTab layout, which holds a TabLayout, a ViewPager2, two guidelines, two
 * buttons, a text and a container, to final fields. inflate builds the view tree and hands it to
 * bind. bind looks up eight required children in the order the fields are declared and throws a
 * NullPointerException naming the first absent ID. The private constructor runs only when every
 * lookup succeeds, so code using the fields needs no null checks. Nothing in this class links
 * tabLayout to viewPager.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class PagerTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final ExtendedFloatingActionButton extendedButton;

  @NonNull
  public final Guideline firstGuideline;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Guideline secondGuideline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView label;

  @NonNull
  public final ViewPager2 viewPager;

  private PagerTabBinding(@NonNull ConstraintLayout rootView, @NonNull Button button,
      @NonNull ExtendedFloatingActionButton extendedButton, @NonNull Guideline firstGuideline,
      @NonNull LinearLayout linearLayout, @NonNull Guideline secondGuideline,
      @NonNull TabLayout tabLayout, @NonNull TextView label, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.button = button;
    this.extendedButton = extendedButton;
    this.firstGuideline = firstGuideline;
    this.linearLayout = linearLayout;
    this.secondGuideline = secondGuideline;
    this.tabLayout = tabLayout;
    this.label = label;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding afterwards keeps bind's input the same in both cases. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(LayoutIds.pagerTab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerTabBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it is the first ID that was not found.
    int id;
    missingId: {
      // ViewIds.actionButton is fetched as a Button here but as an ImageButton in
      // DimButtonRowBinding. The declared type has to match the view class in this layout.
      id = ViewIds.actionButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.fab;
      ExtendedFloatingActionButton extendedButton = ViewBindings.findChildViewById(rootView, id);
      if (extendedButton == null) {
        break missingId;
      }

      // The two Guideline fields come from separate IDs, firstGuideline and secondGuideline.
      // Exchanging them in the layout would swap the fields without any error.
      id = ViewIds.firstGuideline;
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = ViewIds.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = ViewIds.secondGuideline;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      id = ViewIds.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = ViewIds.pagerTitle;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order, and the root is cast to
      // ConstraintLayout, which fails if the layout uses another root type.
      return new PagerTabBinding((ConstraintLayout) rootView, button, extendedButton,
          firstGuideline, linearLayout, secondGuideline, tabLayout, label, viewPager);
    }
    // The failing int ID is turned into its resource name so the message identifies the view by
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
