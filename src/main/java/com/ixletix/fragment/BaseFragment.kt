/*
 * Abstract base fragment that subscribes each screen to the app's response publisher, turns error
 * responses into throttled alert dialogs, and can sign the user out. The container is fetched in
 * onCreate, and the fragment subscribes there and again on each resume, then unsubscribes on
 * pause, so error callbacks arrive only while it is between those calls. onErrorResponse
 * translates two known error strings and hands off to showAlertDialog, which may set forceLogout.
 * Pressing the dialog button then reaches onDialogButtonClicked, which reads that flag and calls
 * signOut. Many CallbackInterface and RefreshFragment methods are empty defaults for subclasses to
 * override.
 */
package com.ixletix.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.facebook.login.LoginManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixletix.ApplicationClass
import com.ixletix.R
import com.ixletix.activity.BaseActivity
import com.ixletix.activity.HomeActivity
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.IOCContainer
import com.ixletix.core.IResponsePublisher
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.login.model.UserResponse
import com.ixletix.core.model.Product
import com.ixletix.core.sync.ISyncFacade
import com.ixletix.core.util.SharedPreferenceHelper
import com.ixletix.core.util.Tracking
import com.ixletix.fcm.FcmUtils
import com.ixletix.helper.CallbackInterface
import com.ixletix.helper.DialogFragmentAlert
import com.ixletix.helper.FBHandler
import com.ixletix.helper.RefreshFragment

import java.util.ArrayList

abstract class BaseFragment : Fragment(), CallbackInterface, RefreshFragment, IResponsePublisher {
    @JvmField protected var iocContainer: IOCContainer? = null
    @JvmField protected var appContext: ApplicationClass? = null
    @JvmField protected var activityContext: Activity? = null
    /**
     * Set by showAlertDialog for session-failure tags and never reset, so from then on every
     * dialog button press on this instance leads to signOut(true).
     */
    private var forceLogout = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.app_landing, menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cached here because onResume and onPause dereference iocContainer with !!, so they rely
        // on onCreate having run first.
        iocContainer = IOCContainer.getInstance()
        val publisher = iocContainer?.publisher
        publisher?.registerResponseSubscribe(this)
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        activityContext = activity
        // The cast throws ClassCastException if the application object is not ApplicationClass.
        // signOut later uses appContext to stop the sync service and to build the HomeActivity
        // intent.
        appContext = activity.applicationContext as ApplicationClass
    }

    /**
     * Sets the action bar title when Fragment loads into View
     * @param actionBarTitle the title to be set
     */
    override fun setActionBarTitle(actionBarTitle: String?) {
        // When detached, activity is null and the nullable cast skips the call. A non-null
        // activity that is not a BaseActivity makes the cast throw.
        val baseActivity = activity as BaseActivity?
        baseActivity?.setActionBarTitle(actionBarTitle)
    }

    override fun setActionBarSubTitle(subTitle: String?) {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        super.onResume()
        // Subscribes again after onPause removed the subscription.
        iocContainer!!.publisher.registerResponseSubscribe(this)
    }

    override fun onPause() {
        super.onPause()
        hideKeyboardfromFragment()
        iocContainer!!.publisher.unregisterResponseSubscribe(this)
    }

    override fun onErrorResponse(obj: Throwable?, tag: String?, errorMessage: String?) {
        // Errors are dropped while the fragment is hidden or detached, since resources and the
        // activity's fragment manager are needed below.
        if (!isVisible || activity == null) { return }

        var displayMessage = errorMessage

        // Only these two sentinel strings are replaced with localized text. Any other message,
        // including null, passes through unchanged, and showAlertDialog discards null or empty
        // ones.
        if (errorMessage == "ServerIOException") {
            displayMessage = this.resources.getString(R.string.network_error)
        } else if (errorMessage == "ServerTimeoutException") {
            displayMessage = this.resources.getString(R.string.timeout_error)
        }

        showAlertDialog(tag, displayMessage)
    }

    protected fun showAlertDialog(tag: String?, displayMessage: String?) {
        if (displayMessage.isNullOrEmpty()) {
            return
        }

        // The last message and time are static on DialogFragmentAlert, so the 2-second window is
        // shared across fragments. For example, the same text at t=1000 and again at t=2500 is
        // suppressed (1500 < 2000), while at t=3100 it is shown.
        val currentTime = System.currentTimeMillis()

        if (displayMessage == DialogFragmentAlert.lastErrorMsg &&
            currentTime - DialogFragmentAlert.lastErrorMsgTime < 2000) {
            return
        }

        // requireActivity throws when detached, so the null check must come first. A dialog is
        // only shown on a visible, resumed fragment.
        if (activity == null || requireActivity().isFinishing ||
            !isVisible || !isResumed) {
            return
        }

        val forceLogoutTriggers = arrayOf("InvalidToken", "InvalidUser",
                                      "UnknownUser", "ExpiredToken")

        // A null tag gets the title "Error". contains(null) below is false, so a null tag never
        // forces logout.
        var title = tag ?: "Error"
        var message = displayMessage

        // For a tag such as "ExpiredToken", the server text is replaced with a generic login
        // message and the flag is set, so the dialog's button signs the user out.
        if (forceLogoutTriggers.contains(tag)) {
            forceLogout = true
            title = "Error"
            message = "There was a problem logging in, please try again."
        }

        // Recorded only after every check has passed, so rejected attempts do not start the
        // 2-second suppression window.
        DialogFragmentAlert.lastErrorMsg = displayMessage
        DialogFragmentAlert.lastErrorMsgTime = currentTime

        val fm = requireActivity().supportFragmentManager
        val alert = DialogFragmentAlert.newInstance(
            DialogFragmentAlert.DialogType.NORMAL_DIALOG, title, message)
        alert.setDialogButtonClickListener(this)
        // Without cancel, the user must press a button, which routes to onDialogButtonClicked
        // through the listener set above.
        alert.isCancelable = false
        alert.show(fm, "fragment_alert")
    }

    override fun onCallResponse(obj: Any, tag: String) {}
    /**
     * which and position are ignored, so any button counts once forceLogout is set.
     */
    override fun onDialogButtonClicked(which: Int, position: Int) {
        if (!forceLogout) { return }

        signOut(true)
    }

    open fun setListener(listener: CallbackInterface?) {}
    /**
     * currentFocus is null when nothing has focus, and windowToken is null for a view not attached
     * to a window. Either case leaves the keyboard alone.
     */
    fun hideKeyboardfromFragment() {
        if (activity != null) {
            // Only hide when a view holds focus and is attached to a window
            val view = requireActivity().currentFocus
            if (view != null && view.windowToken != null) {
                val inputManager = requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }
    }

    override fun toggleActionBarProgressBar(flag: Boolean) {
        // isAdded guards requireActivity, which throws when the fragment is not attached.
        if (isAdded) {
            requireActivity().setProgressBarIndeterminateVisibility(flag)
        }
    }

    override fun setProductZoomImage(imageUrl: String?, ixletixImageView: ImageView?) {}
    override fun changeVisibilityofProgressBar(flag: Boolean) {}
    override fun onImageAvailable(mCapturedImageURI: Uri?) {}
    override fun onProductFavorited(flag: Boolean, productID: Int) {}
    override fun onLocationChanged(flag: Int) {}
    override fun resetViewPagerwithNewProducts(newProductPosition: Int, newProductList: ArrayList<Product?>?) {}
    override fun setActionBarSubTitle(size: Int) {}
    override fun switchtoFragment(tag: Int, addToBackStack: Boolean, viewId: Int, shouldAnimate: Boolean) {}
    override fun switchtoFragment(tag: Int, addToBackStack: Boolean, viewId: Int, shouldAnimate: Boolean, bundle: Bundle?) {}
    fun switchFragment(nextFragment: Fragment, addToBackStack: Boolean,
                       viewId: Int, shouldAnimate: Boolean, tag: String?) {
        if (activity == null || requireActivity().isFinishing) {
            return
        }

        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(viewId, nextFragment, tag)
        if (addToBackStack)
            // The back-stack entry is named from nextFragment.tag rather than the tag argument.
            fragmentTransaction.addToBackStack(nextFragment.tag)

        // commitAllowingStateLoss still runs after the activity has saved its state. In exchange,
        // the change can be lost if that state is later restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    override fun switchFragment(nextFragment: Fragment, addToBackStack: Boolean, viewId: Int, shouldAnimate: Boolean) {
        switchFragment(nextFragment, addToBackStack, viewId, shouldAnimate, nextFragment.tag)
    }

    /**
     * Does nothing unless the fragment is attached, visible and resumed. It then unregisters push,
     * logs out of Facebook, tracks the event, clears cached credentials and pooled objects, stops
     * and aborts sync, purges authentication data, clears the Crashlytics user, and relaunches
     * HomeActivity.
     */
    fun signOut(wasForced: Boolean = false) {
        if (activity == null || requireActivity().isFinishing ||
            !isVisible || !isResumed) {
            return
        }

        val activity = requireActivity()
        FcmUtils.deleteRegistrationId(BaseFragment::class.java.simpleName, activity)
        LoginManager.getInstance().logOut()

        FBHandler.performLogout()
        Tracking.logUserEvent("Logout", hashMapOf("forced" to wasForced.toString()))

        Log.d(BaseFragment::class.java.simpleName, "onCallResponse: Logged user logout")
        SharedPreferenceHelper.remove(
            "Cached_Response", UserResponse::class.java.simpleName
        )
        SharedPreferenceHelper.remove("Cached_Password", "isFacebookUser")
        ApplicationObjectsCollectionPool.clearInstance()
        if (appContext != null) {
            appContext!!.stopSyncService()
        }

        // The sync abort is wrapped so a missing or failing sync manager does not stop the rest of
        // logout. The authentication lookup below has no such guard.
        try {
            val iSyncFacade = IOCContainer
                .getInstance().getObject(
                    IOCContainer.ObjectName.SYNC_MANAGER, BaseFragment::class.java.simpleName
                ) as ISyncFacade
            iSyncFacade.abortAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        IOCContainer
            .getInstance().removeObject(IOCContainer.ObjectName.SYNC_MANAGER)
        val iAuthenticationFacade = IOCContainer
            .getInstance().getObject(
                IOCContainer.ObjectName.AUTHENTICATION_SERVICE, BaseFragment::class.java.simpleName
            ) as IAuthenticationFacade
        iAuthenticationFacade.purgeData()

        FirebaseCrashlytics.getInstance().setUserId("")

        val intent = Intent(appContext, HomeActivity::class.java)
        intent.putExtra("tag", 33)
        // CLEAR_TOP removes activities above an existing HomeActivity in the task. The current
        // activity is then finished explicitly.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)

        activity.finish()
    }

    /**
     * Called when the onBackPressed of activity is called
     */
    override fun onBackPressedCall() {}
    override fun onOrientationChanged() {}
    override fun onUpdateFragment() {}
    override fun onDrawerOpened() {}
    override fun onDrawerClosed() {}

    companion object {
        const val REQUESTCODE = 1100
    }
}
