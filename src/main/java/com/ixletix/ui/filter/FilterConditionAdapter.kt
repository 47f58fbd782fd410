/*
 * Shows a list of Condition filter options, each with its name, an abbreviated product count and a
 * checkmark when selected. ListAdapter diffs each submitted list with FilterConditionDiffCallback,
 * matching rows by id and rebinding them only when the selection or the count differs. Row taps go
 * to the listener given to setItemClickListener; until one is set, taps do nothing.
 */
package com.ixletix.ui.filter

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
import com.ixletix.core.model.Condition
import com.ixletix.helper.UtilsKt

class FilterConditionAdapter :
    ListAdapter<Condition, FilterConditionAdapter.FilterViewHolder>(FilterConditionDiffCallback()) {

    private var clickListener: ItemClickListener? = null

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    class FilterConditionDiffCallback : DiffUtil.ItemCallback<Condition>() {
        override fun areItemsTheSame(oldItem: Condition, newItem: Condition): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Condition, newItem: Condition): Boolean {
            // The name is not compared, so a condition whose name alone changes keeps its old
            // bound text.
            return oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
        }
    }

    interface ItemClickListener {
        fun onItemClick(condition: Condition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val condition = getItem(position)

        holder.filterName.text = condition.name

        holder.prodCount.text =
            UtilsKt.getAbbreviatedCountString(condition.count)

        // Both branches set the visibility because view holders are recycled and could keep a
        // previous row's checkmark.
        if (condition.isSelected) {
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterCheckmark.visibility = View.INVISIBLE
        }

        // The icon is always hidden for conditions, whatever the layout shows by default.
        holder.filterIcon.visibility = View.GONE

        // Hide product count for the first row
        if (position == 0) {
            // Row 0 never shows a count, whatever value its condition carries.
            holder.prodCount.visibility = View.GONE
        } else {
            holder.prodCount.visibility = View.VISIBLE
        }

        // Set the click listener to the rowWrapper
        holder.rowWrapper.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, because rows
            // can move after binding. It is NO_POSITION while the row is being removed, so the tap
            // is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }
}
