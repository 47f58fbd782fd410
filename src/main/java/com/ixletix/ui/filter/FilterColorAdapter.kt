/*
 * Binds the list of color filter options to rows that show a name, an abbreviated product count, a
 * checkmark and a swatch icon. ListAdapter diffs each submitted list with FilterColorDiffCallback.
 * A row is rebound only when its selection or count changes, since those are the only fields
 * compared. The first row hides its icon and count. Other rows pick their swatch by color id:
 * three ids use drawables and all the rest use a solid color from getColor. Taps go to the
 * listener set through setItemClickListener, which receives the Color at the row's current
 * position.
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
import com.ixletix.core.model.Color
import com.ixletix.helper.UtilsKt

class FilterColorAdapter : ListAdapter<Color, FilterColorAdapter.FilterViewHolder>(FilterColorDiffCallback()) {

    private var clickListener: ItemClickListener? = null

    class FilterColorDiffCallback : DiffUtil.ItemCallback<Color>() {
        override fun areItemsTheSame(oldItem: Color, newItem: Color): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Color, newItem: Color): Boolean {
            // Names are not compared, so a name change alone on the same id does not rebind the
            // row.
            return oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
        }
    }

    class FilterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    interface ItemClickListener {
        fun onItemClick(color: Color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filterItem: Color = getItem(position)
        holder.filterName.text = filterItem.name
        // The count text is set even on the first row, where it is then hidden.
        holder.prodCount.text = UtilsKt.getAbbreviatedCountString(filterItem.count)

        if (filterItem.isSelected) {
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterCheckmark.visibility = View.INVISIBLE
        }

        // Visibility is set in both branches because holders are recycled, and a reused holder
        // would otherwise keep the last row's state.
        if (position == 0) {
            holder.filterIcon.visibility = View.INVISIBLE
            holder.prodCount.visibility = View.GONE
        } else {
            holder.filterIcon.visibility = View.VISIBLE
            holder.prodCount.visibility = View.VISIBLE
        }

        when (filterItem.id.toInt()) {
            15 -> {
                // Clears any gold or silver image left by a recycled holder before the white
                // bordered background is set.
                holder.filterIcon.setImageDrawable(null)
                holder.filterIcon.setBackgroundResource(R.drawable.bordered_white_square)
            }
            18 -> {
                  // A recycled holder may carry a solid color from the else branch, so the
                  // background is reset to transparent under the drawable.
                  holder.filterIcon.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                  holder.filterIcon.setImageResource(R.drawable.ic_box_gold)
            }
            19 -> {
                  holder.filterIcon.setBackgroundColor(android.graphics.Color.TRANSPARENT)
                  holder.filterIcon.setImageResource(R.drawable.ic_box_silver)
            }
            else -> {
                  holder.filterIcon.setImageDrawable(null)
                  holder.filterIcon.setBackgroundColor(getColor(filterItem.id.toInt()))
            }
        }

        holder.rowWrapper.setOnClickListener {
            // layoutPosition is read when the click happens rather than when the row is bound, so
            // the click reports the row's position at that moment.
            clickListener?.onItemClick(getItem(holder.layoutPosition))
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Maps a color id to a packed ARGB int, for example 7 → rgb(199, 23, 23). An id with no
     * branch, such as 2, returns 0, which is fully transparent.
     */
    private fun getColor(id: Int): Int{
        var rgbval = 0
        when(id){
            1 -> rgbval = android.graphics.Color.rgb(112, 73, 37) //brown
            3 -> rgbval = android.graphics.Color.rgb(217, 133, 27) //orange
            4 -> rgbval = android.graphics.Color.rgb(223, 203, 73) //yellow
            7 -> rgbval = android.graphics.Color.rgb(199, 23, 23) //red
            8 -> rgbval = android.graphics.Color.rgb(149, 60, 169) //purple
            10 -> rgbval = android.graphics.Color.rgb(53, 58, 152) //blue
            13 -> rgbval = android.graphics.Color.rgb(23, 147, 23) //green
            14 -> rgbval = android.graphics.Color.rgb(86, 86, 86) //gray
            15 -> rgbval = android.graphics.Color.rgb(255, 255, 255)
            16 -> rgbval = android.graphics.Color.rgb(0, 0, 0) //black
            17 -> rgbval = android.graphics.Color.rgb(205, 69, 136) //pink
            18 -> rgbval = android.graphics.Color.rgb(255, 251, 127) //gold
            19 -> rgbval = android.graphics.Color.rgb(204, 204, 204) //silver
            20 -> rgbval = android.graphics.Color.rgb(190, 166, 115) //tan

        }
        return rgbval
    }
}
