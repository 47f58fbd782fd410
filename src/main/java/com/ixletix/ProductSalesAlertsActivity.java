/*
 * Hosts one swappable fragment in a container and fades a progress overlay in and out on request.
 * onCreate inflates the layout and binds progressBarLayout, then runs calledAfterViewInjections,
 * which needs that field and loads the first fragment. Each fragment gets this activity as its
 * listener, so it can call back into switchtoFragment and changeVisibilityofProgressBar.
 */
package com.ixletix;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixletix.fragment.BaseFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;

public class ProductSalesAlertsActivity extends BaseActivity {

    @InjectView(R.id.progressBarLayout)
    LinearLayout progressBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sales_alerts);
        ButterKnife.inject(this);
        calledAfterViewInjections();

    }

    public void calledAfterViewInjections() {
        ignoreTouchMotion(progressBarLayout);
        enableActionBarasUpIndicator(true);
        // 39 selects the product sales alerts fragment
        switchtoFragment(39 , false , R.id.fragmentContainer , true);

    }


    @Override
    public void switchtoFragment(int fragmentID, boolean addtoBackStack, int layout_id, boolean animate) {
        BaseFragment baseFragment = AndroidUtils.getFragment(fragmentID);
        // If getFragment returns null, the call does nothing and the current fragment stays.
        if (baseFragment != null) {
            baseFragment.setListener(this);
            FragmentManager fm = this.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The same slide pair is used for enter, exit, pop enter and pop exit, so going back
            // animates like going forward.
            if (animate)
                ft.setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up, R.animator.slide_down);
            ft.replace(layout_id, baseFragment);
            if (addtoBackStack)
                ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void changeVisibilityofProgressBar(boolean isvisible) {
        // Only alpha is animated, to 1 or 0; the view's visibility is not changed here.
        if(isvisible)
            AnimationUtils.animateAlpha(progressBarLayout,1.0f);
        else
            AnimationUtils.animateAlpha(progressBarLayout,0.0f);

    }
}
