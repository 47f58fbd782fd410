/*
 * Binds `Price` filter rows into a RecyclerView list. Rows are diffed by id and rebound only when
 * the selection or the count changes. A selected row shows a bold name and a checkmark. The icon
 * is always hidden, and the count is hidden on the first row. A tap goes to the single registered
 * listener along with the item at the row's current position.
 */
package com.ixletix.ui.filter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.model.Price
import com.ixletix.helper.Utils

class FilterPriceAdapter : ListAdapter<Price, FilterPriceAdapter.FilterViewHolder>(FilterPriceDiffCallback()) {
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark : ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(price: Price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filter = getItem(position)
        holder.filterName.text = filter.name
        // `Utils` shortens the raw count before it is shown.
        holder.prodCount.text = Utils.getAbbreviatedCountString(filter.count)
        if (filter.isSelected) {
            holder.filterName.typeface = Typeface.DEFAULT_BOLD
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterName.typeface = Typeface.DEFAULT
            // `INVISIBLE` rather than `GONE` keeps the checkmark's space, so the names stay
            // aligned whether or not a row is selected.
            holder.filterCheckmark.visibility = View.INVISIBLE
        }
        holder.filterIcon.visibility = View.GONE
        // Position 0 never shows a count, and the other rows always do; both cases are set so
        // recycled views don't keep the wrong state.
        if(position == 0){
            holder.prodCount.visibility = View.GONE
        }else{
            holder.prodCount.visibility = View.VISIBLE
        }
        holder.rowWrapper.setOnClickListener {
            // The position is read at click time because the holder may have moved since binding.
            // `NO_POSITION` means the row is gone, and the click is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    class FilterPriceDiffCallback : DiffUtil.ItemCallback<Price>() {
        override fun areItemsTheSame(oldItem: Price, newItem: Price): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Price, newItem: Price): Boolean {
            // The name is not compared, so a change of name alone does not rebind the row.
            return oldItem.isSelected == newItem.isSelected &&
                    oldItem.count == newItem.count
        }
    }
}
