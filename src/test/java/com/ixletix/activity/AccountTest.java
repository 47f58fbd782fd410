/*
 * Drives the account screens as a user would. Each test opens HomeActivity, follows it into
 * onboarding and then LoginActivity, types into the form and presses buttons. It then checks the
 * result code, the user held by the authentication facade, the form's field errors or the text of
 * an alert. Screens are opened through open(), which records their controllers: earlier screens
 * are stopped when a new one appears, and all are destroyed after the test. Server work is waited
 * for with Backend.await on an outcome the user would see, such as the screen finishing or a
 * dialog appearing.
 */
package com.ixletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.material.textfield.TextInputLayout;
import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.User;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.fragment.RewardsOptInDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Date;

/** Sign up, log in, forgotten password, log out, Facebook and Google, and the rewards activation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Appended after nanoTime so that two addresses made within the same clock reading still
     * differ.
     */
    private static int seq;
    /**
     * opened keeps every controller this test built so all can be destroyed at the end. stillOpen
     * holds only those not yet paused and stopped, and is emptied each time a new screen opens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>(), stillOpen = new ArrayList<>();

    /**
     * A fresh install.
     */
    @Before
    public void freshInstall() throws Exception {
        // This is the same local sign-out registered() relies on, so a test starts without the
        // user an earlier test left behind.
        auth().purgeData();
    }

    /** Screens left open would stay subscribed to the app-wide publisher into the next test. */
    @After
    public void closeScreens() {
        // Screens still running are paused and stopped first, so destroy follows the order a
        // device goes through.
        leaveScreens();
        for (ActivityController<?> c : opened) {
            c.destroy();
        }
    }

    /** As on a device, the screen below stops when another one opens over it. */
    private void leaveScreens() {
        for (ActivityController<?> c : stillOpen) {
            // pause() must come before stop(), as in the activity lifecycle.
            c.pause().stop();
        }
        // Clearing the list keeps a screen from being paused and stopped a second time when the
        // next one opens.
        stillOpen.clear();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The screen below is stopped before the new one is created, so at most the newest screen
        // is running.
        leaveScreens();
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        stillOpen.add(c);
        // setup() runs the screen through create, start and resume, so its views exist and are
        // laid out when it is returned.
        return c.setup().get();
    }

    private static String newEmail() {
        return "shopper" + System.nanoTime() + "_" + (++seq) + "@mail.example";
    }

    private static IAuthenticationFacade auth() {
        // The facade is looked up on each call rather than kept, because the container's objects
        // are replaced at the start of each test.
        return (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "AccountTest");
    }

    /** From the start: a new user's onboarding, then its sign-up or log-in button. */
    private LoginActivity openFromOnboarding(int button) {
        HomeActivity home = open(HomeActivity.class, null);
        // A new user's home screen starts onboarding for a result, so its intent is taken from
        // that queue.
        Intent onBoardingIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        OnBoardingActivity onBoarding = open(OnBoardingActivity.class, onBoardingIntent);
        onBoarding.findViewById(button).performClick();
        Intent login = shadowOf(onBoarding).getNextStartedActivityForResult().intent;
        // Both the sign-up and the log-in button must lead to LoginActivity before it is opened
        // with the intent they built.
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return open(LoginActivity.class, login);
    }

    /**
     * setText changes the field directly, with no key events, but listeners on the text still run.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int wrapperId) {
        // Returns the error the wrapper shows under its field, or null when it shows none.
        return ((TextInputLayout) activity.findViewById(wrapperId)).getError();
    }

    private static String message(Dialog dialog) {
        // Reads the body of a standard alert through the platform's message view id.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The error alert a screen's fragment shows (BaseFragment.showAlertDialog). */
    private static String alertMessage(LoginActivity activity) {
        // The alert appears only after the server's reply, and its dialog exists only once the
        // fragment has created it, so both are awaited.
        Backend.await(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
            return f != null && ((DialogFragment) f).getDialog() != null;
        });
        DialogFragment alert = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert");
        String text = message(alert.getDialog());
        // Dismissing it keeps a later lookup under the same tag from finding this old alert.
        alert.dismiss();
        return text;
    }

    /** A registered account made by the app's own sign-up call, then signed out locally. */
    private static void registered(String email, String password) {
        // The subscription is taken before the request so that its reply cannot be missed.
        Backend backend = Backend.subscribe();
        auth().signUp(email, password, false);
        // Taking the UserResponse means the account exists on the server before the local sign-out
        // that follows.
        backend.next(UserResponse.class);
        auth().purgeData();
    }

    @Test
    public void newEmailSignsUpIsLoggedInAndGetsRewardsActivated() {
        LoginActivity login = openFromOnboarding(R.id.btnSignUp);
        String email = newEmail();
        type(login, R.id.email, email);
        type(login, R.id.password, "secret12");
        login.findViewById(R.id.signUpBtn).performClick();
        // Sign-up finishes the screen only after the server has answered, so the checks below wait
        // for that.
        Backend.await(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        User user = auth().getUserResponse().user;
        assertEquals(email, user.getEmail());
        assertFalse(user.isAnonymous());
        // A new eligible user is enrolled in rewards without a prompt.
        assertEquals("Active", user.getRewardsStatus());
    }

    @Test
    public void logOutThenLogInAgainOnlyWithTheRightPassword() {
        String email = newEmail();
        LoginActivity signUp = openFromOnboarding(R.id.btnSignUp);
        type(signUp, R.id.email, email);
        type(signUp, R.id.password, "secret12");
        signUp.findViewById(R.id.signUpBtn).performClick();
        Backend.await(signUp::isFinishing);

        // Settings → Log out.
        HomeActivity home = open(HomeActivity.class, null);
        // Drops whatever home started as it opened, so the next intent read is the one the
        // settings button starts.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.toolbarSettings).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingsActivity settings = open(SettingsActivity.class, settingsIntent);
        View logout = settings.findViewById(R.id.logoutBtn);
        // The button is checked as shown to the signed-in user before it is pressed.
        assertTrue(logout.isShown());
        logout.performClick();
        // Log out needs no server wait: settings finishes at once and the facade no longer holds a
        // user.
        assertTrue(settings.isFinishing());
        assertNull(auth().getUserResponse());

        // Log in again: a wrong password shows the server's error and keeps the screen.
        LoginActivity login = openFromOnboarding(R.id.btnLogIn);
        type(login, R.id.username, email);
        type(login, R.id.password, "wrong-one");
        login.findViewById(R.id.logInBtn).performClick();
        // This text is the server's, shown through the screen's fragment alert, and the screen
        // stays open for another try.
        assertEquals("The email or password you entered is incorrect.", alertMessage(login));
        assertFalse(login.isFinishing());

        type(login, R.id.password, "secret12");
        login.findViewById(R.id.logInBtn).performClick();
        // The same form with the right password finishes with RESULT_OK and the account's email.
        Backend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(email, auth().getUserResponse().user.getEmail());
    }

    @Test
    public void emptyOrInvalidFieldsShowTheFormsOwnErrorsAndSendNothing() {
        LoginActivity login = openFromOnboarding(R.id.btnLogIn);
        // Subscribed before any press, so that a request sent by the form would leave a reply or
        // an error here.
        Backend backend = Backend.subscribe();
        login.findViewById(R.id.logInBtn).performClick();
        // Empty fields fail the form's own checks, and each wrapper shows its message.
        assertEquals(login.getString(R.string.error_txt_enter_username), error(login, R.id.usernameWrapper).toString());
        assertEquals(login.getString(R.string.error_txt_enter_password), error(login, R.id.passwordWrapper).toString());

        login.findViewById(R.id.signUpBtn).performClick();
        // Idling the main looper lets what the first press posted run before the sign-up fields
        // are filled and pressed again.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(login, R.id.email, "not-an-email");
        type(login, R.id.password, "abc");
        login.findViewById(R.id.signUpBtn).performClick();
        // An address without a proper form and a three-letter password each fail the form's own
        // checks.
        assertEquals(login.getString(R.string.error_txt_email_address), error(login, R.id.emailWrapper).toString());
        assertEquals(login.getString(R.string.error_txt_password_length), error(login, R.id.passwordWrapper).toString());

        // Idling again lets any posted request work run before checking that none of it produced a
        // reply or an error.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(backend.responses.isEmpty());
        assertTrue(backend.errors.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void forgottenPasswordRequestReachesTheServer() {
        String email = newEmail();
        // The account is made first so that the second reset request has a real address to find.
        registered(email, "secret12");
        LoginActivity login = openFromOnboarding(R.id.btnLogIn);
        login.findViewById(R.id.forgotPassword).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // A new unknown address gets the server's not-found alert.
        type(login, R.id.email, "nobody" + System.nanoTime() + "@mail.example");
        login.findViewById(R.id.resetPasswordBtn).performClick();
        assertEquals("We couldn't find an account for that email.", alertMessage(login));

        type(login, R.id.email, email);
        login.findViewById(R.id.resetPasswordBtn).performClick();
        // A known address shows the confirmation view instead of an alert.
        Backend.await(() -> login.findViewById(R.id.resetPasswordSent).isShown());
    }

    @Test
    public void existingEligibleUserIsAskedBeforeRewardsActivation() {
        String email = newEmail();
        registered(email, "secret12");
        LoginActivity login = openFromOnboarding(R.id.btnLogIn);
        type(login, R.id.username, email);
        type(login, R.id.password, "secret12");
        login.findViewById(R.id.logInBtn).performClick();
        // An existing eligible user is asked rather than enrolled. The wait lasts until the opt-in
        // dialog fragment has its view, so its button can be found.
        Backend.await(() -> login.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof RewardsOptInDialogFragment && f.getView() != null));
        Fragment dialog = login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RewardsOptInDialogFragment).findFirst().get();
        // While the question is open, log-in has not finished the screen.
        assertFalse(login.isFinishing());

        // Only after the user activates does the screen finish, with rewards reported as Active.
        dialog.requireView().findViewById(R.id.activateBtn).performClick();
        Backend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("Active", auth().getUserResponse().user.getRewardsStatus());
    }

    @Test
    public void facebookButtonStartsTheSdkAndItsTokenLogsTheUserIn() throws Exception {
        LoginActivity login = openFromOnboarding(R.id.btnLogIn);
        login.findViewById(R.id.fbSignInBtn).performClick();
        // The Facebook button hands the log-in to the SDK's own activity, so the test plays its
        // part.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());

        // The SDK's activity answers with a token for the permissions the app asked for.
        Bundle extras = started.intent.getBundleExtra("com.facebook.LoginFragment:Request");
        // The request the SDK sent is needed to build a matching result.
        Parcelable request = extras.getParcelable("request");
        // The token carries the email permission and expires one hour after now (3,600,000 ms).
        // The application id comes from the current token when one exists.
        AccessToken token = new AccessToken("fb-" + System.nanoTime(), AccessToken.getCurrentAccessToken() == null
                ? "000000000000000" : AccessToken.getCurrentAccessToken().getApplicationId(), "fb-user",
                Collections.singleton("email"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3_600_000), new Date(), null);
        // The result factory is not public, so it is reached by reflection with the request's own
        // class as the parameter type.
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) createTokenResult.invoke(null, request, token));
        // Delivers the result to the log-in screen as if the SDK's activity had returned it, which
        // starts the backend log-in with the token.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, data);

        Backend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(auth().getUserResponse().user.isAnonymous());
        // Besides the signed-in user, the app records in preferences that this user came through
        // Facebook.
        assertTrue(SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false));
    }

    @Test
    public void googleButtonReachesAppAuthAndTheTokenStepLogsTheUserIn() {
        LoginActivity login = openFromOnboarding(R.id.btnSignUp);
        ViewGroup google = login.findViewById(R.id.googleSignInBtn);
        // The latest dialog is kept so that a new one can be told apart by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        // The clickable part is the button's first child.
        google.getChildAt(0).performClick();
        // AppAuth builds the request and looks for a browser to run it; there is none here.
        Backend.await(() -> ShadowDialog.getLatestDialog() != before);
        // With no browser on the Robolectric device, the app shows its own no-browser message.
        assertEquals(login.getString(R.string.txt_google_sign_in_no_browser_found), message(ShadowDialog.getLatestDialog()));
        // With a browser, AppAuth runs the request in its own activity, which the manifest declares.
        assertNotNull(login.getPackageManager().resolveActivity(new Intent(login, net.openid.appauth.AuthorizationManagementActivity.class), 0));

        // The step after AppAuth's token exchange: the backend log-in with Google's token.
        IAuthenticationFacade facade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "LoginActivity");
        // Calls the backend log-in directly with a token that expires one hour from now (3,600,000
        // ms), since the browser step cannot run here. The screen then finishes once it gets the
        // user.
        facade.googleLogin("g-" + System.nanoTime(), "Bearer", "refresh", System.currentTimeMillis() + 3_600_000, false);
        Backend.await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertFalse(auth().getUserResponse().user.isAnonymous());
    }
}
