/*
 * Event carrying a Facebook profile or an error message; both start as null.
 */
package com.ixletix.otto.events

import com.facebook.Profile

class FBProfileEvent {
    var profile: Profile? = null
    @JvmField
    var error: String? = null
}
