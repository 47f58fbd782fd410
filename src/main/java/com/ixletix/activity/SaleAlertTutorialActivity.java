/*
 * Shows the sale alert tutorial as swipeable pages and reports two analytics events through the
 * application's tracker. One is sent when the screen is created, and one when the user presses
 * back, labelled with the page that was showing. If viewPager was never set, the reported position
 * is -1.
 */
package com.ixletix.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.adapter.SaleAlertTutorialFragmentAdapter;

public class SaleAlertTutorialActivity extends FragmentActivity {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_alert_tutorial);

        ApplicationClass app = (ApplicationClass) getApplicationContext();
        Tracker mTracker = app.getTracker();

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sale Alert")
                .setAction("Tutorial")
                .setLabel("SA Tutorial - Displayed")
                .build());
        SaleAlertTutorialFragmentAdapter adapterViewPager = new SaleAlertTutorialFragmentAdapter(getSupportFragmentManager());
        // getActionBar returns the framework action bar, which is null when the theme has none, so
        // the check avoids a crash.
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapterViewPager);
    }

    @Override
    public void onBackPressed() {
        int position = -1;
        if (viewPager != null)
            position = viewPager.getCurrentItem();

        ApplicationClass app = (ApplicationClass) getApplicationContext();
        Tracker mTracker = app.getTracker();

        // The label carries the zero-based page index, so leaving from the third page sends "SA
        // Tutorial - Back Pressed 2".
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sale Alert")
                .setAction("Tutorial")
                .setLabel("SA Tutorial - Back Pressed " + position)
                .build());

        super.onBackPressed();
    }
}
