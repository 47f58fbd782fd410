/*
 * Hosts the rewards sign-up fragment full screen during onboarding, passing it the page, title,
 * existing-user and favorite-gate values from the starting intent. It hides the status bar before
 * the fragment is shown and places the fragment in the container without adding it to the back
 * stack. Back always returns a canceled result. While resumed it is subscribed to the shared
 * response publisher.
 */
package com.ixletix.activity

import android.os.Build
import android.os.Bundle
import android.content.Intent
import android.view.WindowInsets
import android.view.WindowManager
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.databinding.ActivityOnBoardingBinding
import com.ixletix.fragment.OnBoardingRewardsSignupFragment

class OnBoardingActivity : BaseActivity() {
  private lateinit var binding: ActivityOnBoardingBinding

  /**
   * These keys name both the incoming intent extras and the fragment arguments, so callers and the
   * fragment must use exactly these names.
   */
  companion object {
    const val pageKey = "page"
    const val existingUserKey = "isExistingUser"
    const val favoriteGateKey = "isFavoriteGate"
    const val titleTextKey = "titleText"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityOnBoardingBinding.inflate(layoutInflater)
    super.setContentView(binding.root)
    // API 30 and newer hide the status bar through the window insets controller; older versions
    // set the full-screen window flag instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      val windowInsetsController = window.insetsController
      windowInsetsController?.hide(WindowInsets.Type.statusBars())
    } else {
      getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN
      )
    }

    // Set bundle for fragment
    val bundle = Bundle().apply {
      // A missing string extra is copied as null and a missing boolean as false.
      putString(pageKey, intent.getStringExtra(pageKey))
      putBoolean(existingUserKey, intent.getBooleanExtra(existingUserKey, false))
      putBoolean(favoriteGateKey, intent.getBooleanExtra(favoriteGateKey, false))
      putString(titleTextKey, intent.getStringExtra(titleTextKey))
    }

    // Assign bundle to the sign-up fragment
    val onBoardingRewardsSignupFragment = OnBoardingRewardsSignupFragment().apply {
      arguments = bundle
    }

    super.switchFragment(onBoardingRewardsSignupFragment, false, R.id.fragment_container, false)
  }

  /**
   * Skips super, so the caller always gets RESULT_CANCELED and the activity finishes directly.
   */
  override fun onBackPressed() {
    setResult(RESULT_CANCELED)
    finish()
  }

  override fun onResume() {
    super.onResume()
    IOCContainer.getInstance().publisher.registerResponseSubscribe(this)
  }

  override fun onPause() {
    super.onPause()
    IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }
}
