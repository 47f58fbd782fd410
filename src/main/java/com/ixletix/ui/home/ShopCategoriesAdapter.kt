/*
 * Shows a list of Department items as rows with an image and a title, and reports taps to a
 * listener. ListAdapter holds the current list, and CategoriesDiffCallback lets DiffUtil match old
 * and new items by categoryId. onCreateViewHolder inflates a row, and FilterViewHolder finds its
 * three views once. onBindViewHolder then fills those views and sets a tap handler that passes the
 * position and the item to AdapterListener.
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
import com.ixletix.core.model.Department

class ShopCategoriesAdapter(clickListener: AdapterListener) :
    ListAdapter<Department, ShopCategoriesAdapter.FilterViewHolder>(CategoriesDiffCallback()) {

    /**
     * The constructor takes a non-null listener, but it is stored as nullable, so the tap handler
     * calls it with a safe call.
     */
    private var clickListener: AdapterListener? = clickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.shop_tab_category_row, parent, false)
        return FilterViewHolder(view)
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = getItem(position)
        // The department's image is a drawable looked up by its resource name
        holder.categoryImage.setImageResource(holder.categoryImage.context.resources.getIdentifier(item.imageId, "drawable", holder.categoryImage.context.packageName))
        holder.categoryImage.contentDescription = item.title
        holder.categoryTitle.text = item.title

        // Reads the adapter position at tap time rather than the bound position, so the reported
        // item matches the row's current place after list changes.
        holder.itemWrapper.setOnClickListener {
            val pos = holder.adapterPosition
            // The adapter position is NO_POSITION while the row is being removed or before the
            // latest list change is laid out, and the tap is then ignored.
            if (pos != RecyclerView.NO_POSITION) {
                clickListener?.onItemClick(
                    pos,
                    getItem(pos)
                )
            }
        }
    }

    /**
     * The views are looked up once when the holder is created, so binding does not search the row
     * again.
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var categoryImage: ImageView = itemView.findViewById(R.id.categoryImage)
        var categoryTitle: TextView = itemView.findViewById(R.id.categoryName)
        var itemWrapper: ConstraintLayout = itemView.findViewById(R.id.itemWrapper)
    }

    class CategoriesDiffCallback : DiffUtil.ItemCallback<Department>() {
        override fun areItemsTheSame(oldItem: Department, newItem: Department): Boolean {
            // Items are matched only by categoryId. For example, an item with the same id that
            // moves from index 2 to 0 is shown as a move instead of a removal and an insertion.
            return oldItem.categoryId == newItem.categoryId
        }

        override fun areContentsTheSame(oldItem: Department, newItem: Department): Boolean {
            return true
        }
    }

    /**
     * Receives the adapter position at the moment of the tap and the Department at that position.
     */
    interface AdapterListener {
        fun onItemClick(position: Int, department: Department)
    }
}
