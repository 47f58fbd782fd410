/*
 * Renders location rows with a name, a flag image and a checkbox that shows only when the item is
 * checked, which also tints the row light grey. The checkbox consumes every touch, so its state
 * comes only from LocationItem.isChecked each time getView runs.
 */
package com.ixletix.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.ixletix.R
import com.ixletix.helper.ViewHolder
import com.ixletix.model.LocationItem
import java.util.ArrayList

class LocationViewAdapter(context: Context, locationListOptions: ArrayList<LocationItem>) : ArrayAdapter<LocationItem>(context, 0, locationListOptions) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val light_gray: Int = ContextCompat.getColor(context, R.color.light_grey)
    /**
     * Despite the field name, unchecked rows get the transparent color.
     */
    private val white: Int = ContextCompat.getColor(context, R.color.transparent)
    private var locationListOptions: ArrayList<LocationItem>?

    init {
        this.locationListOptions = locationListOptions
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reads from this adapter's own reference to the list passed in; an out-of-range position
        // throws.
        val location = locationListOptions!![position]
        var view = convertView
        if (view == null) {
            view = inflater.inflate(R.layout.location_list_item, parent, false)
        }
        val checkBox = ViewHolder.get<CheckBox>(view!!, R.id.checkBox)
        val textView = ViewHolder.get<CheckedTextView>(view, R.id.textView)
        val imageView = ViewHolder.get<ImageView>(view, R.id.imageview)
        textView.text = location.locationName
        imageView.setImageResource(location.locationFlagDrawable)
        checkBox.isChecked = location.isChecked
        // Background and visibility are set in both branches, so a reused row never keeps the last
        // item's checked look.
        if (checkBox.isChecked) {
            view.setBackgroundColor(light_gray)
            checkBox.visibility = View.VISIBLE
        } else {
            view.setBackgroundColor(white)
            checkBox.visibility = View.GONE
        }
        // Returning true consumes every touch, so the user can't toggle the box directly.
        checkBox.setOnTouchListener { view, motionEvent -> true }
        return view
    }
}
