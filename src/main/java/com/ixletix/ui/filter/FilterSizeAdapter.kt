/*
 * Shows a list of Size filter options in a RecyclerView, each row with the name, an abbreviated
 * product count, and bold text plus a checkmark when selected. Items arrive through ListAdapter's
 * submitList, and the nested diff callback matches rows by id and redraws them only when selection
 * or count changes. Row clicks are passed to the ItemClickListener registered through
 * setItemClickListener.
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
import com.ixletix.core.model.Size
import com.ixletix.helper.UtilsKt

class FilterSizeAdapter : ListAdapter<Size, FilterSizeAdapter.FilterViewHolder>(
    FilterSizeDiffCallback()
) {
    
    /**
     * Stays null until setItemClickListener is called, and clicks made before then are dropped by
     * the safe call.
     */
    private var clickListener: ItemClickListener? = null

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)

        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    class FilterSizeDiffCallback : DiffUtil.ItemCallback<Size>() {
        override fun areItemsTheSame(oldItem: Size, newItem: Size): Boolean {
            // Two entries with the same id count as one item, so DiffUtil treats a changed entry
            // as an update rather than a remove and insert.
            return oldItem.id == newItem.id
        }

        /**
         * Name is not compared, so an item whose name alone changes under the same id keeps its
         * old text on screen.
         */
        override fun areContentsTheSame(oldItem: Size, newItem: Size): Boolean {
            return oldItem.isSelected == newItem.isSelected &&
                    oldItem.count == newItem.count
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemLayout = LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        return FilterViewHolder(itemLayout)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        getItem(position).let { size ->
            holder.filterName.text = size.name
            holder.prodCount.text = UtilsKt.getAbbreviatedCountString(size.count)

            // Both branches set typeface and checkmark because a recycled holder still carries the
            // previous item's state.
            if (size.isSelected) {
                holder.filterName.typeface = Typeface.DEFAULT_BOLD
                holder.filterCheckmark.visibility = View.VISIBLE
            } else {
                holder.filterName.typeface = Typeface.DEFAULT
                // INVISIBLE rather than GONE keeps the checkmark's space, so the row layout does
                // not shift when selection toggles.
                holder.filterCheckmark.visibility = View.INVISIBLE
            }

            holder.filterIcon.visibility = View.GONE

            // Only the first row hides its count, and both branches are needed so a recycled
            // first-row holder shows the count again elsewhere.
            if(position == 0) {
                holder.prodCount.visibility = View.GONE
            } else {
                holder.prodCount.visibility = View.VISIBLE
            }

            holder.rowWrapper.setOnClickListener {
                // Looks up the item at click time instead of capturing size, so the click reports
                // the item at this row's current adapter position.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
            }
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(size: Size)
    }
}
