/*
 * Shows notifications in the same row layout as the sales list: a thumbnail, the message, an
 * optional date label and an optional alert type label. Binding a row near the end of the list
 * asks the scroll listener for more notifications. isLoading stops repeat requests until the
 * caller clears it through setLoading.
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
import com.ixletix.R
import com.ixletix.core.model.Notification
import com.ixletix.fcm.NotificationType
import com.ixletix.helper.ImageUtils
import com.ixletix.helper.ScrollListener
import com.ixletix.helper.ViewHolder
import com.squareup.picasso.Picasso

class SalesAlertNotificationAdapter(context: Context, items: ArrayList<Notification>?) :
    ArrayAdapter<Notification>(context, 0, items!!) {
    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val metrics: DisplayMetrics
    private var isLoading = false
    /**
     * When this is null, reaching the end of the list does nothing.
     */
    var listener: ScrollListener? = null

    init {
        metrics = context.resources.displayMetrics
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val notificationItem = getItem(position)
        var view = convertView

        // Check to see if reusing the rows
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_sales_list_item, parent, false)
        }
        // The row exactly five from the end is excluded. For example, with a count of 20, only
        // positions 16 to 19 trigger a request.
        if (position != count - 5 && count > 0 && (position >= (count - 5))) {
            if (!isLoading) {
                isLoading = true
                listener?.onScrollPositionChanged()
            }
        }
        val imageView: ImageView? = ViewHolder[view!!, R.id.imageView]
        val subLabelView: TextView? = ViewHolder[view, R.id.txt_sub_label]
        val textView: TextView? = ViewHolder[view, R.id.textView]
        val typeView: TextView? = ViewHolder[view, R.id.txt_notification_type]
        // The date label is hidden when the date or its friendly text is null or empty.
        if (notificationItem?.date?.friendly.isNullOrEmpty()) {
            subLabelView?.visibility = View.GONE
        } else {
            subLabelView?.text = notificationItem?.date?.friendly
            subLabelView?.visibility = View.VISIBLE
        }
        // Prefer the first message tag's text over the plain message
        val message =
            if (notificationItem?.messageTags?.firstOrNull() != null) notificationItem.messageTags?.firstOrNull()?.text else notificationItem?.message
        textView?.text = message
        // The type label is hidden by default so that a recycled row does not keep an old label.
        // Only the two alert types below show it.
        typeView?.visibility = View.GONE
        when {
            notificationItem?.type == NotificationType.QUERY_SALE_ALERT.value -> {
                typeView?.visibility = View.VISIBLE
                typeView?.text = "Price Drop"
            }
            notificationItem?.type == NotificationType.BACK_IN_STOCK_ALERT.value -> {
                typeView?.visibility = View.VISIBLE
                typeView?.text = "Back in Stock"
            }
        }
        Picasso.with(context).load(ImageUtils.getThumbnailImage(notificationItem?.image, metrics))
            .placeholder(R.drawable.ic_placeholder_light).into(imageView)

        return view
    }

    /**
     * Passing false after new items arrive lets the end-of-list check request another page.
     */
    fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }
}
