package com.ixletix.helper

import com.squareup.otto.Bus

/**
 * The one Otto bus of the app; events are posted and received on the main thread.
 */
object BusProvider {
    private val bus = Bus()

    @JvmStatic
    fun getInstance(): Bus = bus
}
