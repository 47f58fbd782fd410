/*
 * Shows heel options as rows in a filter list, using the filter_suboption layout and diffing
 * updates by heel id. Each bind sets the row's bold text and check mark from the item's selection
 * flag, hides the icon, and hides the count on the first row only. A tap on a row looks up the
 * item at the holder's current position and passes it to the listener set through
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
import com.ixletix.core.model.Heel
import com.ixletix.helper.UtilsKt

class FilterSizeHeelAdapter : ListAdapter<Heel, FilterSizeHeelAdapter.FilterViewHolder>(FilterHeelDiffCallback()) {
    /**
     * Stays null until setItemClickListener is called, and taps do nothing until then.
     */
    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(heel: Heel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_suboption, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filterItem = getItem(position)
        holder.filterName.text = filterItem.name
        holder.prodCount.text = UtilsKt.getAbbreviatedCountString(filterItem.count)
        // INVISIBLE keeps the check mark's space in the layout, so selected and unselected rows
        // line up the same way.
        if (filterItem.isSelected) {
            holder.filterName.typeface = Typeface.DEFAULT_BOLD
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterName.typeface = Typeface.DEFAULT
            holder.filterCheckmark.visibility = View.INVISIBLE
        }
        holder.filterIcon.visibility = View.GONE
        // Both branches set visibility because holders are reused, so a holder that once showed
        // row 0 must get its count back.
        if (position == 0) {
            holder.prodCount.visibility = View.GONE
        } else {
            holder.prodCount.visibility = View.VISIBLE
        }
        holder.rowWrapper.setOnClickListener{
            clickListener?.let {
                // The position is read at click time, not taken from the bind, because rows can
                // shift after binding; NO_POSITION means the holder has no valid place in the
                // list.
                val pos = holder.adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@let
                val item = getItem(pos)
                it.onItemClick(item)
            }
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    class FilterHeelDiffCallback : DiffUtil.ItemCallback<Heel>() {
        override fun areItemsTheSame(oldItem: Heel, newItem: Heel): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Heel, newItem: Heel): Boolean {
            // Only selection and count are compared, so a row is rebound when either changes for
            // the same id.
            return oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
        }
    }
}
