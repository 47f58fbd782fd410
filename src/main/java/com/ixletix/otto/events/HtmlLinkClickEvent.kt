/*
 * Event carrying the URL of a clicked HTML link, which is null until set.
 */
package com.ixletix.otto.events

class HtmlLinkClickEvent {
    @JvmField
    var url: String? = null
}
