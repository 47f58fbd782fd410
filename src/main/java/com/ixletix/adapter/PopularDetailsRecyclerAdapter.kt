/*
 * Shows a fixed vertical list of three rows, each with a title, a see-all button and a horizontal
 * strip of products. Callers push products with updateList, which stores them in one of three
 * lists keyed by the row position (the PopularType ordinal) and calls notifyItemChanged for that
 * row. onBindViewHolder then copies the matching list into a new BrandProductsRecyclerAdapter for
 * the row's inner RecyclerView. Clicking the title or the button logs a tracking event and passes
 * the row position to the listener's openProductGrid.
 */
package com.ixletix.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.model.Product
import com.ixletix.core.util.Tracking
import com.ixletix.helper.CallbackInterface

/***
 * Adapter for the Trending, On Sale and New Arrivals rows,
 * each showing a horizontal list of products.
 *
 */
class PopularDetailsRecyclerAdapter(
    private val context: Context,
    private val productsAdapterListener: ScrollerListener,
    private val callbackInterface: CallbackInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These lists are filled only by updateList; onBindViewHolder copies them, so an inner adapter
     * keeps its own snapshot rather than the live list.
     */
    private val trendingList = ArrayList<Product>()
    private val onSaleList = ArrayList<Product>()
    private val newArrivalsList = ArrayList<Product>()
    /**
     * One pool is shared by the inner RecyclerViews of all rows, so item views that leave one
     * strip can be reused by another; it is attached in onBindViewHolder.
     */
    private val viewPool = RecyclerView.RecycledViewPool()


    /**
     * Ordinals double as adapter positions: 0 is Trending, 1 is On Sale and 2 is New Arrivals, and
     * getItemCount uses the number of constants, so reordering or adding constants changes which
     * row shows what.
     */
    enum class PopularType {
        TYPE_TRENDING,
        TYPE_ON_SALE,
        TYPE_NEW_ARRIVALS
    }


    /**
     * All four views come from the brand_feed_item layout; the title, button and inner list are
     * later dereferenced with !!, so that layout must contain these ids.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        var brandFeedItemWrapper: RelativeLayout?
        var titleText: TextView?
        var seeAllButton: Button?
        var prodRecyclerView: RecyclerView?


        init {
            brandFeedItemWrapper = v.findViewById(R.id.brandFeedItemWrapper)
            titleText = v.findViewById(R.id.brandTitle)
            seeAllButton = v.findViewById(R.id.brandSeeAllButton)
            prodRecyclerView = v.findViewById(R.id.prodRecyclerView)
        }
    }


    /**
     * viewType is a layout resource id (see getItemViewType), so it is inflated directly; the
     * click listeners are set once per holder and read adapterPosition at click time, so they stay
     * right after the holder is rebound to another row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(viewType, parent, false)
        val viewHolder = ViewHolder(v)
        // The title and the see-all button do the same thing: log the same event type with the row
        // position, then open that row's product grid.
        viewHolder.titleText!!.setOnClickListener {
            val map = HashMap<String, String>()
            map["type"] = "mobileApp.popularSeeAll"
            map["position"] = viewHolder.adapterPosition.toString()
            Tracking.logUserEvent(
                "Interaction",
                null,
                map
            )
            productsAdapterListener.openProductGrid(viewHolder.adapterPosition)
        }
        viewHolder.seeAllButton!!.setOnClickListener {
            val map = HashMap<String, String>()
            map["type"] = "mobileApp.popularSeeAll"
            map["position"] = viewHolder.adapterPosition.toString()
            Tracking.logUserEvent(
                "Interaction", null, map
            )
            productsAdapterListener.openProductGrid(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ViewHolder
        val list = ArrayList<Product>()

        // Position selects both the list and the title, for example position 1 equals
        // TYPE_ON_SALE.ordinal and gives onSaleList with "On Sale"; any other position logs and
        // binds an empty title and an empty strip.
        val title = if (position == PopularType.TYPE_TRENDING.ordinal) {
            list.addAll(trendingList)
            "Trending"
        } else if (position == PopularType.TYPE_ON_SALE.ordinal) {
            list.addAll(onSaleList)
            "On Sale"
        } else if (position == PopularType.TYPE_NEW_ARRIVALS.ordinal) {
            list.addAll(newArrivalsList)
            "New Arrivals"
        } else {
            Log.d(TAG, "updateList: Unexpected position")
            ""
        }

        holder.titleText!!.text = title

        // A fresh inner adapter is built on every bind, so a notifyItemChanged from updateList
        // replaces the row's whole strip; the row position is passed on to it.
        val productsAdapter = BrandProductsRecyclerAdapter(context, list, position)

        productsAdapter.notifyDataSetChanged()
        productsAdapter.setProductFavoriteListener(callbackInterface)
        productsAdapter.setProductsAdapterListener( productsAdapterListener)

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        holder.prodRecyclerView!!.layoutManager = linearLayoutManager
        holder.prodRecyclerView!!.setRecycledViewPool(viewPool)
        // The horizontal padding is set to 8 raw pixels, not dp, and the existing top and bottom
        // padding is kept.
        holder.prodRecyclerView!!.setPadding(
            8,
            holder.prodRecyclerView!!.paddingTop,
            8,
            holder.prodRecyclerView!!.paddingBottom
        )

        holder.prodRecyclerView!!.setItemAnimator(DefaultItemAnimator())

        holder.prodRecyclerView!!.adapter = productsAdapter

    }

    /**
     * There are always three rows, even while their lists are still empty.
     */
    override fun getItemCount(): Int {
        return PopularType.values().size
    }

    /**
     * Replaces the contents of the list chosen by position with newList, then rebinds that row;
     * for an unexpected position no list changes, but notifyItemChanged is still called with it.
     */
    fun updateList(newList: ArrayList<Product>, position: Int) {
        if (position == PopularType.TYPE_TRENDING.ordinal) {
            trendingList.clear()
            trendingList.addAll(newList)
        } else if (position == PopularType.TYPE_ON_SALE.ordinal) {

            onSaleList.clear()
            onSaleList.addAll(newList)
        } else if (position == PopularType.TYPE_NEW_ARRIVALS.ordinal) {
            newArrivalsList.clear()
            newArrivalsList.addAll(newList)
        } else {
            Log.d(TAG, "updateList: Unexpected position")
        }

        notifyItemChanged(position)
    }

    /**
     * There is only one view type, and its value is the layout id that onCreateViewHolder
     * inflates.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.brand_feed_item
    }

    /**
     * This listener opens the product grid when the title or the "See all" button is clicked
     */
    interface ScrollerListener : BrandProductsRecyclerAdapter.ProductsAdapterListener {
        /**
         * Receives the clicked row's position, which is a PopularType ordinal.
         */
        fun openProductGrid(position: Int)
    }

    companion object {
        private const val TAG = "PopularDetailsAdapter"
    }


}
