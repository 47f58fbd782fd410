/*
 * Shows the product sale alerts settings screen: it sets the toolbar up as an action bar with an
 * up indicator, then places a fragment, looked up by number through AndroidUtils.getFragment, into
 * the fragment container.
 */
package com.ixletix.activity;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.ixletix.R;
import com.ixletix.databinding.ActivityProductSalesAlertsBinding;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;

public class ProductSalesAlertsSettingActivity extends BaseActivity {
    private ActivityProductSalesAlertsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityProductSalesAlertsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        // The inherited actionBar is read after setSupportActionBar so that it refers to this
        // toolbar.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        calledAfterViewInjections();
    }

    /**
     * The first fragment is not added to the back stack, so Back leaves the activity instead of
     * popping to an empty container.
     */
    public void calledAfterViewInjections() {
        ignoreTouchMotion(binding.progressBarLayout.progressBarLayout);
        enableActionBarasUpIndicator(true);

        // 30 identifies the product alerts settings fragment
        switchtoFragment(30, false,
                R.id.fragmentContainer, true);
    }

    @Override
    public void switchtoFragment(int fragnumber, boolean shouldaddtoBackstack,
                                 int mView_id, boolean shouldtrackGa) {
        BaseFragment fragObject = AndroidUtils.getFragment(fragnumber);
        // An unknown number yields null and nothing is shown; otherwise the fragment gets this
        // activity as its listener before it replaces whatever the container held.
        if (fragObject != null) {
            fragObject.setListener(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.replace(mView_id, fragObject);
            if (shouldaddtoBackstack) {
                // A null name lets Back pop this transaction as one step.
                fragmentTransaction.addToBackStack(null);
            }
            fragmentTransaction.commit();
        }
    }

    @Override
    public void changeVisibilityofProgressBar(boolean doShow) {
        AnimationUtils.updateProgressBarVisibility(
                doShow,
                binding.progressBarLayout.progressBarLayout,
                (AnimatedVectorDrawable) binding.progressBarLayout.progressbar.getDrawable()
        );
    }
}
