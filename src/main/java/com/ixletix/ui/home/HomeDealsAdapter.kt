/*
 * Shows featured deals as rows, each with a retailer logo and a short title, and reports taps on
 * those rows. Lists given to this ListAdapter are diffed by DealsDiffCallback, so only rows that
 * changed are rebound. Each bind sets the title, loads the logo with Picasso and attaches a click
 * handler. That handler passes the tapped position and its deal to the AdapterListener given to
 * the constructor.
 */
package com.ixletix.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.imageview.ShapeableImageView
import com.ixletix.R
import com.ixletix.core.model.FeaturedDeal
import com.squareup.picasso.Picasso

class HomeDealsAdapter(clickListener: AdapterListener) :
    ListAdapter<FeaturedDeal, HomeDealsAdapter.FilterViewHolder>(DealsDiffCallback()) {

    private var clickListener: AdapterListener? = clickListener

    interface AdapterListener {
        fun onItemClick(position: Int, deal: FeaturedDeal)
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var logoImage: ShapeableImageView = itemView.findViewById(R.id.logoImage)
        var dealTitle: TextView = itemView.findViewById(R.id.dealTitle)
    }

    class DealsDiffCallback : DiffUtil.ItemCallback<FeaturedDeal>() {
        override fun areItemsTheSame(oldItem: FeaturedDeal, newItem: FeaturedDeal): Boolean {
            // Identity is the deal id, so a deal that keeps its id but changes its title is
            // rebound in place rather than removed and inserted.
            return oldItem.id == newItem.id
        }

        // Contents are compared on the title and retailer logo the row shows
        override fun areContentsTheSame(oldItem: FeaturedDeal, newItem: FeaturedDeal): Boolean {
            return oldItem.shortTitle == newItem.shortTitle && oldItem.retailer.id == newItem.retailer.id
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.deals_home_item, parent, false)
        return FilterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val model = getItem(position)
        // A null or empty title hides the view with GONE, which removes its space from the layout.
        // Both branches set visibility, so a recycled row never keeps the state from its earlier
        // deal.
        if (model.shortTitle != null && model.shortTitle!!.isNotEmpty()) {
            holder.dealTitle.visibility = View.VISIBLE
            holder.dealTitle.text = model.shortTitle
        } else {
            holder.dealTitle.visibility = View.GONE
        }
        // The logo address comes from the retailer id alone, so all deals from one retailer load
        // the same image.
        val logoUrl = "https://img.storefront-cdn.example/iosdeals/" + model.retailer.id + ".png"
        // The placeholder shows until the image arrives or if the load fails.
        Picasso.with(holder.logoImage.context)
            .load(logoUrl)
            .placeholder(R.drawable.ic_outline_local_offer_24)
            .into(holder.logoImage)

        // setOnClickListener replaces the listener from the previous bind, so a recycled row holds
        // only one handler.
        holder.rowWrapper.setOnClickListener {
            // The position is read when the row is tapped, not when it is bound. Rows can move
            // without rebinding.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(pos, getItem(pos))
        }
    }
}
