package com.ixletix.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ixletix.R
import com.ixletix.core.model.Department
import java.util.Locale

/**
 * Adapter with support for home FilterItem
 * @property clickListener listener of where item was clicked
 */
class HomeCategoriesAdapter(clickListener: AdapterListener) :
    ListAdapter<Department, HomeCategoriesAdapter.FilterViewHolder>(CategoriesDiffCallback()) {

    private var clickListener: AdapterListener? = clickListener

    /**
     * Interface for passing back click listener information
     */
    interface AdapterListener {
        fun onItemClick(position: Int, department: Department)
    }

    /**
     * Class that constructs an adapter view
     */
    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        //initialize the cells
        var categoryImage: ImageView = itemView.findViewById(R.id.categoryImage)
        var categoryTitle: TextView = itemView.findViewById(R.id.categoryName)
        var itemWrapper: ConstraintLayout = itemView.findViewById(R.id.itemWrapper)
    }

    /**
     * Retrieves specific data for each cell in adapter
     * @param parent basic context
     * @param viewType int representation of view type
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // The parent supplies layout params, but attachToRoot stays false because RecyclerView
        // attaches the view itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.category_item, parent, false)
        return FilterViewHolder(view)
    }

    /**
     * Binds the items in the cell views
     * @param holder view holder information
     * @param position position of cell in adapter
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        // imageId is matched to a drawable name by lowercasing it and turning '-' into '_', as
        // resource names require; "Women-Shoes" becomes women_shoes. getIdentifier returns 0 when
        // no drawable matches.
        val filterItem = getItem(position)

        // initialize background image to grey
        holder.categoryImage.setImageResource(
            getImageResourceID(
                filterItem.imageId,
                holder.categoryImage.context
            )
        )
        // MULTIPLY tints the drawable with the grey, darkening it rather than replacing its
        // colors.
        holder.categoryImage.setColorFilter(
            ContextCompat.getColor(holder.categoryImage.context, R.color.barely_there_grey),
            PorterDuff.Mode.MULTIPLY
        )

        //set the title of the icon card
        holder.categoryImage.contentDescription = filterItem.title

        holder.categoryTitle.text = filterItem.title

        //funnel back position of cell and filterItem information that was clicked
        holder.itemWrapper.setOnClickListener {
            // The position is read at click time rather than bind time, so it follows moves that
            // happened without a rebind.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) clickListener?.onItemClick(pos, getItem(pos))
        }

    }

    class CategoriesDiffCallback : DiffUtil.ItemCallback<Department>() {
        /**
         * Rows are matched by categoryId alone.
         */
        override fun areItemsTheSame(oldItem: Department, newItem: Department): Boolean =
            oldItem.categoryId == newItem.categoryId

        /**
         * A matched row is always treated as unchanged, so title or image updates to an existing
         * categoryId are not rebound.
         */
        override fun areContentsTheSame(oldItem: Department, newItem: Department): Boolean {
            return true
        }
    }

    /**
     * Resolves the drawable resource ID for the given image ID
     */
    @SuppressLint("DefaultLocale")
    private fun getImageResourceID(imageID: String, context: Context): Int =
        context.resources.getIdentifier(
            imageID.toLowerCase(Locale.ROOT).replace("-", "_"),
            "drawable",
            context.packageName
        )
}
