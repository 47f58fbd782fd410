package com.ixletix.customtabs

import androidx.browser.customtabs.CustomTabsClient

/**
 * CustomTabActivityHelper implements this to receive the bound client.
 */
interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     * @param client a CustomTabsClient
     */
    fun onServiceConnected(client: CustomTabsClient?)

    /**
     * Called when the service is disconnected.
     */
    fun onServiceDisconnected()
}
