/*
 * Event carrying a logout error message, which stays null unless it is set.
 */
package com.ixletix.otto.events

class FBLogoutEvent {
    @JvmField
    var error: String? = null
}
