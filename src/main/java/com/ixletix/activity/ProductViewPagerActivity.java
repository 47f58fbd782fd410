/*
 * Shows a swipeable pager of product detail pages, one ProductInfoFragment per product, starting
 * at the position passed in the intent. onCreate picks the product list from one of several
 * sources chosen by intent flags. It finishes if no list is found; otherwise it sets up the pager
 * and the title. Each page change updates the action bar title and the share intent for that
 * product, and the share menu sends analytics events. Related products open in a new instance of
 * this activity: the list is parked in temporary storage under a key, and finish clears the key of
 * the current intent.
 */
package com.ixletix.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.model.Product;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.product.model.ProductSearchResponse;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.fragment.ProductInfoFragment;
import com.ixletix.helper.AnimationUtils;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;

public class ProductViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.zoomImage)
    ImageViewTouch zoomImage;

    private ShareActionProvider shareActionProvider;
    /**
     * Product on the selected page, kept so onCreateOptionsMenu can build the share intent when
     * the menu is created after the first title update.
     */
    private Product currentProduct;
    /**
     * The list the pager shows; if it is still null at the end of onCreate, the activity finishes.
     */
    private ArrayList<Product> productList;
    public final String TAG  = "ProductViewPagerActivity";
    /**
     * Set from the launching intent; when true, back calls finish directly instead of the default
     * back handling.
     */
    private boolean fromProductPush;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_common_info_viewpager);
        ButterKnife.bind(this);
        int currentPosition = 0;
        currentPosition = getIntent().getIntExtra("product_position", 0);
        // Negative positions are clamped to 0, so -1 becomes 0; positions past the end are not
        // clamped here.
        if(currentPosition < 0)
            currentPosition = 0;

        boolean isCallFromFav = getIntent().getBooleanExtra("comingfrFav" , false);
        boolean isCallFromRelated = getIntent().getBooleanExtra("isComingFromRelated" , false);
        String list_id = getIntent().getStringExtra("listId");
        System.out.println("%%%%%%%%%" +list_id);
        boolean isCallFromSaleAlerts = getIntent().getBooleanExtra("isComingFromProductAlert",false);
        boolean isProductSaleAlertObject = getIntent().getBooleanExtra("isProductSaleAlertObject",false);
        fromProductPush = getIntent().getBooleanExtra("fromProductPush",false);
        // Only the first matching flag applies: favorites (with a non-empty listId), related, sale
        // alerts, single parceled product, the grid's pooled list, then the product facade's cache.
        if(isCallFromFav && list_id != null && !list_id.isEmpty()) {
            productList = new ArrayList<>();
            IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            ArrayList<Product> tmp = null;
            // isFromCache chooses the last cached favorites response over the cache for this list
            // id.
            boolean isFromCache = getIntent().getBooleanExtra("isFromCache",false);
            if(isFromCache){
                ProductSearchResponse lastCacheFavoriteResponse = favoriteFacade.getLastCacheFavoriteResponse();
                if(lastCacheFavoriteResponse != null)
                    tmp = lastCacheFavoriteResponse.getProducts();

            }else
                tmp = favoriteFacade.getCachedFavorite(list_id);
            // Cloning gives the pager its own list object, so later changes to the facade's list
            // do not change the adapter's count; the Product objects themselves are shared.
            if(tmp != null)
                productList = (ArrayList<Product>) tmp.clone();
        }else if(isCallFromRelated){
            String key = getIntent().getStringExtra("key");
           IApplicationFacade iApplicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
            // The list is read from temporary storage under the intent's key, the same key that
            // resetViewPagerwithNewProducts stores and finish clears.
            productList = (ArrayList<Product>) iApplicationFacade.getFromTemporaryStorage(key);
        }else if(isCallFromSaleAlerts){
            ISalesAlertsFacade alertsFacade = (ISalesAlertsFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
            ArrayList<Product> tmp = alertsFacade.getCachedProductAlerts();
            productList = (ArrayList<Product>) tmp.clone();
        }else if(isProductSaleAlertObject){
            // A single product arrives parceled in the intent, giving a one-page pager.
            Product product = getIntent().getParcelableExtra("product");
            productList = new ArrayList<>();
            productList.add(product);
        }
        else if(getIntent().getBooleanExtra("isNewProductGrid", false)){
            // The grid hands over its list through the shared object pool under the intent's key;
            // this is the stored instance itself, not a copy.
            productList = (ArrayList<Product>) ApplicationObjectsCollectionPool.getInstance().get(getIntent().getStringExtra("key"));
        }
        else {
            IProductFacade iProductFacade = (IProductFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
            ArrayList<Product> tmp = iProductFacade.getCacheProductList();
            if(tmp != null)
                productList = (ArrayList<Product>) tmp.clone();
        }

        // finish is overridden below, so this path also clears the intent's key from temporary
        // storage before closing.
        if(productList == null ) finish();
        else {
            setProductTitle(currentPosition);
            enableActionBarasUpIndicator(true);
            setupViewPager(currentPosition);
        }

    }


    private void setupViewPager(int currentPosition){

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // With a limit of 2, the current page and up to two pages on each side stay alive;
        // FragmentStatePagerAdapter saves state for and destroys the rest.
        viewPager.setOffscreenPageLimit(2);
        // Registers this activity so that onPageSelected updates the title and share intent.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(currentPosition);
        // Selecting the starting page may not fire onPageSelected, so the title and share intent
        // are set directly afterward.
        setProductTitle(currentPosition);

    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes straight to the base activity's actionBar instead of going through
        // Activity.setTitle.
        actionBar.setTitle(title);
    }


    /**
     * Creates fragments on demand from productList. The count is read from the list on each call,
     * so productList must be non-null once the adapter is set.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return productList.size();
        }

        @Override
        public Fragment getItem(int position) {

            // The sale-alert flag is read again from the intent, so every page knows whether it
            // shows a parceled sale-alert product.
            ProductInfoFragment fragment = ProductInfoFragment.init(position,productList.get(position), getIntent().getBooleanExtra("isProductSaleAlertObject",false));
            // Gives each new fragment this activity as its listener for callbacks such as zooming
            // or opening related products.
            fragment.setListener(ProductViewPagerActivity.this);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setProductTitle(position);
    }


    private void setProductTitle(int pos) {
        // Does nothing when pos is out of range, e.g. pos 5 with 3 products. The brand name is
        // preferred over the retailer name; with neither, the previous title stays. The share
        // intent is updated only once the menu has created the provider.
        if(productList != null && productList.size() > pos) {
            currentProduct = productList.get(pos);
            if (currentProduct.getBrand() != null)
                setTitle(currentProduct.getBrand().getName());
            else if(currentProduct.getRetailer() != null)
                setTitle(currentProduct.getRetailer().getName());

            if(shareActionProvider != null) {
                shareActionProvider.setShareIntent(getShareIntent(currentProduct));
            }
        }
    }


    @Override
    public void resetViewPagerwithNewProducts(int currentProductPosition , ArrayList<Product> productlist) {
        IApplicationFacade iApplicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        // The key is the list's hashCode as text. Equal lists, with the same products in the same
        // order, give the same key.
        String key  = String.valueOf(productlist.hashCode());
        iApplicationFacade.addToTemporaryStorage(key,productlist);
        Intent loadProductViewPagerActivity = new Intent(this,ProductViewPagerActivity.class);
        loadProductViewPagerActivity.putExtra("key",key);
        loadProductViewPagerActivity.putExtra("product_position", currentProductPosition);
        // This flag makes the new instance read the list back from temporary storage under the
        // key.
        loadProductViewPagerActivity.putExtra("isComingFromRelated", true);
        startActivity(loadProductViewPagerActivity);
    }


    @Override
    public void finish() {
        // The key extra is cleared from temporary storage on every finish, whatever branch
        // onCreate took.
        String key = getIntent().getStringExtra("key");
        IApplicationFacade iApplicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        iApplicationFacade.clearTemporaryStorage(key);

        super.finish();
    }

    @Override
    public void setProductZoomImage(String imageUrl , ImageView v) {
        // Loads the full image into the shared zoom view, showing the placeholder first, then
        // animates the view out from the tapped thumbnail v.
        Picasso.with(this).load(imageUrl).placeholder(R.drawable.ic_placeholder_light).into(zoomImage);
        AnimationUtils.zoomImageFromThumb(v,zoomImage);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_product_view, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.action_share);

        // Fetch and store ShareActionProvider
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
        // Logs the chosen app's package name, or NULL when the intent has no component, and sends
        // it as an analytics event label.
        shareActionProvider.setOnShareTargetSelectedListener(new ShareActionProvider.OnShareTargetSelectedListener() {
            @Override
            public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
                String targetApp;
                if(intent != null && intent.getComponent() != null && intent.getComponent().getPackageName() != null)
                    targetApp = intent.getComponent().getPackageName();
                else
                    targetApp = "NULL";

                Log.d("Share intent", targetApp);
                Tracker t = ((ApplicationClass) getApplication()).getTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Product Info")
                        .setAction("Share")
                        .setLabel("Product Share - " + targetApp)
                        .build());
                return false;
            }
        });
        // Covers a menu created after the first page was selected, since setProductTitle only
        // updates a provider that already exists.
        if (currentProduct != null) {
            shareActionProvider.setShareIntent(getShareIntent(currentProduct));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Only records a click event; the share itself runs through the provider's intent.
            case R.id.action_share:
                Tracker t = ((ApplicationClass) getApplication()).getTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Product Info")
                        .setAction("Share")
                        .setLabel("Product Share Click")
                        .build());
                // called when the "Share" item is pressed
                break;

            default:
                break;
        }
        // Every item, including home after onBackPressed, still reaches the base handler.
        return super.onOptionsItemSelected(item);
    }

    private Intent getShareIntent(Product product){
        // The subject is the product's toString. The text appends a space and the click URL, so
        // subject S and URL U give "S U".
        String subject = product.toString();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, subject + " " + product.getClickUrl());
        return intent;
    }

    /**
     * Unlike getShareIntent, the text holds only the click URL, and a chooser titled Share Product
     * opens at once.
     */
    public void openShareIntent(Product product){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, product.toString());
        intent.putExtra(Intent.EXTRA_TEXT, product.getClickUrl());
        startActivity(Intent.createChooser(intent, "Share Product"));
    }


    @Override
    public void onBackPressed() {
        // For push launches, back calls the overridden finish directly, clearing the
        // temporary-storage key and skipping the base back handling.
        if(fromProductPush){
            finish();
        }else
        super.onBackPressed();
    }
}
