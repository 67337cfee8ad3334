/*
 * Binds an onboarding screen with a ConstraintLayout root, nine nested bindings of seven classes,
 * and ten plain views including a ViewPager2 and a dots indicator. bind looks up each id in a
 * fixed order. For an included block it finds the holder view, then hands it to that block's own
 * binding class, which checks the block's children. The first lookup that fails at either level
 * throws a NullPointerException naming the missing id, so a partly filled binding is never
 * returned.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ViewIds;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public final class OnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound by the same HeaderBinding that MainScreenBinding uses for its header, so this toolbar
   * view must contain all thirteen header views.
   */
  @NonNull
  public final HeaderBinding toolbar;

  @NonNull
  public final ExtendedFloatingActionButton actionButton;

  @NonNull
  public final ChooseYourPlanBinding firstCardBlock;

  @NonNull
  public final CustomerReviewsBinding secondCardBlock;

  @NonNull
  public final Guideline firstGuideline;

  @NonNull
  public final CardBlockBinding cardBlock;

  @NonNull
  public final FrameRootBinding firstSectionBlock;

  @NonNull
  public final FrameRootBinding secondSectionBlock;

  @NonNull
  public final FrameRootBinding thirdSectionBlock;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  @NonNull
  public final Guideline secondGuideline;

  @NonNull
  public final SubscriptionBinding bottomBlock;

  @NonNull
  public final SubscriptionButtonsBinding bottomSectionBlock;

  @NonNull
  public final TextView titleText;

  /**
   * Looked up with ViewIds.descriptionText, while the field named footerText uses
   * ViewIds.footerText.
   */
  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final DotsIndicator dotsIndicator;

  private OnboardingBinding(@NonNull ConstraintLayout rootView, @NonNull HeaderBinding toolbar,
      @NonNull ExtendedFloatingActionButton actionButton,
      @NonNull ChooseYourPlanBinding firstCardBlock,
      @NonNull CustomerReviewsBinding secondCardBlock, @NonNull Guideline firstGuideline,
      @NonNull CardBlockBinding cardBlock, @NonNull FrameRootBinding firstSectionBlock,
      @NonNull FrameRootBinding secondSectionBlock, @NonNull FrameRootBinding thirdSectionBlock,
      @NonNull RecyclerView recyclerView, @NonNull ShimmerFrameLayout loadingShimmer,
      @NonNull Guideline secondGuideline, @NonNull SubscriptionBinding bottomBlock,
      @NonNull SubscriptionButtonsBinding bottomSectionBlock, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView footerText, @NonNull ViewPager2 viewPager,
      @NonNull DotsIndicator dotsIndicator) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.actionButton = actionButton;
    this.firstCardBlock = firstCardBlock;
    this.secondCardBlock = secondCardBlock;
    this.firstGuideline = firstGuideline;
    this.cardBlock = cardBlock;
    this.firstSectionBlock = firstSectionBlock;
    this.secondSectionBlock = secondSectionBlock;
    this.thirdSectionBlock = thirdSectionBlock;
    this.recyclerView = recyclerView;
    this.loadingShimmer = loadingShimmer;
    this.secondGuideline = secondGuideline;
    this.bottomBlock = bottomBlock;
    this.bottomSectionBlock = bottomSectionBlock;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.viewPager = viewPager;
    this.dotsIndicator = dotsIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingBinding bind(@NonNull View rootView) {
    int id;
    // For example, if the toolbar resolves but HeaderBinding finds no headerFourthIcon, the
    // exception comes from HeaderBinding.bind and names that id, and onboardingActionButton is
    // never looked up.
    missingId: {
      id = ViewIds.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      HeaderBinding bindingToolbar = HeaderBinding.bind(toolbar);

      // The action button and card block use onboarding-specific ids. The section blocks,
      // recyclerView, loadingShimmer, titleText and viewPager use the same constants as
      // MainScreenBinding, resolved here under this root only.
      id = ViewIds.onboardingActionButton;
      ExtendedFloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.firstCardBlock;
      View firstCardBlock = ViewBindings.findChildViewById(rootView, id);
      if (firstCardBlock == null) {
        break missingId;
      }
      ChooseYourPlanBinding bindingFirstCardBlock = ChooseYourPlanBinding.bind(firstCardBlock);

      id = ViewIds.secondCardBlock;
      View secondCardBlock = ViewBindings.findChildViewById(rootView, id);
      if (secondCardBlock == null) {
        break missingId;
      }
      CustomerReviewsBinding bindingSecondCardBlock = CustomerReviewsBinding.bind(secondCardBlock);

      // The guidelines are looked up like any other view and must exist in the layout, or bind
      // throws with their id.
      id = ViewIds.firstGuideline;
      Guideline firstGuideline = ViewBindings.findChildViewById(rootView, id);
      if (firstGuideline == null) {
        break missingId;
      }

      id = ViewIds.onboardingCardBlock;
      View cardBlock = ViewBindings.findChildViewById(rootView, id);
      if (cardBlock == null) {
        break missingId;
      }
      CardBlockBinding bindingCardBlock = CardBlockBinding.bind(cardBlock);

      id = ViewIds.firstSectionBlock;
      View firstSectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (firstSectionBlock == null) {
        break missingId;
      }
      FrameRootBinding bindingFirstSectionBlock = FrameRootBinding.bind(firstSectionBlock);

      id = ViewIds.secondSectionBlock;
      View secondSectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (secondSectionBlock == null) {
        break missingId;
      }
      FrameRootBinding bindingSecondSectionBlock = FrameRootBinding.bind(secondSectionBlock);

      id = ViewIds.thirdSectionBlock;
      View thirdSectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (thirdSectionBlock == null) {
        break missingId;
      }
      FrameRootBinding bindingThirdSectionBlock = FrameRootBinding.bind(thirdSectionBlock);

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.loadingShimmer;
      ShimmerFrameLayout loadingShimmer = ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmer == null) {
        break missingId;
      }

      id = ViewIds.secondGuideline;
      Guideline secondGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondGuideline == null) {
        break missingId;
      }

      // bottomBlock and bottomSectionBlock follow the same two-step pattern: first find the holder
      // view, then bind its children through SubscriptionBinding or SubscriptionButtonsBinding,
      // whose own checks may throw first.
      id = ViewIds.bottomBlock;
      View bottomBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomBlock == null) {
        break missingId;
      }
      SubscriptionBinding bindingBottomBlock = SubscriptionBinding.bind(bottomBlock);

      id = ViewIds.bottomSectionBlock;
      View bottomSectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (bottomSectionBlock == null) {
        break missingId;
      }
      SubscriptionButtonsBinding bindingBottomSectionBlock = SubscriptionButtonsBinding.bind(bottomSectionBlock);

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.footerText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = ViewIds.dotsIndicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other type throws ClassCastException here,
      // after all twenty lookups and nested binds have passed.
      return new OnboardingBinding((ConstraintLayout) rootView, bindingToolbar, actionButton,
          bindingFirstCardBlock, bindingSecondCardBlock, firstGuideline, bindingCardBlock,
          bindingFirstSectionBlock, bindingSecondSectionBlock, bindingThirdSectionBlock,
          recyclerView, loadingShimmer, secondGuideline, bindingBottomBlock,
          bindingBottomSectionBlock, titleText, subtitleText, footerText, viewPager, dotsIndicator);
    }
    // getResourceName gives the package:type/entry name of the failing id, or throws
    // Resources.NotFoundException if the id is not in the resource table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
