/*
 * Shows Brand rows with only the name visible, and reports a tapped row's brand to one registered
 * listener. ListAdapter diffs each submitted list on a background thread with the nested callback:
 * rows match by id and rebind when the name or selection flag changes. The adapter also answers
 * the FastScroller with the first letter of the brand at a position, or "#" when that letter is
 * not A–Z. Taps before setItemClickListener is called are ignored.
 */
package com.ixletix.ui.home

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
import com.ixletix.widget.FastScroller
import java.util.Locale

class BrowseBrandAdapter : ListAdapter<Brand, BrowseBrandAdapter.FilterViewHolder>(BrowseBrandDiffCallback()),
    FastScroller.OnBubbleTextListener {


    /**
     * Stays null until setItemClickListener runs, and the safe call in the click handler then
     * skips the tap.
     */
    private var clickListener: AdapterListener? = null

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }




    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.filter_suboption, parent, false)
        )
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = getItem(position)
        holder.filterName.text = item.name
        // The shared row layout also carries an icon, a checkmark and a count; brands hide all
        // three on every bind, so recycled views never show them.
        holder.filterIcon.visibility = View.GONE
        holder.filterCheckmark.visibility = View.GONE
        holder.prodCount.visibility = View.GONE

        holder.rowWrapper.setOnClickListener {
            // Reads the position when the tap happens, not the bind-time position, so a row moved
            // by a later diff still reports its current brand; NO_POSITION, as during removal, is
            // dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
        }
    }

    class BrowseBrandDiffCallback : DiffUtil.ItemCallback<Brand>() {
        override fun areItemsTheSame(oldItem: Brand, newItem: Brand): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Brand, newItem: Brand): Boolean {
            // With the same id, a change in the displayed name or in isSelected causes a rebind.
            return oldItem.name == newItem.name && oldItem.isSelected == newItem.isSelected
        }
    }


    fun setItemClickListener(clickListener: AdapterListener) {
        this.clickListener = clickListener
    }

    interface AdapterListener{
        fun onItemClick(brand: Brand)

    }

    /**
     * Returns an empty string for any position outside 0 until itemCount. For example, "acme"
     * uppercases to "A" and is returned, while "3D Works" yields "3" and becomes "#".
     */
    override fun getTextToShowInBubble(pos: Int): String {

       var result = ""

       if(pos >= 0 && pos <= itemCount - 1 && itemCount > 0){
           var item = getItem(pos)
           val str = Character.toString(item.name.uppercase(Locale.getDefault())[0])
           // If first character is not a letter, use a hash symbol instead.
           result = str
           if (!str.matches("^[A-Z]$".toRegex()))
               result = "#"
       }

        return result
    }




}
