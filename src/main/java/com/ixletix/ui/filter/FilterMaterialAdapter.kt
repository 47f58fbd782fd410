/*
 * Displays the selectable materials for the material filter, with each row showing a name, an
 * abbreviated product count and a checkmark when selected. It follows the same pattern as
 * FilterListAdapter: a ListAdapter whose diff callback matches rows by id, and one listener that
 * receives the tapped Material. The first row hides its product count, and the icon is hidden on
 * every row.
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
import com.ixletix.core.model.Material
import com.ixletix.helper.UtilsKt

class FilterMaterialAdapter : ListAdapter<Material, FilterMaterialAdapter.FilterViewHolder>(FilterMaterialDiffCallback()) {

    /**
     * Stays null until setItemClickListener is called; taps before then are ignored through the
     * safe call.
     */
    private var clickListener: ItemClickListener? = null

    interface ItemClickListener {
        fun onItemClick(material: Material)
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var filterCheckmark: ImageView = itemView.findViewById(R.id.filterCheckmark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return FilterViewHolder(inflater.inflate(R.layout.filter_suboption, parent, false))
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val material = getItem(position)
        holder.filterName.text = material.name
        holder.prodCount.text = UtilsKt.getAbbreviatedCountString(material.count)

        // Both branches set the checkmark visibility because a recycled holder would otherwise
        // keep the previous row's state.
        if (material.isSelected){
            holder.filterCheckmark.visibility = View.VISIBLE
        }else holder.filterCheckmark.visibility = View.INVISIBLE

        // This list never shows an icon, although the shared filter_suboption layout contains one.
        holder.filterIcon.visibility = View.GONE
        // no product count on the first row
        if (position == 0){
            // This is based on position, so whichever item is first loses its count; the else
            // branch restores the count when the holder is reused further down.
            holder.prodCount.visibility = View.GONE
        }else holder.prodCount.visibility = View.VISIBLE

        // A new handler replaces the old one on each bind and reads the position at tap time, so a
        // shifted list still reports the tapped item.
        holder.rowWrapper.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))
        }
    }

    fun setItemClickListener(clickListener: ItemClickListener){
        this.clickListener = clickListener
    }

    class FilterMaterialDiffCallback : DiffUtil.ItemCallback<Material>() {

        override fun areItemsTheSame(oldItem: Material, newItem: Material): Boolean {
            // Rows are identified by Material id, so a renamed material with the same id is
            // treated as the same item.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Material, newItem: Material): Boolean {
            // Only selection and count are compared, so a change in any other field, such as name,
            // does not count as a content change.
            return ((oldItem.isSelected == newItem.isSelected) &&
                    (oldItem.count == newItem.count))
        }
    }
}
