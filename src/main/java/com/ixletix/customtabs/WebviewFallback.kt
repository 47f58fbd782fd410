/*
 * Opens a URI in the app's WebActivity, handing over the URL text and the session-header flag as
 * intent extras.
 */
package com.ixletix.customtabs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ixletix.activity.WebActivity
import java.io.Serializable

class WebviewFallback : CustomTabActivityHelper.CustomTabFallback {
    override fun openUri(activity: Activity?, uri: Uri?, addSessionHeader: Boolean?) {
        val i = Intent(activity, WebActivity::class.java)
        i.putExtra("url", uri.toString())
        // The cast selects the Serializable overload of putExtra, which accepts the nullable flag.
        i.putExtra("addHeaders", addSessionHeader as Serializable?)
        activity?.startActivity(i)
    }
}
