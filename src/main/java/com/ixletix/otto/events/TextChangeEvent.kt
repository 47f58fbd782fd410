/*
 * Event carrying the changed text term, which stays null until it is set.
 */
package com.ixletix.otto.events

class TextChangeEvent {
    var term: String? = null
}
