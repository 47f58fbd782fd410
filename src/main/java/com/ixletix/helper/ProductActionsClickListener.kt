/*
 * Shows a popup menu for a product card's action button. When the product has a page URL, the menu
 * offers a single item. Choosing that item sends an analytics event, records the product as
 * recently viewed, logs an interaction and opens the product's transformed click URL. If the page
 * URL is null or empty, the menu is shown with no items.
 */
package com.ixletix.helper

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.Menu
import android.view.View
import android.widget.PopupMenu
import com.google.android.gms.analytics.HitBuilders
import com.ixletix.ApplicationClass
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.core.model.Product
import com.ixletix.core.product.ProductFacade
import com.ixletix.core.util.Tracking

class ProductActionsClickListener : View.OnClickListener {

    private val context: Context
    private val product: Product
    private val callbackInterface: CallbackInterface

    constructor(context: Context, product: Product, callbackInterface: CallbackInterface) {
        this.context = context
        this.product = product
        this.callbackInterface = callbackInterface
    }

    override fun onClick(v: View) {
        val menu = PopupMenu(context, v)

        //create Open in app option
        if (product.pageUrl.isNullOrEmpty().not()) {
            // Item id 0 is the value the click handler below matches on, so the two must stay
            // equal.
            menu.menu.add(Menu.NONE, 0, Menu.NONE, R.string.open_in_app)
        }

        menu.show()
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                0 -> {
                    // The cast requires the application context to be ApplicationClass; if tracker
                    // is null, the event is not sent.
                    val tracker = (context.applicationContext as ApplicationClass).tracker
                    tracker?.send(
                        HitBuilders.EventBuilder()
                            .setCategory("Product Grid")
                            .setAction("Browser")
                            .setLabel("Browser Click")
                            .build()
                    )
                    openInBrowser(product)
                }
            }
            true
        }
    }

    private fun openInBrowser(product: Product) {
        // The opened link comes from clickUrl rather than pageUrl, passed through both extension
        // calls in this order.
        val buyUri = Uri.parse(
            product.clickUrl.changeToNewCashBackInterstitialUrl().appendingInterstitialParams(product)
        )

        // audit all recently viewed products
        val facade = IOCContainer.getInstance().getObject(IOCContainer.ObjectName.PRODUCT_SERVICES, "ProductActionsClickListener") as ProductFacade
        facade.addRecentlyViewed(product)

        val eventDataMap = HashMap<String, String>()
        eventDataMap["type"] = "gridOpenInApp"
        Tracking.logUserEvent("Interaction", product.id, eventDataMap)

        // The context is cast to Activity here, so the constructor must receive an Activity or
        // this throws ClassCastException.
        UtilsKt.openLink(context as Activity, buyUri.toString(), USE_CUSTOM_TABS, true)
    }

    companion object {
        /**
         * Passed to openLink as its third argument on every call from this class.
         */
        private const val USE_CUSTOM_TABS = false
    }
}
