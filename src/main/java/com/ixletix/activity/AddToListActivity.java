/*
 * Shows a dimmed, dialog-sized screen where the user picks a favorite list for one product, either
 * adding it or moving it from the list named by the "listId" extra. onCreate sizes the window,
 * init builds an adapter over favoriteList, and callAfterInjectView takes the product from intent
 * extras or from a facade product list and binds it to the views. Each onResume registers for
 * publisher responses and requests the user's lists, and onCallResponse fills favoriteList from
 * the results. Tapping a list, or creating one through the header text field, ends in
 * addProductToList, which returns the product with RESULT_OK and closes the screen.
 */
package com.ixletix.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.architecture.room.wrapper.UserFavoriteListResults;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.core.util.Tracking;
import com.ixletix.databinding.ActivityAddToListBinding;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddToListActivity extends BaseActivity {

    ArrayAdapter<UserFavoriteList> adapter;
    private ActivityAddToListBinding binding;

    /**
     * Shared by the adapter and the click listener, so a row position indexes straight into it.
     */
    ArrayList<UserFavoriteList> favoriteList;
    Product product;
    private final String TAG = "AddToListActivity";
    private IApplicationFacade applicationFacade;
    private DisplayMetrics metrics;
    /**
     * Set on each onResume; it decides whether an empty results response gets the local
     * placeholder list.
     */
    private boolean isUserLogin;
    private PageRequest pageRequest;

    public AddToListActivity() {
        // Resolved in the constructor, so the container must already hold the application service
        // when the activity is instantiated.
        applicationFacade = (IApplicationFacade) IOCContainer.getInstance()
                .getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, which is why this comes before
        // the layout is inflated below.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // With alpha 1.0 and dimAmount 0.5 the activity stays opaque while the screen behind it is
        // darkened by half.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.alpha = 1.0f;
        windowManager.dimAmount = 0.5f;
        getWindow().setAttributes(windowManager);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // For example, a 1080 x 1920 display gives a 1026 x 1344 window; the int casts truncate
        // the float products.
        float width = 0.95f * (displaymetrics.widthPixels);
        float height = 0.70f * (displaymetrics.heightPixels);
        getWindow().setLayout((int) width, (int) height);

        binding = ActivityAddToListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // init must run first, because it creates the adapter and the metrics that
        // callAfterInjectView binds and passes to the image helper.
        init();
        callAfterInjectView();
    }

    private void callAfterInjectView() {

        // Both default to 0 when absent; index must lie within whichever product list is chosen
        // below.
        int index = getIntent().getIntExtra("index", 0);
        int shopNumber = getIntent().getIntExtra("shopNumber", 0);
        ArrayList<Product> productList = null;
        boolean isFavScreen = getIntent().getBooleanExtra("isFavoriteScreen", false);
        // Related products and the favorites screen pass the product itself, while recently viewed
        // and the default case pick it by index from a facade list.
        if (!isFavScreen) {
            IProductFacade productFacade = (IProductFacade) IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);
            if (getIntent().getBooleanExtra("isRelatedViewProduct", false)) {
                product = getIntent().getParcelableExtra("product");
            } else if (getIntent().getBooleanExtra("isRecentlyViewProduct", false)) {
                productList = productFacade.getRecentlyViewed();
            } else {
                productList = productFacade.getCacheProductList();
            }
            setActionBarTitle(getString(R.string.title_activity_add_to_list).toUpperCase());
        } else {
            product = getIntent().getParcelableExtra("product");
            setActionBarTitle(getString(R.string.txt_move_to_list).toUpperCase());
        }

        // clone copies the list but not its Product objects, so setShopIndex and setShopNumber act
        // on the same instance that the facade's list holds.
        if (productList != null) {
            productList = (ArrayList<Product>) productList.clone();
            product = productList.get(index);
            product.setShopIndex(index);
            product.setShopNumber(shopNumber);
        }

        // With no product, the adapter, the item click listener and the create-list action are
        // never attached.
        if (product != null) {
            /**
             * If brand is available shows brand name or retailer name
             */
            if (product.getBrand() != null) {
                binding.brandOrRetailerName.setText(product.getBrand().getName());
            } else if (product.getRetailer() != null) {
                binding.brandOrRetailerName.setText(product.getRetailer().getName());
            }
            binding.productName.setText(product.getName());

            Picasso.with(this)
                    .load(ImageUtils.getMediumImage(product.getImage(), metrics))
                    .placeholder(R.drawable.ic_placeholder_light).into(binding.productImage);

            // For a sale the text becomes, for example, "$50 $30", and the span covers the first 3
            // characters so the regular price is struck out; append gives the TextView an editable
            // buffer, which is why the Spannable cast holds.
            if (product.isProductonSale()) {
                binding.priceLabel.setText(product.getPriceLabel());
                binding.priceLabel.append(" " + product.getSalePriceLabel());
                ((Spannable) binding.priceLabel.getText()).setSpan(
                        new StrikethroughSpan(), 0, product.getPriceLabel()
                                .length(), 0);
            } else {
                binding.priceLabel.setPaintFlags(binding.priceLabel.getPaintFlags() &
                        (~Paint.STRIKE_THRU_TEXT_FLAG));// remove the strike out effect
                binding.priceLabel.setText(product.getPriceLabel());
            }
            binding.favoriteListView.setAdapter(adapter);
            binding.favoriteListView.setOnItemClickListener(listener);
            setEditorAction(binding.header.editCreateListTxt);
        }

    }

    /**
     * Favorite list Click Listener when user Click the list item
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        // The position maps straight into favoriteList because the adapter is built over that same
        // list; addProductToList hides the progress bar shown here.
        public void onItemClick(AdapterView<?> parent, final View view,
                                int position, long id) {
            changeVisibilityofProgressBar(true);
            UserFavoriteList item = favoriteList.get(position);
            addProductToList(item);
        }

    };

    /**
     * Moves the product: it is removed from the list named by the "listId" extra, if any, then added to
     * item's list. The caller gets the updated product with RESULT_OK.
     */
    private void addProductToList(UserFavoriteList item) {
        // Null when the screen adds the product rather than moving it.
        String prevListId = getIntent().getStringExtra("listId");
        String updatedListId = item.getId() + "";
        IFavoriteFacade facade = (IFavoriteFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // Without a previous list there is nothing to remove; the add below does the whole job.
        if (prevListId != null) {
            facade.removeFavorite(product, prevListId);
            Tracking.logUserEvent("Unfavorite", product.getId());
        }
        // The product is updated before it is added and returned, so the caller receives it
        // already marked as favorited in the new list.
        product.setFavorited(true);
        product.setFavoriteListId(updatedListId);//update current list id
        facade.addFavorite(updatedListId, product);
        Tracking.logUserEvent("Favorite", product.getId());
        changeVisibilityofProgressBar(false);
        // The result must be set before finish so that the calling activity receives it.
        Intent intent = new Intent();
        intent.putExtra("product", (Parcelable) product);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void init() {
        favoriteList = new ArrayList<>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, favoriteList);
        metrics = getResources().getDisplayMetrics();
        // The offset is never advanced here, so each onResume asks for the same page.
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);
    }

    /**
     * Get the Favorite list from server
     */
    private void getFavoriteList() {
        IFavoriteFacade favoriteFacade = (IFavoriteFacade)
                IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // Null after a logged-out user's empty response has produced the placeholder list, in
        // which case no request is made.
        if (pageRequest != null) {
            favoriteFacade.getFavoriteLists(pageRequest);
        }
    }

    /**
     * @param editCreateTxt
     *         on Create list editText Editor Action
     */
    private void setEditorAction(final EditText editCreateTxt) {
        editCreateTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both a hardware Enter key-down and the keyboard's Done action; returning
                // true consumes the event.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    callAddList(binding.header.editCreateListTxt.getText().toString());
                    hideKeyboardfromFragment();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @param listName
     *         Call server to add New List by List name
     */
    public void callAddList(String listName) {
        // Blank or whitespace-only names are ignored, so no request is made and the progress bar
        // stays hidden.
        if (listName != null && !listName.trim().equalsIgnoreCase("")) {
            IFavoriteFacade favoriteFacade = (IFavoriteFacade)
                    IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            favoriteFacade.createFavoriteList(listName);
            // The new list comes back through onCallResponse as a UserFavoriteList, and the
            // product is added to it at once.
            changeVisibilityofProgressBar(true);
        }
    }

    @Override
    public void changeVisibilityofProgressBar(boolean doShow) {
        AnimationUtils.updateProgressBarVisibility(
                doShow,
                binding.progressBarLayout.progressBarLayout,
                (AnimatedVectorDrawable) binding.progressBarLayout.progressbar.getDrawable()
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so responses are only handled here while the
        // screen is resumed.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        // Computed before getFavoriteList so that the response handler sees the current login
        // state.
        isUserLogin = applicationFacade.getUserResponse() != null;
        getFavoriteList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
    }

    @Override
    public void onCallResponse(Object response, String extraTag) {
        if (!extraTag.equals(TAG)) return;

        if (response instanceof UserFavoriteList) {
            changeVisibilityofProgressBar(false);
            addProductToList((UserFavoriteList) response);
        } else if (response instanceof UserFavoriteListResults) {
            UserFavoriteListResults result = (UserFavoriteListResults) response;
            // A non-empty result replaces the rows, while an empty one leaves them as they are,
            // and only a logged-out user gets the placeholder list with id "0".
            if (result.getResults().size() > 0) {
                favoriteList.clear();
                favoriteList.addAll(result.getResults());
            } else {
                if (!isUserLogin) {
                    // Nulling the request blocks further fetches, so later resumes do not add the
                    // placeholder again.
                    pageRequest = null;
                    UserFavoriteList favorite = new UserFavoriteList("0"
                            , getString(R.string.txt_things_i_like)
                            , 0 ,"");
                    favoriteList.add(favorite);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onErrorResponse(Throwable throwable, String url, String tag) {
        // Errors are logged and the progress bar is hidden.
        // HTTP errors come without a throwable.
        if (throwable != null) throwable.printStackTrace();
        changeVisibilityofProgressBar(false);
    }
}
