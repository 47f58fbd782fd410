/*
 * Shows paged trend pages as tappable cards, each with a title, an image and a row of tag chips.
 * The paging library hands items to onBindViewHolder and uses TrendsDiffCallback to decide which
 * rows changed. onCreateViewHolder inflates card_trends and caches its child views in
 * FilterViewHolder. Each bind fills those views, builds the chips with getTagTextView and attaches
 * a click handler that reports back through AdapterListener.
 */
package com.ixletix.ui.trends

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R
import com.ixletix.core.model.TrendPage
import com.ixletix.helper.Utils
import com.squareup.picasso.Picasso

class TrendsFeedAdapter(private val clickListener: AdapterListener) : PagingDataAdapter<TrendPage, TrendsFeedAdapter.FilterViewHolder>(TrendsDiffCallback()) {

    interface AdapterListener {
        fun onItemClick(position: Int, deal: TrendPage)
    }

    class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.title) as TextView
        var image: ImageView = itemView.findViewById(R.id.image) as ImageView
        var categories: LinearLayout = itemView.findViewById(R.id.categories) as LinearLayout
        var trendCardWrapper: ConstraintLayout = itemView.findViewById(R.id.trendCardWrapper) as ConstraintLayout
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        // The parent is passed so the card gets layout params from the RecyclerView, and
        // attachToRoot is false because the RecyclerView adds the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_trends, parent, false)
        return FilterViewHolder(view)
    }


    /**
     * The holder's current adapter position is passed to onItemClick. Null items from getItem are
     * skipped, and the holder keeps whatever it last showed.
     */
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            holder.title.setText(item.title)
            // Both a null and an empty URL take the placeholder branch.
            if (!TextUtils.isEmpty(item.imageUrl)) {
                Picasso.with(holder.image.context)
                        .load(item.imageUrl)
                        .placeholder(R.drawable.ic_placeholder_light)
                        .into(holder.image)
            } else {
                // Without a URL, any pending request is cancelled and the placeholder is set directly.
                Picasso.with(holder.image.context).cancelRequest(holder.image)
                holder.image.setImageResource(R.drawable.ic_placeholder_light)
            }
            if (!item.tags.isNullOrEmpty()) {
                holder.categories.visibility = View.VISIBLE
                // Holders are recycled, so the previous item's chips must be cleared first;
                // otherwise a card rebound from a 2-tag item to a 3-tag item would show 5 chips.
                holder.categories.removeAllViews()
                // tags is known to be non-null and non-empty here because of the check above.
                item.tags!!.forEach {
                    // Tags are shown upper-cased, so "summer" appears as "SUMMER".
                    holder.categories.addView(getTagTextView(it.uppercase(), holder.categories.context))
                }
            } else {
                // Hiding the row also hides any chips left from an earlier bind; the next bind
                // that has tags removes them.
                holder.categories.visibility = View.GONE
            }
            // The listener is replaced on every bind, so it always carries the item from the
            // latest bind.
            holder.trendCardWrapper.setOnClickListener {
                // The position is read at click time because the row may have moved since it was
                // bound, and NO_POSITION, for example while the row is being removed, causes the
                // click to be ignored.
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(currentPosition, item)
                }
            }
        }
    }

    /**
     * Builds one chip with 8dp horizontal padding and a right margin of the same size, plus 4dp
     * vertical padding. getDimension already returns pixels, so the size is applied as
     * COMPLEX_UNIT_PX to avoid scaling it twice.
     */
    private fun getTagTextView(tag: String, context: Context): View {
        val textView = TextView(context)
        val padding  = Utils.DpToPx(8, context)
        val verticalPadding  = Utils.DpToPx(4, context)
        textView.setPadding(padding, verticalPadding, padding, verticalPadding)
        val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, 0, padding, 0)
        textView.layoutParams = params
        textView.setTextColor(ContextCompat.getColor(context, R.color.black))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.text_size_smallest))
        textView.setBackgroundColor(ContextCompat.getColor(context, R.color.cream))
        textView.text = tag
        return textView
    }

    class TrendsDiffCallback : DiffUtil.ItemCallback<TrendPage>() {
        override fun areItemsTheSame(oldItem: TrendPage, newItem: TrendPage): Boolean {
            // Rows count as the same item only when their ids match, whatever else has changed.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: TrendPage, newItem: TrendPage): Boolean {
            // Rows whose id matches are rebound when their title, image or tags change.
            return oldItem.title == newItem.title &&
                    oldItem.imageUrl == newItem.imageUrl &&
                    oldItem.tags == newItem.tags
        }

    }
}
