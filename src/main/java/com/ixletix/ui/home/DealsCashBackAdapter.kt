/*
 * Lists retailers and their cash back in a RecyclerView, using the same deals_single_row layout as
 * the featured deals list. After a new list is submitted, DealsDiffCallback decides which rows are
 * rebound. onBindViewHolder hides the title and info views, sets the retailer name and a styled
 * cash back line, and loads the retailer logo with Picasso. A tap on a row passes the row's
 * position at tap time, and the retailer at that position, to the AdapterListener.
 */
package com.ixletix.ui.home

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.ixletix.R
import com.ixletix.core.model.Retailer
import com.squareup.picasso.Picasso

/**
 * isGridLayout only controls the bottom bar, using the same odd and even rule as DealsAdapter.
 */
class DealsCashBackAdapter(private var isGridLayout: Boolean, clickListener: AdapterListener) :
    ListAdapter<Retailer, DealsCashBackAdapter.FilterViewHolder>(DealsDiffCallback()) {

    private var clickListener: AdapterListener? = clickListener

    interface AdapterListener {
        fun onItemClick(position: Int, cashBackRetailer: Retailer)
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
     * Rows are matched by id, and contents are compared on the name and cash back the row shows.
     */
    class DealsDiffCallback : DiffUtil.ItemCallback<Retailer>() {

        override fun areItemsTheSame(oldItem: Retailer, newItem: Retailer): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Retailer, newItem: Retailer): Boolean {
            return oldItem.name == newItem.name && oldItem.cashBack == newItem.cashBack
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.deals_single_row, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {

        val retailer = this.getItem(position)
        // In grid mode, odd positions hide the bottom bar, so position 1 is GONE and position 2 is
        // VISIBLE. In list mode the bar is always shown.
        holder.bottomBar.visibility = if (isGridLayout) if (position % 2 != 0) View.GONE else View.VISIBLE else View.VISIBLE
        // These rows show only the name and the cash back line, so the title and info views are
        // hidden on every bind.
        holder.dealTitle.visibility = View.GONE
        holder.dealInfo.visibility = View.GONE

        holder.retailerName.text = retailer.name

        // Each bind builds a fresh builder, so no spans carry over from an earlier bind.
        val builder = SpannableStringBuilder()

        var spanStart: Int = builder.length
        builder.append(retailer.cashBack.cashBackString)
        var spanEnd = builder.length

        // The bold span covers only the current cash back text. For "5%" the span runs from 0 to
        // 2. Because the end is exclusive, text appended afterwards is not bold.
        builder.setSpan(
            StyleSpan(Typeface.BOLD), spanStart, spanEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // The previous cash back is added only when it is non-null and non-empty. Otherwise the
        // line holds just the bold current value.
        if (retailer.cashBack.previousCashBackString.isNullOrEmpty()) { } else {

            // The space goes in before spanStart is taken, so it stays outside the colour span.
            // Continuing the example, "3%" is coloured from 3 to 5.
            builder.append(" ")

            spanStart = builder.length
            
            builder.append(retailer.cashBack.previousCashBackString)
            spanEnd = builder.length

            // The colour is resolved from the view's context on each bind.
            val colorSubtitle = ContextCompat.getColor(holder.cashBackInfo.context, R.color.subtitle)

            builder.setSpan(
                ForegroundColorSpan(colorSubtitle), spanStart, spanEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )

        }

        // SPANNABLE keeps the bold and colour spans on the text the view stores.
        holder.cashBackInfo.setText(builder, TextView.BufferType.SPANNABLE)

        // The URL follows the same id-based scheme as DealsAdapter, with the same placeholder
        // while the image loads.
        val imageURL = "https://img.retail-cdn.example/iosdeals/${retailer.id}.png"

        Picasso.with(holder.logoImage.context)
            .load(imageURL)
            .placeholder(R.drawable.ic_outline_local_offer_24)
            .into(holder.logoImage)

        // The position is read at tap time and checked against NO_POSITION, so a tap on a holder
        // that is being removed is ignored.
        holder.rowWrapper.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            clickListener?.onItemClick(pos, getItem(pos))
        }


    }



}
