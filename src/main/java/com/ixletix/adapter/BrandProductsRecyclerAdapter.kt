/*
 * Binds a brand's products into scrolling product cards, showing name, sale or regular price,
 * favorite heart, cashback label and an image loaded with Picasso. Colors, heart icons and the
 * user's cashback status are read once in init and shared by every row, so a later change to
 * cashback status shows only in a new adapter. setProductFavoriteListener must be given a non-null
 * callback before the first bind, because onBindViewHolder hands it on with !!. Tapping a card
 * stores a clone of the list in temporary storage and starts a pager intent carrying that storage
 * key and the tapped position.
 */
package com.ixletix.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.model.Product
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ProductActionsClickListener
import com.ixletix.helper.ProductCardViewHolder
import com.ixletix.helper.IxleTixUtils
import com.squareup.picasso.Picasso
import java.util.ArrayList

/**
 * Adapter that populates products for the specific brand (shops section, brand screen)
 */
class BrandProductsRecyclerAdapter(context: Context, private var list: ArrayList<Product>?, private val brandNumber: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val context: Context
    private var callbackInterface: CallbackInterface? = null
    private var productsAdapterListener: ProductsAdapterListener? = null
    private val metrics: DisplayMetrics
    private val redColor: Int
    private val blackColor: Int
    /**
     * True only when the application facade has a user response whose user has cashback active; a
     * null response or null user gives false.
     */
    private val isCashbackActive: Boolean
    private val selectedFavoriteIcon: Drawable?
    private val unselectedFavoriteIcon: Drawable?
    private var isLoading = false

    init {
        this.context = context
        metrics = context.resources.displayMetrics
        redColor = ContextCompat.getColor(context, R.color.red)
        blackColor = ContextCompat.getColor(context, R.color.black)
        selectedFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_selected_green)
        unselectedFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_default)
        val applicationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG) as IApplicationFacade
        val userResponse = applicationFacade.userResponse
        isCashbackActive = userResponse?.user != null && (userResponse.user.isCashBackActive)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductCardViewHolder {
        val itemLayoutView = inflater.inflate(R.layout.product_card_scroller, parent, false)
        // Each holder is given this adapter as well as the inflated card.
        return ProductCardViewHolder(this, itemLayoutView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Needs a non-null list; with a null list getItemCount returns 0, so no bind happens.
        val product = list!![position]
        val holder = viewHolder as ProductCardViewHolder
        val brand = product.brand
        val retailer = product.retailer
        // Transition names are set only for positive ids, and the name view adds "n" so the two
        // names differ, e.g. id 42 gives "42" for the image and "42n" for the name.
        if (product.id > 0L) {
            holder.productImage.transitionName = product.id.toString() + ""
            holder.productName.transitionName = product.id.toString() + "n"
        }
        holder.productName.text = IxleTixUtils.getProductCardName(retailer, brand)
        if (product.isProductonSale) {
            holder.priceLabel.text = product.displayShortSalePrice()
            holder.priceLabel.setTextColor(redColor)
        } else {
            holder.priceLabel.text = product.displayShortRegularPrice()
            holder.priceLabel.setTextColor(blackColor)
        }
        // Favorite state is read again from FaveUtils on every bind and written back onto the
        // product, so the heart follows current favorites rather than the flag the product was
        // loaded with.
        product.isFavorited = FaveUtils.isProductFavorited(product)
        if (product.isFavorited) {
            holder.favoriteHeart.setImageDrawable(selectedFavoriteIcon)
        } else {
            holder.favoriteHeart.setImageDrawable(unselectedFavoriteIcon)
        }

        // Cashback data
        if (isCashbackActive) {
            // Three cases: GONE when cashback is off for the user, so no space is kept; INVISIBLE
            // when it is on but the product has no current rate string, so the label keeps its
            // space; VISIBLE with cashBackString otherwise.
            if (product.cashBack != null && !TextUtils.isEmpty(product.cashBack.currentRateString)) {
                holder.cashbackLabel.visibility = View.VISIBLE
                val cashBackString = product.cashBack.cashBackString
                holder.cashbackLabel.text = cashBackString
            } else {
                holder.cashbackLabel.visibility = View.INVISIBLE
            }
        } else {
            holder.cashbackLabel.visibility = View.GONE
        }
        // A tap does nothing when no adapter listener is set; otherwise the icon is redrawn from
        // product.isFavorited after the listener runs, so it shows whatever state the listener
        // left.
        holder.favoriteHeart.setOnClickListener {
            if (productsAdapterListener != null) {
                productsAdapterListener!!.onProductFavorite(product)
                updateFavoriteButtonUI(holder, product)
            }
        }
        // The lambda parameter is the tapped card view; the tap is handled only while that view
        // has a parent.
        holder.cardView.setOnClickListener { fav ->
            if (fav.parent != null) {
                val applicationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG) as IApplicationFacade
                // ArrayList hashCode depends on its contents, so equal lists give the same key; a
                // null list uses "0".
                val tempKey = if (list != null) list.hashCode().toString() else "0"
                // A clone is stored, so later changes to this adapter's list don't change the list
                // the pager receives.
                applicationFacade.addToTemporaryStorage(tempKey, if (list != null) list!!.clone() else null)
                val intent = IxleTixUtils.getProductViewPagerIntent(context)
                intent.putExtra("key", tempKey)
                intent.putExtra("product_position", position)
                intent.putExtra("isComingFromShops", true)
                context.startActivity(intent)
            }
        }
        // Shop index and shop number are written onto the product before
        // ProductActionsClickListener receives it.
        product.shopIndex = position
        product.setShopNumber(brandNumber)
        // Throws if setProductFavoriteListener was never called or was given null.
        holder.productActions.setOnClickListener(ProductActionsClickListener(context, product, callbackInterface!!))
        // fit() with centerInside() scales the medium image to the view bounds without cropping.
        Picasso.with(context)
                .load(ImageUtils.getMediumImage(product.image, metrics))
                .placeholder(R.drawable.ic_placeholder_light)
                .fit()
                .centerInside()
                .into(holder.productImage)
    }

    /**
     * Makes the same icon choice as the bind step, for redraws after a heart tap.
     */
    private fun updateFavoriteButtonUI(holder: ProductCardViewHolder, product: Product) {
        if (product.isFavorited) {
            holder.favoriteHeart.setImageDrawable(selectedFavoriteIcon)
        } else {
            holder.favoriteHeart.setImageDrawable(unselectedFavoriteIcon)
        }
    }

    override fun getItemCount(): Int {
        return if (list != null) list!!.size else 0
    }

    /**
     * Throws when the list is null or the position is out of range.
     */
    fun getItem(position: Int): Product {
        return list!![position]
    }

    /**
     * Linear search using equals; returns 0 both for a null list and for a product not found,
     * which looks the same as the first item.
     */
    fun getPosition(product: Product): Int {
        if (list != null) {
            for (position in list!!.indices) {
                if (product == list!![position]) {
                    return position
                }
            }
        }
        return 0
    }

    /**
     * Sets the callback that every bind passes to the product actions button listener.
     */
    fun setProductFavoriteListener(callInterface: CallbackInterface?) {
        callbackInterface = callInterface
    }

    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    fun setProductsAdapterListener(productsAdapterListener: ProductsAdapterListener?) {
        this.productsAdapterListener = productsAdapterListener
    }

    /**
     * Keeps the given list reference rather than a copy, then redraws every row.
     */
    fun updateList(productList: ArrayList<Product>) {
        list = productList
        notifyDataSetChanged()
    }

    interface ProductsAdapterListener {
        fun onProductFavorite(product: Product?)
    }

    companion object {
        /**
         * Passed as the caller tag to the IOCContainer lookups.
         */
        private const val TAG = "BrandProductsRecyclerAdapter"
    }
}
