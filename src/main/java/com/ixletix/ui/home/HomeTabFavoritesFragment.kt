/*
 * Shows the user's favorites as two swipeable pages, all items and items on sale, and binds them
 * to the tab bar inside the host activity's app bar. Selecting the first page clears the filters
 * on the shared ProductQuery instance. A one-time flag in the application object pool can make the
 * view open on the sale tab. A banner invites the user to enable notifications and is removed once
 * the notification screen returns or when it does not apply. Tearing down the view detaches the
 * tab mediator, re-expands the app bar and releases the binding.
 */
package com.ixletix.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixletix.R
import com.ixletix.activity.NotifyMeActivity
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.IOCContainer
import com.ixletix.core.notifications.INotificationFacade
import com.ixletix.core.model.ProductQuery
import com.ixletix.databinding.FragmentFavoritePagerBinding
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.UserUtils
import com.ixletix.ui.favorites.FavoritesProductsFragment
import com.ixletix.ui.favorites.FavoritesSaleProductsFragment

class HomeTabFavoritesFragment : BaseFragment(), ActivityResultCallback<ActivityResult> {
    private var _binding: FragmentFavoritePagerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so callbacks that outlive the
     * view must not reach it.
     */
    private val binding get() = _binding!!
    private var callbackInterface: CallbackInterface? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFavoritePagerBinding
                .inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A host activity that does not implement CallbackInterface makes this cast throw.
        callbackInterface = activity as CallbackInterface
        callbackInterface?.setActionBarTitle(getString(R.string.txt_favorites))
        // The tab bar belongs to the activity and may still hold tabs from another screen, so it
        // is emptied before the mediator fills it.
        val tabs = requireActivity().findViewById<AppBarLayout>(R.id.appbar).findViewById<TabLayout>(R.id.navTabs)
        tabs.removeAllTabs()
        tabs.visibility = View.VISIBLE
        val adapter = FavoritePagerAdapter(requireActivity())
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each time the first page is selected, including swipes back from the sale page,
                // the shared query filters are cleared.
                if (position == 0) {
                    ProductQuery.getInstance().clearFilters()
                }
            }
        })
        val viewPager = binding.viewPager
        // The mediator makes one tab per adapter item (two here) and names each one by its
        // position.
        tabLayoutMediator = TabLayoutMediator(tabs, viewPager) { tab, position ->
            when(position){
                0 -> tab.text = "All"
                1 -> tab.text = "On Sale"
            }
        }.also { it.attach() }
        tabs.getTabAt(0)?.select()


        if (ApplicationObjectsCollectionPool.getInstance().contains("switchToOnSaleTab")){
            // The flag is removed before use, so a later rebuild of this view opens on the first
            // tab again.
            ApplicationObjectsCollectionPool.getInstance().removeObject("switchToOnSaleTab")
            Handler().postDelayed({
                tabs.getTabAt(1)?.select()
            },750)

        }

        val facade = iocContainer!!.getObject(
            IOCContainer.ObjectName.NOTIFICATION_SERVICE , tag
        ) as INotificationFacade

        // The banner stays only if notifications are off and the user has at least one favorite.
        if (!facade.areNotificationsEnabled() && UserUtils.favoriteCount() >= 1) {
            binding.getNotified.setOnClickListener{
                val intent = Intent(context, NotifyMeActivity::class.java)
                intent.putExtra("source", "favoritesBanner")
                mSetNotification.launch(intent)
            }
        } else {
            // The banner is removed from its parent rather than hidden, so it takes up no layout
            // space.
            val parent = binding.getNotified.parent as ViewManager
            parent.removeView(binding.getNotified)
        }
    }

    private fun expandToolbar() {
        val appBarLayout = requireActivity().findViewById<View?>(R.id.appbar) as AppBarLayout
        val coordinatorLayout = requireActivity().findViewById<View>(R.id.coordinator_layout) as CoordinatorLayout
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior as AppBarLayout.Behavior?
        if (behavior != null) {
            // A zero offset places the app bar fully expanded, and the nested pre-scroll call then
            // passes a one-pixel vertical delta with the view pager as the target.
            behavior.topAndBottomOffset = 0
            behavior.onNestedPreScroll(
                    coordinatorLayout,
                    appBarLayout,
                    binding.viewPager, 0, 1, intArrayOf(0, 0), 0)
        }
    }

    /**
     * Registered while the fragment is being constructed, because the Activity Result API refuses
     * registration once the fragment has started.
     */
    private val mSetNotification = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)

    /**
     * The banner is removed whatever result code the notification screen returns.
     */
    override fun onActivityResult(result: ActivityResult) {
        val parent = binding.getNotified.parent as ViewManager
        parent.removeView(binding.getNotified)
    }

    override fun onDestroyView() {
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        super.onDestroyView()
        // Runs before the binding is cleared because expandToolbar reads binding.viewPager.
        expandToolbar()
        _binding = null
    }

    /**
     * Built from the child fragment manager and the view's lifecycle, so it may only be created
     * once the view exists, and its pages go away with that view.
     */
    private inner class FavoritePagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(childFragmentManager, viewLifecycleOwner.lifecycle) {
        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> FavoritesProductsFragment()
                1 -> FavoritesSaleProductsFragment()
                else -> FavoritesProductsFragment()
            }
        }

        override fun getItemCount(): Int {
            // Matches the two tab labels set by the mediator.
            return 2
        }
    }
}
