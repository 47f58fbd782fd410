/*
 * Shows retailers as rows in a RecyclerView list and supplies the fast-scroll bubble letter for
 * each position. Each bind hides the icon, checkmark and count views, and shows a cash-back rate
 * only when the cash-back flag is on and the retailer has a non-empty rate string. Row clicks go
 * to the listener set through setItemClickListener, and with none set they do nothing.
 */
package com.ixletix.ui.home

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
import com.ixletix.widget.FastScroller

import java.util.Locale

class BrowseRetailerAdapter : ListAdapter<Retailer, BrowseRetailerAdapter.FilterViewHolder>(BrowseRetailerDiffCallback()), FastScroller
.OnBubbleTextListener {

    private var clickListener: AdapterListener? = null
    // This flag is read only during binding, so a change affects rows bound afterwards, and rows
    // already on screen keep their old rate visibility until they are rebound.
    private var isCashBackActive = false

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
        var cashBackRate: TextView = itemView.findViewById(R.id.cashBackRate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        return FilterViewHolder(v)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val nonNullFilter = getItem(position)
        holder.filterName.text = nonNullFilter.name
        // Holders are reused, so these views are hidden on every bind instead of keeping whatever
        // state a previous row gave them.
        holder.filterIcon.visibility = View.GONE
        holder.filterCheckmark.visibility = View.GONE
        holder.prodCount.visibility = View.GONE
        if (isCashBackActive) {
            // A missing cash-back object and an empty string both lead to the hidden branch.
            val cashBackString = nonNullFilter.cashBack?.cashBackString ?: ""
            if (!TextUtils.isEmpty(cashBackString)) {
                holder.cashBackRate.visibility = View.VISIBLE
                holder.cashBackRate.text = cashBackString
            } else {
                holder.cashBackRate.visibility = View.GONE
            }
        } else {
            holder.cashBackRate.visibility = View.GONE
        }

        // Looks up the item by its adapter position when the row is clicked, not by the bound
        // position, so the retailer matches where the row sits now.
        holder.rowWrapper.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) this.clickListener?.onItemClick(
                getItem(pos)
            )
        }
    }

    override fun getTextToShowInBubble(position: Int): String {
        val size = itemCount

        //Make sure that we are trying to retrieve from within the bounds of the list
        return if (size <= 0 || position < 0 || position >= size) {
            ""

            //If there are items in the list, display the value at the given position.
        } else {
            val name = getItem(position).name
            // This takes the first character after uppercasing with the device locale. For
            // example, "zeta shop" gives "Z", while "7 stores" or a name starting with "é" (which
            // becomes "É") gives "#", because only ASCII A to Z pass the pattern below.
            val firstLetter = name.uppercase(Locale.getDefault())[0].toString()

            if (firstLetter.matches("^[A-Z]$".toRegex())) {
                firstLetter
            } else {
                "#"
            }
        }
    }

    class BrowseRetailerDiffCallback : DiffUtil.ItemCallback<Retailer>() {
        override fun areItemsTheSame(
            oldItem: Retailer,
            newItem: Retailer
        ): Boolean = oldItem.id == newItem.id

        /**
         * Only the selection flag is compared, so an item with the same id and selection but a
         * changed name or cash-back rate counts as unchanged and is not rebound by a diff.
         */
        override fun areContentsTheSame(
            oldItem: Retailer,
            newItem: Retailer
        ): Boolean = oldItem.isSelected == newItem.isSelected
    }

    interface AdapterListener {
        fun onItemClick(retailer: Retailer)
    }

    fun setItemClickListener(clickListener: AdapterListener) {
        this.clickListener = clickListener
    }

    // This does not notify the adapter, so it should be called before the list is bound.
    fun setCashBackActive(isCashBackActive: Boolean) {
        this.isCashBackActive = isCashBackActive
    }
}
