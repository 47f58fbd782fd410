/*
 * Shows the shop screen: three category tabs above a grid of departments, with one column on
 * phones and two on tablets. The search view model's category response is the source of truth.
 * Each emission is stored in oldCat, selects the matching tab, and loads that category's
 * departments from the shop view model. A tab the user taps is logged, and it is forwarded to the
 * search view model and the host activity only once a category has arrived and the tab differs
 * from it. Tapping a department resets the shared ProductQuery singleton and opens the product
 * grid.
 */
package com.ixletix.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.core.CoreUtils
import com.ixletix.core.model.Department
import com.ixletix.core.model.ProductQuery
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentShopTabBinding
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.ui.productgrid.ProductGridActivity

class HomeTabShopFragment : BaseFragment() {

    private var _binding: FragmentShopTabBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView, because _binding is cleared when the view
     * is destroyed.
     */
    private val binding get() = _binding!!

    private val shopViewModel: ShopViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by activityViewModels();

    /**
     * Holds the last category key received from the search view model. It is null until the first
     * emission.
     */
    private var oldCat: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentShopTabBinding.inflate(inflater, container, false);
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        (requireActivity() as CallbackInterface).apply {
            setActionBarTitle(requireActivity().getString(R.string.nav_shop))
            setActionBarSubTitle(null)
        }

        CoreUtils.shoppingContext = "Shop";

        val shopCatAdapter = ShopCategoriesAdapter(object : ShopCategoriesAdapter.AdapterListener {
            override fun onItemClick(position: Int, department: Department) {
                val map2 = hashMapOf(
                    "type" to "shopTopCategoriesTapped",
                    "position" to position.toString(),
                    "categoryID" to department.categoryId
                )
                Tracking.logUserEvent("Interaction", map2)
                goToProductGrid(department)
            }
        })
        val rv = binding.recyclerView;
        // Tablets get a two-column grid and other devices a single column.
        val GRID_COUNT: Int = if (AndroidUtils.isTablet()) 2 else 1
        rv.adapter = shopCatAdapter

        rv.itemAnimator = DefaultItemAnimator()
        rv.layoutManager = GridLayoutManager(requireContext(), GRID_COUNT)

        binding.apply {
            // Tab order is part of the contract: positions 0, 1 and 2 must match the indices in
            // selectTab and the labels in getCat.
            genderTabs.addTab(genderTabs.newTab().setText("Women"));
            genderTabs.addTab(genderTabs.newTab().setText("Men"));
            genderTabs.addTab(genderTabs.newTab().setText("Home"));

            // You can use addOnTabSelectedListener to listen for tab selection changes
            genderTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Handle tab selection
                    val map2: HashMap<String, String> = HashMap()
                    map2["type"] = "ShopTabBarTap"
                    map2["tab"] = tab.text.toString()
                    map2["position"] = tab.position.toString()
                    Tracking.logUserEvent("Interaction", null, map2)

                    val newCat = getCat(tab.text.toString());
                    // Before any category has arrived, a selection is only logged and not
                    // propagated. When the observer selects a tab itself, oldCat already equals
                    // the new key, so the change is not sent back to the view model.
                    if (oldCat != null && oldCat != newCat) {

                        searchViewModel.changeCurrCat(newCat)
                        (requireActivity() as? HomeActivity)?.switchSpinnerCat(newCat)
                        val activity = requireActivity()
                        if (activity is HomeActivity) {
                            activity.updateShopTabSearchHint(newCat)
                        }


                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                    // Handle tab reselection if needed
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                    // Handle tab unselection if needed
                }
            })
        }


        searchViewModel.newCatResponse().observe(viewLifecycleOwner) {
            // Assigned before selectTab so that the onTabSelected call it triggers sees no change
            // and does not re-emit.
            oldCat = it
            selectTab(it);
            shopCatAdapter.submitList(shopViewModel.categories[it])
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Selects a tab only when it is not already selected, which avoids redundant selection
     * callbacks. Keys other than the three listed leave the tabs unchanged.
     */
    private fun selectTab(category: String) {
        when (category) {
            "women" -> {
                if (binding.genderTabs.selectedTabPosition != 0)
                    binding.genderTabs.getTabAt(0)?.select()
            }

            "men" -> {
                if (binding.genderTabs.selectedTabPosition != 1)
                    binding.genderTabs.getTabAt(1)?.select()
            }

            "living" -> {
                if (binding.genderTabs.selectedTabPosition != 2)
                    binding.genderTabs.getTabAt(2)?.select()
            }


        }
    }

    /**
     * Maps a tab label to its category key; for example, "Home" becomes "living". Any unknown
     * label falls back to "women".
     */
    private fun getCat(name: String): String {
        return when (name) {
            "Women" -> "women"
            "Men" -> "men"
            "Home" -> "living"
            else -> "women"
        }
    }

    private fun goToProductGrid(newDepartment: Department) {
        // Filters are cleared first so that filters from an earlier browse do not carry over into
        // this category.
        ProductQuery.getInstance().clearFilters();
        ProductQuery.getInstance().setCategoryId(newDepartment.categoryId)
        // The previous category is recorded only after a category response has set oldCat.
        if (oldCat != null) {
            ProductQuery.getInstance().setPreviousCategoryId(oldCat)
        }

        val intent = Intent(activity, ProductGridActivity::class.java)
        val bundle = Bundle()
        // These flags travel in a nested bundle under the "bundle" extra rather than as top-level
        // intent extras.
        bundle.putBoolean("isSection", true)
        bundle.putBoolean("isBrand", false)

        // Add any necessary data from the department to the intent
        intent.putExtra("title", newDepartment.title)
        intent.putExtra("bundle", bundle)

        requireActivity().startActivity(intent)
    }
}
