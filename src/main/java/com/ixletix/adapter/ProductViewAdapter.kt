/*
 * Lists products as grid cards showing the brand or retailer name, the price, the favorite heart,
 * an actions button and an image. Each card bind also checks whether the list is near its end. If
 * more products remain, it asks the scroll listener for the next page. isLoading is set true when
 * a page is requested, and the caller must reset it before another request can fire.
 * setProductFavoriteListener must be called with a non-null callback before rows are bound,
 * because each bind passes that callback to the actions click listener.
 */
package com.ixletix.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.ixletix.R
import com.ixletix.core.model.Product
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ProductActionsClickListener
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.UserUtils
import com.ixletix.helper.ViewHolder
import com.squareup.picasso.Picasso

/**
 * The product list must be non-null. The resource id is 0 because getView inflates its own layout.
 */
class ProductViewAdapter(
    private val ctx: Context,
    productList: ArrayList<Product>?,
    private var isFavoriteScreen: Boolean,
    private val onItemClick: AdapterView.OnItemClickListener?,
) :
    ArrayAdapter<Product?>(ctx, 0, productList!! as MutableList<Product?>) {
    private val inflater = ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val metrics = ctx.resources.displayMetrics
    private var finishedLoading = false
    private var callbackInterface: CallbackInterface? = null
    private var listener: ScrollListener? = null
    private val redColor = ContextCompat.getColor(ctx, R.color.red)
    private val blackColor = ContextCompat.getColor(ctx, R.color.black)
    private val selectedFavoriteIcon: Drawable? =
        ContextCompat.getDrawable(ctx, R.drawable.ic_favorite_selected_green)
    private val unselectedFavoriteIcon: Drawable? =
        ContextCompat.getDrawable(ctx, R.drawable.ic_favorite_default)
    /**
     * Public so the caller can clear it once a requested page has arrived.
     */
    var isLoading = false
    /**
     * Zero means the total is unknown. In that case loading never counts as finished, so rows near
     * the end keep requesting pages.
     */
    var totalProducts: Int = 0
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val category = getItem(position)
        // Every item must be non-null, because the row dereferences it directly.
        val brand = category!!.brand
        val retail = category.retailer
        val total = count
        // True once all totalProducts are loaded; no row then requests a further page.
        finishedLoading = totalProducts > 0 && total >= totalProducts
        if (!finishedLoading) {
            // Only the last five rows trigger a request. For example, with 40 items loaded and 100
            // in total, positions 35 to 39 request the next page.
            if (total > 0 && position >= total - 5) {
                // Repeated binds of the last rows send only one request until isLoading is
                // cleared.
                if (!isLoading) {
                    isLoading = true
                    if (listener != null) listener!!.onScrollPositionChanged()
                }
            }
        }
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.product_card, parent, false)
        }
        val imageView: ImageView? = ViewHolder[view!!, R.id.productImage]
        val labelView: TextView? = ViewHolder[view, R.id.productName]
        val priceView: TextView? = ViewHolder[view, R.id.priceLabel]
        val displayIv: ImageView? = ViewHolder[view, R.id.productActions]
        val cardView: CardView? = ViewHolder[view, R.id.card_view]
        val heart: ImageView? = ViewHolder[view, R.id.favoriteHeart]

        // Set Brand or Retail Name
        if (brand != null) {
            // The brand name takes priority over the retailer name. If both are null, the label is
            // not set in this bind.
            labelView!!.text = brand.name
        } else if (retail != null) {
            labelView!!.text = retail.name
        }

        // Set Price
        if (category.isProductonSale) {
            priceView!!.text = category.displayShortSalePrice()
            priceView.setTextColor(redColor)
        } else {
            priceView!!.text = category.displayShortRegularPrice()
            priceView.setTextColor(blackColor)
        }
        // On the favorites screen the item's own flag is kept. Elsewhere the flag is read again on
        // each bind, looking up the product id as a string.
        if (!isFavoriteScreen) {
            // Determine if is a favorite
            category.isFavorited = UserUtils.isProductFavorited("" + category.id)
        }
        // Set Favorite Logo
        if (category.isFavorited) {
            heart!!.setImageDrawable(selectedFavoriteIcon)
        } else {
            heart!!.setImageDrawable(unselectedFavoriteIcon)
        }
        heart.setOnClickListener {
            // The callback receives the state before the click along with the row position, and
            // decides what to change.
            callbackInterface?.onProductFavorited(category.isFavorited, position) // Let the callback toggle the favorite
        }

        // Set OnClick
        cardView!!.setOnClickListener {
            // The card's grandparent is cast to GridView, so this adapter assumes it sits inside a
            // grid. The id argument is always 0.
            if (it.parent != null && it.parent.parent != null) {
                onItemClick?.onItemClick(
                    it.parent.parent as GridView, it,
                    position, 0
                )
            }
        }

        // Record the position of the product
        category.shopIndex = position
        category.shopNumber = position
        // This throws if no favorite listener has been set.
        displayIv!!.setOnClickListener(
            ProductActionsClickListener(
                ctx,
                category,
                callbackInterface!!
            ))

        // The medium image size is chosen from the display metrics, and the placeholder shows
        // until the image loads.
        Picasso.with(ctx).load(ImageUtils.getMediumImage(category.image, metrics))
            .placeholder(R.drawable.ic_placeholder_light).into(imageView)

        return view
    }

    fun setListener(listener: ScrollListener?) {
        this.listener = listener
    }

    fun setProductFavoriteListener(callInterface: CallbackInterface?) {
        callbackInterface = callInterface
    }

}
