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
import com.ixletix.core.model.Brand
import com.ixletix.helper.UtilsKt
import com.ixletix.widget.FastScroller
import java.util.Locale

/**
 * This adapter provides implementation for populating, clicking on, and highlighting filter cells
 * @property [clickListener] Allows for callbacks to the listener via the adapter listener interface
 */
class FilterBrandAdapter :
    ListAdapter<Brand, FilterBrandAdapter.FilterViewHolder>(FilterBrandDiffCallback()),
    FastScroller.OnBubbleTextListener {

    /**
     * This stays null until setItemClickListener is called, and clicks do nothing until then.
     */
    private var clickListener: AdapterListener? = null

    /**
     * This view holder allows for easy access to any color or resource updates
     * @param [itemView] The view for the cell that will be decomposed
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    /**
     * Creates a view holder for a filter cell
     * @param [parent] The parent view where the filter cell lives
     * @param [viewType] The view type of the new view
     * @return A view holder to allow for easier access to the cell items
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        return FilterViewHolder(view)
    }

    /**
     * Populates the views with the brand at the given position
     * @param [holder] The view holder to be bound with brand information
     * @param [position] The position of the brand in the list
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val current = getItem(position)
        holder.filterName.text = current.name

        // These are the values that we display for possible brand filtering options
        holder.prodCount.text = UtilsKt.getAbbreviatedCountString(current.count)

        if (current.isSelected) {
            holder.filterName.typeface = Typeface.DEFAULT_BOLD
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterName.typeface = Typeface.DEFAULT
            // INVISIBLE rather than GONE keeps the checkmark's space, so the row layout stays the
            // same whether selected or not.
            holder.filterCheckmark.visibility = View.INVISIBLE
        }

        // The filter icon isn't displayed for brand options
        holder.filterIcon.visibility = View.GONE

        // An id of -1 hides the product count for that row.
        if(current.id.toInt() == -1){
            holder.prodCount.visibility = View.GONE
        } else{
            holder.prodCount.visibility = View.VISIBLE
        }

        holder.rowWrapper.setOnClickListener {
            // The position is read at click time rather than captured at bind, because diffs can
            // move items. NO_POSITION means the holder is being removed, so the click is dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(getItem(pos))
            }
        }
    }

    // This allows for sub item touch callbacks on the cells in the recycler view
    fun setItemClickListener(clickListener: AdapterListener) {
        this.clickListener = clickListener
    }

    interface AdapterListener {
        fun onItemClick(brand: Brand)
    }

    /**
     * This set's up the brand diff callback
     */
    class FilterBrandDiffCallback : DiffUtil.ItemCallback<Brand>() {
        override fun areItemsTheSame(oldItem: Brand, newItem: Brand): Boolean = oldItem.id == newItem.id
        /**
         * Only selection and count are compared. A name change under the same id does not rebind
         * the row.
         */
        override fun areContentsTheSame(oldItem: Brand, newItem: Brand): Boolean = oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
    }

    // This provides the letter shown in the fast scroller bubble
    override fun getTextToShowInBubble(position: Int): String {
        // Out-of-range positions and an empty list show an empty bubble.
        if (position < 0 || position > itemCount - 1 || itemCount <= 0) return ""
        // The name must be non-empty, because [0] throws otherwise. Uppercasing uses the default
        // locale, so under a Turkish locale "i" becomes "İ" and falls under "#".
        val firstLetter = getItem(position).name.uppercase(Locale.getDefault())[0].toString()
        // Anything outside A–Z, such as digits, symbols or accented letters, is grouped under "#".
        // For example, a name starting with "7" shows "#".
        return if (Regex("^[A-Z]$").matches(firstLetter)) firstLetter else "#"
    }
}

/********************************/
/********* Documentation ***********/
/********************************/

/*
 * The constructor is called when a new view holder is needed
 * When an existing view is available for reuse (R E B I N D), then onBindViewHolder is called to allow for updating
 */
