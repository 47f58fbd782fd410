/*
 * Reacts to system locale changes by comparing the device locale, ignoring case, with each Locale
 * code. For each match it caches that Locale in the application facade and reinitialises location
 * state.
 */
package com.ixletix.broadcast.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixletix.core.IOCContainer
import com.ixletix.core.Locale
import com.ixletix.core.application.IApplicationFacade
import com.ixletix.helper.IxleTixUtils
import com.ixletix.helper.Utils

class LocaleChangeListener : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_LOCALE_CHANGED) {
            val deviceLocal = Utils.getUserLocale(context).toString()
            println("LOCAL BROADCAST $deviceLocal")
            // The loop does not stop at the first match, so en_GB matches UK and then UKEURO and
            // UKEURO is written last. A device locale with no match changes nothing.
            for (local in Locale.values()) {
                if (local.local.equals(deviceLocal,true)) {
                    setChangeLocal(local)
                    IxleTixUtils.initLocation()
                    IxleTixUtils.isLocationChange = true
                }
            }
        }
    }

    private fun setChangeLocal(locale: Locale){
        val baseFacade: IApplicationFacade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "LocaleChangeListener") as IApplicationFacade
        baseFacade.setLocaleCache(locale)
    }
}
