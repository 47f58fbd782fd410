/*
 * Hosts either a single trend page or a tag-based trend feed in one content frame, chosen from the
 * launching intent's extras. The activity closes itself when neither extra is present.
 */
package com.ixletix.ui.productgrid

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.ActionBar

import com.ixletix.R
import com.ixletix.activity.BaseActivity
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.databinding.ActivityTrendPageWrapperBinding
import com.ixletix.helper.capitalizeWords
import com.ixletix.ui.trends.TrendFeedFragment
import com.ixletix.ui.trends.TrendPageFragment

class TrendPageWrapperActivity : BaseActivity() {
    private lateinit var binding: ActivityTrendPageWrapperBinding
    private lateinit var activityActionBar: ActionBar
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTrendPageWrapperBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        // supportActionBar was just set from the toolbar, so the force-unwrap relies on
        // setSupportActionBar having run first.
        activityActionBar = supportActionBar!!
        actionBar = activityActionBar
        activityActionBar.title = "What's Trending"
        activityActionBar.setHomeButtonEnabled(true)
        activityActionBar.setDisplayHomeAsUpEnabled(true)
        activityActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left)

        val trendPageId = intent.getStringExtra("trendPageId")
        val feedTag = intent.getStringExtra("feedTag")
        // A non-empty trendPageId wins over feedTag. The fragment receives it as its
        // "urlIdentifier" argument, and the title stays as the default.
        if (trendPageId != null && !trendPageId.isEmpty()) {
            val args = Bundle()
            args.putString("urlIdentifier", trendPageId)
            val f = TrendPageFragment()
            f.setArguments(args)
            switchFragment(f, false, R.id.content_frame, true)
        } else if (feedTag != null && !feedTag.isEmpty()) {
            activityActionBar.title = feedTag.capitalizeWords()
            // The tag is placed in the shared object pool under "feedTag" rather than in fragment
            // arguments. The title becomes the tag with its words capitalized.
            val objectsCollectionPool = ApplicationObjectsCollectionPool.getInstance()!!
            objectsCollectionPool.put("feedTag", feedTag)
            switchFragment(TrendFeedFragment(), false, R.id.content_frame, true)
        } else finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
