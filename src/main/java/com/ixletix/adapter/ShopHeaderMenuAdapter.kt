/*
 * Shows one row per Department with its title and a local drawable chosen from the department's
 * imageId, loaded through Picasso. On phones the image goes through circleTransform, and on
 * tablets it is shown untransformed. Every row uses one layout, so any recycled view is reused as
 * it is.
 */
package com.ixletix.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.ixletix.R
import com.ixletix.core.model.Department
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.CircleTransformation
import com.ixletix.helper.ViewHolder
import com.squareup.picasso.Picasso

class ShopHeaderMenuAdapter(context: Context, private val departmentList: ArrayList<Department>) :
    ArrayAdapter<Department>(context, 0, departmentList) {
    private val metrics: DisplayMetrics = context.resources.displayMetrics
    private val inflater: LayoutInflater = context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var paddingPX = 0
    private var padding = 0
    private var imageSizeWidthPX = 0
    private var imageSizeHeightPX = 0
    private var imageWidth = SIZE_DEFAULT
    private var imageHeight = SIZE_DEFAULT
    private val circleTransform = CircleTransformation(imageSizeWidthPX, imageSizeHeightPX)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cItem = departmentList[position]
        // Only one layout is inflated, so getViewTypeCount is not overridden and any convertView
        // fits.
        val cv = convertView ?: inflater.inflate(R.layout.fragment_shop_header_row, parent, false)
        val iconView = ViewHolder.get<ImageView>(cv, R.id.imageView)
        val textView = ViewHolder.get<TextView>(cv, R.id.textView)
        // The row layout must contain a TextView with id textView, or the !! throws.
        textView!!.text = cItem.title
        // A null or unrecognised imageId falls back to the women department drawable, the same one
        // "Women-All" gets.
        var resId = R.drawable.department_women_all
        if (cItem.imageId != null) when (cItem.imageId) {
            "Women-All" -> resId = R.drawable.department_women_all
            "Men-All" -> resId = R.drawable.department_men_all
            "Kids-All" -> resId = R.drawable.department_kids_all
            "Home-All" -> resId = R.drawable.department_home_all
        }
        // Tablets load the drawable as it is, and other devices crop it through the shared
        // circleTransform instance.
        if (AndroidUtils.isTablet()) {
            Picasso.with(context).load(resId).into(iconView)
        } else {
            Picasso.with(context).load(resId).transform(circleTransform).into(iconView)
        }
        return cv
    }

    private fun initialise(scale: Float) {
        val density = metrics.densityDpi
        if (density <= 120) {
            padding = PADDING_SMALL
            imageWidth = SIZE_SMALL
            imageHeight = SIZE_SMALL
        } else if (density <= 160) {
            padding = PADDING_MEDIUM
            imageWidth = SIZE_MEDIUM
            imageHeight = SIZE_MEDIUM
        } else if (density <= 240) {
            padding = PADDING_LARGE
            imageWidth = SIZE_LARGE
            imageHeight = SIZE_LARGE
        } else if (density <= 320) {
            padding = PADDING_XLARGE
            imageWidth = SIZE_XLARGE
            imageHeight = SIZE_XLARGE
        } else {
            padding = PADDING_XLARGE
            imageWidth = SIZE_XLARGE
            imageHeight = SIZE_XLARGE
        }
        paddingPX = (padding * scale + 0.5).toInt()
        imageSizeWidthPX = (imageWidth * scale + 0.5).toInt()
        imageSizeHeightPX = (imageHeight * scale + 0.5).toInt()
    }

    companion object {
        private const val PADDING_XLARGE = 8
        private const val PADDING_LARGE = 6
        private const val PADDING_MEDIUM = 4
        private const val PADDING_SMALL = 4
        private const val SIZE_XLARGE = 176
        private const val SIZE_LARGE = 112
        private const val SIZE_MEDIUM = 80
        private const val SIZE_SMALL = 48
        private const val SIZE_DEFAULT = 80
    }
}
