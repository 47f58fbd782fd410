/*
 * Event reporting the login state; isLoggedIn starts as false until it is set.
 */
package com.ixletix.otto.events

class UserLoggedInEvent {
    var isLoggedIn: Boolean = false
}
