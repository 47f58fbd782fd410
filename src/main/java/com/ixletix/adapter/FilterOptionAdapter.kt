/*
 * Draws filter options as CheckedTextView rows from fragment_sort_list_item. Colours depend on
 * whether an option is selected, and the left icon depends on whether it has changed. Selected
 * rows get white text on green, and unselected rows get black text on light grey. Options are read
 * straight from the constructor list, which is also given to ArrayAdapter, so both work on the
 * same list object.
 */
package com.ixletix.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import androidx.core.content.ContextCompat

import com.ixletix.R
import com.ixletix.helper.ViewHolder
import com.ixletix.model.FilterOption

import java.util.ArrayList

/**
 * The list is kept as a property so getView can index it directly.
 */
class FilterOptionAdapter(
    context: Context?,
    private val list: ArrayList<FilterOption>
) : ArrayAdapter<FilterOption>(
    context!!, 0, list

) {
    private val inflater: LayoutInflater
    private val textViewBackgroundGreenColor: Int
    private val textViewTxtWhiteColor: Int
    private val textViewTxtBlackColor: Int
    /**
     * Loaded once and shared by every unchanged row, whether selected or not.
     */
    private val textViewLeftDrawableDefault: Drawable?
    private val textViewBackgroundLightGrey: Int

    init {
        inflater = LayoutInflater.from(context)

        textViewBackgroundGreenColor = ContextCompat.getColor(context!!, R.color.primaryGreen)
        textViewTxtWhiteColor = ContextCompat.getColor(context, R.color.filter_name_white_txt_color)
        textViewTxtBlackColor = ContextCompat.getColor(context, R.color.filter_name_black_txt_color)
        textViewLeftDrawableDefault =
            ContextCompat.getDrawable(context, R.drawable.filter_option_default_state)
        textViewBackgroundLightGrey = ContextCompat.getColor(context, R.color.filter_name_background_color)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView

        // Positional destructuring: component2, component4 and component5 of FilterOption supply
        // text, changed and selected, and the other components are ignored.
        val (_, text, _, changed, selected) = list[position]

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_sort_list_item, parent, false)
        }
        val textView = ViewHolder.get<CheckedTextView>(convertView!!, android.R.id.text1)

        textView!!.text = text
        if (selected) {
            textView.setTextColor(textViewTxtWhiteColor)
            // Clearing the background resource first drops any drawable background left by the
            // layout or an earlier bind before the plain colour is applied.
            textView.setBackgroundResource(0)
            textView.setBackgroundColor(textViewBackgroundGreenColor)
            // Icons go by combination: selected and changed uses the _selected resource,
            // unselected and changed uses _unchecked, and an unchanged option uses the preloaded
            // default in either state.
            if (changed)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_option_changed_state_selected, 0, 0, 0)
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(textViewLeftDrawableDefault, null, null, null)
        } else {
            // This branch mirrors the selected one. Every property is set again because
            // convertView may be recycled from a selected row.
            textView.setTextColor(textViewTxtBlackColor)
            textView.setBackgroundResource(0)
            textView.setBackgroundColor(textViewBackgroundLightGrey)
            if (changed)
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_option_changed_state_unchecked, 0, 0, 0)
            else
                textView.setCompoundDrawablesWithIntrinsicBounds(textViewLeftDrawableDefault, null, null, null)

        }
        return convertView
    }
}
