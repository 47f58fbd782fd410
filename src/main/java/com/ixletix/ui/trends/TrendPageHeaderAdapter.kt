/*
 * Single-row adapter that shows one title string and serves as the header section of the query
 * grid's ConcatAdapter. updateTitle only stores the new text and does not notify RecyclerView, so
 * the change appears only the next time the row is bound.
 */
package com.ixletix.ui.trends

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R

class TrendPageHeaderAdapter(title: String) : RecyclerView.Adapter<TrendPageHeaderAdapter.HeaderViewHolder>() {

    var title: String? = title

    class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val title = itemView.findViewById(R.id.title) as TextView

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_trend_page_header, parent, false)
        return HeaderViewHolder(view)
    }

    /**
     * Always exactly one row, so it adds one position ahead of the products.
     */
    override fun getItemCount(): Int =1

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        holder.title.text = this.title
    }

    fun updateTitle(title: String) {
        this.title = title
    }
}
