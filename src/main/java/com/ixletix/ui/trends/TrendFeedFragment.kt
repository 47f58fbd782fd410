/*
 * Shows a feed of trend pages and opens a TrendPageFragment for one of them, either when an item
 * is tapped or when a page id is waiting in the shared object pool. A tag may also be waiting in
 * that pool; it filters the feed, becomes the action bar title and is added to the page-view
 * event. The view model is scoped to the activity and supplies the feed as a flow, which is passed
 * to the adapter. The view binding is valid only between onCreateView and onDestroyView.
 */
package com.ixletix.ui.trends

import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixletix.R
import com.ixletix.activity.HomeActivity
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.model.TrendPage
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentTrendsBinding
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.capitalizeWords
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TrendFeedFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so other fragments of the same activity get this same instance.
     */
    private val trendsViewModel: TrendsViewModel by activityViewModels()

    private var _binding: FragmentTrendsBinding? = null
    /**
     * Throws if read while no view exists; callbacks that may run after the view is gone read
     * _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Stays null when no tag was waiting, and null is what getTrends receives for the unfiltered
     * feed.
     */
    private var feedTag: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentTrendsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        updateProgressBar(true)

        var title: String =
            resources.getString(R.string.nav_trends)

        // The entry is removed after reading, so a later TrendFeedFragment does not pick it up;
        // this instance keeps the value in feedTag.
        val feedTagObject =
            ApplicationObjectsCollectionPool.getInstance().get("feedTag")
        if (feedTagObject != null) {
            feedTag = feedTagObject.toString()
            ApplicationObjectsCollectionPool.getInstance()
                .removeObject("feedTag")
        }

        // An empty tag keeps the default trends title.
        if (!feedTag.isNullOrEmpty()) {
            title = feedTag!!.capitalizeWords()
        }

        (requireActivity() as CallbackInterface).setActionBarTitle(title)
        (requireActivity() as CallbackInterface).setActionBarSubTitle(null)

        val map: HashMap<String, Any> = hashMapOf(
                "page.name" to "trending page",
                "search.categoryId" to "0"
            )
        // Unlike the title check, an empty tag is still added to the event.
        if (feedTag != null) {
            map["tags"] = feedTag!!
        }
        Tracking.logUserEvent("PageView", map)

        val myAdapter = TrendsFeedAdapter(object : TrendsFeedAdapter.AdapterListener {
            override fun onItemClick(position: Int, trendPage: TrendPage) {
                // Items without a urlIdentifier ignore taps.
                trendPage.urlIdentifier?.let {
                    Tracking.logUserEvent(
                        "Interaction",
                        hashMapOf(
                            "type" to "trendPageTapped",
                            "mobileApp.urlIdentifier" to it
                        )
                    )

                    val bundle = Bundle()
                    bundle.putString(
                        "urlIdentifier",
                        it
                    )
                    bundle.putString(
                        "title",
                        trendPage.title
                    )
                    val newFragment = TrendPageFragment()
                    newFragment.arguments = bundle
                    switchFragment(
                        newFragment,
                        true,
                        R.id.content_frame,
                        true,
                        "TrendPage"
                    )
                }
            }
        })

        binding.recyclerView.apply {
            adapter = myAdapter
            layoutManager = LinearLayoutManager(requireContext())
            itemAnimator = DefaultItemAnimator()
        }
        requireActivity().let {
            if (it is HomeActivity) {
                // Reselecting the trends tab scrolls the list back to the top. The listener is
                // still attached after this view is destroyed, hence the null-safe _binding.
                it.findViewById<BottomNavigationView>(R.id.bottom_bar)?.setOnNavigationItemReselectedListener { item ->
                    when (item.itemId) {
                        R.id.bottom_bar_trends -> {
                            _binding?.recyclerView?.smoothScrollToPosition(0)
                        }
                    }
                }
            }
        }

        // Collection stops with the view lifecycle. collectLatest cancels handling of an older
        // emission once a newer one arrives. The first emission hides the progress bar.
        viewLifecycleOwner.lifecycleScope.launch {
            trendsViewModel.getTrends(feedTag).collectLatest {
                updateProgressBar(false)

                myAdapter.submitData(it)
            }
        }

        // A pending page id is consumed once and opens that page on top of the feed. Unlike the
        // tap path, no title argument is passed.
        val trendPageIdObject =
            ApplicationObjectsCollectionPool.getInstance()
                .get("trendPageId")
        if (trendPageIdObject != null) {
            val trendPageId = trendPageIdObject.toString()
            ApplicationObjectsCollectionPool.getInstance()
                .removeObject("trendPageId")
            val bundle = Bundle()
            bundle.putString(
                "urlIdentifier",
                trendPageId
            )
            val newFragment = TrendPageFragment()
            newFragment.arguments = bundle
            switchFragment(newFragment, true, R.id.content_frame, true, "TrendPage")
        }
    }

    private fun updateProgressBar(isVisible: Boolean) {
        AnimationUtils.updateProgressBarVisibility(
            isVisible,
            binding.progressBar.progressBarLayout,
            binding.progressBar.progressbar.drawable as? AnimatedVectorDrawable
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views while it has no view.
        _binding = null
    }
}
