/*
 * Follows a first launch. Home, started with no user, records a for-result start of
 * OnBoardingActivity, which the test builds itself from that intent. The test then taps "not now",
 * picks the male profile and waits for onboarding to finish. It checks that an anonymous user
 * exists and that "men" is stored as the category, and hands RESULT_OK back to home. Finally it
 * checks where the bottom bar and search button sit, that the empty For you sections are hidden,
 * and that a second home launch starts no onboarding.
 */
package com.ixletix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixletix.Backend;
import com.ixletix.R;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.login.IAuthenticationFacade;
import com.ixletix.core.util.SharedPreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The start, and a new user's onboarding to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    @Test
    public void newUserIsOnboardedWithAnAnonymousAccountAndLandsOnHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the test reads the
        // intent and builds the next activity itself.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(OnBoardingActivity.class.getName(), started.intent.getComponent().getClassName());

        OnBoardingActivity onBoarding = Robolectric.buildActivity(OnBoardingActivity.class, started.intent).setup().get();
        onBoarding.findViewById(R.id.textViewNotNow).performClick();
        // The male button is not in the hierarchy right after the click, so the test waits until
        // it can be found.
        Backend.await(() -> onBoarding.findViewById(R.id.btnMale) != null);
        onBoarding.findViewById(R.id.btnMale).performClick();
        Backend.await(onBoarding::isFinishing);

        // The result code is read only after the activity is finishing, so it is the final value
        // that was set.
        assertEquals(Activity.RESULT_OK, shadowOf(onBoarding).getResultCode());
        IAuthenticationFacade auth = (IAuthenticationFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.AUTHENTICATION_SERVICE, "test");
        assertNotNull(auth.getUserResponse().user);
        // The fallback passed is "women", so the assertion passes only if "men" was actually
        // stored.
        assertEquals("men", SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women"));

        // Earlier recorded starts are cleared, so the assertNull below sees only starts made after
        // the result is delivered.
        shadowOf(home).clearNextStartedActivities();
        // Delivers the result to home's onActivityResult with the same request intent it used to
        // start onboarding.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        Backend.await(() -> true);
        assertTrue(home.findViewById(R.id.bottom_bar).isShown());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The bottom bar lies within the window, the search button above it.
        int[] bar = new int[2], fab = new int[2];
        home.findViewById(R.id.bottom_bar).getLocationInWindow(bar);
        home.findViewById(R.id.fab).getLocationInWindow(fab);
        int barHeight = home.findViewById(R.id.bottom_bar).getHeight();
        // Index 1 is the y coordinate; the bar's bottom edge must lie within the decor view's
        // height.
        assertTrue(barHeight > 0 && bar[1] + barHeight <= home.getWindow().getDecorView().getHeight());
        // The search button's bottom edge must be at or above the bar's top edge.
        assertTrue(fab[1] + home.findViewById(R.id.fab).getHeight() <= bar[1]);
        // For you has nothing favourited or viewed to show yet, and shows no empty sections for it.
        assertFalse(home.findViewById(R.id.favSaleTitle).isShown());
        assertFalse(home.findViewById(R.id.recentlyViewedTitle).isShown());

        // A returning user lands on home directly.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The user made during onboarding is still present, so this home starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.findViewById(R.id.bottom_bar).isShown());
    }
}
