/*
 * Hosts the login screens and finishes with RESULT_OK once a login, or a rewards step after it,
 * completes. A fragment chosen by the launching intent's "tag" extra is shown, and those fragments
 * call back into this activity for the progress bar, snackbars and sign-in. Google sign-in uses
 * the AppAuth authorization-code flow: signInToGoogle launches the browser request,
 * onActivityResult exchanges the code for tokens, and performGoogleLogin hands the tokens to the
 * authentication facade. Any other activity result is forwarded to the Facebook callback manager.
 * Results come back through the shared publisher, subscribed in onCreate and onResume and
 * unsubscribed in onPause, and onCallResponse handles only those tagged with TAG.
 */
package com.ixletix.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.google.android.material.snackbar.Snackbar;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.RewardActivationResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.core.util.Tracking;
import com.ixletix.databinding.ActivityLoginBinding;
import com.ixletix.fcm.FcmUtils;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.fragment.RewardsOptInDialogFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.IxleTixUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public class LoginActivity extends BaseActivity {

    /**
     * Passed to the IOC container and facade calls, and compared in onCallResponse so that only
     * responses for this screen are handled.
     */
    private static String TAG = "LoginActivity";
    /**
     * Request code that lets onActivityResult tell the Google browser result apart from results
     * meant for the Facebook callback manager.
     */
    private static final int GOOGLE_SIGN_IN = 6006;
    /**
     * Once signInToGoogle sets this to true, nothing in this class sets it back to false, so every
     * later Google login from this activity instance passes true to googleLogin.
     */
    private boolean addSubscriptionsForGoogleUser = false;

    protected IOCContainer iocContainer;
    private AnimationDrawable backgroundAnimation;
    private CallbackManager fbCallbackManager;

    private ActivityLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be inflated before calledAfterViewInjections runs, because every view
        // reached there comes from it.
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // API 30 and later hide the status bar through the insets controller; older releases use
        // the deprecated fullscreen window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars());
            }
        }else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        iocContainer = IOCContainer.getInstance();
        // onResume registers again and onPause unregisters, so responses are received only while
        // the activity is in the foreground.
        iocContainer.publisher.registerResponseSubscribe(this);

        calledAfterViewInjections();
    }

    public void calledAfterViewInjections() {
        ignoreTouchMotion(binding.progressBarLayout.progressBarLayout);
        changeVisibilityofProgressBar(false);
        // Created before any fragment is shown, because fragments fetch it through
        // getFbCallbackManager and onActivityResult forwards non-Google results to it.
        fbCallbackManager = CallbackManager.Factory.create();

        setSupportActionBar(binding.toolbar);
        actionBar = getSupportActionBar();
        enableActionBarasUpIndicator(true);

        // Callers must put an Integer "tag" extra on the intent; the cast unboxes it, so a missing
        // extra would fail here.
        int tag = (int) getIntent().getSerializableExtra("tag");
        // The first fragment is not added to the back stack, so pressing back from it leaves the
        // activity instead of showing an empty container.
        switchtoFragment(tag, false, R.id.fragmentContainer, true);
    }

    @Override
    public void switchtoFragment(int tag, boolean addtoBackStack, int layout, boolean animate) {
        // If AndroidUtils has no fragment for the tag, the method does nothing and the container
        // keeps whatever it showed before.
        BaseFragment fragment = AndroidUtils.getFragment(tag);
        if (fragment != null) {
            fragment.setListener(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace removes any fragment already in the container; with addtoBackStack true,
            // pressing back restores the previous one.
            transaction.replace(layout, fragment);
            if (addtoBackStack)
                transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * Update visibility of progress bar and set animation
     *
     * @param show - visibility true or false
     */
    @Override
    public void changeVisibilityofProgressBar(boolean show) {
        // Relies on the layout's progress image being an AnimatedVectorDrawable; any other
        // drawable type would make this cast fail.
        AnimationUtils.updateProgressBarVisibility(show, binding.progressBarLayout.progressBarLayout, (AnimatedVectorDrawable) binding.progressBarLayout.progressbar.getDrawable());
    }

    private void googleSignInError(AuthorizationException exception) {
        // Uses the server's error description when one exists; a null exception, or one without a
        // description, shows the generic unknown-reason string.
        String message = (exception != null && exception.errorDescription != null ? exception.errorDescription : getString(R.string.txt_failure_reason_unknown));
        showErrorDialog(message);
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Every dialog from here carries the Google sign-in failure title, including the
        // no-browser case. The OK button has no listener, so tapping it only dismisses.
        alertDialog.setTitle(getString(R.string.txt_google_sign_in_failed)).setMessage(message)
                .setCancelable(false).setPositiveButton(getString(R.string.txt_OK), null);

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            // A user who backs out of the browser gets no dialog and no tracking event.
            if (resultCode == RESULT_CANCELED) {
                return;
            }

            // A non-cancelled result with no data counts as an OAuth failure: a metric event is
            // logged, then the generic error is shown.
            if (data == null) {
                HashMap<String,String> map = new HashMap<>();
                map.put("type", "googleOAuthFailure");
                map.put("name", "LoginActivity");
                Tracking.logUserEvent("Metric", null, map);
                googleSignInError(null);
                return;
            }

            // AppAuth writes either a response or an exception into the intent; a missing response
            // means the authorization failed.
            AuthorizationResponse authorizationResponse = AuthorizationResponse.fromIntent(data);
            AuthorizationException authorizationResponseException = AuthorizationException.fromIntent(data);

            if (authorizationResponse == null) {
                googleSignInError(authorizationResponseException);
                return;
            }

            AuthorizationService authorizationService = new AuthorizationService(this);
            // The token exchange runs asynchronously, so this method returns before login starts,
            // and the callback continues the flow.
            authorizationService.performTokenRequest(
                    authorizationResponse.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException authorizationResponseException) {
                            if (tokenResponse != null) {
                                // Set before performGoogleLogin so that onCallResponse, which
                                // reads this flag, records the sign-up method or sign-in event as
                                // Google.
                                SharedPreferenceHelper.put("Cached_Password", "isGoogleUser", true);
                                performGoogleLogin(tokenResponse.accessToken, tokenResponse.tokenType, tokenResponse.refreshToken, tokenResponse.accessTokenExpirationTime);
                            } else {
                                googleSignInError(authorizationResponseException);
                            }
                        }});
            // Returning here keeps Google results away from the Facebook callback manager.
            return;
        }
        // Every request code other than GOOGLE_SIGN_IN is treated as a Facebook SDK result.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void toggleGravityofLayout(boolean isTranslucent) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.fragmentContainer.getLayoutParams();
        if (isTranslucent) {
            // Translucent content takes the container's default position; otherwise the container
            // is pinned to the bottom of the screen.
            layoutParams.gravity = Gravity.NO_GRAVITY;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
        }
        // The layout params are set again so the new gravity is applied.
        binding.fragmentContainer.setLayoutParams(layoutParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        iocContainer.publisher.unregisterResponseSubscribe(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        iocContainer.publisher.registerResponseSubscribe(this);
    }

    public CallbackManager getFbCallbackManager() {
        return fbCallbackManager;
    }

    public void signInToGoogle(boolean addSubscriptions) {
        // Passing false leaves an earlier true value unchanged; it never clears the flag.
        if (addSubscriptions) {
            this.addSubscriptionsForGoogleUser = true;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("type", "mobileApp.googleLoginTap");
        Tracking.logUserEvent("Interaction", null, map);

        AuthorizationServiceConfiguration GoogleAuthorizationServiceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"),
                Uri.parse("https://www.googleapis.com/oauth2/v4/token"));
        String redirectScheme = null;
        try {
            // The redirect scheme comes from the manifest meta-data entry "appAuthRedirectScheme",
            // which also supplies the client id below.
            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            redirectScheme = applicationInfo.metaData.getString("appAuthRedirectScheme");
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, only a stack trace is printed; redirectScheme stays null and
            // the method ends without starting sign-in or showing any message.
            e.printStackTrace();
        }

        if (redirectScheme != null) {
            // The client id is the redirect scheme with its dot-separated parts reversed
            List<String> redirectSchemeParts = Arrays.asList(redirectScheme.split("\\."));
            Collections.reverse(redirectSchemeParts);
            String googleClientId = TextUtils.join(".", redirectSchemeParts.toArray(new String[0]));
            String redirectUri = redirectScheme + ":/oauth2redirect";
            // Response type "code" asks for an authorization code, which onActivityResult later
            // exchanges for tokens.
            AuthorizationRequest authorizationRequest = new AuthorizationRequest.Builder(
                    GoogleAuthorizationServiceConfiguration,
                    googleClientId,
                    "code",
                    Uri.parse(redirectUri)
            ).setScope("openid profile email").build();

            AuthorizationService authorizationService = new AuthorizationService(this);
            try {
                // The result returns to onActivityResult under GOOGLE_SIGN_IN;
                // ActivityNotFoundException means no browser is available to handle the request.
                startActivityForResult(authorizationService.getAuthorizationRequestIntent(authorizationRequest), GOOGLE_SIGN_IN);
            } catch (ActivityNotFoundException e) {
                showErrorDialog(getString(R.string.txt_google_sign_in_no_browser_found));
            }
        }
    }

    public void showSnackbar(String msg, int length){
        // Anchored to the fragment container, with a dark grey background and white text set on
        // the Material snackbar_text view.
        Snackbar snackbar = Snackbar.make(binding.fragmentContainer, msg, length);
        View view = snackbar.getView();
        view.setBackgroundColor(Color.DKGRAY);
        TextView tv = view.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        snackbar.show();
    }

    private void performGoogleLogin(String accessToken, String tokenType, String refreshToken, Long accessTokenExpirationTime) {
        // The progress bar stays visible until onCallResponse receives a response tagged with TAG.
        changeVisibilityofProgressBar(true);
        IAuthenticationFacade iAuthenticationFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
        iAuthenticationFacade.googleLogin(accessToken, tokenType, refreshToken, accessTokenExpirationTime, addSubscriptionsForGoogleUser);
    }

    @Override
    public void onCallResponse(Object responseObject, String tag) {
        // tag must not be null; responses meant for other subscribers are ignored, and nothing
        // else happens for them, including the progress bar.
        if (!tag.equals(TAG)) return;

        // Hidden for any response with this tag, including types matched by neither branch below;
        // those get no further handling.
        changeVisibilityofProgressBar(false);

        if (responseObject instanceof UserResponse) {
            UserResponse userResponse = ((UserResponse) responseObject);
            if (userResponse.newUser) {
                // track sign up
                String signUpMethod;
                // Facebook is checked before Google, so if both flags are true the event records
                // facebook, and email is the fallback when neither is set.
                if (SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false)) {
                    signUpMethod = "facebook";
                } else if (SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false)) {
                    signUpMethod = "google";
                } else {
                    signUpMethod = "email";
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("signUpMethod", signUpMethod);
                Tracking.logUserEvent("UserSignUp", null, map);
                Log.d(TAG, "onCallResponse: Logged new user sign up via " + signUpMethod);

            } else { // existing user sign in
                if (SharedPreferenceHelper.get("Cached_Password", "isFacebookUser", false)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "Facebook Sign In");
                    Tracking.logUserEvent("Impression", null, map);
                    Log.d(TAG, "onCallResponse: Logged existing FB user sign in");
                } else if (SharedPreferenceHelper.get("Cached_Password", "isGoogleUser", false)) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "Google Sign In");
                    Tracking.logUserEvent("Impression", null, map);
                    Log.d(TAG, "onCallResponse: Logged existing Google user sign in");
                } else {
                    HashMap<String, String> map = new HashMap<>();
                    // Email logins log a "Login" event with an empty map, unlike the "Impression"
                    // events above.
                    Tracking.logUserEvent("Login", null, map);
                    Log.d(TAG, "onCallResponse: Logged existing user login");
                }
            }

            // Opt-in to Rakuten Rewards
            if (userResponse.user != null &&
                    userResponse.user.getCashBackEligible() &&
                    IxleTixUtils.isUSLocale()) {
                // Rewards are offered only to users marked cash-back eligible in a US locale;
                // everyone else gets FCM registration and finishes at once.
                IAuthenticationFacade iAuthenticationFacade = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, TAG);
                // New users are activated without being asked; existing users see the opt-in
                // dialog first.
                if ( userResponse.newUser ) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "Login activity rewards activation");
                    Tracking.logUserEvent("Impression", null, map);

                    iAuthenticationFacade.activateRakutenRewards(userResponse.user.getEmail(), TAG);
                } else {
                    // If the user accepts, the activity stays open until the activation response
                    // arrives below; if they decline, it registers for FCM and finishes. Inside
                    // the lambda, this is the activity.
                    RewardsOptInDialogFragment rewardsOptInDialogFragment = RewardsOptInDialogFragment.newInstance(optedIn -> {
                        if (optedIn) {
                            iAuthenticationFacade.activateRakutenRewards(userResponse.user.getEmail(), TAG);
                        } else {
                            FcmUtils.addRegistrationId(TAG, this);
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                    rewardsOptInDialogFragment.show(getSupportFragmentManager(), rewardsOptInDialogFragment.getTag());
                }
            } else {
                FcmUtils.addRegistrationId(TAG, this);
                setResult(RESULT_OK);
                finish();
            }
        } else if( responseObject instanceof RewardActivationResponse) {
            // When the launching intent has no "page" extra, the rewards success event is tracked
            // with "unknown".
            String page = "unknown";
            if (getIntent().getStringExtra("page")!=null) {
                page = getIntent().getStringExtra("page");
            }
            RewardActivationResponse response = (RewardActivationResponse) responseObject;
            Tracking.trackRewardsActivationSuccess(response.getSuccess(), page);
            // Activation ends the same way as every other finishing branch: FCM registration,
            // RESULT_OK, then finish.
            FcmUtils.addRegistrationId(TAG, this);
            setResult(RESULT_OK);
            finish();
        }
    }
}
