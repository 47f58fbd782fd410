/*
 * Binds QueryAlerts entries into list rows that show a thumbnail, title, product count and
 * selection marker, and triggers loading of the next page near the end of the list. The pre-fetch
 * rule matches the product alerts grid: it fires once when the row shown is within the last four,
 * and the owner must clear isLoading before it can fire again.
 */
package com.ixletix.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixletix.R
import com.ixletix.core.model.QueryAlerts
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.squareup.picasso.Picasso

class QueryAlertsListAdapter(context: Context, list: ArrayList<QueryAlerts>) : ArrayAdapter<QueryAlerts>(context, 0, list) {

    private val inflater: LayoutInflater
    private val displayMetrics: DisplayMetrics
    private val greyBackgroundColor: Int;
    private val whiteBackgroundColor: Int;
    /**
     * Compared with the first row's title to recognise the individual product alerts entry.
     */
    private val productAlertTitle: String
    private var finishedLoading: Boolean = false
    var isLoading: Boolean = false
    var listener: ScrollListener? = null
    /**
     * Setting it redraws the visible rows so the markers show or hide immediately.
     */
    var isEnableRadioButton: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        inflater = LayoutInflater.from(context)
        displayMetrics = context.resources.displayMetrics
        greyBackgroundColor = ContextCompat.getColor(context, R.color.light_grey)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        productAlertTitle = context.resources.getString(R.string.txt_individual_product_alerts);
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = getItem(position)

        val count = count

        // Pre-fetch next page data
        finishedLoading = position == count - 5
        // With 12 items, positions 8 to 11 can trigger the listener, while position 7 (count - 5)
        // cannot.
        if (!finishedLoading && count > 0 && position >= count - 5 && !isLoading) {
            isLoading = true
            listener?.onScrollPositionChanged()
        }

        var view = convertView
        if (view == null)
            view = inflater.inflate(R.layout.fragment_sales_queryalerts_list_item, parent, false)

        val mTitle = ViewHolder.get<TextView>(view!!, R.id.title)
        val mImage = ViewHolder.get<ImageView>(view, R.id.imageView)
        if (item!!.image != null) {
            Picasso.with(context).load(ImageUtils.getThumbnailImage(item!!.image, displayMetrics)).
                    placeholder(R.drawable.ic_placeholder_light).
                    into(mImage)
        } else {
            // Without an image, any pending Picasso load into this recycled view is cancelled so
            // it cannot overwrite the placeholder later.
            Picasso.with(context).cancelRequest(mImage!!)
            mImage!!.setImageResource(R.drawable.ic_placeholder_light)
        }

        mTitle!!.text = item!!.title
        val countView = ViewHolder.get<TextView>(view, R.id.count)
        // A missing total leaves the count empty rather than showing a stale number from a
        // recycled row.
        if (item!!.totalProducts != null) {
            countView!!.text = Utils.capNumber(item!!.totalProducts!!.toInt(),
                    context.getString(R.string.product),
                    context.getString(R.string.products))
        } else {
            countView!!.text = ""
        }

        val imageMarker = ViewHolder.get<ImageView>(view, R.id.imageMarker)
        // A first row titled with the individual product alerts string never shows a marker, even
        // in selection mode.
        if (position == 0 && item!!.title == productAlertTitle) {
            imageMarker!!.visibility = View.GONE
        } else if (isEnableRadioButton) {
            imageMarker!!.visibility = View.VISIBLE
        } else {
            imageMarker!!.visibility = View.GONE
        }
        // The marker image still follows isSelected while hidden, so it is already correct as soon
        // as selection mode turns on.
        if (item!!.isSelected) {
            view.setBackgroundColor(greyBackgroundColor)
            imageMarker.setImageResource(R.drawable.ic_alert_selected_list_item)
        } else {
            view.setBackgroundColor(whiteBackgroundColor)
            imageMarker.setImageResource(R.drawable.ic_alert_unselected_list_item)
        }
        return view
    }
}
