/*
 * Displays the list of filter categories in a RecyclerView, with one row per FilterOption showing
 * its name, its current selections, a changed-state indicator and enabled or disabled styling.
 * Whole lists arrive through submitList. FilterDiffCallback matches rows by filterName and
 * compares them by FilterOption equality to decide which rows to rebind. Taps on enabled rows go
 * to the single listener registered through setItemClickListener.
 */
package com.ixletix.ui.filter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.model.FilterOption

class FilterListAdapter : ListAdapter<FilterOption, FilterListAdapter.FilterViewHolder>(FilterDiffCallback()){

    /**
     * Stays null until setItemClickListener is called, and the click handler uses a safe call, so
     * taps before then are ignored.
     */
    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(filter: FilterOption)
    }

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var filters: TextView = itemView.findViewById(R.id.filters)
        var activeIndicator: ImageView = itemView.findViewById(R.id.activeIndicator)
        var searchCompletion: ImageView = itemView.findViewById(R.id.searchCompletion)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FilterViewHolder(inflater.inflate(R.layout.filter_option, parent, false))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filterItem = getItem(position)
        holder.filterName.text = filterItem.filterName
        holder.filters.text = filterItem.currentFilters
        // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not shift
        // when an option becomes changed.
        holder.activeIndicator.visibility = if (filterItem.isChanged) View.VISIBLE else View.INVISIBLE
        // Disabled rows get grey text and a non-clickable wrapper, while enabled rows get black
        // text and a click handler.
        if (!filterItem.isEnabled){
            holder.filterName.setTextColor(ContextCompat.getColor(holder.filterName.context, R.color.secondary_grey))
            holder.rowWrapper.isClickable = false
        }else{
            holder.filterName.setTextColor(ContextCompat.getColor(holder.filterName.context, R.color.black))
            holder.rowWrapper.setOnClickListener{
                // The position is read at tap time rather than captured at bind time, because the
                // list may have changed since binding; NO_POSITION during a pending removal or
                // layout skips the call.
                val pos = holder.bindingAdapterPosition
                if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
            }
        }
        // Both branches set the typeface because holders are recycled and would otherwise keep the
        // previous row's style.
        if (filterItem.isChanged){
            holder.filterName.typeface = Typeface.DEFAULT_BOLD
        }else{
            holder.filterName.typeface = Typeface.DEFAULT
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener){
        this.clickListener = clickListener
    }

    class FilterDiffCallback : DiffUtil.ItemCallback<FilterOption>() {

        override fun areItemsTheSame(oldItem: FilterOption, newItem: FilterOption): Boolean {
            // Rows are identified by name, so two options with the same filterName count as the
            // same item.
            return oldItem.filterName == newItem.filterName
        }

        override fun areContentsTheSame(oldItem: FilterOption, newItem: FilterOption): Boolean {
            // Any difference detected by FilterOption's equals marks the row as changed and
            // rebinds it.
            return oldItem == newItem
        }
    }
}
