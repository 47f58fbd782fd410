/*
 * Shows featured deals in a RecyclerView, with every row inflated from the deals_single_row
 * layout. After a new list is submitted, DealsDiffCallback decides which rows must be rebound.
 * onBindViewHolder then fills in the retailer name, an optional short title, an end-date and
 * checkout-code line, and a logo that Picasso loads. A tap on a row reports the row's position at
 * tap time, and the deal at that position, to the AdapterListener.
 */
package com.ixletix.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.ixletix.R
import com.ixletix.core.model.FeaturedDeal
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * isGridLayout is fixed for each bind and only controls the bottom bar. The listener is passed in
 * once and called on every row tap.
 */
class DealsAdapter(private var isGridLayout: Boolean, clickListener: AdapterListener) :
    ListAdapter<FeaturedDeal, DealsAdapter.FilterViewHolder>(DealsDiffCallback()) {

    /**
     * Held as a nullable var, so the tap handler calls it through a safe call.
     */
    private var clickListener: AdapterListener? = clickListener

    interface AdapterListener {
        fun onItemClick(position: Int, deal: FeaturedDeal)
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var rowWrapper : ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var logoImage : ShapeableImageView = itemView.findViewById(R.id.logoImage)
        var retailerName : TextView = itemView.findViewById(R.id.retailerName)
        var dealTitle : TextView = itemView.findViewById(R.id.dealTitle)
        var dealInfo : TextView = itemView.findViewById(R.id.dealInfo)
        var cashBackInfo : TextView = itemView.findViewById(R.id.cashBackInfo)
        var bottomBar : FrameLayout = itemView.findViewById(R.id.bottomBar)

    }

    /**
     * Rows are matched by id alone. Contents are compared on the fields the row shows, so a deal
     * that keeps its id is rebound when any of them changes.
     */
    class DealsDiffCallback : DiffUtil.ItemCallback<FeaturedDeal>() {

        override fun areItemsTheSame(oldItem: FeaturedDeal, newItem: FeaturedDeal): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * The end dates are compared by timestamp with safe calls. Two deals with no endDate
         * therefore count as equal here, and so does a null endDate against an endDate whose
         * timestamp is null.
         */
        override fun areContentsTheSame(oldItem: FeaturedDeal, newItem: FeaturedDeal): Boolean {
            return oldItem.shortTitle == newItem.shortTitle &&
                oldItem.endDate?.timestamp == newItem.endDate?.timestamp &&
                oldItem.checkoutCode == newItem.checkoutCode &&
                oldItem.retailer.id == newItem.retailer.id &&
                oldItem.retailer.name == newItem.retailer.name
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.deals_single_row, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {

        val deal = this.getItem(position)
        // In grid mode, odd positions hide the bar and even positions show it, so position 3 is
        // GONE and position 4 is VISIBLE. In list mode the bar is always shown.
        holder.bottomBar.visibility = if (isGridLayout) if (position % 2 != 0) View.GONE else View.VISIBLE else View.VISIBLE
        // This row type never shows cash back. The view is hidden on every bind so a recycled row
        // cannot keep it visible.
        holder.cashBackInfo.visibility = View.GONE

        holder.retailerName.text = deal.retailer.name

        // Visibility is set in both branches because recycled holders keep the state from the
        // previous deal.
        if (deal.shortTitle.isNullOrEmpty()) holder.dealTitle.visibility = View.GONE else {
            holder.dealTitle.visibility =  View.VISIBLE
            holder.dealTitle.text = deal.shortTitle
        }

        // Cleared first so the line stays empty when endDate or its timestamp is null. Otherwise a
        // recycled row would keep the previous deal's text.
        holder.dealInfo.text = ""
        if (deal.endDate != null) {

            deal.endDate!!.timestamp?.let {

                // The timestamp is in seconds, so it is multiplied by 1000 to get milliseconds for
                // Date. The date is formatted as MM/dd in the device's default time zone.
                val formattedEndDate = SimpleDateFormat("MM/dd", Locale.US).format(Date(it * 1000))
                var dealInfoText = "Ends $formattedEndDate"

                // With a code, the line reads "Ends MM/dd | Code:" followed by the code. Without a
                // code, only the end date is shown.
                if (deal.checkoutCode != null) {
                    dealInfoText += " | Code:${deal.checkoutCode}"
                }


                holder.dealInfo.text =  dealInfoText

            }



        }

        // The logo URL is built from the retailer id. Until the image loads, or if it fails, the
        // placeholder drawable is shown.
        val imageURL = "https://img.retail-cdn.example/iosdeals/${deal.retailer.id}.png"

        Picasso.with(holder.logoImage.context)
            .load(imageURL)
            .placeholder(R.drawable.ic_outline_local_offer_24)
            .into(holder.logoImage)

        holder.rowWrapper.setOnClickListener {
            // The position is read at tap time rather than bind time, because the row may have
            // moved since it was bound. NO_POSITION means the holder is no longer laid out, and
            // the tap is ignored.
            val clickedPosition = holder.layoutPosition
            if (clickedPosition != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(clickedPosition, getItem(clickedPosition))
            }
        }


    }



}
