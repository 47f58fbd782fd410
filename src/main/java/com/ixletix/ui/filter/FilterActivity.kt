package com.ixletix.ui.filter

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.transition.Slide
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.ixletix.R
import com.ixletix.activity.BaseActivity
import com.ixletix.core.model.ProductQuery
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.UtilsKt
import java.io.Serializable

class FilterActivity : BaseActivity() {
    private lateinit var activityActionBar: ActionBar

    private val filterViewModel: FilterViewModel by viewModels()
    /**
     * Becomes true on any change-count emission, whatever the count, and is never reset. It
     * decides whether leaving shows the reset dialog.
     */
    private var hasChanges = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        window.enterTransition = Slide()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The layout must contain R.id.toolbar; otherwise supportActionBar stays null and this
        // line throws.
        activityActionBar = supportActionBar!!
        activityActionBar.setHomeButtonEnabled(true)
        activityActionBar.setDisplayHomeAsUpEnabled(true)
        activityActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left)

        // This allows the current productQuery to be passed into the FilterActivity
        val queryFromIntent = intent.getSerializableExtra("query")
        // The "query" extra must be a ProductQuery, or this cast throws. When the extra is absent,
        // the view model keeps its own query.
        queryFromIntent?.let { filterViewModel.productQuery = it as ProductQuery }

        // This allows the favoritesFilter to be passed into the FilterActivity
        filterViewModel.isFavoriteFilter = intent.getBooleanExtra("isComingFromFavorites", false)

        // Our initial starting fragment is the FilterListFragment
        findViewById<View>(R.id.fragment_container)?.takeIf { savedInstanceState == null }?.let {
            val listFragment = FilterListFragment()
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, listFragment)
                .commit()
        }

        // This creates an observer that handles changing the title of the filter activity
        filterViewModel.activityTitleResponse().observe(this) { title ->
            activityActionBar.title = title
        }

        // This creates an observer that handles changing the subtitle of the filter activity
        filterViewModel.resultCountResponse().observe(this) { resultCount ->
            val resultCountString = UtilsKt.capNumber(resultCount, "Product", "Products")
            // The subtitle and the button share one capped count string, so both always show the
            // same figure.
            val applyButtonText = "Show All $resultCountString"
            activityActionBar.subtitle = resultCountString
            findViewById<TextView>(R.id.applyButton).text = applyButtonText
        }

        // This creates an observer that records that the filters have been changed
        filterViewModel.changeCountResponse().observe(this) { numberOfChanges ->
            hasChanges = true
        }

        findViewById<TextView>(R.id.applyButton).setOnClickListener {
            applyChanges()
        }
    }

    fun applyChanges() {
        val resultIntent = Intent()
        // The result goes back under the same "query" key that onCreate reads. ProductQuery must
        // be Serializable for this cast to succeed.
        resultIntent.putExtra("query", filterViewModel.productQuery as Serializable)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    // This populates the FilterActivity with the reset button options menu
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.filter, menu)
        return true
    }

    // This allows the FilterActivity reset button to show a warning dialog and exit filter without applying changes
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Up goes through onBackPressed, so it pops a sub-fragment first, just like the back
            // key.
            android.R.id.home -> {
                onBackPressed()
                true
            }

            R.id.action_reset -> {
                showFilterResetDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun showFilterResetDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Reset Filters")

        // Description
        val message = "Are you sure you want to close without applying your changes?"
        builder.setMessage(message)

        // Confirm Button
        builder.setPositiveButton("Ok") { dialog: DialogInterface?, whichButton: Int ->
            filterViewModel.productQuery.rollBack()
            setResult(RESULT_CANCELED)
            finish()
        }

        // Cancel only dismisses the dialog; the activity stays open with its edits intact.
        builder.setNegativeButton("Cancel") { dialog: DialogInterface, whichButton: Int ->
            dialog.cancel()
        }
        builder.show()
    }

    // This function overrides the back button to remove any changes
    override fun onBackPressed() {
        // This closes the current sub fragment
        if (supportFragmentManager.backStackEntryCount > 0) {
            // A sub-fragment on the back stack is popped first. The dialog or cancel only happens
            // from the root list.
            supportFragmentManager.popBackStack()
        } else {
            if (hasChanges) {
                showFilterResetDialog()
            } else {
                // Even without changes the query is rolled back, and the caller gets
                // RESULT_CANCELED with no data intent.
                filterViewModel.productQuery.rollBack()
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }

    // This moves between fragments at the selected depth
    fun moveToFragment(fragment: BaseFragment, addToBackStack: Boolean = true) {
        // Skips the transaction once finish() has been called, such as after apply or reset.
        if (!isFinishing) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.fragment_container, fragment)
            if (addToBackStack) {
                // Back-stack entries drive backStackEntryCount in onBackPressed. With
                // addToBackStack false, back leaves the list instead of returning to the previous
                // fragment.
                fragmentTransaction.addToBackStack(null)
            }
            fragmentTransaction.commit()
        }
    }
}
