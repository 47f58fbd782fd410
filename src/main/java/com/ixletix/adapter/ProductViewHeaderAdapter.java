/*
 * Shows a product grid in a RecyclerView, optionally topped by one shop header card, and asks for
 * more products as the user nears the end. When a shop is given, adapter position 0 is the header
 * and every product sits one position later. getItemCount, getItemViewType, onBindViewHolder, the
 * click listeners and updateProductList all apply that one-row offset. Paging is gated by the
 * isLoading flag, which the caller must reset through setLoading. List changes go through a
 * DiffUtil pass keyed on product id, and clicks reach the CallbackInterface and ClickListener set
 * by the caller.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.Retailer;
import com.ixletix.core.model.Shop;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.CircleTransformation;
import com.ixletix.helper.ImageUtils;
import com.ixletix.helper.ProductActionsClickListener;
import com.ixletix.helper.ProductCardViewHolder;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.helper.UserUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductViewHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Product> productList = new ArrayList<>();
    private ScrollListener listener;
    /**
     * Total product count reported by the caller through setTotalProducts; binding uses it only to
     * compute finishedLoading.
     */
    private int totalProducts;
    private Context context;
    private DisplayMetrics metrics;
    /**
     * Set true when a next-page request fires and cleared only by setLoading(false), so at most
     * one request goes out until the caller resets it.
     */
    private boolean isLoading = false;
    /**
     * On the favorites screen each product's own favorited flag is kept; elsewhere it is refreshed
     * from UserUtils on every bind.
     */
    private boolean isFavoriteScreen = false;
    private int redColor, blackColor;
    private Drawable selectedFavoriteIcon, unselectedFavoriteIcon;
    private CallbackInterface callbackInterface;
    /**
     * A non-null shop means a header row at position 0; the offset is recomputed from this field
     * wherever it is needed rather than stored.
     */
    private final Shop shop;
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_ITEM = 1;
    /**
     * When true, the card name is built with retailer and brand in swapped order.
     */
    private boolean isSingleBrand = false;
    /**
     * Computed once in the constructor, so a later change to the user's cashback status shows only
     * in a new adapter.
     */
    private boolean isCashbackActive;
    private ClickListener clickListener;

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * appear only through updateProductList. Colors and favorite icons are resolved once here and
     * reused by every bind.
     */
    public ProductViewHeaderAdapter(Context context, Shop shop, ArrayList<Product> productList, boolean isFavoriteScreen) {
        this.shop = shop;
        this.context = context;
        this.productList.clear();
        this.productList.addAll(productList);
        this.isFavoriteScreen = isFavoriteScreen;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        metrics = context.getResources().getDisplayMetrics();
        redColor = ContextCompat.getColor(context, R.color.red);
        blackColor = ContextCompat.getColor(context, R.color.black);
        selectedFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_selected_green);
        unselectedFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_default);

        UserResponse userResponse = ((IApplicationFacade) IOCContainer.getInstance().getObject(
                IOCContainer.ObjectName.APPLICATION_SERVICE, "ProductViewHeaderAdapter")).getUserResponse();
        // Cashback counts as active only when the response, its user and the user's flag are all
        // present and true; a null at any level gives false.
        isCashbackActive = userResponse != null && userResponse.user != null && userResponse.user.isCashBackActive();
    }

    public boolean isHeader(int position) {
        // Without a shop no position is a header, not even 0.
        return shop != null && position == 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than the header gets a product card; getItemViewType returns only
        // these two values.
        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            View view = inflater.inflate(R.layout.activity_product_grid_header, parent, false);

            return new ShopViewHolder(view);
        } else {
            View view;
            view = inflater.inflate(R.layout.product_card, parent, false);

            // The card holder is given the adapter itself along with the inflated view.
            return new ProductCardViewHolder(this, view);
        }
    }

    @Override
    public int getItemCount() {
        if(shop != null){
            // The extra row is the header: with a shop and 20 products the count is 21.
            return productList.size()+1;
        }
        return productList.size();
    }


    @Override
    public int getItemViewType(int position) {
        if(shop != null){
            return (!isHeader(position)) ? ITEM_VIEW_TYPE_ITEM: ITEM_VIEW_TYPE_HEADER;
        }
        return ITEM_VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(isHeader(position)){
            final ShopViewHolder headerViewHolder = (ShopViewHolder) holder;
            // The shop image is resized to 100 by 100 pixels before display.
            Picasso.with(context).load(shop.getImageURL()).resize(100,100).into(headerViewHolder.shopImage);
            Shop.Owner owner = shop.getOwner();
            // The owner image and the "by" handle are set only when present; otherwise those views
            // keep what they already show.
            if(owner != null){
                if(owner.getImage() != null){
                    Picasso.with(context).load(owner.getImage()).transform(new CircleTransformation(0,0)).resize(100,100).into(headerViewHolder.ownerImage);
                }
                if(owner.getHandle()!=null){
                    headerViewHolder.handle.setText("by "+owner.getHandle());
                }
            }
            headerViewHolder.shopTitle.setText(shop.getTitle());
                // The description is rendered as HTML, and the LinkMovementMethod lets taps on its
                // links be handled.
                AndroidUtils.setHTMLText(headerViewHolder.shopDescription, shop.getDescription());
                headerViewHolder.shopDescription.setMovementMethod(LinkMovementMethod.getInstance());
                headerViewHolder.toggleBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Visible goes to hidden with the button turned back to 0 degrees, and
                        // gone goes to visible with it turned to -180. Any other visibility
                        // matches no case and only the rebind below runs.
                        switch (headerViewHolder.shopDescription.getVisibility()){
                            case View.VISIBLE:
                                toggleHeaderDetailViewVisibility(View.GONE);
                                AnimationUtils.rotateView(headerViewHolder.toggleBtn,0);
                                break;
                            case View.GONE:
                                toggleHeaderDetailViewVisibility(View.VISIBLE);
                                AnimationUtils.rotateView(headerViewHolder.toggleBtn,-180);
                                break;
                        }
                        // Rebinds every row; the header bind never sets the description
                        // visibility, so the toggled state survives it.
                        notifyDataSetChanged();
                    }

                    private void toggleHeaderDetailViewVisibility(int visibility) {
                        headerViewHolder.shopDescription.setVisibility(visibility);
                        // On tablets only the description text toggles, and the layout around it
                        // stays as it is.
                        if(!AndroidUtils.isTablet()){
                            headerViewHolder.shopDescLay.setVisibility(visibility);
                        }
                    }
                });
        } else {
            ProductCardViewHolder holder1 = (ProductCardViewHolder) holder;
            int position1 = position;
            if(shop != null){
                // With a shop, adapter position 3 reads productList index 2.
                position1 = position - 1;
            }
            // position1 is the index in productList, excluding the shop header
            final Product product = productList.get(position1);
            final Brand brand = product.getBrand();
            final Retailer retailer = product.getRetailer();

            final int itemCount = getItemCount();
            // Recomputed on each product bind: with totalProducts 50 it is true only while binding
            // index 45, and that bind skips the next-page request.
            finishedLoading = (position1 == (totalProducts - 5));

            // request the next page once the last few items are bound
            if (!finishedLoading && !(itemCount <= 0) && (position1 >= (itemCount - 5))) {
                // With a shop and 20 products itemCount is 21, so binding any index from 16 up
                // fires onScrollPositionChanged once; later binds are ignored until
                // setLoading(false). Without a shop the threshold is 15.
                if (!isLoading) {
                    isLoading = true;
                    if (listener != null) {
                        listener.onScrollPositionChanged();
                    }
                }
            }

            // Transition names are set only for positive ids: the image gets the id and the name
            // gets the id plus "n", so the two stay distinct.
            if (product.getId() > 0) {
                holder1.productImage.setTransitionName(product.getId() + "");
                holder1.productName.setTransitionName(product.getId() + "n");
            }

            // The same helper is used both ways, with brand and retailer passed in opposite order.
            if(isSingleBrand) {
                holder1.productName.setText(IxleTixUtils.getProductCardName(retailer, brand));
            } else {
                holder1.productName.setText(IxleTixUtils.getProductCardName(brand,retailer));
            }

            // Both text and color are set on every bind, because a reused card may still show the
            // other state.
            if (product.isProductonSale()) {
                holder1.priceLabel.setText(product.displayShortSalePrice());
                holder1.priceLabel.setTextColor(redColor);
            } else {
                holder1.priceLabel.setText(product.displayShortRegularPrice());
                holder1.priceLabel.setTextColor(blackColor);
            }

            if (!isFavoriteScreen) {
                // Outside the favorites screen this overwrites the product's flag with the stored
                // favorite state, keyed by the id as a string.
                product.setFavorited(UserUtils.isProductFavorited(String.valueOf(product.getId())));
            }

            if (product.isFavorited()) {
                holder1.favoriteHeart.setImageDrawable(selectedFavoriteIcon);
            } else {
                holder1.favoriteHeart.setImageDrawable(unselectedFavoriteIcon);
            }

            // Three states: hidden with no space when the user has no cashback, invisible but
            // keeping its space when this product has no current rate, and shown otherwise.
            if (isCashbackActive) {
                if (product.getCashBack() != null && !TextUtils.isEmpty(product.getCashBack().getCurrentRateString())) {
                    holder1.cashbackLabel.setVisibility(View.VISIBLE);
                    // The check looks at the current rate string, while the label shows the
                    // cashback string.
                    String cashbackLabel = product.getCashBack().getCashBackString();
                    holder1.cashbackLabel.setText(cashbackLabel);
                } else {
                    holder1.cashbackLabel.setVisibility(View.INVISIBLE);
                }
            } else {
                holder1.cashbackLabel.setVisibility(View.GONE);
            }
            // Listeners receive the productList index, read at click time so that it stays right
            // after list updates that don't rebind this card.
            final int header = shop != null ? 1 : 0;
            holder1.favoriteHeart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder1.getAdapterPosition() - header;
                    // getAdapterPosition returns -1 once the holder has no position, so pos goes
                    // negative and the tap is dropped.
                    if (callbackInterface != null && pos >= 0) {
                        callbackInterface.onProductFavorited(product.isFavorited(), pos);
                    }
                }
            });

            holder1.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder1.getAdapterPosition() - header;
                    // A card tap is also ignored when the tapped view has no parent.
                    if(v.getParent()!=null){
                        if(clickListener != null && pos >= 0){
                            clickListener.itemClick(v, pos);
                        }
                    }
                }
            });
                // Both shop index and shop number get the productList index of this bind, so they
                // change if the product is later bound at another position.
                product.setShopIndex(position1);
            product.setShopNumber(position1);
            // Each bind makes a new actions listener holding this product and the
            // callbackInterface current at bind time; a callback set later reaches it only after a
            // rebind.
            holder1.productActions.setOnClickListener(new ProductActionsClickListener(context, product,callbackInterface));
            // The medium image chosen for the display metrics is scaled to fit inside the card
            // image view, with a placeholder shown while it loads.
            Picasso.with(context)
                    .load(ImageUtils.getMediumImage(product.getImage(), metrics))
                    .placeholder(R.drawable.ic_placeholder_light)
                    .fit().centerInside()
                    .into(holder1.productImage);
        }
    }

    /**
     * The diff is computed before the list is cleared, because the callback reads productList
     * itself. Positions in the diff are list indexes, so the header offset is added to them.
     */
    public void updateProductList(List<Product> newResults) {
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ProductUpdateDiffCallback(productList, newResults));
        productList.clear();
        productList.addAll(newResults);
        // With a shop, a diff insert at list index 0 is reported as adapter position 1, just below
        // the header.
        final int offset = shop != null ? 1 : 0;
        result.dispatchUpdatesTo(new ListUpdateCallback() {
            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position + offset, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position + offset, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition + offset, toPosition + offset);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                notifyItemRangeChanged(position + offset, count, payload);
            }
        });
    }

    /**
     * This callback receives favorite taps and is handed to each card's actions listener.
     */
    public void setProductFavoriteListener(CallbackInterface callInterface) {
        callbackInterface = callInterface;
    }

    public void setListener(ScrollListener listener) {
        this.listener = listener;
    }

    public int getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(int totalProducts) {
        this.totalProducts = totalProducts;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * The caller must pass false once a page has loaded, or no further page is requested.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Only meaningful during a product bind, where it is recomputed each time.
     */
    private boolean finishedLoading = false;

    /**
     * A linear scan using equals that returns the productList index without the header offset, and
     * 0 when the product is not found.
     */
    public int getPosition(Product product){
        if(productList != null){
            for (int i = 0; i < productList.size(); i++) {
                if(product.equals(productList.get(i))){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Header holder; its seven fields are bound by ButterKnife when it is built.
     */
    public static class ShopViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.shopImage)
        public ImageView shopImage;

        @BindView(R.id.shopTitle)
        public TextView shopTitle;

        @BindView(R.id.shopDescription)
        public TextView shopDescription;

        @BindView(R.id.handle)
        public TextView handle;

        @BindView(R.id.ownerImage)
        public ImageView ownerImage;

        @BindView(R.id.descriptionToggle)
        public ImageButton toggleBtn;

        @BindView(R.id.shopDescLay)
        public RelativeLayout shopDescLay;


        public ShopViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }

    /**
     * Reads the lists it is given without copying them. Items match on equal ids, and contents
     * always compare equal, so matched items are never reported as changed; only inserts, removals
     * and moves reach the adapter.
     */
    public class ProductUpdateDiffCallback extends DiffUtil.Callback {

        List<Product> oldProducts, newProducts;

        public ProductUpdateDiffCallback(List<Product> oldProducts, List<Product> newProducts) {
            this.oldProducts = oldProducts;
            this.newProducts = newProducts;
        }

        @Override
        public int getOldListSize() {
            return oldProducts.size();
        }

        @Override
        public int getNewListSize() {
            return newProducts.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldProducts.get(oldItemPosition).getId() == newProducts.get(newItemPosition).getId();
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return true;
        }
    }

    /**
     * Affects only cards bound after the call, since nothing is redrawn here.
     */
    public void setSingleBrand(boolean singleBrand) {
        isSingleBrand = singleBrand;
    }

    public void setOnClickListner(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the productList index of the tapped card, not its adapter position.
     */
    public interface ClickListener {
        void itemClick(View view, int position);
    }
}
