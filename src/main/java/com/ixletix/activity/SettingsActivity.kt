/*
 * Runs the settings screen: it shows one of two fragments in the left panel, builds the feedback
 * subject line, and tracks whether the location or preferred category changed. On back, a changed
 * location or category clears the shared object pool and restarts HomeActivity; otherwise it
 * returns RESULT_OK. A do-not-sell request fetches the user's attestation, turns it into a privacy
 * page URL, requests a web cookie session, and opens the page in WebActivity with the session
 * cookies. Those service responses reach onCallResponse only while the activity is subscribed to
 * the response publisher, from onStart until onStop.
 */
package com.ixletix.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimatedVectorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import com.ixletix.R
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.CoreUtils
import com.ixletix.core.IOCContainer
import com.ixletix.core.Locale
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.Attestation
import com.ixletix.core.model.CookieUser
import com.ixletix.databinding.SettingLayoutBinding
import com.ixletix.fragment.BaseFragment
import com.ixletix.helper.AndroidUtils
import com.ixletix.helper.AnimationUtils
import com.ixletix.helper.FBHandler
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.UtilsKt

class SettingsActivity : BaseActivity() {
  val TAG = "SettingsActivity"

  private val feedbackEmailId = arrayOf("feedback@mail.example")
  private var feedbackEmailBody: String? = null
  private var feedbackSubjectLine: String? = null
  private var mCapturedImageURI: Uri? = null
  /**
   * The position chosen in settings; it starts from IxleTixUtils.position and changes only in
   * onLocationChanged.
   */
  private var mCurrentlySelectedPosition = 0
  /**
   * The position at creation, kept as the baseline that onLocationChanged compares new choices
   * against.
   */
  private var currentLocation: Int? = null
  private var didLocationChanged = false
  /**
   * Public so other code can flag a category change; performCheck reads it and clears it on back.
   */
  var preferredCategoryChanged = false

  private lateinit var binding: SettingLayoutBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = SettingLayoutBinding.inflate(layoutInflater)
    super.setContentView(binding.root)
    setSupportActionBar(findViewById(R.id.toolbarOriginal))
    this.actionBar = supportActionBar
    val actionBar = this.actionBar
    if (actionBar != null) {
      actionBar.setHomeButtonEnabled(true)
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left)
      actionBar.setDisplayShowHomeEnabled(true)
      actionBar.setDisplayShowTitleEnabled(true)
    }
    mCurrentlySelectedPosition = IxleTixUtils.position
    currentLocation = mCurrentlySelectedPosition
    feedbackEmailBody = this.getString(R.string.txt_feedbackEmailBody)
    val progressBarLayout = binding.progressBarLayout.progressBarLayout
    super.ignoreTouchMotion(progressBarLayout)
    changeVisibilityofProgressBar(false)

    formatSubjectLine()

    // The same extra is read again in onBackPressed to decide whether leaving applies pending
    // changes.
    val userDetailTap = intent.getBooleanExtra("userDetailTap", false)
    if (userDetailTap) {
      switchtoFragment(29, false, R.id.leftPanel, true)
    } else {
      switchtoFragment(23, false, R.id.leftPanel, false)
    }
  }

  override fun switchtoFragment(
    tag: Int,
    addtoBackStack: Boolean,
    layout_id: Int,
    animate: Boolean
  ) {
    var tempFragment: BaseFragment? = null
    // Only tags 29 and 23 are handled; tag 29 also gets the "userDetailTap" flag in its arguments
    when (tag) {
      29 -> {
        tempFragment = AndroidUtils.getFragment(tag)
        val userDetailBundle = Bundle().apply {
          putBoolean("userDetailTap", true)
        }
        tempFragment?.arguments = userDetailBundle
      }
      23 -> tempFragment = AndroidUtils.getFragment(tag)
    }
    if (tempFragment != null) {
      // Tablets never animate the switch, whatever the caller asked for.
      if (AndroidUtils.isTablet()) {
        super.switchFragment(tempFragment, addtoBackStack, layout_id, false)
      } else {
        super.switchFragment(tempFragment, addtoBackStack, layout_id, animate)
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        onBackPressed() //user pressed the backbutton on the settings page => treat it the same as backing from the settings page
        return true
      }
      else -> return super.onOptionsItemSelected(item)
    }
  }

  override fun onBackPressed() {
    val userDetailTap = intent.getBooleanExtra("userDetailTap", false)
    // In this mode performCheck is skipped, so no pending location or category change is applied
    // and no result is set.
    if (userDetailTap) { // if user Detail only then directly finish the settings activity
      finish()
    } else {
      performCheck()
      super.onBackPressed()
    }
  }

  private fun performCheck() {
    // A location change takes priority: if both flags are set, only the location branch runs, and
    // it also reinitializes the locale before restarting HomeActivity.
    if (didLocationChanged) {
      didLocationChanged = false
      ApplicationObjectsCollectionPool.clearInstance()
      reinitializeWithLocale(mCurrentlySelectedPosition)
      val intent = Intent(this, HomeActivity::class.java)
      intent.putExtra("location_changed", true)
      intent.putExtra("tag", 33)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      startActivity(intent)
      finish()
    } else if (preferredCategoryChanged) {
      preferredCategoryChanged = false
      ApplicationObjectsCollectionPool.clearInstance()
      val intent = Intent(this, HomeActivity::class.java)
      intent.putExtra("tag", 33)
      intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
      startActivity(intent)
      finish()
    } else {
      // With nothing changed, the caller gets RESULT_OK before super.onBackPressed closes the
      // screen.
      setResult(RESULT_OK)
    }
  }

  private fun formatSubjectLine() {
    feedbackSubjectLine = this.getString(R.string.txt_feedbackSubjectLine)
    // Stays 0 if the package lookup fails, so a subject "S" on model "M" with release "14" becomes
    // "S (M 14 0)"; with version code 120 it would be "S (M 14 120)".
    var versionCode = 0
    try {
      versionCode =
        this.packageManager.getPackageInfo(this.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
      e.printStackTrace()
    }
    feedbackSubjectLine =
      feedbackSubjectLine + " (" + Build.MODEL + " " + Build.VERSION.RELEASE + " " + versionCode + ")"
  }

  private fun reinitializeWithLocale(position: Int) {
    val locale = Locale.getLocaleById(position)
    IxleTixUtils.init(locale)
  }

  override fun onLocationChanged(position: Int) {
    // Starting at position 2, choosing 5 sets the flag and stores 5; choosing 2 again clears the
    // flag, so back treats the location as unchanged.
    if (currentLocation != position) {
      mCurrentlySelectedPosition = position
      didLocationChanged = true
    } else {
      didLocationChanged = false
    }
  }

  override fun changeVisibilityofProgressBar(flag: Boolean) {
    val drawable = binding.progressBarLayout.progressbar.drawable
    var d: AnimatedVectorDrawable? = null
    // A drawable that is not an AnimatedVectorDrawable is passed on as null.
    if (drawable is AnimatedVectorDrawable) {
      d = drawable
    }
    val progressBarLayout = binding.progressBarLayout.progressBarLayout
    AnimationUtils.updateProgressBarVisibility(flag, progressBarLayout, d)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    FBHandler.onActivityResult(this, requestCode, resultCode, data)
    // Only request code 9999 with RESULT_OK turns into RESULT_OK for this activity's caller.
    if (resultCode == RESULT_OK && requestCode == 9999) {
      setResult(RESULT_OK)
    }
  }

  override fun onPause() {
    super.onPause()
    FBHandler.clean()
  }

  override fun onCallResponse(response: Any, tag: String) {
    if (response is Attestation) {
      var attestationType = "preferences"
      // The "attestation" page is chosen only for the US locale when no attestation is recorded;
      // every other case opens "preferences".
      if (IxleTixUtils.locale == com.ixletix.core.Locale.US.localName && !response.attestationRecorded) {
        attestationType = "attestation"
      }
      // String.replace swaps every "api" in the host name for "www", not just the first.
      val url = "https://" +
              CoreUtils.locale.hostName.replace("api", "www") + "/privacy/" + attestationType
      val finalURL = UtilsKt.withCommonParams(url)
      val authenticationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
      authenticationFacade.getWebCookieSession(finalURL)
    } else if (response is CookieUser) {
      //open web view
      val authenticationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
      val cookieResponse = authenticationFacade.userResponse
      // Destructuring follows CookieUser's component order, so the names here must match the
      // positions of its properties.
      val (loginToken, authLevel, timestamp, accessToken, secretToken, url) = response
      val intent = Intent(this, WebActivity::class.java)
      intent.putExtra("url", UtilsKt.withCommonParams(url!!))
      intent.putExtra("hide", false)
      intent.putExtra("title", "")
      intent.putExtra("setCookie", true)
      intent.putExtra("cookieAuthLevel", authLevel)
      intent.putExtra("cookieLoginToken", loginToken)
      intent.putExtra("cookieTimestamp", timestamp)
      intent.putExtra("cookieAccessToken", accessToken)
      intent.putExtra("cookieSecretToken", secretToken)
      intent.putExtra("cookieUserID", "" + cookieResponse.user!!.id)
      // TextUtils.isEmpty is true for null as well as empty, so a user without a handle gets the
      // fixed fallback handle.
      intent.putExtra("cookieHandle", if (TextUtils.isEmpty(cookieResponse.user!!.handle)) "shopstyleuser" else cookieResponse.user!!.handle)
      intent.putExtra("cookieEmail", cookieResponse.user!!.email)
      startActivity(intent)
    }
  }

  /**
   * Starts the do-not-sell flow: the Attestation it requests is handled in onCallResponse, which
   * then requests the cookie session that opens the web view.
   */
  fun doNotSellMyDataButtonTapped() {
    val authenticationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade
    val userId = "" + authenticationFacade.userResponse!!.user!!.id
    authenticationFacade.getAttestation(userId)
  }

  /**
   * Subscribing in both onStart and onResume while unsubscribing only in onStop keeps responses
   * flowing whenever the activity is visible.
   */
  override fun onStart() {
    super.onStart()
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this)
  }

  override fun onResume() {
    super.onResume()
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this)
  }

  override fun onStop() {
    super.onStop()
    IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this)
  }
}
