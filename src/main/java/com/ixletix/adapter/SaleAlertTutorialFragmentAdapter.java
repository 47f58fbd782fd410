package com.ixletix.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixletix.R;
import com.ixletix.fragment.SaleAlertTutorialFragment;

public class SaleAlertTutorialFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of case branches, 0 to 3. Raising it without adding cases makes the
     * extra pages repeat the first layout through default.
     */
    private final int FRAGMENT_COUNT = 4;

    public SaleAlertTutorialFragmentAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: // Fragment # 0 - This will show image
                return SaleAlertTutorialFragment.newInstance(R.layout.sale_alert_tutorial_0);
            case 1: // Fragment # 1 - This will show image
                return SaleAlertTutorialFragment.newInstance(R.layout.sale_alert_tutorial_1);
            case 2: // Fragment # 2 - This will show image
                return SaleAlertTutorialFragment.newInstance(R.layout.sale_alert_tutorial_2);
            case 3: // Fragment # 3 - This will show image
                return SaleAlertTutorialFragment.newInstance(R.layout.sale_alert_tutorial_3);
            // Any position outside 0 to 3 falls back to the first tutorial page.
            default:
                return SaleAlertTutorialFragment.newInstance(R.layout.sale_alert_tutorial_0);
        }
    }

    // Returns the number of pages
    @Override
    public int getCount() {
        return FRAGMENT_COUNT;
    }

}
