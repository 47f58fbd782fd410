/*
 * Shows the detail page for one product, passed in the fragment arguments, as a single
 * RecyclerView driven by ProductInfoRecyclerAdapter. onCreate must run before onCreateView:
 * onCreate reads the product and looks up the facades, and onCreateView builds the adapter,
 * subscribes to the response publisher and requests related products and groupings. Replies come
 * back through onCallResponse, which refills the shared lists in place and refreshes single
 * adapter rows. Favoriting this product or a related one toggles it through FaveUtils. An
 * anonymous user with no favorites is first sent to an onboarding gate, and the favorite is
 * retried from a result callback once they are signed in.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.OnBoardingActivity;
import com.ixletix.adapter.BrandProductsRecyclerAdapter;
import com.ixletix.adapter.ColorImagesProductViewAdapter;
import com.ixletix.adapter.ProductInfoRecyclerAdapter;
import com.ixletix.core.CoreUtils;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.EmptyResponse;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductAlert;
import com.ixletix.core.model.ProductAlertsResponse;
import com.ixletix.core.model.ProductColor;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductGroupingResponse;
import com.ixletix.core.product.model.RelatedProductSearchResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;
import com.ixletix.customtabs.CustomTabActivityHelper;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.FaveUtils;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.UserUtils;
import com.ixletix.helper.UtilsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the listener for the products, favorite and product-info callbacks of its own adapter,
 * so row actions come back to the methods below.
 */
@SuppressWarnings("unchecked")
public class ProductInfoFragment extends BaseFragment implements BrandProductsRecyclerAdapter.ProductsAdapterListener, ProductInfoRecyclerAdapter.ProductInfoAdapterListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    private LinearLayoutManager layoutManager;
    private ArrayList<Product> relatedProductList;
    private ArrayList<Product> groupingProductList;
    /**
     * Passes the tapped position and the related product list to the host activity, which rebuilds
     * its pager around them.
     */
    AdapterView.OnItemClickListener onItemClickListener;
    private Product product;
    /**
     * Returns true, so it consumes every touch event on any view it is attached to.
     */
    View.OnTouchListener onTouchListener;
    private ArrayList<ProductColor> colors;
    private final boolean USE_CUSTOM_TABS = false;
    private CustomTabActivityHelper mCustomTabActivityHelper;
    private ArrayList<Product> recentProductList;
    private final String TAG = "ProductInfoFragment";
    private ColorImagesProductViewAdapter colorImagesProductViewAdapter;
    private ProductInfoRecyclerAdapter productInfoRecyclerAdapter;
    /**
     * Holds the related product that triggered the onboarding gate, so resultLauncher's callback
     * knows which item to favorite afterwards.
     */
    private Product favoriteGateProduct;
    /**
     * Static, so one value is shared by every instance of this fragment rather than kept per page.
     */
    private static boolean isVisible;
    private com.google.android.gms.analytics.ecommerce.Product trackingProduct;
    boolean isRecentlyViewedTabSelected = false;
    /**
     * Read from the arguments; when true, onCreateView opens the retailer straight away.
     */
    private boolean isProductSaleAlertObject = false;
    private CallbackInterface callbackInterface;

    private IProductFacade productFacade = null;
    private IFavoriteFacade favFacade = null;

    private IApplicationFacade applicationFacade = null;

    /**
     * Both launchers are registered in the constructor because registerForActivityResult must be
     * called before the fragment reaches the created state, which is also why the launcher fields
     * can be final.
     */
    public ProductInfoFragment() {
        onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callbackInterface.resetViewPagerwithNewProducts(position, relatedProductList);
            }
        };

        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        // After the favorite gate, favorite the related product once the user is signed in
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The auth facade is read when the result arrives, not before launch, so it reflects
            // any sign-in done inside onboarding.
            IAuthenticationFacade authFacade = (IAuthenticationFacade) IOCContainer.getInstance()
                    .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
            UserResponse userResponse = authFacade.getUserResponse();
            // RESULT_OK alone is not enough; if the user is still anonymous or missing, nothing is
            // favorited.
            if (result.getResultCode() == Activity.RESULT_OK && userResponse != null
                    && userResponse.user != null && !userResponse.user.isAnonymous()) {
                onProductFavorite(favoriteGateProduct);
            }
        });
        // After the favorite gate, favorite this product once the user is signed in
        productResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            IAuthenticationFacade authFacade = (IAuthenticationFacade) IOCContainer.getInstance()
                    .getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
            UserResponse userResponse = authFacade.getUserResponse();
            if (result.getResultCode() == Activity.RESULT_OK && userResponse != null
                    && userResponse.user != null && !userResponse.user.isAnonymous()) {
                // Re-enters the button handler; with a signed-in user the anonymous-gate condition
                // is false, so it takes the favoriting branch.
                onFavoriteBtnClicked();
            }
        });
    }

    private final ActivityResultLauncher<Intent> resultLauncher;
    private final ActivityResultLauncher<Intent> productResultLauncher;


    /**
     * Writes pastPageNumber into both shop index and shop number on the caller's own Product
     * before parceling it, so the caller's object is changed too. For example, init(3, p, false)
     * leaves p with index 3 and number 3. A null product throws here.
     */
    public static ProductInfoFragment init(int pastPageNumber, Product product, boolean isProductSaleAlertObject) {
        ProductInfoFragment frag = new ProductInfoFragment();
        product.setShopIndex(pastPageNumber);
        product.setShopNumber(pastPageNumber);
        Bundle args = new Bundle();
        args.putParcelable("product", product);
        args.putBoolean("isProductSaleAlertObject", isProductSaleAlertObject);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundleObj = getArguments();
        mCustomTabActivityHelper = new CustomTabActivityHelper();
        // product is null when no arguments were set, and onCreateView then fails on
        // product.getId(), so the fragment must be created through init.
        product = bundleObj != null ? bundleObj.getParcelable("product") : null;
        isProductSaleAlertObject = bundleObj != null && bundleObj.getBoolean("isProductSaleAlertObject");
        relatedProductList = new ArrayList<>();
        groupingProductList = new ArrayList<>();
        // Facades are fetched with TAG as the caller tag, the same tag onCallResponse filters on.
        productFacade = (IProductFacade) iocContainer.getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
        favFacade = (IFavoriteFacade) iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        applicationFacade = (IApplicationFacade) iocContainer.getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement CallbackInterface, or this cast throws
        // ClassCastException.
        callbackInterface = (CallbackInterface) getActivity();
        View view = inflater.inflate(R.layout.fragment_product_info_wrapper, container, false);
        ButterKnife.bind(this, view);
        // Must come before calledAfterViewInjection, because the adapter's constructor takes this
        // list.
        recentProductList = productFacade.getRecentlyViewed();
        calledAfterViewInjection();
        setListener(callbackInterface);
        // Registers for publisher responses before the two fetches below are issued; replies
        // arrive in onCallResponse.
        iocContainer.publisher.registerResponseSubscribe(this);
        productFacade.fetchRelatedProduct(product.getId());
        productFacade.fetchProductGrouping(product.getId());

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "mobileApp.productDetailView");
        Tracking.logUserEvent("Impression", null, map);


        // Analytics failures of any kind are caught and printed so they cannot stop the view from
        // being returned.
        try {
            createTrackingProduct();

            if (trackingProduct != null) {
                ApplicationClass application = (ApplicationClass) getActivity().getApplication();
                Tracker tracker = application.getTracker();

                // Reports the product as a click from the product grid, sent with the screen view
                // under CoreUtils.shoppingContext.
                ProductAction productAction = new ProductAction("click").setProductActionList("Product Grid");

                HitBuilders.ScreenViewBuilder screenViewBuilder = new HitBuilders.ScreenViewBuilder()
                        .addProduct(trackingProduct)
                        .setProductAction(productAction);
                tracker.setScreenName(CoreUtils.shoppingContext);
                tracker.send(screenViewBuilder.build());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The adapter is already built by calledAfterViewInjection at this point, so goToRetailer
        // is called on a non-null adapter.
        if (isProductSaleAlertObject) {
            productInfoRecyclerAdapter.goToRetailer();
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The brand stays empty when the brand or its name is missing. The category is the last entry
     * of the categories list: for [Shoes, Boots] it takes index 2 - 1 = 1, Boots. An empty list
     * asks for index -1 and a null list throws, and both are caught with the category left as "".
     */
    private void createTrackingProduct() {
        String brandName = "";
        String categoryName = "";
        //setup brand name
        if (product.getBrand() != null && !TextUtils.isEmpty(product.getBrand().getName())) {
            brandName = product.getBrand().getName();
        }

        //setup category name
        try {
            Category categoryObj = product.getCategories().get((product.getCategories().size()) - 1);
            if (categoryObj != null) {
                categoryName = categoryObj.getName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The numeric id becomes a string through concatenation, and quantity is fixed at 1.
        trackingProduct = new com.google.android.gms.analytics.ecommerce.Product()
                .setId("" + product.getId()).setName(product.getName()).setCategory(categoryName)
                .setBrand(brandName).setPrice(getProdPrice(product)).setQuantity(1);
    }


    /**
     * Takes the sale price when the product is on sale, otherwise the regular price. If parsing
     * throws NumberFormatException the result stays 0.0, so "abc" gives 0.0 and "19.99" gives
     * 19.99.
     */
    private double getProdPrice(Product pObj) {
        Double prodPriceVal = 0.0;
        try {
            if (pObj.isProductonSale())
                prodPriceVal = Double.valueOf(pObj.getSalePrice());
            else
                prodPriceVal = Double.valueOf(pObj.getPrice());
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        return prodPriceVal;
    }

    /**
     * Every publisher response reaches each subscriber, so replies tagged for another caller are
     * dropped first. Any reply with this tag hides the action bar progress bar before being
     * dispatched by type.
     */
    @Override
    public void onCallResponse(Object response, String callerTag) {
        if (!callerTag.equals(TAG)) {
            return;
        }
        if (callbackInterface != null) {
            callbackInterface.toggleActionBarProgressBar(false);
        }

        if (response instanceof RelatedProductSearchResponse) {
            RelatedProductSearchResponse relatedProductSearchResponse = (RelatedProductSearchResponse) response;
            //Make sure that it is not last searched product i.e product should match.
            if (relatedProductSearchResponse.getMetadata() != null && relatedProductSearchResponse.getMetadata().getProduct() != null &&
                    relatedProductSearchResponse.getMetadata().getProduct().getId() == product.getId() && productInfoRecyclerAdapter != null) {
                // Refills in place rather than swapping the list, since this same list object was
                // passed to the adapter's constructor, and then refreshes only row 2. Nothing
                // happens if the adapter is not yet built.
                relatedProductList.clear();
                relatedProductList.addAll(relatedProductSearchResponse.getProducts());
                productInfoRecyclerAdapter.notifyItemChanged(2);
            }
        } else if (response instanceof ProductAlertsResponse) {
            //Handling response of Product Alert
            ProductAlertsResponse productAlertsResponse = (ProductAlertsResponse) response;
            if (productAlertsResponse.getProductAlerts() != null && productAlertsResponse.getProductAlerts().size() > 0) {
                // Only the first alert's id is stored, and only when it is this page's product.
                ProductAlert prodAlert = productAlertsResponse.getProductAlerts().get(0);
                if (prodAlert != null && prodAlert.getProduct() != null && prodAlert.getProduct().getId() == product.getId()) {
                    product.setAlertID(prodAlert.getAlertID());
                }
            }
        } else if (response instanceof ProductGroupingResponse) {
            ProductGroupingResponse productGroupingResponse = (ProductGroupingResponse) response;
            // Only replies for this page's product are used. The list is cleared even when the
            // reply is empty, so old groupings disappear, and non-empty results are sorted with
            // the current product id before row 1 is refreshed.
            if (productGroupingResponse.getProductId() == product.getId()) {
                groupingProductList.clear();
                if (!productGroupingResponse.getProducts().isEmpty()) {
                    groupingProductList.addAll(UtilsKt.Companion.sortProductGroupingResponse(
                            productGroupingResponse.getProducts(), product.getId()));
                }
                if (productInfoRecyclerAdapter != null) {
                    productInfoRecyclerAdapter.notifyItemChanged(1);
                }
            }
        } else if (response instanceof EmptyResponse.Empty) {
            // An empty response redraws every row, since it carries no hint of which row changed.
            if (productInfoRecyclerAdapter != null) {
                productInfoRecyclerAdapter.notifyDataSetChanged();
            }
        }

    }

    private void animatePointer(View view) {
    }


    @SuppressWarnings("ConstantConditions")
    void calledAfterViewInjection() {

        // The adapter gets the product and the three list objects that onCallResponse later
        // refills. It needs recyclerView bound by ButterKnife and product read in onCreate first.
        // The fragment registers itself as all three of the adapter's listeners.
        productInfoRecyclerAdapter = new ProductInfoRecyclerAdapter(getActivity(), product, relatedProductList, recentProductList, groupingProductList);
        productInfoRecyclerAdapter.setProductsAdapterListener(this);
        productInfoRecyclerAdapter.setProductFavoriteListener(this);
        productInfoRecyclerAdapter.setProductInfoAdapterListener(this);

        // Uses the default vertical orientation; activityContext comes from BaseFragment.
        layoutManager = new LinearLayoutManager(activityContext);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(productInfoRecyclerAdapter);

    }

    /**
     * Toggles this page's product. Unfavoriting always refreshes row 0 and logs. Favoriting needs
     * a user response with a user; without one nothing is toggled or logged, though the cached
     * brand response is still updated at the end.
     */
    @Override
    public void onFavoriteBtnClicked() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page.name", "productPage");

        if (product.isFavorited()) {
            map.put("type", "productPageFavoriteOff");
            FaveUtils.unfaveProduct(product);
            productInfoRecyclerAdapter.notifyItemChanged(0);
            Tracking.logUserEvent("Interaction", null, map);
        } else {

            IAuthenticationFacade authFacade = (IAuthenticationFacade)IOCContainer.getInstance().
                    getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
            UserResponse userResponse = authFacade.getUserResponse();
            if (userResponse != null && userResponse.user != null) {
                boolean isAnonUser = userResponse.user.isAnonymous();
                long favCount = UserUtils.favoriteCount();
                // An anonymous user with 0 favorites is sent to the gate, while an anonymous user
                // who already has 1 favorite is favorited directly.
                if (isAnonUser && favCount == 0) {

                    HashMap<String, String> impressionParams = new HashMap<>();
                    impressionParams.put("type", "anonFavoriteGate");
                    impressionParams.put("page.name", "productPage");
                    Tracking.logUserEvent("Impression", null, impressionParams);
                    Intent intent = new Intent(activityContext, OnBoardingActivity.class);
                    intent.putExtra("page", "productPage");
                    intent.putExtra("isExistingUser", true);
                    intent.putExtra("isFavoriteGate", true);
                    intent.putExtra("titleText", getString(R.string.favorite_signup_gate_product_page_text));
                    // The result comes back in productResultLauncher's callback, which calls this
                    // method again if the user is then signed in.
                    productResultLauncher.launch(intent);

                } else {
                    map.put("type", "productPageFavoriteOn");
                    FaveUtils.faveProduct(product);
                    productInfoRecyclerAdapter.notifyItemChanged(0);
                    INotificationFacade notificationFacade =
                            (INotificationFacade) IOCContainer.getInstance().
                                    getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, getTag());
                    boolean isNotificationsEnabled = notificationFacade.areNotificationsEnabled();
                    boolean isNotifyBottomSheetShown = SharedPreferenceHelper.get("App_Tracking",
                            "notification_bottom_sheet_shown", false);

                    // The sheet shows only when notifications are off, it has not been shown
                    // before, and the favorite count read after faveProduct is above 2. A count of
                    // 3 shows it and a count of 2 does not.
                    if (!isNotificationsEnabled && !isNotifyBottomSheetShown && UserUtils.favoriteCount() > 2) {
                        NotifyMeBottomSheet notifyMeBottomSheet = new NotifyMeBottomSheet();
                        Bundle bundleObj = new Bundle();
                        bundleObj.putString("source", "grid");
                        notifyMeBottomSheet.setArguments(bundleObj);
                        notifyMeBottomSheet.show(getParentFragmentManager(), notifyMeBottomSheet.getTag());
                    }
                    Tracking.logUserEvent("Interaction", null, map);
                }
            }

        }
        // Runs on every path, including the gate and the case where no user was found.
        IxleTixUtils.updateCachedBrandResponse(product);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume, so the bus reaches this fragment only while it is
        // resumed.
        BusProvider.getInstance().unregister(this);
        // colors may be null, and then there is nothing to reset.
        if (colors != null) {
            for (ProductColor productColor : colors) {
                productColor.setSelected(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null before onCreateView, so rows 0 and 2 are refreshed only once it
        // exists.
        if (productInfoRecyclerAdapter != null) {
            productInfoRecyclerAdapter.notifyItemChanged(0);
            productInfoRecyclerAdapter.notifyItemChanged(2);
        }
        BusProvider.getInstance().register(this);

    }

    @Override
    public void onProductImageClicked(String url, ImageView imageView) {
        // Records the product as recently viewed before handing the image URL and view to the
        // activity for zooming.
        productFacade.addRecentlyViewed(product);
        callbackInterface.setProductZoomImage(url, imageView);
    }

    @Override
    public void onGroupedProductClicked(Product product) {
    }

    /**
     * isVisible is cleared on every result. Only request code 5001 with RESULT_OK and an alertType
     * of byProduct, compared without case, marks the product as in a sale alert and redraws all
     * rows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isVisible = false;
        if (resultCode == Activity.RESULT_OK && requestCode == 5001) {

            String alertType = data.getStringExtra("alertType");
            if (alertType != null && alertType.equalsIgnoreCase("byProduct")) {

                product.setInSaleAlert(true);

                productInfoRecyclerAdapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Handles related products, and the parameter hides the product field. A null product does
     * nothing. Unlike onFavoriteBtnClicked, it refreshes no rows and logs no interaction, and
     * favoriting also adds the product to recently viewed.
     */
    @Override
    public void onProductFavorite(Product product) {
        if (product != null) {
            if (product.isFavorited()) {
                FaveUtils.unfaveProduct(product);

            } else {

                IAuthenticationFacade authFacade = (IAuthenticationFacade)IOCContainer.getInstance().
                        getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
                UserResponse userResponse = authFacade.getUserResponse();
                if (userResponse != null && userResponse.user != null) {
                    boolean isAnonUser = userResponse.user.isAnonymous();
                    long favCount = UserUtils.favoriteCount();
                    if (isAnonUser && favCount == 0) {

                        HashMap<String, String> impressionParams = new HashMap<>();
                        impressionParams.put("type", "anonFavoriteGate");
                        impressionParams.put("page.name", "productPageRelated");
                        Tracking.logUserEvent("Impression", null, impressionParams);
                        // Stored before launch so the result callback can favorite the same item.
                        favoriteGateProduct = product;
                        Intent intent = new Intent(activityContext, OnBoardingActivity.class);
                        intent.putExtra("page", "productPageRelated");
                        intent.putExtra("isExistingUser", true);
                        intent.putExtra("isFavoriteGate", true);
                        intent.putExtra("titleText", getString(R.string.favorite_signup_gate_product_page_text));
                        resultLauncher.launch(intent);

                    } else {
                        FaveUtils.faveProduct(product);
                        //Added to recently viewed
                        getIProductFacadeInstance().addRecentlyViewed(product);
                    }
                }


            }
            IxleTixUtils.updateCachedBrandResponse(product);
        }
    }

    /**
     * Looks the facade up in the container on each call instead of using the productFacade field.
     */
    private IProductFacade getIProductFacadeInstance() {
        return (IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
    }


    @Override
    public void changeVisibilityofProgressBar(boolean isProgressBarShown) {
    }
}
