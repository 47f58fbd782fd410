/*
 * Shows one product in a dimmed, dialog-sized window and lets the user file it into one of their
 * favourite lists, or create a new list and file it there, returning the updated product to the
 * caller. onCreate sizes the window and injects views, then callAfterInjectView picks the product
 * from intent extras or a product facade and wires the list and the text field. Each onResume
 * subscribes to the shared publisher and requests the first page of lists. Results come back
 * asynchronously through onResponse, which fills the adapter or, for a newly created list, files
 * the product at once. onPause unsubscribes, so responses arrive only while the screen is in
 * front.
 */
package com.ixletix;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.favourite.model.FavoriteListsResponse;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.model.Product;
import com.ixletix.core.product.IProductFacade;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.ImageUtils;
import com.ixletix.widget.RoboFontTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddToListActivity extends BaseActivity {

    /**
     * Passed with every facade lookup and compared in onResponse, so only responses carrying this
     * exact string are handled here.
     */
    private final String TAG = "AddToListActivity";

    @InjectView(R.id.productImage)
    ImageView productImage;
    @InjectView(R.id.brandOrRetailerName)
    RoboFontTextView brandOrRetailerName;
    @InjectView(R.id.productName)
    RoboFontTextView productName;
    @InjectView(R.id.priceLabel)
    TextView priceLable;
    @InjectView(R.id.edt_create_list)
    EditText createListEditText;
    @InjectView(R.id.header)
    View header;
    @InjectView(R.id.divider1)
    TextView divider1;
    @InjectView(R.id.progressBarLayout)
    LinearLayout progressBarLayout;
    @InjectView(R.id.favoriteListView)
    ListView favoriteListView;

    /**
     * Backed directly by favoriteList, so changes to that list show after notifyDataSetChanged and
     * a clicked position indexes straight into it.
     */
    ArrayAdapter<FavoriteList> adapter;
    Product product;
    /**
     * Recomputed in each onResume from whether the application facade holds a user response; it
     * decides whether the header is hidden and whether the placeholder list is shown.
     */
    private boolean isUserLogin;
    ArrayList<FavoriteList> favoriteList;
    private DisplayMetrics metrics;
    /**
     * Page of lists to request, 36 items starting at offset 0; after a response it holds the next
     * page from the metadata, or null when the metadata is missing.
     */
    private PageRequest pageRequest;

    private IApplicationFacade applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(
            IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);

    protected void onCreate(Bundle savedInstanceState) {

        // Requested before any content is set, because Android only accepts window feature
        // requests before setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        // Dims the activity underneath at half strength while this window itself stays fully
        // opaque, so the screen looks like a dialog.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.50f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The window is 95% of the screen width and 70% of its height; a 1080x1920 display gives
        // 1026x1344 pixels after truncation to int.
        float width = metrics.widthPixels * 0.95f;
        float height = metrics.heightPixels * 0.7f;
        getWindow().setLayout((int) width, (int) height);


        setContentView(R.layout.activity_add_to_list);
        ButterKnife.inject(this);
        // init must run first because callAfterInjectView attaches the adapter that init creates.
        init();
        callAfterInjectView();

    }

    private void callAfterInjectView() {

        // Position of the product in the chosen cached list; it defaults to 0 when the extra is
        // absent.
        int intExtra = getIntent().getIntExtra("index", 0);
        ArrayList<Product> tmpProductList = null;
        IProductFacade iProductFacade;
        // The product source is chosen by extras. On the favourites screen, or for a related
        // product, the product arrives parcelled in the intent. For recently viewed items it is
        // taken at index from the facade's recently viewed list, and otherwise at index from the
        // cached product list.
        if (!getIntent().getBooleanExtra("isFavoriteScreen", false)) {
            iProductFacade = (IProductFacade) IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.PRODUCT_SERVICES, TAG);

            if (getIntent().getBooleanExtra("isRelatedViewProduct", false)) {
                product = getIntent().getParcelableExtra("product");
            } else if (getIntent().getBooleanExtra("isRecentlyViewProduct", false)) {
                tmpProductList = iProductFacade.getRecentlyViewed();
            } else {
                tmpProductList = iProductFacade.getCacheProductList();
            }

            setActionBarTitle(getString(R.string.title_activity_add_to_list).toUpperCase());

        } else {
            product = getIntent().getParcelableExtra("product");
            setActionBarTitle(getString(R.string.txt_move_to_list).toUpperCase());
        }

        if (tmpProductList != null) {
            // The element at index is read from a shallow clone of the list.
            product = ((ArrayList<Product>) tmpProductList.clone()).get(intExtra);
        }

        // Without a product nothing is filled in, and neither the adapter, the click listener nor
        // the editor action is attached.
        if (product != null) {
            // The brand name takes precedence over the retailer name; with neither, the label
            // keeps its layout text.
            if (product.getBrand() != null) {
                brandOrRetailerName.setText(product.getBrand().getName());
            } else if (product.getRetailer() != null) {
                brandOrRetailerName.setText(product.getRetailer().getName());
            }

            productName.setText(product.getName());
            Picasso.with(this).load(ImageUtils.getMediumImage(product.getImage(), metrics))
                    .placeholder(R.drawable.ic_placeholder_light).into(productImage);

            if (product.isProductonSale()) {
                priceLable.setText(product.getPriceLabel());
                // append turns the label's text into an editable buffer, which is why the cast to
                // Spannable on the next line works.
                priceLable.append(" " + product.getSalePriceLabel());
                Spannable spannable = (Spannable) priceLable.getText();
                // Strikes only the original price: with labels "$20.00" and "$15.00" the text
                // becomes "$20.00 $15.00", and characters 0 to 6 are struck while the sale price
                // stays plain.
                spannable.setSpan(new StrikethroughSpan(), 0, product.getPriceLabel().length(), 0);
            } else {
                // Clears any strike-through paint flag so a price that is not on sale is drawn
                // plain.
                priceLable.setPaintFlags(priceLable.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                priceLable.setText(product.getPriceLabel());
            }
            favoriteListView.setAdapter(adapter);
            favoriteListView.setOnItemClickListener(listener);
            setEditorAction(createListEditText);
        }
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // The position maps straight into favoriteList because the adapter is backed by that
            // list.
            FavoriteList favoriteListItem = favoriteList.get(i);
            addProductToList(favoriteListItem);

        }
    };

    private void addProductToList(FavoriteList favoriteListItem) {

        String listId = getIntent().getStringExtra("listId");
        String favoriteListId = favoriteListItem.getId() + "";

        IFavoriteFacade favoriteNewFacade = (IFavoriteFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // On the favourites screen this is a move: the product is removed from its current list,
        // listId, before it is added to the chosen one.
        if (getIntent().getBooleanExtra("isFavoriteScreen", false)) {
            favoriteNewFacade.removeFavorite(product, listId);
        }

        // The product is marked as favourited with its new list id before it is sent to the facade
        // and handed back to the caller as the result extra.
        product.setFavorited(true);
        product.setFavoriteListId(favoriteListId);
        favoriteNewFacade.addFavorite(favoriteListId, product);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("product", product);
        setResult(RESULT_OK, returnIntent);

        finish();
    }

    @SuppressWarnings("unchecked")
    private void init() {

        favoriteList = new ArrayList<FavoriteList>();
        adapter = new ArrayAdapter<FavoriteList>(this, android.R.layout.simple_list_item_1, android.R.id.text1, favoriteList);
        metrics = getResources().getDisplayMetrics();
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);

    }

    private void getFavoriteList() {

        // Guests get no header or divider; they see only the placeholder list built in onResponse.
        if (!isUserLogin) {
            header.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        }

        IFavoriteFacade favoriteNewFacade = (IFavoriteFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
        // Always restarts at offset 0, so each resume reloads the first page rather than
        // continuing from the next page stored by onResponse.
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);
        favoriteNewFacade.getFavoriteLists(pageRequest);


    }

    private void setEditorAction(EditText editText) {

        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean b = false;
                // Fires on any key event with the Enter key code, or on the IME done action;
                // returning true consumes the event.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        actionId == EditorInfo.IME_ACTION_DONE)) {

                    callAddList(createListEditText.getText().toString());
                    hideKeyboardfromFragment();
                    b = true;
                }
                return b;
            }
        });

    }

    public void callAddList(String commentText) {
        // Empty text is ignored. Otherwise the list is created asynchronously and arrives in
        // onResponse as a FavoriteList, and the progress overlay stays visible until then.
        if (commentText != null && !commentText.equalsIgnoreCase("")) {
            IFavoriteFacade favFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(
                    IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            favFacade.createFavoriteList(commentText);
            changeVisibilityofProgressBar(true);
        }
    }

    @Override
    public void changeVisibilityofProgressBar(boolean _show) {
        if (_show) {
            // Fades the overlay in or out by alpha rather than changing its visibility.
            AnimationUtils.animateAlpha(progressBarLayout, 1.0f);
        } else {
            AnimationUtils.animateAlpha(progressBarLayout, 0.0f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        // Login state is recomputed before the lists are requested, because getFavoriteList reads
        // it.
        isUserLogin = applicationFacade.getUserResponse() != null;
        getFavoriteList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
    }

    @Override
    public void onResponse(Object response, String tag) {

        if (tag.equals(TAG)) {

            // A single FavoriteList is the list just created from the text field, so the product
            // is filed into it and the screen closes.
            if (response instanceof FavoriteList) {
                changeVisibilityofProgressBar(false);
                FavoriteList item = (FavoriteList) response;
                addProductToList(item);
            } else if (response instanceof FavoriteListsResponse) {
                FavoriteListsResponse favoriteListsResponse = (FavoriteListsResponse) response;


                if (favoriteListsResponse.getLists() != null) {
                    if (favoriteListsResponse.getMetadata() == null) {
                        pageRequest = null;
                    } else {
                        pageRequest = favoriteListsResponse.getMetadata().getNextPageRequest();
                    }

                    // Clearing and notifying before addAll shows an empty list first; the notify
                    // after the branches then shows the new lists.
                    favoriteList.clear();
                    adapter.notifyDataSetChanged();
                    favoriteList.addAll(favoriteListsResponse.getLists());

                } else if (!isUserLogin) {
                    pageRequest = null;
                    FavoriteList favorite = new FavoriteList();
                    favorite.setTitle(getString(R.string.txt_things_i_like));
                    favorite.setId(0);
                    favorite.setFavoriteCount(0);
                    favoriteList.clear();
                    favoriteList.add(favorite);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        e.printStackTrace();
        changeVisibilityofProgressBar(false);
    }
}
