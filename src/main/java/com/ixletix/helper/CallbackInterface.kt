/*
 * Callback contract that a host implements so fragments and dialogs can drive it. Through it they
 * swap fragments into a layout, update the action bar title, subtitle and progress bar, and report
 * favorites, captured images, location changes and dialog button clicks.
 */
package com.ixletix.helper

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.ixletix.core.model.Product
import java.util.ArrayList

/*
* Interface for implementation of callback method.
* */
interface CallbackInterface {
    fun setProductZoomImage(url: String?, imageView: ImageView?)

    fun toggleActionBarProgressBar(flag: Boolean)

    fun onProductFavorited(flag: Boolean, position: Int)

    fun switchFragment(
        fragment: Fragment, addtoBackStack: Boolean, layout_id: Int,
        animate: Boolean
    )

    /**
     * Picks the fragment by an int tag instead of taking an instance; the overload below does the
     * same and also passes a Bundle.
     */
    fun switchtoFragment(
        tag: Int, addtoBackStack: Boolean, layout_id: Int,
        animate: Boolean
    )

    fun switchtoFragment(
        tag: Int, addtoBackStack: Boolean, layout_id: Int,
        animate: Boolean, bundle: Bundle?
    )

    fun onBackPressedCall()

    fun onImageAvailable(mCapturedImageURI: Uri?)

    fun setActionBarTitle(title: String?)

    fun setActionBarSubTitle(subTitle: String?)

    fun setActionBarSubTitle(count: Int)
    fun changeVisibilityofProgressBar(flag: Boolean)

    fun onLocationChanged(position: Int)

    fun resetViewPagerwithNewProducts(position: Int, productList: ArrayList<Product?>?)

    /**
     * DialogFragmentAlert calls this with the dialog's button constant as which and always 0 as
     * position.
     */
    fun onDialogButtonClicked(which: Int, position: Int)
}
