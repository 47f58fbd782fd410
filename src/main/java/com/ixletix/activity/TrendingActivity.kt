/*
 * Hosts a two-page pager of TrendingFragment instances, page 0 for women and page 1 for men, under
 * a tab strip that slides up as the visible page scrolls. Each fragment reports its vertical
 * scroll through pageScroll, which stores it per page and, only for the active page, shifts the
 * tab strip's top margin at once. On a page switch, onPageSelected records the new active page,
 * animates the strip to that page's stored offset and logs a gender interaction event. The start
 * page comes from the stored shopping profile category, and the shopping context label is set on
 * entry and changed again on back.
 */
package com.ixletix.activity

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.ixletix.R
import com.ixletix.core.CoreUtils
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.ActivityTrendingBinding
import com.ixletix.fragment.TrendingFragment
import com.ixletix.helper.Utils

class TrendingActivity : BaseActivity(), TrendingFragment.PageScrollListener {
    private var activePage = 0
    private var tabLayout: TabLayout? = null
    private var trendingWrapper: RelativeLayout? = null
    /**
     * Last reported scrollY of each page, indexed by page number, so the strip can return to a
     * page's own offset when the user switches back to it.
     */
    private val scrollPositions = IntArray(2)
    private lateinit var binding: ActivityTrendingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTrendingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        CoreUtils.shoppingContext = "Trending"

        trendingWrapper = findViewById(R.id.trending_wrapper)

        scrollPositions[0] = 0
        scrollPositions[1] = 0

        binding.viewpager.adapter =
            TrendingFragmentPagerAdapter(supportFragmentManager, this@TrendingActivity)
        binding.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                activePage = position
                // Halves the stored scroll as pageScroll does; for example, a page left at scrollY
                // 120 animates the strip to a top margin of minus 60 dp, converted to pixels.
                smoothUpdateTabLayoutPosition(scrollPositions[position] / 2)
                Log.d(TAG, "onPageSelected: $position")
                val gender = if (position == 0) "women" else "men"
                val params = HashMap<String, String>()
                params["type"] = "mobileApp.trending-gender-$gender"
                Tracking.logUserEvent("Interaction", null, params)
            }
        })

        tabLayout = binding.navTabs
        tabLayout?.setupWithViewPager(binding.viewpager)

        // Only the stored value "women" opens page 0; any other stored category opens page 1.
        val startPage = SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")
        var startPageNumber = if (startPage == "women") 0 else 1
        binding.viewpager.currentItem = startPageNumber
        // The same page is set again 250 ms later on the main thread, repeating the selection
        // after the pager and tabs have been wired up.
        Handler(Looper.getMainLooper()).postDelayed({
            startPageNumber = if (startPage == "women") 0 else 1
            binding.viewpager.currentItem = startPageNumber
        }, 250)
    }

    /**
     * Called by the fragments; the offset is kept for every page, but the strip moves only when
     * the reporting page is the one on screen.
     */
    override fun pageScroll(page: Int, scrollY: Int) {
        scrollPositions[page] = scrollY
        if (page == activePage) {
            updateTabLayoutPosition(scrollY / 2)
        }
    }

    private fun updateTabLayoutPosition(position: Int) {
        if (tabLayout != null) {
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            // A negative top margin pulls the strip upward by half the scroll distance, converted
            // from dp to pixels.
            params.setMargins(0, -1 * Utils.DpToPx(position, this), 0, 0)
            tabLayout!!.layoutParams = params
            tabLayout!!.invalidate()
        }
    }

    private fun smoothUpdateTabLayoutPosition(position: Int) {
        if (tabLayout != null) {
            val newTopMargin = -1 * Utils.DpToPx(position, this)
            val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
            val oldTopMargin = params.topMargin
            // Interpolates the top margin linearly from its current value to the target over 250
            // ms, so the strip glides rather than jumps on a page change.
            val a: Animation = object : Animation() {
                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                    val params = tabLayout!!.layoutParams as RelativeLayout.LayoutParams
                    params.topMargin = (oldTopMargin + (newTopMargin - oldTopMargin) * interpolatedTime).toInt()
                    tabLayout!!.layoutParams = params
                }
            }
            a.duration = 250
            tabLayout!!.startAnimation(a)
        }
    }

    inner class TrendingFragmentPagerAdapter(fm: FragmentManager?, private val context: Context) : FragmentPagerAdapter(fm!!) {
        val PAGE_COUNT = 2
        private val tabTitles = arrayOf("Women", "Men")
        override fun getCount(): Int {
            return PAGE_COUNT
        }

        override fun getItem(position: Int): Fragment {
            val trendingFragment = TrendingFragment.newInstance(position)
            // Each newly created fragment gets the activity as its scroll listener, which links
            // its scrolling back to pageScroll.
            trendingFragment.setPageScrollListener(this@TrendingActivity)
            return trendingFragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return tabTitles[position]
        }
    }

    companion object {
        private const val TAG = "TrendingActivity"
    }

    override fun onBackPressed() {
        // Sets the shopping context to a different label from the one set in onCreate before
        // leaving.
        CoreUtils.shoppingContext = "Personalization"
        super.onBackPressed()
    }
}
