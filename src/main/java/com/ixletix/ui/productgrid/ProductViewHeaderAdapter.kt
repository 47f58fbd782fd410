/*
 * Shows a list of products as product cards in a RecyclerView, with one extra leading position
 * reserved when a shop is given. The adapter keeps its own copy of the products. updateProductList
 * diffs that copy against a new list and sends notices shifted past the header position. Each bind
 * either shows an ad image and logs an impression, or fills a product card. While filling a card
 * it asks the ScrollListener for more products near the end of the list, guarded by the public
 * isLoading flag, which the caller resets. setProductFavoriteListener must be called before any
 * product card is bound.
 */
package com.ixletix.ui.productgrid

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.core.model.Product
import com.ixletix.core.model.SearchFilter
import com.ixletix.core.model.Shop
import com.ixletix.core.util.Tracking
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.FaveUtils
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ProductActionsClickListener
import com.ixletix.helper.ProductCardViewHolder
import com.ixletix.helper.ScrollListener
import com.squareup.picasso.Picasso

import org.json.JSONObject

import timber.log.Timber

/**
 * When isSingleBrand is true, the card name prefers the retailer over the brand.
 */
class ProductViewHeaderAdapter constructor(
    private val context: Context,
    private val shop: Shop?,
    productList: ArrayList<Product>,
    private val isSingleBrand: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    private val productList: ArrayList<Product>
    private var callbackInterface: CallbackInterface? = null
    private var listener: ScrollListener? = null
    /**
     * Added to sponsored-product impression events only when it is non-null and not empty.
     */
    private var returnedCategoryId: String? = null
    /**
     * Set to true here when a page of products is requested, and never reset inside the adapter,
     * so the owner must set it back to false once loading ends or no further requests are made.
     */
    var isLoading = false
    private var finishedLoading = false
    /**
     * Set by the owner. Binding compares positions against it to decide whether more loading is
     * needed.
     */
    var totalProducts = 0
    private var clickListener: ClickListener? = null
    private val metrics: DisplayMetrics
    private val redColor: Int
    private val blackColor: Int
    private val selectedFavoriteIcon: Drawable?
    private val unselectedFavoriteIcon: Drawable?
    private val isCashbackActive: Boolean

    /**
     * True only for position 0, and only when a shop was passed in.
     */
    fun isHeader(position: Int): Boolean {
        return shop != null && position == 0
    }

    init {
        // A new ArrayList is filled from the argument, so later changes to the caller's list do
        // not reach the adapter.
        this.productList = ArrayList()
        this.productList.clear()
        this.productList.addAll(productList)
        inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        metrics = context.resources.displayMetrics
        redColor = ContextCompat.getColor(context, R.color.red)
        blackColor = ContextCompat.getColor(context, R.color.black)
        selectedFavoriteIcon = ContextCompat.getDrawable(
            context,
            R.drawable.ic_favorite_selected_green
        )
        unselectedFavoriteIcon = ContextCompat.getDrawable(
            context,
            R.drawable.ic_favorite_default
        )
        val userResponse =
            (IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "ProductViewHeaderAdapter") as IApplicationFacade).userResponse
        val activeConfig = CoreUtils.appConfig
        // Read once, so cashback config or user changes made later only take effect in a new
        // adapter.
        isCashbackActive = activeConfig != null && activeConfig.cashBackEnabled && userResponse != null && userResponse.user != null && !userResponse.user.isInvalidOrNotEligibleForCashBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.product_card, parent, false)
        return ProductCardViewHolder(this, view)
    }

    override fun getItemCount(): Int {
        // The shop takes one extra slot at the front, so 20 products give 21 items.
        return if (shop != null) {
            productList.size + 1
        } else productList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (shop != null && isHeader(position)) {
            ITEM_VIEW_TYPE_HEADER
        } else ITEM_VIEW_TYPE_ITEM
    }

    /**
     * Adapter positions count the header slot, so with a shop, adapter position 1 maps to list
     * index 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, initialPosition: Int) {
        var position = initialPosition
        val h = holder as ProductCardViewHolder
        if (shop != null) position--
        val p = productList[position]

        // Ad cells hide the product card and show only the ad image, which opens through adClick.
        if (p.isAdCell) {
            h.cardView.visibility = View.GONE
            if (h.adImage != null) h.adImage!!.visibility = View.VISIBLE
            Picasso.with(context).load(p.adImageUrl)
                .placeholder(R.drawable.ic_placeholder_light).fit().centerInside().into(
                h.adImage
            )
            if (h.cellHolder != null) {
                h.cellHolder!!.setOnClickListener { v: View? ->
                    if (clickListener != null) clickListener!!.adClick(
                        h.bindingAdapterPosition,
                        p
                    )
                }
            }

            //Track impression
            val parms = HashMap<String, String?>()
            parms["type"] = "activateNow"
            parms["name"] = "product-cell-ad"
            parms["extra.utm.utm.medium"] = "app"
            parms["extra.utm.utm.source"] = "product_cell_ad"
            parms["extra.title"] = p.adTitle
            parms["extra.exit.utm"] = "product-cell-ad"
            // The redirect URL's "extra" query parameter is parsed as JSON. Missing keys give
            // empty strings, which are skipped, and a parse error leaves the event without the
            // sponsor fields.
            if (p.adRedirectUrl != null) {
                val query = p.adRedirectUrl!!.getQueryParameter("extra")
                if (query != null) {
                    try {
                        val obj = JSONObject(query)
                        val retailer = obj.optString("sponsored_retailer_id")
                        if (retailer != null && retailer.isNotEmpty()) parms["extra.sponsored.retailer.id"] =
                            retailer
                        val campaign = obj.optString("utm_campaign")
                        if (campaign != null && campaign.isNotEmpty()) parms["extra.utm.campaign"] =
                            campaign
                    } catch (e: Exception) {
                    }
                }
            }
            Tracking.logUserEvent("Impression", parms)
        } else {
            h.cardView.visibility = View.VISIBLE
            if (h.adImage != null) h.adImage!!.visibility = View.GONE
            val brand = p.brand
            val retailer = p.retailer
            val count = itemCount
            // Checks the list index against totalProducts minus 5. For example, with 100 products
            // this flag is true only at index 95, and there the load check is skipped.
            finishedLoading = position == totalProducts - 5
            //Fetch more products
            if (!finishedLoading) {
                Timber.d("count: $count pos: $position totalProd: $totalProducts")
                // The load check uses itemCount, which includes the header. With a shop and 40
                // products, count is 41, so indexes 36 and higher trigger one request until
                // isLoading is cleared.
                if (count > 0 && position >= count - 5) {
                    Timber.d("Hit scroll criteria")
                    if (!isLoading) {
                        isLoading = true
                        if (listener != null) {
                            listener!!.onScrollPositionChanged()
                        }
                    }
                }
            }

            //Label text
            if (p.id > 0) {
                // The image gets the bare id and the name gets the id plus "n", so the two views
                // have distinct transition names. Products with id 0 or less get none.
                h.productImage.transitionName = java.lang.String.valueOf(p.id)
                h.productName.transitionName = p.id.toString() + "n"
            }
            // If the preferred name is missing or empty, the other one is used. If both are
            // missing or empty, the name is empty.
            if (isSingleBrand) {
                h.productName.text = getProductCardName(retailer, brand)
            } else {
                h.productName.text = getProductCardName(brand, retailer)
            }

            //Price
            if (p.isProductonSale) {
                h.priceLabel.text = p.displayShortSalePrice()
                h.priceLabel.setTextColor(redColor)
            } else {
                h.priceLabel.text = p.displayShortRegularPrice()
                h.priceLabel.setTextColor(blackColor)
            }

            //Favorite
            p.isFavorited = FaveUtils.isProductFavorited(p)
            if (p.isFavorited) {
                h.favoriteHeart.setImageDrawable(selectedFavoriteIcon)
            } else {
                h.favoriteHeart.setImageDrawable(unselectedFavoriteIcon)
            }
            // When the feature is on but this product has no rate, INVISIBLE keeps the label's
            // space. When the feature is off, GONE removes the label entirely.
            if (isCashbackActive) {
                val cashBack = p.cashBack
                if (cashBack != null && !TextUtils.isEmpty(cashBack.currentRateString)) {
                    h.cashbackLabel.visibility = View.VISIBLE
                    h.cashbackLabel.text = cashBack.cashBackString
                } else {
                    h.cashbackLabel.visibility = View.INVISIBLE
                }
            } else {
                h.cashbackLabel.visibility = View.GONE
            }
            h.favoriteHeart.setOnClickListener { v ->
                callbackInterface?.onProductFavorited(
                    p.isFavorited,
                    h.bindingAdapterPosition
                )
            }

            // The click is forwarded only while the card is still attached to a parent.
            h.cardView.setOnClickListener { v ->
                if (v.parent != null) {
                    if (clickListener != null) clickListener!!.itemClick(
                        v,
                        h.bindingAdapterPosition,
                        p
                    )
                }
            }

            // send shop scope data to the product actions listener
            p.shopIndex = position
            // Both fields get the list index without the header offset.
            p.shopNumber = position
            // callbackInterface is force-unwrapped here, so binding a product card before
            // setProductFavoriteListener throws.
            h.productActions.setOnClickListener(
                ProductActionsClickListener(
                    context,
                    p,
                    callbackInterface!!
                )
            )
            // The target size is the product image dimensions plus 30 pixels in each direction,
            // and the image is scaled to fit inside it.
            Picasso.with(context)
                .load(ImageUtils.getMediumImage(p.image, metrics))
                .placeholder(R.drawable.ic_placeholder_light)
                .resize(
                    context.resources
                        .getDimensionPixelSize(R.dimen.product_image_width) + 30,
                    context.resources
                        .getDimensionPixelSize(R.dimen.product_image_height) + 30
                )
                .centerInside()
                .into(h.productImage)
            if (h.sponsoredLabel != null) h.sponsoredLabel!!.visibility =
                if (p.isSponsored) View.VISIBLE else View.GONE
            // An impression event is logged on every bind of a sponsored product, so scrolling
            // back to it logs again.
            if (p.isSponsored) {
                val parms = HashMap<String, String?>()
                parms["type"] = "sponsored-product"
                parms["product_in_stock"] = p.isInStock.toString()
                if (returnedCategoryId != null && !returnedCategoryId!!.isEmpty()) parms["search.categoryId"] =
                    returnedCategoryId
                Tracking.logUserEvent("Impression", parms)
            }
        }
    }

    /**
     * Products are matched by id, and matched pairs always count as having equal contents. The
     * diff therefore reports only insertions, removals and moves.
     */
    inner class ProductUpdateDiffCallback(var oldProducts: List<Product>, var newProducts: List<Product>) : DiffUtil.Callback(){

        override fun getOldListSize(): Int {
            return oldProducts.size
        }

        override fun getNewListSize(): Int {
            return newProducts.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldProducts[oldItemPosition].id == newProducts[newItemPosition].id;
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return true;
        }
    }

    fun updateProductList(newResults : List<Product>) {
        // The callback holds a reference to productList itself, so the diff must be calculated
        // before the list is cleared and refilled. Done in the other order, both sides would be
        // the new list.
        val diffCallback = ProductUpdateDiffCallback(productList, newResults)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        productList.clear()
        productList.addAll(newResults)
        // The diff's positions are list indexes; the shop header shifts them by one.
        val offset = if (shop != null) 1 else 0
        // Each range from the diff is list-based, so it is shifted by one when a shop header
        // occupies adapter position 0.
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onInserted(position: Int, count: Int) = notifyItemRangeInserted(position + offset, count)
            override fun onRemoved(position: Int, count: Int) = notifyItemRangeRemoved(position + offset, count)
            override fun onMoved(fromPosition: Int, toPosition: Int) = notifyItemMoved(fromPosition + offset, toPosition + offset)
            override fun onChanged(position: Int, count: Int, payload: Any?) = notifyItemRangeChanged(position + offset, count, payload)
        })
    }

    fun setProductFavoriteListener(callback: CallbackInterface?) {
        callbackInterface = callback
    }

    fun setListener(listener: ScrollListener?) {
        this.listener = listener
    }

    /**
     * Returns the index of the first product equal to the argument, or 0 when none matches. The
     * index counts from the list, without the header offset.
     */
    fun getPosition(productToFind: Product): Int {
        var result = 0
        var i = 0
        val l = productList.size
        while (i < l) {
            if (productToFind == productList[i]) {
                result = i
                break
            }
            i++
        }
        return result
    }

    fun setReturnedCategoryId(catId: String?) {
        returnedCategoryId = catId
    }

    fun setOnClickListner(clickListener: ClickListener?) {
        this.clickListener = clickListener
    }

    interface ClickListener {
        fun itemClick(view: View?, position: Int, product: Product)
        fun adClick(position: Int, product: Product)
    }

    /**
     * Returns the name of preferred when it is non-null and not empty, otherwise the name of
     * fallback under the same test, and an empty string otherwise.
     */
    private fun getProductCardName(preferred: SearchFilter?, fallback: SearchFilter?): String {
        return if (preferred != null && !TextUtils.isEmpty(preferred.name)) {
            preferred.name
        } else if (fallback != null && !TextUtils.isEmpty(fallback.name)) {
            fallback.name
        } else ""
    }

    companion object {
        /**
         * The header type is only returned when a shop is set, yet onCreateViewHolder always
         * inflates a product card, whatever the view type.
         */
        private const val ITEM_VIEW_TYPE_HEADER = 0
        private const val ITEM_VIEW_TYPE_ITEM = 1
    }
}
