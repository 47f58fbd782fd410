/*
 * Shows the cookie policy screen and logs a user event with Tracking: an Impression when it opens
 * and an Interaction when it closes, with the OK button leaving through the same back path.
 */
package com.ixletix.activity

import android.os.Bundle
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.ActivityCookieBinding
import java.util.HashMap

class CookieSettingActivity : BaseActivity() {
  private lateinit var binding: ActivityCookieBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityCookieBinding.inflate(layoutInflater)
    super.setContentView(binding.root)
    // Routing the OK button through onBackPressed makes it log the same close event as the system
    // back.
    binding.okButton.setOnClickListener {
      onBackPressed()
    }
    val valueMap = HashMap<String, String>()
    valueMap["type"] = "view cookie policy"
    Tracking.logUserEvent("Impression", null, valueMap)
  }


  override fun onBackPressed() {
    val bundle = HashMap<String, String>()
    bundle["type"] = "close cookie policy"
    Tracking.logUserEvent("Interaction", null, bundle)
    super.onBackPressed()
  }

}
