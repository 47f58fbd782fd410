/*
 * Renders Category rows showing a short name and a count, and marks the selected ones with a grey
 * background and a check icon. The categories are kept in this class's own field rather than
 * handed to ArrayAdapter. getCount, getItem, getView and isEnabled all read that field, and
 * setData swaps it out. Any row whose count is zero or less has its count text blanked and is
 * reported to the list as disabled.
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
import com.ixletix.core.model.Category
import com.ixletix.helper.ViewHolder

/**
 * ArrayAdapter is built with resource 0 and no list, so its own storage stays empty and the
 * overrides below supply every item.
 */
class CategoryFilterAdapter(context: Context?, objects: List<Category>?) :
    ArrayAdapter<Category>(context!!, 0) {

    private val inflater: LayoutInflater
    private val greyBackgroundColor: Int
    private val whiteBackgroundColor: Int
    private val textColorGray: Int
    private val textColorBlack: Int

    private var categories: List<Category>?


    init {
        inflater = LayoutInflater.from(context)
        categories = objects
        // The colours are resolved once here, so getView does not look them up again for each row
        // it binds.
        greyBackgroundColor = ContextCompat.getColor(context!!, R.color.price_color_selected)
        textColorGray = ContextCompat.getColor(context, R.color.filter_name_txt_gray_color)
        whiteBackgroundColor = ContextCompat.getColor(context, R.color.transparent)
        textColorBlack = ContextCompat.getColor(context, R.color.price_filter_black_txt_color)
    }

    /**
     * This replaces only the reference; the list redraws once the caller calls
     * notifyDataSetChanged.
     */
    fun setData(list: List<Category>?) {
        categories = list
    }

    override fun getCount(): Int {
        return categories!!.size
    }

    override fun getItem(position: Int): Category? {
        // Returns null when categories is null or the position is past the end, for example
        // position 5 on a five-element list.
        return if (categories != null && position < categories!!.size) categories!![position] else null
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val category = getItem(position)

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.price_list_item, parent, false)
        }

        val textView1 = ViewHolder.get<CheckedTextView>(convertView!!, R.id.textView1)
        val textView2 = ViewHolder.get<TextView>(convertView, R.id.textView2)
        val checkBox = ViewHolder.get<ImageView>(convertView, R.id.checkBox)

        // Expects getItem to have returned a category for this position.
        textView1!!.text = category!!.shortName
        textView2!!.text = "" + category.count
        // Both branches set the background and the icon, because convertView may be a recycled row
        // still showing another category's state. INVISIBLE keeps the icon's space, so the text
        // does not shift.
        if (category.isSelected) {
            convertView.setBackgroundColor(greyBackgroundColor)
            checkBox!!.setVisibility(View.VISIBLE)
        } else {
            convertView.setBackgroundColor(whiteBackgroundColor)
            checkBox!!.visibility = View.INVISIBLE
        }
        // The name turns grey only when count is zero or less and isEnable is false, so count 0
        // with isEnable true keeps a black name. The count text is blank whenever count is zero or
        // less.
        if (category.count <= 0 && !category.isEnable) {
            textView1.setTextColor(textColorGray)
            textView2.text = ""
        } else {
            if (category.count <= 0)
                textView2.text = ""
            textView1.setTextColor(textColorBlack)
        }
        return convertView
    }

    override fun isEnabled(position: Int): Boolean {
        val category = getItem(position)
        // Only the count decides whether a row is clickable: a category with count 0 is disabled
        // even when isEnable is true.
        return category!!.count > 0

    }
}
