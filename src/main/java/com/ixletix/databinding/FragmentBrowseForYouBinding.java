/*
 * Binds fragment_browse_for_you, whose ScrollView root holds four titled RecyclerView sections:
 * categories, favourite sales, latest sales and recently viewed. It also holds a sponsor
 * ImageCarousel and its CircleIndicator2. Of the sections, favourite sales adds a view-all Button
 * and latest sales a see-all TextView. inflate creates the tree, and bind resolves all twelve
 * child views before building the binding. Callers therefore get either every field non-null or an
 * exception.
 */
package com.ixletix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixletix.R;

import me.relex.circleindicator.CircleIndicator2;

import org.imaginativeworld.whynotimagecarousel.ImageCarousel;

public final class FragmentBrowseForYouBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RecyclerView categoriesScroller;

  @NonNull
  public final TextView categoriesTitle;

  @NonNull
  public final RecyclerView favSaleScroller;

  @NonNull
  public final TextView favSaleTitle;

  @NonNull
  public final Button favSaleViewAllBtn;

  @NonNull
  public final RecyclerView latestSalesScroller;

  @NonNull
  public final TextView latestSalesSeeAll;

  @NonNull
  public final TextView latestSalesTitle;

  @NonNull
  public final RecyclerView recentlyViewedScroller;

  @NonNull
  public final TextView recentlyViewedTitle;

  @NonNull
  public final ImageCarousel sponsorCarousel;

  @NonNull
  public final CircleIndicator2 sponsorIndicator;

  /**
   * Private; its one caller is bind, which passes the cast root and the twelve found views in this
   * parameter order.
   */
  private FragmentBrowseForYouBinding(@NonNull ScrollView rootView,
      @NonNull RecyclerView categoriesScroller, @NonNull TextView categoriesTitle,
      @NonNull RecyclerView favSaleScroller, @NonNull TextView favSaleTitle,
      @NonNull Button favSaleViewAllBtn, @NonNull RecyclerView latestSalesScroller,
      @NonNull TextView latestSalesSeeAll, @NonNull TextView latestSalesTitle,
      @NonNull RecyclerView recentlyViewedScroller, @NonNull TextView recentlyViewedTitle,
      @NonNull ImageCarousel sponsorCarousel, @NonNull CircleIndicator2 sponsorIndicator) {
    this.rootView = rootView;
    this.categoriesScroller = categoriesScroller;
    this.categoriesTitle = categoriesTitle;
    this.favSaleScroller = favSaleScroller;
    this.favSaleTitle = favSaleTitle;
    this.favSaleViewAllBtn = favSaleViewAllBtn;
    this.latestSalesScroller = latestSalesScroller;
    this.latestSalesSeeAll = latestSalesSeeAll;
    this.latestSalesTitle = latestSalesTitle;
    this.recentlyViewedScroller = recentlyViewedScroller;
    this.recentlyViewedTitle = recentlyViewedTitle;
    this.sponsorCarousel = sponsorCarousel;
    this.sponsorIndicator = sponsorIndicator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseForYouBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned root is detached. Its XML layout_
    // attributes produce no LayoutParams until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseForYouBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind receives the layout root itself. When attachToParent is
    // true, the root is added to parent after inflation, and this throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_browse_for_you, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseForYouBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Twelve lookups follow in this order, and the first null one ends the block with id still
      // set to it. If favSaleTitle were missing, categoriesScroller, categoriesTitle and
      // favSaleScroller would already be found, and the error would name fav_sale_title.
      id = R.id.categoriesScroller;
      RecyclerView categoriesScroller = ViewBindings.findChildViewById(rootView, id);
      if (categoriesScroller == null) {
        break missingId;
      }

      id = R.id.categoriesTitle;
      TextView categoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoriesTitle == null) {
        break missingId;
      }

      // From here several ids are snake_case (fav_sale_scroller, fav_sale_view_all_btn,
      // latest_sales_scroller and others) while the fields stay camelCase.
      id = R.id.fav_sale_scroller;
      RecyclerView favSaleScroller = ViewBindings.findChildViewById(rootView, id);
      if (favSaleScroller == null) {
        break missingId;
      }

      id = R.id.fav_sale_title;
      TextView favSaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (favSaleTitle == null) {
        break missingId;
      }

      id = R.id.fav_sale_view_all_btn;
      // The field is typed Button, so a plain TextView with this id in the layout would fail the
      // assignment cast with ClassCastException.
      Button favSaleViewAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (favSaleViewAllBtn == null) {
        break missingId;
      }

      id = R.id.latest_sales_scroller;
      RecyclerView latestSalesScroller = ViewBindings.findChildViewById(rootView, id);
      if (latestSalesScroller == null) {
        break missingId;
      }

      id = R.id.latest_sales_see_all;
      TextView latestSalesSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (latestSalesSeeAll == null) {
        break missingId;
      }

      id = R.id.latest_sales_title;
      TextView latestSalesTitle = ViewBindings.findChildViewById(rootView, id);
      if (latestSalesTitle == null) {
        break missingId;
      }

      id = R.id.recentlyViewedScroller;
      RecyclerView recentlyViewedScroller = ViewBindings.findChildViewById(rootView, id);
      if (recentlyViewedScroller == null) {
        break missingId;
      }

      id = R.id.recentlyViewedTitle;
      TextView recentlyViewedTitle = ViewBindings.findChildViewById(rootView, id);
      if (recentlyViewedTitle == null) {
        break missingId;
      }

      // ImageCarousel and CircleIndicator2 come from external libraries, which must be on the
      // classpath for the layout to inflate and for these lookups to compile.
      id = R.id.sponsorCarousel;
      ImageCarousel sponsorCarousel = ViewBindings.findChildViewById(rootView, id);
      if (sponsorCarousel == null) {
        break missingId;
      }

      id = R.id.sponsorIndicator;
      CircleIndicator2 sponsorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (sponsorIndicator == null) {
        break missingId;
      }

      // Casting the root to ScrollView throws ClassCastException if the layout root is another
      // type. This runs only after all twelve lookups succeed.
      return new FragmentBrowseForYouBinding((ScrollView) rootView, categoriesScroller,
          categoriesTitle, favSaleScroller, favSaleTitle, favSaleViewAllBtn, latestSalesScroller,
          latestSalesSeeAll, latestSalesTitle, recentlyViewedScroller, recentlyViewedTitle,
          sponsorCarousel, sponsorIndicator);
    }
    // Turns the numeric id into its resource name, for example
    // "com.ixletix:id/sponsorIndicator", so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
