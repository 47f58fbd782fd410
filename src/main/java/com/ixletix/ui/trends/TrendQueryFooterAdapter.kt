/*
 * Single-row adapter showing a see-more button, placed last in the query grid's ConcatAdapter.
 * Tapping the button passes the stored browseUrl to the listener, which the trend adapter forwards
 * to its own onSeeMoreClick.
 */
package com.ixletix.ui.trends

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.ixletix.R

class TrendQueryFooterAdapter(browseUrl: String, clickListener: AdapterListener) : RecyclerView.Adapter<TrendQueryFooterAdapter.FooterViewHolder>() {

    var browseUrl: String? = browseUrl
    var clickListener: AdapterListener? = clickListener

    class FooterViewHolder(view: View): RecyclerView.ViewHolder(view){
        val seeMoreBtn = itemView.findViewById(R.id.seeMoreBtn) as Button
    }

    interface AdapterListener {
        fun onSeeMoreClick(browseUrl: String)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FooterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_trend_query_footer, parent,
                false)

        return FooterViewHolder(view)
    }

    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: FooterViewHolder, position: Int) {
        // browseUrl is read at tap time, so a later reassignment takes effect on the next tap, and
        // a null value makes the tap do nothing.
        holder.seeMoreBtn.setOnClickListener {
            this.browseUrl?.let { it ->
                this.clickListener?.onSeeMoreClick(it)
            }
        }
    }
}
