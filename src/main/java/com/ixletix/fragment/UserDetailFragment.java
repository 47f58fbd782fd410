/*
 * Shows the signed-in user's profile in editable fields, validates them and sends changed values
 * to the settings facade. onCreateView gets the facade and binds the views.
 * calledAfterViewInjection then fills the fields from the stored UserResponse. The save button,
 * the menu item with id 1 and the Done key on three fields all call validator.validate(), which
 * reports back through onValidationSucceeded or onValidationFailed. A save with changes shows the
 * progress bar and waits for onCallResponse; a save without changes closes the screen at once.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.setting.ISettingFacade;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.FBHandler;
import com.ixletix.widget.GeneralEditText;

public class UserDetailFragment extends BaseFragment implements Validator.ValidationListener {


    @BindView(R.id.userfirstname)
    EditText userfirstname;
    @BindView(R.id.userlastname)
    EditText userlastname;
    /**
     * Rules run in order: the handle is required first, then must have at least three characters.
     * Email is the only other validated field, and the name and about fields have no rules.
     */
    @BindView(R.id.handle)
    @Required(order = 1, messageResId = R.string.error_txt_not_valid_username)
    @TextRule(order = 2, minLength = 3, messageResId = R.string.error_txt_username_length)
    EditText handle;
    @BindView(R.id.email)
    @Email(order = 4, messageResId = R.string.error_txt_email_address)
    EditText email;
    @BindView(R.id.aboutUser)
    EditText aboutUser;

    @BindView(R.id.about)
    View about;

    /**
     * Set from the host activity in onCreateView or through setListener, and cleared in
     * onDestroyView so that late progress-bar calls are skipped.
     */
    private CallbackInterface callbackInterface;
    private Validator validator;
    /**
     * Stays null when there is no stored UserResponse or user, and then a successful validation
     * sends nothing.
     */
    private User user;
    private Unbinder unbinder;
    private ISettingFacade settingsFacade;
    /**
     * The same tag is used to get the settings facade and to pick this screen's responses in
     * onCallResponse.
     */
    private String TAG = "UserDetailFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement CallbackInterface, or this cast throws.
        callbackInterface = (CallbackInterface) getActivity();
        callbackInterface.setActionBarSubTitle(null);
        settingsFacade = (ISettingFacade) iocContainer.getObject(IOCContainer.ObjectName.SETTING_SERVICE, TAG);
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must run after binding and after settingsFacade is set, because it reads the bound
        // fields and calls the facade.
        calledAfterViewInjection();
        callbackInterface.setActionBarTitle(getString(R.string.txt_account_lable));
        return view;
    }


    void calledAfterViewInjection() {
        validator = new Validator(this);
        validator.setValidationListener(this);
        setEditorActionListener(handle);
        setEditorActionListener(email);
        setEditorActionListener(aboutUser);

        UserResponse userResponse = settingsFacade.getUserResponse();

        if (userResponse != null) {
            user = userResponse.user;
            if (user != null) {
                userfirstname.setText(user.getFirstName());
                userlastname.setText(user.getLastName());
                handle.setText(user.getHandle());
                email.setText(user.getEmail());
                aboutUser.setText(user.getDescription());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing drops items added earlier by the activity or other fragments, so only the save
        // menu is shown.
        menu.clear();
        inflater.inflate(R.menu.save_change_password, menu);
        // The save item uses a custom action view, so its button click starts validation here
        // rather than through onOptionsItemSelected.
        Button saveButton = ((Button) menu.findItem(R.id.action_save).getActionView().findViewById(R.id.saveBtn));

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                validator.validate();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Validates only when the selected item's id is the literal 1.
        if (item.getItemId() == 1) {
            validator.validate();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        FBHandler.setInstance(getActivity());
        // Facebook users get both the about label and the about text hidden.
        if (FBHandler.isFacebookUser()) {
            toggleVisiblityforAbout(true);
        } else {
            toggleVisiblityforAbout(false);
        }

    }


    private void toggleVisibility(boolean visible) {
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(visible);
        }
    }

    @Override
    public void setListener(CallbackInterface callbackInterface) {
        this.callbackInterface = callbackInterface;
    }

    @Override
    public void onValidationSucceeded() {
        hideKeyboardfromFragment();

        // Without a loaded user, nothing is compared or sent.
        if (user != null) {
            String handle1, email1, description, firstName, lastName;
            boolean dataRefresh;

            handle1 = handle.getText().toString();
            email1 = email.getText().toString();
            description = aboutUser.getText().toString();
            firstName = userfirstname.getText().toString();
            lastName = userlastname.getText().toString();

            // Any field that differs from the stored value triggers an update.
            // Changing "Ann" to "ann" counts as changed. A null stored value never equals the
            // typed text, so it always counts as changed.
            dataRefresh = !email1.equals(user.getEmail()) ? true : false;
            dataRefresh = !handle1.equals(user.getHandle()) ? true : dataRefresh;
            dataRefresh = !description.equals(user.getDescription()) ? true : dataRefresh;
            dataRefresh = !firstName.equals(user.getFirstName()) ? true : dataRefresh;
            dataRefresh = !lastName.equals(user.getLastName()) ? true : dataRefresh;

            // Example: the stored handle is "ann", the typed handle is "anna" and the other fields
            // are unchanged. The handle check sets dataRefresh to true, so the update is sent with
            // its arguments in the order description, handle, last name, first name, email.
            if (dataRefresh) {
                toggleVisibility(true);
                settingsFacade.updateUserProfile(description, handle1, lastName, firstName, email1);
            } else {
                // With no change, the screen closes without a request. It finishes the whole
                // activity when the userDetailTap argument is true and otherwise pops this
                // fragment off the back stack. getArguments() must be non-null here.
                if (getActivity() != null) {
                    if (getArguments().getBoolean("userDetailTap", false)) {
                        requireActivity().finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {
        String message = rule.getFailureMessage();
        // Only GeneralEditText views get focus and the rule's message; a failure on any other view
        // shows nothing.
        if (view instanceof GeneralEditText) {
            view.requestFocus();
            ((GeneralEditText) view).setError(message);
        }
    }


    private void setEditorActionListener(EditText editTextView) {

        editTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Done action validates and consumes the event; other actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    validator.validate();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onCallResponse(Object response, String tag) {
        // Responses with another tag belong to other screens and are ignored.
        if (!tag.equals(TAG)) {
            return;
        }
        toggleVisibility(false);
        // A User response marks a finished update. The activity finishes if it was opened with
        // userDetailTap; otherwise phones go back and tablets keep this screen shown.
        if (response instanceof User) {
            if (getActivity() != null) {
                if (getArguments().getBoolean("userDetailTap", false)) {
                    requireActivity().finish();
                } else {
                    if (!AndroidUtils.isTablet()) {
                        getActivity().onBackPressed();
                    }
                }
            }
        }
    }

    @Override
    public void onErrorResponse(Throwable error, String title, String message) {
        toggleVisibility(false);
        super.onErrorResponse(error, title, message);
    }

    private void toggleVisiblityforAbout(boolean facebookUser) {
        if (facebookUser) {
            about.setVisibility(View.GONE);
            aboutUser.setVisibility(View.GONE);
        } else {
            about.setVisibility(View.VISIBLE);
            aboutUser.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the view fields. Clearing the callback makes toggleVisibility do nothing
        // for responses that arrive after the view is gone.
        unbinder.unbind();
        callbackInterface = null;
        super.onDestroyView();
    }
}
