/*
 * Binds Retailer filter options to rows showing the name and an abbreviated product count. A
 * selected row also gets a checkmark and bold text, and an optional cash-back line can appear.
 * Rows are diffed by id and count as changed only when selection or count differs. Taps go to the
 * listener set through setItemClickListener, using the row's position at click time. The
 * fast-scroll bubble shows the uppercased first letter of the retailer name.
 */
package com.ixletix.ui.filter

import android.graphics.Typeface
import android.text.TextUtils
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
import com.ixletix.core.model.Retailer
import com.ixletix.helper.UtilsKt
import com.ixletix.widget.FastScroller
import java.util.Locale

class FilterRetailerAdapter :
    ListAdapter<Retailer, FilterRetailerAdapter.FilterViewHolder>(FilterRetailerDiffCallback()), FastScroller.OnBubbleTextListener {

    /**
     * This stays null until setItemClickListener is called, and taps before then do nothing.
     */
    private var clickListener: AdapterListener? = null
    /**
     * The flag is read only during binding, so a change shows only on rows bound afterwards.
     */
    private var isCashBackActive: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val inflatedView = LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption,parent,false)
        return FilterViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val currentPosition: Retailer = getItem(position)
        holder.filterName.text = currentPosition.name
        holder.prodCount.text = UtilsKt.getAbbreviatedCountString(currentPosition.count)
        if (currentPosition.isSelected) {
            holder.filterName.typeface = Typeface.DEFAULT_BOLD
            holder.filterCheckmark.visibility = View.VISIBLE
        } else {
            holder.filterName.typeface = Typeface.DEFAULT
            holder.filterCheckmark.visibility = View.INVISIBLE
        }
        // Retailer rows never show the icon.
        holder.filterIcon.visibility = View.GONE
        if (isCashBackActive) {
            // The cash-back line appears only when the mode is on and the retailer has a non-empty
            // cash-back string. Every other case hides the line, which also clears it from
            // recycled rows.
            if (!TextUtils.isEmpty(currentPosition?.cashBack?.cashBackString)) {
                holder.cashBackRateUnder.visibility = View.VISIBLE
                holder.cashBackRateUnder.text = currentPosition?.cashBack?.cashBackString
            } else {
                holder.cashBackRateUnder.visibility = View.GONE
            }
        } else {
            holder.cashBackRateUnder.visibility = View.GONE
        }
        // The row whose id is -1 hides its count.
        if (currentPosition.id.toInt() == -1) {
            holder.prodCount.visibility = View.GONE
        } else {
            holder.prodCount.visibility = View.VISIBLE
        }

        holder.rowWrapper.setOnClickListener {
            // The position is read at click time rather than captured at bind, so it stays correct
            // after items move. NO_POSITION occurs while the row is being removed.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(getItem(pos))
            }
        }

    }

    fun setItemClickListener(clickListener: AdapterListener) {
        this.clickListener = clickListener
    }

    fun setCashBackActive(isCashBackActive: Boolean) {
        this.isCashBackActive = isCashBackActive
    }

    override fun getTextToShowInBubble(position: Int): String {
        val itemCount = itemCount
        // Any position outside the current list gives an empty bubble.
        if (position < 0 || position >= itemCount || itemCount <= 0) return ""
        val name = getItem(position).name
        val firstChar: String = name.uppercase(Locale.getDefault()).get(0).toString()
        // Only a single character A to Z is shown as is; for example "zeta" gives "Z", while "3
        // stars" gives "#".
        if (!firstChar.matches(Regex("^[A-Z]$"))) return "#" else return firstChar
    }

    class FilterRetailerDiffCallback : DiffUtil.ItemCallback<Retailer>() {
        override fun areItemsTheSame(oldItem: Retailer, newItem: Retailer): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Retailer, newItem: Retailer): Boolean {
            // Name and cash-back are not compared, so a change only in those does not rebind the
            // row.
            return oldItem.isSelected == newItem.isSelected && oldItem.count == newItem.count
        }
    }

    /**
     * Each child view is looked up once per holder, so binding does not search the layout again.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
        var cashBackRateUnder: TextView = itemView.findViewById(R.id.cashBackRateUnder)
    }

    /**
     * The owning screen implements this to receive the retailer that was tapped.
     */
    interface AdapterListener {
        fun onItemClick(retailer: Retailer)
    }
}
