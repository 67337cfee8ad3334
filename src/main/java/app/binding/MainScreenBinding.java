/*
 * Binds a screen whose fields mix plain views with nested bindings: HeaderBinding for the header,
 * CardBlockBinding for the card block, and FrameRootBinding for three section views. Each nested
 * binding is built right after its holder view is found. bind only works on an existing tree, and
 * FrameContainerBinding calls it for its included content block. Any missing view, here or inside
 * a nested layout, ends binding with a NullPointerException, so a returned binding has every field
 * set.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.res.ViewIds;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.evlaria.babymonitor3g.ui.settings.subscription.SubscriptionButton;

public final class MainScreenBinding implements ViewBinding {
  /**
   * Kept as a plain View and never cast, so bind accepts a root of any view type. The other
   * bindings here cast their root to a concrete layout class.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final HeaderBinding header;

  @NonNull
  public final ExtendedFloatingActionButton actionButton;

  /**
   * One of three SubscriptionButton fields, each bound under its own id (primary, secondary,
   * tertiary), so they are distinct views of the same type.
   */
  @NonNull
  public final SubscriptionButton primarySubscriptionButton;

  @NonNull
  public final CardBlockBinding cardBlock;

  /**
   * The three section fields are separate FrameRootBinding instances over three different views.
   * Their inner fields share names but refer to different views.
   */
  @NonNull
  public final FrameRootBinding firstSectionBlock;

  @NonNull
  public final FrameRootBinding secondSectionBlock;

  @NonNull
  public final FrameRootBinding thirdSectionBlock;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SubscriptionButton secondarySubscriptionButton;

  @NonNull
  public final ShimmerFrameLayout loadingShimmer;

  @NonNull
  public final SubscriptionButton tertiarySubscriptionButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Filled from ViewIds.descriptionText, not a footer-named id. OnboardingBinding maps that same
   * id to its subtitleText field instead.
   */
  @NonNull
  public final TextView footerText;

  @NonNull
  public final ViewPager2 viewPager;

  private MainScreenBinding(@NonNull View rootView, @NonNull HeaderBinding header,
      @NonNull ExtendedFloatingActionButton actionButton,
      @NonNull SubscriptionButton primarySubscriptionButton, @NonNull CardBlockBinding cardBlock,
      @NonNull FrameRootBinding firstSectionBlock, @NonNull FrameRootBinding secondSectionBlock,
      @NonNull FrameRootBinding thirdSectionBlock, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView recyclerView, @NonNull SubscriptionButton secondarySubscriptionButton,
      @NonNull ShimmerFrameLayout loadingShimmer,
      @NonNull SubscriptionButton tertiarySubscriptionButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView footerText,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.header = header;
    this.actionButton = actionButton;
    this.primarySubscriptionButton = primarySubscriptionButton;
    this.cardBlock = cardBlock;
    this.firstSectionBlock = firstSectionBlock;
    this.secondSectionBlock = secondSectionBlock;
    this.thirdSectionBlock = thirdSectionBlock;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.secondarySubscriptionButton = secondarySubscriptionButton;
    this.loadingShimmer = loadingShimmer;
    this.tertiarySubscriptionButton = tertiarySubscriptionButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = ViewIds.header;
      // The header is found as a plain View and only then bound. HeaderBinding.bind repeats the
      // missing-view check over the header's own thirteen children.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // If the header lacks one of its children, the exception comes from HeaderBinding.bind and
      // names that inner id, and none of the later lookups below run.
      HeaderBinding bindingHeader = HeaderBinding.bind(header);

      id = ViewIds.mainActionButton;
      ExtendedFloatingActionButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.primarySubscriptionButton;
      SubscriptionButton primarySubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (primarySubscriptionButton == null) {
        break missingId;
      }

      id = ViewIds.mainCardBlock;
      View cardBlock = ViewBindings.findChildViewById(rootView, id);
      if (cardBlock == null) {
        break missingId;
      }
      // CardBlockBinding and the three FrameRootBinding calls below work the same way: each runs
      // its own checks, so a failure inside a block is reported before any later sibling here.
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

      id = ViewIds.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = ViewIds.secondarySubscriptionButton;
      SubscriptionButton secondarySubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (secondarySubscriptionButton == null) {
        break missingId;
      }

      id = ViewIds.loadingShimmer;
      ShimmerFrameLayout loadingShimmer = ViewBindings.findChildViewById(rootView, id);
      if (loadingShimmer == null) {
        break missingId;
      }

      id = ViewIds.tertiarySubscriptionButton;
      SubscriptionButton tertiarySubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (tertiarySubscriptionButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // footerText is bound from descriptionText; the layout has no separate footer id lookup in
      // this method.
      id = ViewIds.descriptionText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = ViewIds.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is passed through uncast, which is why the field and getRoot use the View type.
      return new MainScreenBinding(rootView, bindingHeader, actionButton,
          primarySubscriptionButton, bindingCardBlock, bindingFirstSectionBlock,
          bindingSecondSectionBlock, bindingThirdSectionBlock, contentLayout, recyclerView,
          secondarySubscriptionButton, loadingShimmer, tertiarySubscriptionButton, titleText,
          subtitleText, footerText, viewPager);
    }
    // getResourceName converts the failing numeric id into its package:type/entry name, or throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
