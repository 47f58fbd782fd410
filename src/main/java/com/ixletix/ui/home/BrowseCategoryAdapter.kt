package com.ixletix.ui.home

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

class BrowseCategoryAdapter : ListAdapter<Category, BrowseCategoryAdapter.BrowseCatViewHolder>(BrowseCategoryDiffCallback()) {
    private var clickListener: ItemClickListener? = null

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseCatViewHolder {
        // create a new view
        val v = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.browse_category, parent, false)
        return BrowseCatViewHolder(v)
    }
    override fun onBindViewHolder(holder: BrowseCatViewHolder, position: Int) {
        val item = getItem(position)
        holder.filterName.text = item.shortName
        // The count is drawn in abbreviated form rather than as the raw number.
        holder.prodCount!!.text = UtilsKt.getAbbreviatedCountString(item.count)
        if (item.isSelected) {
            // Both branches set the typeface, so a recycled row never keeps bold text from a
            // selected category.
            holder.filterName!!.typeface = Typeface.DEFAULT_BOLD
        } else {
            holder.filterName!!.typeface = Typeface.DEFAULT
        }

        if(item.isEnable){
            holder.browseAllArrow.visibility = View.VISIBLE
        }else {
            // INVISIBLE rather than GONE keeps the arrow's space, so rows with and without the
            // arrow stay aligned.
            holder.browseAllArrow.visibility = View.INVISIBLE
        }

        holder.filterIcon!!.visibility = View.GONE
        holder.rowWrapper.setOnClickListener{
            // The position is read when the row is tapped, so a row that moved after binding
            // reports the category it now shows.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(getItem(pos))}
    }


    fun setItemClickListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    interface ItemClickListener{
        fun onItemClick(category: Category)
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class BrowseCatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var rowWrapper: ConstraintLayout = itemView.findViewById(R.id.rowWrapper)
        var filterName: TextView = itemView.findViewById(R.id.filterName)
        var prodCount: TextView = itemView.findViewById(R.id.prodCount)
        var filterIcon: ImageView = itemView.findViewById(R.id.filterIcon)
        var browseAllArrow: ImageView = itemView.findViewById(R.id.browseAllArrow)
    }


    class BrowseCategoryDiffCallback : DiffUtil.ItemCallback<Category>() {
        override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
            // Every displayed field is compared, so a change to any of them rebinds the row.
            return oldItem.isSelected == newItem.isSelected &&
                oldItem.shortName == newItem.shortName &&
                oldItem.count == newItem.count &&
                oldItem.isEnable == newItem.isEnable
        }
    }
}
