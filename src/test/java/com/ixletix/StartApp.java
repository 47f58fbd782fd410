/*
 * Starts the app at HomeActivity under Robolectric and follows the screens it opens. After each
 * screen is set up, two seconds are left to pass, and the activity that screen started next, if
 * any, is built from its own intent. After at most five such hops, the last screen's class name
 * and the texts of its shown views are printed.
 */
package com.ixletix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixletix.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command, not a test: with the backend stand-in up (TestApplication), launches HomeActivity from
 * the manifest under Robolectric, follows the screens the app starts, and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Five hops at most, so two screens that keep starting each other still end the run.
        for (int i = 0; i < 5; i++) {
            long end = System.currentTimeMillis() + 2000;
            // The condition turns true only once the two seconds have passed, giving the screen
            // time to start its next one.
            Backend.await(() -> System.currentTimeMillis() > end);
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A screen that started nothing is where the chain stops.
            if (next == null) break;
            // Passing the started intent keeps its extras, so the next screen sees what its caller
            // sent.
            screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The intent's component holds the class name, and loading it gives the class
            // buildActivity needs.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not shown is skipped with its whole subtree.
        if (!view.isShown()) return;
        // Empty texts are left out so only readable labels are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
