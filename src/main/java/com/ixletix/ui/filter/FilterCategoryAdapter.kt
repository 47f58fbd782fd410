/*
 * Binds Category rows into a RecyclerView list, showing each short name, an abbreviated product
 * count and a bold, checkmarked style when selected. The ListAdapter diffs submitted lists with
 * the callback below, and row clicks are forwarded to one optional listener supplied through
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
import com.ixletix.core.model.Category
import com.ixletix.helper.UtilsKt

class FilterCategoryAdapter() :
    ListAdapter<Category, FilterCategoryAdapter.FilterViewHolder>(FilterCategoryDiffCallback()) {

    /**
     * Null until setItemClickListener is called; clicks before then do nothing.
     */
    private var clickListener: ItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        return FilterCategoryAdapter.FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val current = getItem(position)

        holder.filterName.text = current.getShortName()
        holder.prodCount.text = UtilsKt.getAbbreviatedCountString(current.count)
        if(current.isSelected) {
            holder.filterName.setTypeface(Typeface.DEFAULT_BOLD)
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterName.setTypeface(Typeface.DEFAULT)
            // INVISIBLE keeps the checkmark's space, so a row's layout does not shift when its
            // selection changes.
            holder.filterCheckmark.visibility = View.INVISIBLE
        }

        holder.filterIcon.visibility = View.GONE

        holder.rowWrapper.setOnClickListener {
            // Read at click time because the position bound earlier can be stale after items move;
            // NO_POSITION means the row is being removed, so the click is ignored.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(getItem(position))
            }
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    class FilterViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    class FilterCategoryDiffCallback :
        DiffUtil.ItemCallback<Category>() {
        override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
            return oldItem.id == newItem.id
        }

        /**
         * Only selection and count are compared, so a change to any other field of a Category with
         * the same id does not redraw its row.
         */
        override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
            return (oldItem.isSelected == newItem.isSelected &&
                    oldItem.count == newItem.count)
        }
    }

    interface ItemClickListener {
        fun onItemClick(category: Category)
    }

}
