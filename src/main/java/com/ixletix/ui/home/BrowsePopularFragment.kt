/*
 * Shows a grid of popular sub-categories for one department and opens a product list when a cell
 * is tapped. onCreateView loads the department tree, either from the shared object pool or from a
 * locale-specific asset JSON. It then picks the department whose categoryId equals oldCat,
 * inflates a nine-cell or six-cell layout and fills it through populateGrid,
 * populateCellAtPosition and initCell. onViewCreated watches the search view model for a new
 * category, stores it in oldCat, then detaches and reattaches the fragment so onCreateView runs
 * again with it. A tap resets the shared ProductQuery and starts ProductGridActivity sorted by
 * favorites.
 */
package com.ixletix.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.gson.GsonBuilder
import com.ixletix.R
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CoreUtils
import com.ixletix.core.model.Department
import com.ixletix.core.model.DepartmentsNavResponse
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.model.ProductSort
import com.ixletix.fragment.BaseFragment
import com.ixletix.ui.productgrid.ProductGridActivity
import java.nio.charset.Charset
import java.util.Locale

class BrowsePopularFragment : BaseFragment() {
    private var departmentsNavResponse: DepartmentsNavResponse? = null
    private lateinit var department: Department
    private lateinit var layout: View
    private lateinit var fragInflater: LayoutInflater
    private lateinit var fragContainer: ViewGroup
    private var isNineItems = false

    private val searchViewModel: SearchViewModel by activityViewModels()
    /**
     * Kept on the instance across detach and attach, so the rebuilt view uses the latest category;
     * it also becomes ProductQuery.previousCategoryId on a tap.
     */
    private var oldCat = "women"

    /**
     * Parallel to textViewArray: index i of each holds the image and label ids of cell i, so the
     * six-cell layout only uses indices 0 to 5.
     */
    private val imageViewArray = intArrayOf(
        R.id.imageView1,
        R.id.imageView2,
        R.id.imageView3,
        R.id.imageView4,
        R.id.imageView5,
        R.id.imageView6,
        R.id.imageView7,
        R.id.imageView8,
        R.id.imageView9
    )
    private val textViewArray = intArrayOf(
        R.id.textView1,
        R.id.textView2,
        R.id.textView3,
        R.id.textView4,
        R.id.textView5,
        R.id.textView6,
        R.id.textView7,
        R.id.textView8,
        R.id.textView9
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragInflater = inflater
        // Throws if the fragment is added without a parent container.
        fragContainer = container!!

        // Prefer the cached response, fall back to the bundled asset JSON
        departmentsNavResponse =
            (ApplicationObjectsCollectionPool.getInstance()[DepartmentsNavResponse::class.java.simpleName] as DepartmentsNavResponse?)
                ?: GsonBuilder().create().fromJson(departmentJson, DepartmentsNavResponse::class.java)
        val departments = departmentsNavResponse!!.departments
        // Throws NoSuchElementException if no department has the categoryId held in oldCat.
        department = departments.first { it.categoryId == oldCat }

        // Only "women" and "men" get the nine-cell layout; every other category gets six cells.
        if (department.categoryId == "women" || department.categoryId == "men") {
            layout = inflater.inflate(R.layout.fragment_popular_9, container, false)
            isNineItems = true
        } else {
            layout = inflater.inflate(R.layout.fragment_popular_6, container, false)
            isNineItems = false
        }

        populateGrid()

        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchViewModel.newCatResponse().observe(viewLifecycleOwner) { newCat ->
            if (newCat != oldCat) {
                oldCat = newCat
                // Detach and re-attach to rebuild the view for the new category
                requireActivity().supportFragmentManager.beginTransaction().setReorderingAllowed(false).detach(this).commit()
                requireActivity().supportFragmentManager.beginTransaction().setReorderingAllowed(false).attach(this).commit()
            }
        }
    }

    private fun populateGrid() {
        val len = if (isNineItems) {
            9
        } else {
            6
        }

        // With a single sub-category, only the cell at index 1 is filled and the dividers are
        // hidden. The other cells keep whatever the layout defines.
        if (department.merchandisedCategories.size == 1) {
            val imgView = layout.findViewById<ImageView>(imageViewArray[1])
            val txtView = layout.findViewById<TextView>(textViewArray[1])
            val currDept = department.merchandisedCategories[0] as Department
            initCell(imgView, txtView, currDept)
            layout.findViewById<View>(R.id.dividerHoriz).visibility = View.INVISIBLE
            layout.findViewById<View>(R.id.dividerVert1).visibility = View.INVISIBLE
            layout.findViewById<View>(R.id.dividerVert2).visibility = View.INVISIBLE
        } else {
            // Expects at least len sub-categories; with fewer, populateCellAtPosition throws
            // IndexOutOfBoundsException.
            for (i in 0 until len) {
                populateCellAtPosition(i)
            }
        }
    }

    private fun populateCellAtPosition(pos: Int) {
        val imgView = layout.findViewById<ImageView>(imageViewArray[pos])
        val txtView = layout.findViewById<TextView>(textViewArray[pos])
        // Throws ClassCastException if the list element is not a Department.
        val currDept = department.merchandisedCategories[pos] as Department
        initCell(imgView, txtView, currDept)
    }

    private fun setOnClickListener(v: View, newDepartment: Department) {
        v.setOnClickListener {
            goToProductGrid(newDepartment)
        }
    }

    private fun initCell(imgView: ImageView, txtView: TextView, currDept: Department) {
        val imgID = currDept.imageId
        imgView.setImageResource(getImageResourceID(imgID))
        txtView.text = currDept.title.uppercase(Locale.getDefault())
        imgView.contentDescription = currDept.title
        // Only categoryId and title are copied, which are the only fields goToProductGrid reads.
        val newDepartment = Department()
        newDepartment.categoryId = currDept.categoryId
        newDepartment.title = currDept.title
        setOnClickListener(txtView, newDepartment)
        setOnClickListener(imgView, newDepartment)
    }

    private fun getImageResourceID(imgID: String?): Int {
        // Example: an imageId of "Women-Tops" becomes "women_tops" and is looked up as a drawable.
        // getIdentifier returns 0 when there is no match, and the null assertion throws on a null
        // imageId.
        return requireActivity().resources.getIdentifier(imgID!!.lowercase(Locale.ROOT).replace("-", "_"), "drawable", requireActivity().packageName)
    }

    private fun goToProductGrid(newDepartment: Department) {
        val sort = ProductSort()
        sort.label = "Most Favorites"
        sort.parameter = "Favorite"

        // Filters are cleared before the category is set, so the new query starts from this
        // category alone.
        ProductQuery.getInstance().clearFilters()
        ProductQuery.getInstance().categoryId = newDepartment.categoryId
        ProductQuery.getInstance().previousCategoryId = oldCat

        val intent = Intent(activity, ProductGridActivity::class.java)
        val b = Bundle()
        b.putParcelable("productSort", sort)
        b.putBoolean("isSection", true)
        b.putBoolean("isBrand", false)
        intent.putExtra("title", newDepartment.title)
        intent.putExtra("bundle", b)
        requireActivity().startActivity(intent)
    }

    private val departmentJson: String?
        get() {
            var json: String? = null

            try {
                val locStr = CoreUtils.locale.local
                val inputStream = requireActivity().assets.open("json/browseDepartments_$locStr.json")
                // The buffer is sized from available() and filled by one read call, so the string
                // holds only what that single read returns.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charset.defaultCharset())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return json
        }

    companion object {
        private const val TAG = "BrowsePopularFragment"
    }
}
