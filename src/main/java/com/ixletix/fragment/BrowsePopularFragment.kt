/*
 * Shows a department's merchandised subcategories as a grid of image-and-label cells, and opens
 * the browse screen for the one tapped. onCreateView reads the department from the arguments. It
 * picks a nine-cell layout for the "women" and "men" category ids and a six-cell layout otherwise,
 * then fills the cells. The layout and isNineItems must be set before populateGrid runs. Each
 * cell's image and text share one click handler, which logs an interaction and starts
 * BrowseActivity with a reduced copy of the subcategory.
 */
package com.ixletix.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixletix.R
import com.ixletix.activity.BrowseActivity
import com.ixletix.core.model.Department
import com.ixletix.core.util.Tracking

class BrowsePopularFragment : BaseFragment(), BrowseActivity.OnBackPressListener {

    private lateinit var department: Department
    private lateinit var layout: View

    private var isNineItems: Boolean = false

    /**
     * Cell view ids in cell order; position i uses the i-th entry of both arrays and the i-th
     * merchandised category.
     */
    private val imageViewArray = intArrayOf(R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9)

    private val textViewArray = intArrayOf(R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9)

    companion object {
        private val TAG = "BrowsePopularFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        department = arguments!!.getParcelable("department")
        val categoryID = department.getCategoryId()

        if ("women" != categoryID && "men" != categoryID) {
            layout = inflater.inflate(R.layout.fragment_popular_6, container, false)
        } else {
            layout = inflater.inflate(R.layout.fragment_popular_9, container, false)
            isNineItems = true
        }

        populateGrid()

        return layout
    }

    override fun onBackKeyPressed() {}

    private fun populateGrid() {
        // Cell count, 9 or 6, matching the layout chosen in onCreateView.
        val columnCount = if (isNineItems) 9 else 6

        val size = department.merchandisedCategories.size

        // A single category is shown alone in the center cell without dividers
        if (size == 1) {
            val imageView = layout.findViewById<ImageView>(R.id.imageView2)
            val textView = layout.findViewById<TextView>(R.id.textView2)

            initCell(imageView, textView, department.merchandisedCategories[0] as Department)

            val divider = layout.findViewById<View>(R.id.dividerHoriz) as View
            divider.visibility = View.INVISIBLE
            val divider1 = layout.findViewById<View>(R.id.dividerVert1) as View
            divider1.visibility = View.INVISIBLE
            val divider2 = layout.findViewById<View>(R.id.dividerVert2) as View
            divider2.visibility = View.INVISIBLE

            return
        }

        // Every cell is filled, so the department needs at least as many merchandised categories
        // as cells. With fewer, including none, the list lookup throws.
        for (i in 0 until columnCount) {
            populateCellAtPosition(i)
        }
    }

    private fun populateCellAtPosition(position: Int) {
        val imageView = layout.findViewById<ImageView>(imageViewArray[position])
        val textView = layout.findViewById<TextView>(textViewArray[position])

        // The cast assumes each merchandised category entry is a Department.
        initCell(imageView, textView, department.merchandisedCategories[position] as Department)
    }

    private fun setOnClickListener(v: View, newDepartment: Department) {
        v.setOnClickListener { switchToDetailsFragment(newDepartment) }
    }

    private fun initCell(imageView: ImageView, textView: TextView, currDept: Department) {
        val imageId = currDept.imageId
        // getIdentifier returns 0 when no drawable has the derived name.
        imageView.setImageResource(getImageResourceID(imageId))

        textView.text = currDept.title.toUpperCase()
        imageView.contentDescription = currDept.title

        // The copy carries only the category id and title, so the next screen receives no
        // subcategories or image id.
        val department2 = Department()
        department2.categoryId = currDept.getCategoryId()
        department2.title = currDept.title

        setOnClickListener(textView, department2)
        setOnClickListener(imageView, department2)
    }

    private fun getImageResourceID(imageID: String): Int {
        // Maps imageId to a drawable name by lowercasing it and turning hyphens into underscores;
        // for example, "Top-Shoes" becomes top_shoes.
        return activityContext!!.resources.getIdentifier(
                imageID.lowercase().replace("-", "_"), "drawable",
                activityContext!!.packageName
        )
    }

    private fun switchToDetailsFragment(newDepartment: Department) {
        val groupValues = HashMap<String, String>()
        groupValues["type"] = "mobileApp.popularCategory"
        groupValues["cat"] = newDepartment.categoryId

        // The event carries the fixed type and the tapped category id, with no product id.
        Tracking.logUserEvent("Interaction", null, groupValues)

        val intent = Intent(activityContext, BrowseActivity::class.java)
        val bundle = Bundle()
        // Stored under "department", the key both fragments here read from their arguments; the
        // bundle itself travels as the argumentBundle extra.
        bundle.putParcelable("department", newDepartment)
        intent.putExtra("argumentBundle", bundle)
        intent.putExtra("isPopularCategory", true)
        startActivity(intent)
    }
}
