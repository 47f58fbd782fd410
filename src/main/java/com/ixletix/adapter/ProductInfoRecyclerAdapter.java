/*
 * Drives a product detail screen as a fixed list of four rows: the product header, a list of
 * grouped products, and horizontal strips of related and recently viewed products. The constructor
 * takes the product and the three lists, decides once from app config and the current user whether
 * cash back is shown, and sends an analytics screen view. onBindViewHolder then fills each row by
 * its view type, sharing the displayProductPrice and expandable-text helpers. A buy click passes
 * through tryDisplayRewardsPrompt, which may show a rewards sheet before buyFromRetailer logs
 * purchase analytics, records the product as recently viewed and opens the retailer link.
 * callbackInterface and productsAdapterListener reach the nested strips only at bind time, so they
 * must be set before those rows bind.
 */
package com.ixletix.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.ProductViewPagerActivity;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductColor;
import com.ixletix.core.model.ProductSize;
import com.ixletix.core.model.PromotionalDeal;
import com.ixletix.core.model.Retailer;
import com.ixletix.core.model.User;
import com.ixletix.core.product.ProductFacade;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;
import com.ixletix.fragment.ActivateRewardsBottomSheet;
import com.ixletix.helper.BulletTagHandler;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.FaveUtils;
import com.ixletix.helper.ImageUtils;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.URLUtilsKt;
import com.ixletix.helper.UtilsKt;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Extended recycler view adapter for product Info View
 */
public class ProductInfoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = "ProdInfoRecyclerAdapter";
    /**
     * Favorite callback handed to each related or recent strip's adapter at bind time; while null,
     * none is attached.
     */
    private CallbackInterface callbackInterface;
    private Context context;
    LayoutInflater inflater;
    private Product product;
    /**
     * Receives favorite, image and grouped-product clicks. The grouped-product click calls it
     * without a null check, so it must be set before a grouping row is tapped.
     */
    private ProductInfoAdapterListener productInfoAdapterListener;
    private ArrayList<Product> relatedList;
    private ArrayList<Product> recentList;
    private ArrayList<Product> groupingList;
    private BrandProductsRecyclerAdapter.ProductsAdapterListener productsAdapterListener;
    /**
     * A single pool given to both the related and recent nested RecyclerViews, so cards scrolled
     * out of one strip can be reused by the other.
     */
    RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    /**
     * getItemViewType ties each type to one adapter position: 0 is the header, 1 grouping, 2
     * related and 3 recent.
     */
    public static final int ITEM_VIEW_TYPE_HEADER = 0;
    public static final int ITEM_VIEW_TYPE_GROUPING = 1;
    public static final int ITEM_VIEW_TYPE_RELATED = 2;
    private static final int ITEM_VIEW_TYPE_RECENT = 3;

    /**
     * Analytics copy of the product, built by createTrackingProduct. It stays null if building it
     * threw, and the hits that need it are then skipped.
     */
    private com.google.android.gms.analytics.ecommerce.Product trackingProduct;
    /**
     * Computed once in the constructor and not refreshed later, even if the user's state changes.
     */
    private boolean isCashbackActive;
    /**
     * True only when cash back is active and the user is cash back eligible. The header's rewards
     * sheet callback clears it once the user's cash back becomes active.
     */
    private boolean userCashBackEligible;
    /**
     * Set only alongside userCashBackEligible. It chooses between sign-up and activate wording in
     * the rewards sheets.
     */
    private boolean userIsAnonymous;

    /**
     * Constructor for the adapter
     * @param context
     * @param productToDisplay
     * @param relatedProductList
     * @param recentProductList
     * @param groupingProductList
     */
    public ProductInfoRecyclerAdapter(Context context, Product productToDisplay,
              ArrayList<Product> relatedProductList, ArrayList<Product> recentProductList, ArrayList<Product> groupingProductList)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The lists may be null. The grouping row treats null like empty, and the strips
        // substitute an empty list.
        this.product = productToDisplay;
        this.relatedList = relatedProductList;
        this.recentList = recentProductList;
        this.groupingList = groupingProductList;

        //Check with cashback before using it
        UserResponse userResponse = ((IApplicationFacade) IOCContainer.getInstance()
                .getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "ProductViewHeaderAdapter")).getUserResponse();

        // Cash back is shown only if all of these hold: the remote config exists and enables it, a
        // user response and user exist, and the user is not invalid or ineligible.
        // Short-circuiting keeps userResponse.user from being read when either the response or the
        // user is null.
        isCashbackActive = CoreUtils.appConfig != null
                && CoreUtils.appConfig.getCashBackEnabled()
                && userResponse != null
                && userResponse.user != null
                && !userResponse.user.isInvalidOrNotEligibleForCashBack();

        // userResponse is non-null here because isCashbackActive already required it.
        if (isCashbackActive && userResponse.user.getCashBackEligible()) {
            userCashBackEligible = true;
            userIsAnonymous = userResponse.user.isAnonymous();
        }

        // Analytics failures are caught and printed so that building the adapter still succeeds.
        try {
            createTrackingProduct();
            if(trackingProduct != null) {
                Tracker googleAnalyticsTracker = ((ApplicationClass) context.getApplicationContext()).getTracker();

                // Records the product page opening as a click from the "Product Grid" list, under
                // the screen name held in CoreUtils.shoppingContext.
                ProductAction productAction = new ProductAction(ProductAction.ACTION_CLICK)
                        .setProductActionList("Product Grid");

                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(trackingProduct)
                        .setProductAction(productAction);

                googleAnalyticsTracker.setScreenName(CoreUtils.shoppingContext);
                googleAnalyticsTracker.send(builder.build());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Related and recent rows share the brand feed layout and holder; only the data bound to
        // them differs.
        if(viewType == ITEM_VIEW_TYPE_RELATED || viewType == ITEM_VIEW_TYPE_RECENT){
            View v = LayoutInflater.from(context).inflate(R.layout.brand_feed_item, parent, false);

            return new ViewHolder(v);
        }
        else if(viewType == ITEM_VIEW_TYPE_GROUPING){
            View v = LayoutInflater.from(context).inflate(R.layout.product_grouping_wrapper, parent, false);
            return new ProdGroupingViewHolder(v);
        }
        else {
            // Any other type, which in practice is the header at position 0, gets the full product
            // info layout.
            View v = LayoutInflater.from(context).inflate(R.layout.fragment_product_info, parent, false);
            return new ProdInfoViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type comes from the position, so each branch below always handles the same position:
        // header 0, grouping 1, related 2, recent 3.
        final int itemViewType = getItemViewType(position);

        if(itemViewType == ITEM_VIEW_TYPE_GROUPING) {
            ProdGroupingViewHolder groupingViewHolder = (ProdGroupingViewHolder) holder;

            if(groupingList != null && !groupingList.isEmpty()) {
                groupingViewHolder.grouping_wrapper.setVisibility(View.VISIBLE);
                // Width and height are reset to match-parent and wrap-content because the empty
                // case below shrinks this row to 0x0, and a rebound holder must get its size back.
                groupingViewHolder.grouping_wrapper.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

                // Adding Grouping Title
                String titleText = UtilsKt.getProductGroupingTitle(groupingList, this.product);
                groupingViewHolder.availableTitle.setText(titleText);
                int index= 0;
                // Keeps the first child and removes every row added by an earlier bind; without
                // this, a rebind would append a second copy of each grouping row. Example: three
                // rows from the last bind leave four children, so removeViews(1, 3) leaves only
                // the first.
                groupingViewHolder.grouping_wrapper.removeViews(1, groupingViewHolder.grouping_wrapper.getChildCount() - 1);
                for (Product groupingProduct : groupingList) {
                    View productGroupingRow = getProductGroupingRow(groupingProduct, groupingViewHolder.grouping_wrapper);
                    // A tap notifies the listener, then converts the grouped product's click URL
                    // to the cash back interstitial form, appends its interstitial parameters and
                    // opens the result.
                    productGroupingRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            productInfoAdapterListener.onGroupedProductClicked(groupingProduct);
                            String cashbackUrl = URLUtilsKt.changeToNewCashBackInterstitialUrl(groupingProduct.getClickUrl());
                            String targetUrl = URLUtilsKt.appendingInterstitialParams(cashbackUrl, groupingProduct);
                            UtilsKt.openLink(context, targetUrl, false, false);
                        }
                    });



                    // One impression event is logged per row on every bind, with the row's
                    // zero-based position in groupingList; retailerName is added only when
                    // non-empty.
                    HashMap<String, String> eventParameters = new HashMap<>();
                    eventParameters.put("type", "product-grouping");
                    eventParameters.put("productId", "" + groupingProduct.getId());
                    eventParameters.put("position", "" + index);

                    if(groupingProduct.getRetailer() != null && !TextUtils.isEmpty(groupingProduct.getRetailer().getName())){
                        eventParameters.put("retailerName", groupingProduct.getRetailer().getName());
                    }
                    Tracking.logUserEvent("Impression", eventParameters);
                    groupingViewHolder.grouping_wrapper.addView(productGroupingRow);
                    index++;
                }
            } else {
                // A 0x0 size is set alongside GONE so the empty grouping row takes no space in the
                // list.
                groupingViewHolder.grouping_wrapper.setVisibility(View.GONE);
                groupingViewHolder.grouping_wrapper.setLayoutParams(new RecyclerView.LayoutParams(0,0));
            }
        }
        else if(itemViewType == ITEM_VIEW_TYPE_RELATED || itemViewType == ITEM_VIEW_TYPE_RECENT){
			/*Load related product information into recycler view*/
            ViewHolder v = (ViewHolder)holder;

            String productListType = "";
            ArrayList<Product> productList = null;
            // t is final so the title click listener can capture it. It becomes both the action
            // and the label prefix, for example "Related" and "Related - Title Click".
            final String t;
            if(itemViewType == ITEM_VIEW_TYPE_RELATED) {
                productListType =context.getResources().getString(R.string.txt_more_like_this);
                productList = relatedList;
                // Only the related strip's title switches to the bold font.
                v.titleText.setTypeface(ResourcesCompat.getFont(context, R.font.nib_bold));
                t = "Related";
            } else {
                productListType = context.getResources().getString(R.string.txt_recently_viewed);
                productList = recentList;
                t = "Recent";
            }

            if(!TextUtils.isEmpty(productListType)) {
                v.titleText.setText(productListType);
                v.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker googleAnalyticsTracker = ((ApplicationClass) context.getApplicationContext()).getTracker();
                        googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Product Info")
                                .setAction(t)
                                .setLabel(t + " - Title Click")
                                .build());
                    }
                });
            }

            // The see-all button of the shared layout is hidden for both strips.
            v.seeAllButton.setVisibility(View.GONE);

            if(productList == null){
                productList = new ArrayList<>();
            }

            // A fresh nested adapter is built on every bind and receives this row's position.
            // Listeners are attached only if they were set beforehand.
            BrandProductsRecyclerAdapter adapter = new BrandProductsRecyclerAdapter(context, productList, position);
            adapter.notifyDataSetChanged();

            if(callbackInterface!=null)
                adapter.setProductFavoriteListener(callbackInterface);
            if(productsAdapterListener!=null)
                adapter.setProductsAdapterListener(productsAdapterListener);

            LinearLayoutManager horizontalLayoutManagaer=new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            v.prodRecyclerView.setLayoutManager(horizontalLayoutManagaer);
            // The shared pool lets cards be reused between the related and recent strips.
            v.prodRecyclerView.setRecycledViewPool(viewPool);
            // Horizontal padding is a raw 8 pixels, not scaled for density; the existing top and
            // bottom padding is kept.
            v.prodRecyclerView.setPadding(8, v.prodRecyclerView.getPaddingTop(), 8
                    ,v.prodRecyclerView.getPaddingBottom() );
            v.prodRecyclerView.setItemAnimator(new DefaultItemAnimator());
            v.prodRecyclerView.setAdapter(adapter);
            // An empty strip is hidden and given a height of 260 with a bottom margin of -260; the
            // negative margin offsets the height, so the pair nets to zero vertical space.
            if(productList.size() ==0){
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        260);
                layoutParams.setMargins(0,0,0,-260);
                v.brandFeedItemWrapper.setVisibility(View.GONE);
                v.brandFeedItemWrapper.setLayoutParams(layoutParams);
            }
        }
        else {
            /*Load main product details into Info View's Header Container*/
            final ProdInfoViewHolder p = (ProdInfoViewHolder)holder;

            // The buy listener is reset on each bind. It reads the adapter's product field when
            // clicked, not a value captured here.
            setBuyButtonListener(p);
            PromotionalDeal promo = product.getPromotionalDeal();

            CustomArrayList<ProductSize> sizes = product.getSizes();
            ArrayList<ProductColor> colors = product.getColors();

            // The title view is always hidden; the product name appears inside productBrand
            // instead.
            p.productTitle.setVisibility(View.GONE);
            if(p.productBrand != null) {
                if(!TextUtils.isEmpty(product.getBrandOrRetailerName())) {
                    // Shows the brand or retailer name in bold followed by the formatted product
                    // name. For example, "Acme" and "Trail Shoe" give "Acme Trail Shoe" with only
                    // "Acme" bold.
                    SpannableString boldBrandName = new SpannableString(product.getBrandOrRetailerName());
                    boldBrandName.setSpan(new StyleSpan(Typeface.BOLD), 0, boldBrandName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    CharSequence displayPName = TextUtils.concat(boldBrandName, " ", product.getFormattedProductName());
                    p.productBrand.setText(displayPName);

                    // The bold name can come from the retailer, so brand navigation is attached
                    // only when a brand object exists.
                    if(product.getBrand() != null) {
                        p.productBrand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                IxleTixUtils.handleBrandClick(context, product.getBrand(), null);
                            }
                        });
                    }
                }
                else if(!TextUtils.isEmpty(product.getFormattedProductName())){
                    p.productBrand.setText(product.getFormattedProductName());
                } else {
                    p.productBrand.setVisibility(View.GONE);
                }
            }

            /*Show promotional overlay header*/
            if(promo != null){
                // Both branches leave the deal title visible; with no deal, its text is only
                // cleared.
                p.productPromotionalDealTitle.setText(promo.getTitle());
                p.productPromotionalDealTitle.setVisibility(View.VISIBLE);
            } else {
                p.productPromotionalDealTitle.setText("");
                p.productPromotionalDealTitle.setVisibility(View.VISIBLE);
            }

            if( sizes != null && sizes.size() > 0) {
                p.expandingSizes.setVisibility(View.VISIBLE);
                // Sizes are sorted, and the sorted list's text fills the collapsible sizes
                // section.
                CustomArrayList<ProductSize> hashSizes = UtilsKt.sortProductSizes(sizes);
                makeExpandableTextView(p.productSizes, p.expandSizesButton, hashSizes.toString(), "Size");

            } else {p.expandingSizes.setVisibility(View.GONE); }

            if(!TextUtils.isEmpty(product.getDescription())) {

                // The description is parsed as HTML, with bullets handled by BulletTagHandler.
                makeExpandableTextViewFromHtml(p.productDescription, p.expandDescButton, product.getDescription(), "Desc");

                p.expandingDesc.setVisibility(View.VISIBLE);
            } else { p.expandingDesc.setVisibility(View.GONE); }

            /*Add price details*/
            displayProductPrice(p.originalPrice, p.salePrice, product, false);

            // There are three outcomes. The view is GONE when cash back is off, INVISIBLE (its
            // space kept) when cash back is on but this product has no cash back text, and VISIBLE
            // with the text otherwise.
            if (isCashbackActive) {
                if (product.getCashBack() != null
                        && !TextUtils.isEmpty(product.getCashBack().getCashBackString())) {
                    p.cashbackDetails.setVisibility(View.VISIBLE);

                    String cashback = product.getCashBack().getCashBackString();
                    // Eligible users see " • Sign Up" appended, and tapping the text opens the
                    // rewards sheet.
                    if (userCashBackEligible) {
                        cashback += " • Sign Up";
                        p.cashbackDetails.setOnClickListener(view -> {
                            String cashbackString = product.getCashBack().getCashBackString();

                            // The title is the configured sign-up bonus title when the user
                            // qualifies for the bonus and that title is non-empty; otherwise it is
                            // "Earn " plus the cash back text.
                            String title = ActivateRewardsBottomSheet.Companion.isEligibleForSignupBonus() && CoreUtils.appConfig != null && !TextUtils.isEmpty(CoreUtils.appConfig.getSignUpBonusSoftPromptTitle())
                                    ? CoreUtils.appConfig.getSignUpBonusSoftPromptTitle()
                                    : "Earn " + cashbackString;

                            ActivateRewardsBottomSheet activateRewardsBottomSheet =
                                    ActivateRewardsBottomSheet.newInstance(
                                            "product page cash back info tap",
                                            title,
                                            context.getString(R.string.dont_miss_out_earn,
                                                    userIsAnonymous ? context.getString(R.string.txt_sign_up) : context.getString(R.string.txt_activate_now),
                                                    cashbackString),
                                            UtilsKt.capitalizeWords(userIsAnonymous ? context.getString(R.string.txt_sign_up) : context.getString(R.string.txt_activate_now)),
                                            result -> {
                                                // When the sheet reports a result, the user is read
                                                // again. Once their cash back is active, the flag is
                                                // cleared and this row rebinds, which drops the
                                                // suffix and the tap handler.
                                                UserResponse userResponse = ((IApplicationFacade) IOCContainer.getInstance()
                                                        .getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "UtilsKt")).getUserResponse();
                                                if (userResponse != null && userResponse.user != null && userResponse.user.isCashBackActive()) {
                                                    userCashBackEligible = false;
                                                    notifyItemChanged(p.getBindingAdapterPosition());
                                                }
                                            }
                                    );

                            // The context must be a ProductViewPagerActivity; any other context
                            // fails this cast when the tap happens.
                            activateRewardsBottomSheet.show(((ProductViewPagerActivity) context).getSupportFragmentManager(), activateRewardsBottomSheet.getTag());
                        });
                    } else {
                        // Clears a tap handler that a rebound holder may still carry from an
                        // earlier bind.
                        p.cashbackDetails.setOnClickListener(null);
                    }
                    p.cashbackDetails.setText(cashback);
                } else {
                    p.cashbackDetails.setVisibility(View.INVISIBLE);
                }
            } else {
                p.cashbackDetails.setVisibility(View.GONE);
            }

            Retailer retailer = product.getRetailer();
            if (retailer != null) {
                // Without a retailer, the button keeps the text it already has.
                p.buyButton.setText("BUY NOW at "+retailer.getName());
            }

            // Image slider setup is delegated, with the listener passed along for image clicks.
            ProductInfoRecyclerAdapterHelper.setupProductImages(p, product, context, productInfoAdapterListener);

            // When colors is null, the colors section keeps whatever visibility the layout or a
            // previous bind gave it.
            if(colors != null) {
                if (colors.size() > 0) {
                    p.expandingColors.setVisibility(View.VISIBLE);
                    // Color names are joined one per line with no trailing separator, so Red and
                    // Blue become two lines.
                    StringBuilder colorNames = new StringBuilder();
                    for (int i = 0; i < colors.size(); i++) {
                        colorNames.append(colors.get(i).getName());
                        if(i != colors.size() -1 ) {
                            colorNames.append(System.getProperty("line.separator"));
                        }
                    }
                    makeExpandableTextView(p.productColor, p.expandColorsButton, colorNames.toString(), "Color");

                } else {
                    p.expandingColors.setVisibility(View.GONE);
                }
            }
            // The favorite state is read again before the button is styled. A tap only notifies
            // the listener; the button is not restyled here.
            updateFavoriteButtonUI(p);
            p.favoriteCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)  {
                    if(productInfoAdapterListener!=null)
                    productInfoAdapterListener.onFavoriteBtnClicked();
                }
            });
        }
    }

    private void displayProductPrice(TextView originalPrice, TextView currentPrice, Product checkProduct, Boolean isProductGrouping)
    {

        // On sale, the regular price is struck through and shown, and the sale price is shown in
        // red. Not on sale, the strike flag is cleared and the original-price view is emptied and
        // hidden, since views are reused, and the regular price goes in the current-price view.
        // isProductGrouping selects the short price formats. Null views are skipped.
        if (checkProduct.isProductonSale()) {
            if (originalPrice != null) {
                /*enabling PAINT_STRIKE_THRU_TEXT_FLAG*/
                originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                if(isProductGrouping) {
                    originalPrice.setText(checkProduct.displayShortRegularPrice());
                }
                else
                    originalPrice.setText(checkProduct.displayRegularPrice());

                originalPrice.setVisibility(View.VISIBLE);
            }
            if (currentPrice != null) {
                if(isProductGrouping) {
                    currentPrice.setText(checkProduct.displayShortSalePrice());
                }
                else
                    currentPrice.setText(checkProduct.displaySalePrice());

                currentPrice.setVisibility(View.VISIBLE);
                currentPrice.setTextColor(ContextCompat.getColor(context, R.color.red));
            }
        } else {
            if (originalPrice != null) {
                // Masking with the complement removes only the strike-through flag and keeps the
                // other paint flags.
                originalPrice.setPaintFlags(originalPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                originalPrice.setText("");
                originalPrice.setVisibility(View.GONE);
            }
            if (currentPrice != null) {
                if(isProductGrouping) {
                    currentPrice.setText(checkProduct.displayShortRegularPrice());
                }
                else
                    currentPrice.setText(checkProduct.displayRegularPrice());

                currentPrice.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Setting the onClickListener for BUY button
     * @param p
     */
    private void setBuyButtonListener(ProdInfoViewHolder p) {
        p.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A shown rewards prompt takes over the click. Its result callback runs
                // buyFromRetailer, so the purchase does not start until the sheet reports back.
                if (!tryDisplayRewardsPrompt(product)) {
                    buyFromRetailer();
                }
            }
        });
    }

    /**
     * This is invoked when using Buy Now -> Go to Retailer menu item
     */
    public void goToRetailer() {
        // Unlike the buy button, this path checks stock and skips the rewards prompt.
        if(product != null && product.isInStock()){
            buyFromRetailer();
        }
    }

    private void buyFromRetailer() {
        // A random id per purchase click serves as the analytics transaction id.
        String transId = UUID.randomUUID().toString();
        //Tracker, tracking
        try {
            Tracker googleAnalyticsTracker = ((ApplicationClass) context.getApplicationContext()).getTracker();

            // Buy button google analytics tracking
            googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Product Info")
                    .setAction("Buy Now")
                    .setLabel("Buy Product Click")
                    .build());

            // A missing brand or retailer name becomes an empty string, so the label then reads
            // "Buy Brand - ".
            String brandName = product.getBrand()!=null && !TextUtils.isEmpty(product.getBrand().getName()) ?
                                product.getBrand().getName() : "";
            String retailerName = product.getRetailer() != null && !TextUtils.isEmpty(product.getRetailer().getName()) ?
                                product.getRetailer().getName() : "";

            googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Product Info")
                    .setAction("Buy Info")
                    .setLabel("Buy Brand - " + brandName)
                    .build());

            googleAnalyticsTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Product Info")
                    .setAction("Buy Info")
                    .setLabel("Buy Retailer - "+ retailerName)
                    .build());

            if(trackingProduct != null) {
                // Revenue is the sale price when the product is on sale and the regular price
                // otherwise, computed by getProdPrice.
                ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                        .setTransactionId(transId)
                        .setTransactionAffiliation(retailerName)
                        .setTransactionRevenue(getProdPrice(product)); //amount
                HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(trackingProduct)
                        .setProductAction(productAction);
                googleAnalyticsTracker.setScreenName("ProductInfo");
                googleAnalyticsTracker.send(builder.build());
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // This runs after the try block, so the product is still recorded and opened even if
        // analytics threw.
        ProductFacade prodFacade = (ProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "ProductActionsClickListener");
        prodFacade.addRecentlyViewed(product);

        // The click URL is converted to the cash back interstitial form, then the product's
        // interstitial parameters are appended.
        String cashbackUrl = URLUtilsKt.changeToNewCashBackInterstitialUrl(product.getClickUrl());
        String targetUrl = URLUtilsKt.appendingInterstitialParams(cashbackUrl, product);
        UtilsKt.openLink(context, targetUrl, false,false);
    }

    private boolean tryDisplayRewardsPrompt(Product product) {
        // Products without cash back text never prompt and never change the click counter.
        if (product.getCashBack() == null || TextUtils.isEmpty(product.getCashBack().getCashBackString())) return false;

        IAuthenticationFacade authFacade = (IAuthenticationFacade)
                IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "ProdInfoRecyclerAdapter");
        UserResponse userResponse = authFacade.getUserResponse();
        User user = userResponse != null ? userResponse.user : null;

        // Only cash back eligible users with cash back enabled in config are counted.
        if (user != null
                && user.getCashBackEligible()
                && CoreUtils.appConfig != null
                && CoreUtils.appConfig.getCashBackEnabled()) {
            // The counter is persisted in shared preferences and reads as 0 when unset.
            int numProductClicks = SharedPreferenceHelper.get("App_Tracking", "num_cb_product_clicks", 0);

            // The rewards prompt is shown on every third cash back product click
            if (numProductClicks % 3 == 0) {
                // The prompt shows at counter values 0, 3, 6 and so on, which means the first
                // eligible click and every third one after it. At 1 or 2, the counter is bumped
                // below and returning false lets the caller buy directly.
                String cashbackString = product.getCashBack().getCashBackString();

                    String title = ActivateRewardsBottomSheet.Companion.isEligibleForSignupBonus() && CoreUtils.appConfig != null && !TextUtils.isEmpty(CoreUtils.appConfig.getSignUpBonusSoftPromptTitle())
                            ? CoreUtils.appConfig.getSignUpBonusSoftPromptTitle()
                            : "Earn " + cashbackString;

                    ActivateRewardsBottomSheet activateRewardsBottomSheet =
                            ActivateRewardsBottomSheet.newInstance(
                                    "product page cash back click",
                                    title,
                                    context.getString(R.string.dont_miss_out_earn,
                                            user.isAnonymous() ? context.getString(R.string.txt_sign_up) : context.getString(R.string.txt_activate_now),
                                            cashbackString),
                                    UtilsKt.capitalizeWords(user.isAnonymous() ? context.getString(R.string.txt_sign_up) : context.getString(R.string.txt_activate_now)),
                                    result -> buyFromRetailer()
                            );
                    // This needs the same ProductViewPagerActivity context as the header's cash
                    // back tap.
                    activateRewardsBottomSheet.show(((ProductViewPagerActivity) context).getSupportFragmentManager(), activateRewardsBottomSheet.getTag());
                    // The counter advances on both paths, so each eligible click counts exactly
                    // once.
                    SharedPreferenceHelper.put("App_Tracking", "num_cb_product_clicks", numProductClicks + 1);
                    return true;
            }

            SharedPreferenceHelper.put("App_Tracking", "num_cb_product_clicks", numProductClicks + 1);
        }
        return false;
    }

    @Override
    public int getItemCount() {
        // There are always four rows, whatever the lists hold; empty sections hide themselves
        // instead of being removed.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions above 3 never occur given the item count; position 0 falls through to the
        // header type.
        if(position == 1){
            return ITEM_VIEW_TYPE_GROUPING;
        }
        if(position == 2){
            return ITEM_VIEW_TYPE_RELATED;
        }
        else if(position == 3){
            return ITEM_VIEW_TYPE_RECENT;
        }
        return ITEM_VIEW_TYPE_HEADER;
    }

    /**
     * Its fields are filled by ButterKnife.bind through the matching _ViewBinding class, and they
     * stay package-private so that class can assign them.
     */
    public static class ProdInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageSlider)
        ViewPager2 imageSlider;
        @BindView(R.id.imageTabIndicators)
        TabLayout imageTabIndicators;
        @BindView(R.id.productImage)
        ImageView productImage;
        @BindView(R.id.productTitle)
        TextView productTitle;
        @BindView(R.id.productBrand)
        TextView productBrand;
        @BindView(R.id.sale_price)
        TextView salePrice;
        @BindView(R.id.original_price)
        TextView originalPrice;
        @BindView(R.id.productPromotionalDealTitle)
        TextView productPromotionalDealTitle;
        @BindView(R.id.buyButton)
        Button buyButton;
        @BindView(R.id.favoriteCount)
        MaterialButton favoriteCount;
        @BindView(R.id.productSizes)
        TextView productSizes;
        @BindView(R.id.productColor)
        TextView productColor;
        @BindView(R.id.productDescription)
        TextView productDescription;
        @BindView(R.id.expandSizesButton)
        Button expandSizesButton;
        @BindView(R.id.expandColorsButton)
        Button expandColorsButton;
        @BindView(R.id.expandDescButton)
        Button expandDescButton;
        @BindView(R.id.expanding_sizes)
        LinearLayout expandingSizes;
        @BindView(R.id.expanding_colors)
        LinearLayout expandingColors;
        @BindView(R.id.expanding_desc)
        LinearLayout expandingDesc;
        @BindView(R.id.cashbackDetails)
        TextView cashbackDetails;

        public ProdInfoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /*
    * Grouping Product List
    * */

    public static class ProdGroupingViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up directly rather than bound. The first child of
         * grouping_wrapper stays in place while onBindViewHolder replaces the rest.
         */
        public TextView availableTitle;
        public LinearLayout grouping_wrapper;

        public ProdGroupingViewHolder(View itemView) {
            super(itemView);
            availableTitle = itemView.findViewById(R.id.availableTitle);
            grouping_wrapper = itemView.findViewById(R.id.grouping_wrapper);
        }
    }

    /*
    * Related / Recent Product List
    * */

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * titleText is bound from the brandTitle id of the shared brand feed layout.
         */
        @BindView(R.id.brandTitle)
        public TextView titleText;
        @BindView(R.id.brandSeeAllButton)
        public Button seeAllButton;
        @BindView(R.id.prodRecyclerView)
        public RecyclerView prodRecyclerView;
        @BindView(R.id.brandFeedItemWrapper)
        public RelativeLayout brandFeedItemWrapper;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Setting favorite button state based on product's favorite flag
     * @param p
     */
    void updateFavoriteButtonUI(ProdInfoViewHolder p){
        // Refreshes the flag from FaveUtils and writes it back onto the product, so a change made
        // elsewhere shows up on the next bind.
        product.setFavorited(FaveUtils.isProductFavorited(product));

        //Setting Product Button State
        if(product.isFavorited()) {
            // A favorited product shows the favorited label with green text and a green icon;
            // otherwise the button shows the sale alert label in black.
            p.favoriteCount.setText(context.getResources().getString(R.string.txt_favorited));
            p.favoriteCount.setTextColor(ContextCompat.getColor(context, R.color.primaryGreen));
            p.favoriteCount.setIcon(ContextCompat.getDrawable(context, R.drawable.ic_favorite_selected_green));
            p.favoriteCount.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.primaryGreen)));
        } else {
            p.favoriteCount.setText(context.getResources().getString(R.string.txt_sale_alert));
            p.favoriteCount.setTextColor(ContextCompat.getColor(context, R.color.black));
            p.favoriteCount.setIcon(ContextCompat.getDrawable(context,R.drawable.ic_favorite_default));
            p.favoriteCount.setIconTint(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.black)));
        }
    }

    private void makeExpandableTextViewFromHtml(final TextView desc, final Button btnSeeMore, String textContents, String trackingLabel) {

        // Renders the HTML description into styled text before applying the shared collapse logic.
        desc.setText(UtilsKt.fromHtml(textContents, null, new BulletTagHandler()));
        makeExpandableTextView(trackingLabel, desc, btnSeeMore);
    }

    private void makeExpandableTextView(final TextView desc, final Button btnSeeMore, CharSequence textContents, String trackingLabel) {

        desc.setText(textContents);
        makeExpandableTextView(trackingLabel, desc, btnSeeMore);
    }

    private void makeExpandableTextView(String trackingLabel, final TextView desc, final Button btnSeeMore) {

        // Tapping the text toggles it. At 3 lines it expands to its full line count and the button
        // reads LESS; otherwise it collapses back to 3 and the button reads MORE. The change is
        // animated over 200 ms through the maxLines property. Example: a 7-line description
        // animates from 3 to 7 lines and back.
        desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnSeeMore.setText(desc.getMaxLines() == 3 ? "LESS" : "MORE");

                ObjectAnimator animation = ObjectAnimator.ofInt(desc, "maxLines", desc.getMaxLines() == 3 ? desc.getLineCount() : 3);
                animation.setDuration(200).start();
            }
        });

        // Posted so the line count is read after layout; before layout, getLineCount can report 0.
        desc.post(new Runnable() {
            @Override
            public void run() {
                // Text longer than 3 lines starts collapsed, and the button forwards its clicks to
                // the text's own click. Shorter text hides the button.
                if (desc.getLineCount() > 3) {
                    btnSeeMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            desc.performClick();
                        }
                    });
                    desc.setMaxLines(3);
                }
                else{
                    btnSeeMore.setVisibility(View.GONE);
                }
            }
        });
    }

    private View getProductGroupingRow(final Product product, ViewGroup header) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflated against the wrapper to get its layout params, but not attached; the caller adds
        // it.
        View v = inflater.inflate(R.layout.product_grouping_row, header, false);

        ImageView image = v.findViewById(R.id.groupingImage);

        TextView orgPrice = v.findViewById(R.id.groupingOriginalPrice);
        TextView price = v.findViewById(R.id.groupingSalePrice);
        TextView cashBack = v.findViewById(R.id.groupingCashBack);
        TextView retailer = v.findViewById(R.id.groupingRetailer);
        TextView sizes = v.findViewById(R.id.groupingSizes);

        String imgtoLoad = ImageUtils.getThumbnailImage(product.getImage(), context.getResources().getDisplayMetrics());
        // An empty thumbnail URL skips loading, leaving the image as the layout defines it.
        if (!TextUtils.isEmpty(imgtoLoad))
            Picasso.with(context).load(imgtoLoad).placeholder(R.drawable.ic_placeholder_light).into(image);

        // The compact row uses the short price formats.
        displayProductPrice(orgPrice, price, product, true);

        // Unlike the header, missing cash back here uses GONE, so the row reserves no space for
        // it.
        if (isCashbackActive) {
            if (product.getCashBack() != null
                    && !TextUtils.isEmpty(product.getCashBack().getCashBackString())) {
                cashBack.setVisibility(View.VISIBLE);

                String cashbackStr = product.getCashBack().getCashBackString();
                cashBack.setText(cashbackStr);
            } else {
                cashBack.setVisibility(View.GONE);
            }
        } else {
            cashBack.setVisibility(View.GONE);
        }


        CustomArrayList<ProductSize> productSizes = product.getSizes();
        if(productSizes != null && !productSizes.isEmpty()){
            sizes.setVisibility(View.VISIBLE);

            CustomArrayList<ProductSize> hashSizes = UtilsKt.sortProductSizes(productSizes);
            sizes.setText(hashSizes.toString());
        }
        else {
            sizes.setVisibility(View.GONE);
        }

        // The retailer line reads "from " followed by the retailer name in bold.
        if(product.getRetailer() != null && !TextUtils.isEmpty(product.getRetailer().getName())){
            retailer.setVisibility(View.VISIBLE);
            SpannableString boldRetailer = new SpannableString(product.getRetailer().getName());
            boldRetailer.setSpan(new StyleSpan(Typeface.BOLD), 0, boldRetailer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            retailer.setText(TextUtils.concat("from ",boldRetailer));
        }
        else {
            retailer.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Assigning callback to populate NotifyProductFaveStateChanged
     * @param callbackInterface
     */
    public void setProductFavoriteListener(CallbackInterface callbackInterface)
    {
        this.callbackInterface=callbackInterface;
    }

    public void setProductInfoAdapterListener(ProductInfoAdapterListener productInfoAdapterListener){ this.productInfoAdapterListener = productInfoAdapterListener;}

    public void setProductsAdapterListener(BrandProductsRecyclerAdapter.ProductsAdapterListener productsAdapterListener){ this.productsAdapterListener = productsAdapterListener;}

    public interface ProductInfoAdapterListener{
        void onFavoriteBtnClicked();
        void onProductImageClicked(String imageUrl, ImageView source);
        void onGroupedProductClicked(Product groupedProduct);
    }

    /**
     * Price of Product for GA USE case
     * @param ProductA
     * @return
     */

    private double getProdPrice(Product ProductA) {
        Double salePd;
        salePd = 0.0;
        try {
            // Uses the sale price when on sale and the regular price otherwise; a
            // NumberFormatException while converting gives 0.0. For example, a product on sale at
            // 19.99 gives 19.99.
            if(ProductA.isProductonSale()){ salePd = Double.valueOf(ProductA.getSalePrice()); }
            else { salePd = Double.valueOf(ProductA.getPrice());}
        } catch (NumberFormatException ex)
        {
            salePd = 0.0;
            ex.printStackTrace();
        }
        return  salePd ;
    }

    /**
     * Creates a tracking product from the application product for tracking purposes
     */
    private void createTrackingProduct(){
        // The category is the name of the last entry in the product's categories, for example
        // "Shoes" for the list Women, Shoes. A null or empty list throws into the catch and leaves
        // the category as "".
        String category = "";
        String brand = "";
        if(product.getBrand() != null && !TextUtils.isEmpty(product.getBrand().getName())){
            brand = product.getBrand().getName();
        }
        try {
            category = product.getCategories().get(product.getCategories().size() - 1).getName();
        }catch(Exception e){
            e.printStackTrace();
        }

        // Quantity is fixed at 1, the id is the product id as text, and the price comes from
        // getProdPrice.
        trackingProduct = new com.google.android.gms.analytics.ecommerce.Product()
                .setId(product.getId() + "")
                .setName(product.getName())
                .setCategory(category)
                .setBrand(brand)
                .setPrice(getProdPrice(product))
                .setQuantity(1);
    }
}
