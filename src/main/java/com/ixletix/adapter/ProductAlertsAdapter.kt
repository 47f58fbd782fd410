/*
 * Binds ProductAlert entries into product cards for a grid, and asks for the next page of data
 * when the grid nears its end. getView drives everything: it checks the pre-fetch window, fills in
 * the brand or retailer name, price, favorite icon and image, and passes card and favorite clicks
 * to the supplied OnItemClickListener and to callbackInterface. The owner sets listener and
 * callbackInterface, and must clear isLoading after a page arrives, since the adapter only ever
 * sets it to true.
 */
package com.ixletix.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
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
import com.ixletix.core.model.ProductAlert
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.ViewHolder
import com.squareup.picasso.Picasso

class ProductAlertsAdapter(context: Context, productAlerts: ArrayList<ProductAlert>, itemClickListener: AdapterView.OnItemClickListener)
    : ArrayAdapter<ProductAlert>(context, 0, productAlerts) {

    private val inflater: LayoutInflater
    private val displayMetrics: DisplayMetrics
    private val greenColor: Int
    private val blackColor: Int
    private val unselectedFavoriteIcon: Drawable?
    private val selectedFavoriteIcon: Drawable?
    private val onItemClickListener: AdapterView.OnItemClickListener
    /**
     * Recomputed on every getView call; it only serves to skip the pre-fetch check when the row is
     * exactly five from the end.
     */
    private var finishedLoading: Boolean = false
    /**
     * Keeps more than one page request from going out at a time.
     */
    var isLoading: Boolean = false
    var listener: ScrollListener? = null
    /**
     * Changing it redraws the visible cards so the selected-check icons appear or vanish at once.
     */
    var isEnableRadioButton: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var callbackInterface: CallbackInterface? = null

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        displayMetrics = context.resources.displayMetrics
        greenColor = ContextCompat.getColor(context, R.color.primaryGreen)
        blackColor = ContextCompat.getColor(context, R.color.black)
        selectedFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_selected_green)
        unselectedFavoriteIcon = ContextCompat.getDrawable(context, R.drawable.ic_favorite_default)
        onItemClickListener = itemClickListener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val productAlert = getItem(position)
        val product = productAlert!!.product
        val brand = product.brand
        val retailer = product.retailer

        val count = count
        // Pre-fetch next page data
        finishedLoading = position == count - 5
        if (!finishedLoading && count > 0 && position >= count - 5 && !isLoading) {
            isLoading = true
            listener?.onScrollPositionChanged()
        }

        var view = convertView
        if (view == null)
            view = inflater.inflate(R.layout.product_card, parent, false)

        val cardView = ViewHolder.get<CardView>(view!!, R.id.card_view)
        // The click is forwarded as a grid item click with id 0; the cast assumes the card's
        // direct parent is a GridView and throws otherwise.
        cardView!!.setOnClickListener { v ->
            val gridView = v.parent as GridView
            onItemClickListener.onItemClick(gridView, v, position, 0.toLong()) // this invokes onItemClick of the listener
        }

        val moreIcon = ViewHolder.get<ImageView>(view, R.id.productActions)
        moreIcon!!.visibility = View.GONE
        val imageView = ViewHolder.get<ImageView>(view, R.id.productImage)
        val checkbox = ViewHolder.get<ImageView>(view, R.id.productSelected)
        val headline = ViewHolder.get<TextView>(view, R.id.productName)
        val priceLabel = ViewHolder.get<TextView>(view, R.id.priceLabel)
        // The check icon shows only in selection mode and only for selected alerts.
        if (isEnableRadioButton && productAlert.isSelected)
            checkbox!!.visibility = View.VISIBLE
        else
            checkbox!!.visibility = View.GONE
        val favoriteCount = ViewHolder.get<TextView>(view, R.id.favoriteCount)
        // The headline falls back from the brand name to the retailer name, and is blanked
        // otherwise so a recycled card keeps no old name.
        if (null != brand) {
            headline!!.text = brand.name
        } else if (null != retailer) {
            headline!!.text = retailer.name
        } else {
            headline!!.text = ""
        }
        if (product.isProductonSale) {
            priceLabel!!.text = product.salePriceLabel
            priceLabel.setTextColor(greenColor)
        } else {
            priceLabel!!.text = product.priceLabel
            priceLabel.setTextColor(blackColor)
        }
        if (product.isFavorited) {
            favoriteCount!!.setCompoundDrawablesWithIntrinsicBounds(null, null, selectedFavoriteIcon, null)
        } else {
            favoriteCount!!.setCompoundDrawablesWithIntrinsicBounds(null, null, unselectedFavoriteIcon, null)
        }

        // Reports the current favorite state and position; the adapter itself changes neither
        // isFavorited nor the icon.
        favoriteCount.setOnClickListener {
            if (callbackInterface != null) {
                callbackInterface!!.onProductFavorited(product.isFavorited, position)
            }
        }
        Picasso.with(context)
                .load(ImageUtils.getMediumImage(product.image, displayMetrics)).
                placeholder(R.drawable.ic_placeholder_light).
                into(imageView)

        return view
    }
}
