/*
 * Binds Heel items into price_list_item rows that show a name and an abbreviated count. Selection
 * appears as a grey background, a green name and a visible check icon. A click on a row's
 * container posts that Heel through BusProvider for subscribers to handle.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixletix.R
import com.ixletix.core.model.Heel
import com.ixletix.helper.BusProvider
import com.ixletix.helper.Utils
import com.ixletix.helper.ViewHolder
import com.ixletix.widget.TaggedRelativeLayout

import java.util.ArrayList

/**
 * The list is passed to ArrayAdapter, so the inherited getCount and getItem serve it.
 */
class HeelFilterAdapter(context: Context?, list: ArrayList<Heel>?) : ArrayAdapter<Heel>(context!!, 0, list!!) {
    private val inflater: LayoutInflater
    private val greyBackgroundColor: Int
    private val whiteBackgroundColor: Int
    private val textColorGreen: Int
    private val textColorBlack: Int


    init {
        inflater = LayoutInflater.from(context)
        greyBackgroundColor = ContextCompat.getColor(context!!, R.color.price_color_selected)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        textColorGreen = ContextCompat.getColor(context, R.color.primaryGreen)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val heel = getItem(position)

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.price_list_item, parent, false)
        }

        val tvName = ViewHolder.get<CheckedTextView>(convertView!!, R.id.textView1)
        val tvCount = ViewHolder.get<TextView>(convertView, R.id.textView2)
        val checkBox = ViewHolder.get<ImageView>(convertView, R.id.checkBox)
        val container = ViewHolder.get<TaggedRelativeLayout>(convertView, R.id.container)

        // Row 0 never shows a count. Other rows are set back to VISIBLE because views are recycled
        // between positions.
        if (position == 0)
            tvCount!!.visibility = View.GONE
        else
            tvCount!!.visibility = View.VISIBLE

        tvName!!.text = heel!!.name
        tvCount.text = Utils.getAbbreviatedCountString(heel.count)
        // Both branches set the background, name colour and icon, so nothing from a previously
        // bound heel remains.
        if (heel.isSelected) {
            convertView.setBackgroundColor(greyBackgroundColor)
            tvName.setTextColor(textColorGreen)
            checkBox!!.visibility = View.VISIBLE
        } else {
            convertView.setBackgroundColor(whiteBackgroundColor)
            tvName.setTextColor(textColorBlack)
            checkBox!!.visibility = View.INVISIBLE
        }


        container!!.listPosition = position
        // Posts the Heel captured during this bind. Every getView call replaces the listener, so a
        // recycled row always posts the heel it currently shows.
        container.setOnClickListener { BusProvider.getInstance().post(heel) }

        return convertView
    }
}
