/*
 * Binds discount and deal filters to rows that show a name, an abbreviated product count and a
 * checkmark, and forwards row taps to one listener. The DiffUtil callback treats items with the
 * same id as the same row. It decides whether their contents changed by comparing selection and,
 * for matching Discount or Deal pairs, count. Rows with id -2 are drawn as blank, non-clickable
 * spacers. The count is hidden on the first row.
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
import com.ixletix.core.model.Deal
import com.ixletix.core.model.Discount
import com.ixletix.core.model.SearchFilter
import com.ixletix.helper.UtilsKt

class FilterDiscountAdapter : ListAdapter<SearchFilter, FilterDiscountAdapter.FilterViewHolder>(
    FilterDiscountDiffCallback()
) {

    /**
     * Taps that arrive before setItemClickListener is called are dropped by the safe call.
     */
    private var clickListener: ItemClickListener? = null

    class FilterDiscountDiffCallback : DiffUtil.ItemCallback<SearchFilter>() {
        override fun areItemsTheSame(
            oldItem: SearchFilter,
            newItem: SearchFilter
        ): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(
            oldItem: SearchFilter,
            newItem: SearchFilter
        ): Boolean {
            // Count is compared only when both items are the same subtype; for a Discount and a
            // Deal with equal selection, the contents count as equal even if their counts differ.
            if (oldItem is Discount && newItem is Discount) {
                return oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
            } else if (oldItem is Deal && newItem is Deal) {
                return oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
            }
            return (oldItem.isSelected == newItem.isSelected)
        }
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder =
        FilterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.filter_suboption, parent, false)
        )

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val dM = getItem(position)

        // The icon is never shown in this list.
        holder.filterIcon.visibility = View.GONE

        // Returns before the click listener is set, so spacer rows get no new handler.
        if (dM.id == -2L) {
            holder.filterName.text = ""
            holder.filterName.visibility = View.GONE
            holder.prodCount.visibility = View.GONE
            holder.filterCheckmark.visibility = View.INVISIBLE
            holder.rowWrapper.isClickable = false
            return
        } else {
            // Holders are recycled, so a holder last bound as a spacer must have its views shown
            // and made clickable again.
            holder.filterName.visibility = View.VISIBLE
            holder.prodCount.visibility = View.VISIBLE
            holder.rowWrapper.isClickable = true
        }

        holder.filterName.text = dM.name
        holder.prodCount.text =
            UtilsKt.getAbbreviatedCountString(if (dM is Discount) dM.count else (dM as Deal).count)

        if (dM.isSelected) {
            // INVISIBLE rather than GONE keeps the checkmark's space, so the row layout does not
            // shift when selection changes.
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterCheckmark.visibility = View.INVISIBLE
        }

        // we want to hide the product count
        // for ALL row
        if (position == 0) holder.prodCount.visibility = View.GONE
        else holder.prodCount.visibility = View.VISIBLE

        holder.rowWrapper.setOnClickListener {
            // The item is looked up from the adapter position at click time, so the click still
            // reaches the right item if rows have moved since binding.
            val pos = holder.bindingAdapterPosition
            // NO_POSITION means the holder no longer maps to an item, for example right after
            // removal, so the tap is ignored.
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    interface ItemClickListener {
        fun onItemClick(discount: SearchFilter)
    }
}
