/*
 * Lets the user ask for a password reset email. The reset button hides the keyboard and checks the
 * trimmed input against Android's email pattern. A bad address puts an error on the field; a good
 * one clears the error, shows the host's progress bar and calls resetPassword on the
 * authentication service, tagged with TAG. The reply comes back through onCallResponse, where an
 * EmptyResponse hides the progress bar and reveals the sent message. A failure comes through
 * onErrorResponse, which hides the progress bar before the base handling.
 */
package com.ixletix.fragment

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.core.login.IAuthenticationFacade
import com.ixletix.core.model.EmptyResponse
import com.ixletix.helper.CallbackInterface

/**
 * Forgotten password (AndroidUtils tag 16, opened from the log-in form): asks the server to send
 * a reset email to the address typed.
 */
class ForgotPasswordFragment : BaseFragment() {

    val TAG = "ForgotPasswordFragment"

    private var callbackInterface: CallbackInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The hosting activity must implement CallbackInterface, or this cast throws; a null
        // activity leaves the field null, and every call made through it is then skipped.
        callbackInterface = activity as CallbackInterface?
        val contentView = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        callbackInterface?.setActionBarTitle(getString(R.string.txt_forgot_password))
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextInputLayout>(R.id.emailWrapper).hint = getString(R.string.txt_hint_email)
        view.findViewById<View>(R.id.resetPasswordBtn).setOnClickListener { validateInput() }
    }

    private fun validateInput() {
        hideKeyboardfromFragment()
        val email = requireView().findViewById<EditText>(R.id.email).text.toString().trim()
        val emailWrapper = requireView().findViewById<TextInputLayout>(R.id.emailWrapper)
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailWrapper.error = getString(R.string.error_txt_email_address)
            return
        }
        emailWrapper.error = null
        callbackInterface?.changeVisibilityofProgressBar(true)
        (iocContainer!!.getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG) as IAuthenticationFacade).resetPassword(email)
    }

    override fun onCallResponse(response: Any, tag: String) {
        if (response is EmptyResponse) {
            callbackInterface?.changeVisibilityofProgressBar(false)
            requireView().findViewById<TextView>(R.id.resetPasswordSent).visibility = View.VISIBLE
        }
    }

    override fun onErrorResponse(t: Throwable?, title: String?, message: String?) {
        callbackInterface?.changeVisibilityofProgressBar(false)
        super.onErrorResponse(t, title, message)
    }

    override fun onDestroyView() {
        callbackInterface = null
        super.onDestroyView()
    }
}
