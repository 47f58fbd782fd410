/*
 * Hosts a login flow whose first fragment is chosen by the integer tag intent extra and placed in
 * the fragment container through the platform fragment manager. Each fragment gets this activity
 * as its listener, and progress changes fade the overlay in or out. toggleGravityofLayout moves
 * the container between no gravity and bottom gravity. Activity results go to FBHandler, whose
 * state is cleared on pause.
 */
package com.ixletix;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixletix.fragment.BaseFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.FBHandler;

public class LoginActivity extends BaseActivity {
	@InjectView(R.id.progressBarLayout)
	LinearLayout progressBarLayout;
	@InjectView(R.id.fragmentContainer)
	LinearLayout fragmentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ButterKnife.inject(this);
		calledAfterViewInjections();
	}

	public void calledAfterViewInjections() {
		// The overlay consumes every touch it receives, so taps do not pass through it to the
		// views below.
		ignoreTouchMotion(progressBarLayout);
		enableActionBarasUpIndicator(true);
		// Unboxing throws if the tag extra is missing.
		int tag = (Integer) getIntent().getSerializableExtra("tag");
		switchtoFragment(tag, false, R.id.fragmentContainer, true);
	}

	@Override
	public void switchtoFragment(int tag, boolean addtoBackStack, int layout_id, boolean animate) {
		BaseFragment fragment = AndroidUtils.getFragment(tag);

		// An unknown tag yields no fragment, and nothing changes.
		if (fragment != null) {
			fragment.setListener(this);
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			if (animate) {
				transaction.setCustomAnimations(R.animator.slide_up, R.animator.slide_down, R.animator.slide_up,
						R.animator.slide_down);
			}
			transaction.replace(layout_id, fragment);
			if (addtoBackStack) {
				transaction.addToBackStack(null);
			}
			transaction.commit();
		}
	}

	@Override
	public void changeVisibilityofProgressBar(boolean flag) {
		if (flag) {
			AnimationUtils.animateAlpha(progressBarLayout, 1.0f);
		} else {
			AnimationUtils.animateAlpha(progressBarLayout, 0.0f);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FBHandler.onActivityResult(this, requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	public void toggleGravityofLayout(boolean flag) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) fragmentContainer.getLayoutParams();
		if (flag) {
			param.gravity = Gravity.NO_GRAVITY;
		} else {
			param.gravity = Gravity.BOTTOM;
		}
		fragmentContainer.setLayoutParams(param);
	}

	@Override
	protected void onPause() {
		super.onPause();
		FBHandler.clean();
	}
}
