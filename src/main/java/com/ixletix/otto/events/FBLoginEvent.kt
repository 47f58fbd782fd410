/*
 * Event carrying a login error message, which stays null unless it is set.
 */
package com.ixletix.otto.events

class FBLoginEvent {
    @JvmField
    var error: String? = null
}
