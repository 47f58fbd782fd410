/*
 * Gives the app's compat activities shared behaviour and default no-op answers to the
 * CallbackInterface and IResponsePublisher calls that fragments make. onCreate sets the
 * orientation, the action bar and the entry animation. onResume and onPause start and pause Adobe
 * lifecycle collection, and onResume also reopens HomeActivity after a location change. Fragments
 * are swapped into a container by tag or by instance, error responses become alert dialogs that
 * are deduplicated through the static lastErrorMsg, and back presses pop the fragment back stack
 * before notifying registered callbacks and leaving.
 */
package com.ixletix.activity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import androidx.appcompat.widget.SearchView;

import com.adobe.mobile.Config;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.IResponsePublisher;
import com.ixletix.core.Local;
import com.ixletix.core.model.Product;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.ApplyAnimation;
import com.ixletix.helper.ApplyAnimation.AnimationEffect;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.core.util.RetrofitErrorHelper;
import com.ixletix.helper.DialogFragmentAlert;
import com.ixletix.helper.IxleTixUtils;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseActivity extends AppCompatActivity implements IResponsePublisher, CallbackInterface {
	/**
	 * This field is static, so every activity shares it. It holds the last dialog text shown and
	 * is used to skip showing the same text twice in a row until onDialogButtonClicked replaces
	 * it.
	 */
	public static String lastErrorMsg=null;
	protected ActionBar actionBar;
	protected ApplicationClass appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses call setContentView after super.onCreate, so this feature is requested before
		// any content is set. toggleActionBarProgressBar relies on it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setRequestedOrientation(AndroidUtils.ORIENTATION_FLAG);
		actionBar = getSupportActionBar();
		appContext = (ApplicationClass) this.getApplicationContext();
		ApplyAnimation.toActivity(this, AnimationEffect.TRANSALTE_IN, AnimationEffect.SCALE_OUT);
	}

	/**
	 * Shows or hides the action bar home button as an up indicator.
	 * 
	 * @param flag true to enable the up indicator
	 */
	protected void enableActionBarasUpIndicator(boolean flag) {
		// Has no effect when the window has no action bar.
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(flag);
			actionBar.setDisplayHomeAsUpEnabled(flag);
		}
	}

	/**
	 * Hides the keyboard only when a focused view is attached to a window, because its window
	 * token is needed.
	 */
	public void hideKeyboardfromFragment() {
		View view = this.getCurrentFocus();
		if (view != null && view.getWindowToken() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		// The home (up) button finishes the activity instead of popping the fragment back stack.
		case android.R.id.home:
			finish();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	/**
	 * Picks the navigation labels that match IxleTixUtils.locale; any locale other than the seven
	 * checked here gets the US labels.
	 */
	protected String[] getNavOptions() {
		String[] options = null;
		String locale = IxleTixUtils.locale;
		if (locale.equals(Local.US.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_us);
		} else if (locale.equals(Local.UK.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_uk);
		} else if (locale.equals(Local.CA.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_ca);
		} else if (locale.equals(Local.AU.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_au);
		} else if (locale.equals(Local.DE.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_de);
		} else if (locale.equals(Local.FR.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_fr);
		} else if (locale.equals(Local.JP.getLocalName())) {
			options = getResources().getStringArray(R.array.nav_options_ja);
		} else {
			options = getResources().getStringArray(R.array.nav_options_us);
		}
		return options;
	}

	/**
	 * Maps a bottom-bar position (home, trends, deals, favorites) to HomeActivity's fragment tag.
	 * Positions outside 0 to 3 get the same tag as position 0.
	 */
	public int getNavFragmentTag(int pos) {
		int tag = 0;
		switch (pos) {
		case 0:
			tag = 33;
			break;
		case 1:
			tag = 34;
			break;
		case 2:
			tag = 35;
			break;
		case 3:
			tag = 32;
			break;
		default:
			tag = 33;
			break;
		}
		return tag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Config.collectLifecycleData(this);
		// The flag is cleared before restarting, so only the first activity resumed after a
		// location change reopens HomeActivity. CLEAR_TOP closes the activities above it.
		if (IxleTixUtils.isLocationChange) {
			IxleTixUtils.isLocationChange = false;
			Intent refreshIntent = new Intent(this, HomeActivity.class);
			refreshIntent.putExtra("location_changed", true);
			refreshIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(refreshIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Config.pauseCollectingLifecycleData();
		ApplyAnimation.toActivity(this, AnimationEffect.SCALE_IN, AnimationEffect.TRANSALTE_OUT);
	}

	/**
	 * With one argument, that argument is the message and the title stays null; with two, the
	 * first is the title and the second the message. The message (or the first argument, when the
	 * second is null) is compared with lastErrorMsg, and the call returns early on a match. For
	 * example, showing "Network error" twice without the user pressing OK shows only one dialog.
	 */
	protected void showAlertDialog(final String... message) {
		if (message.length > 0) {
			if(message.length>1 && message[1]!=null){
				if(message[1].equals(lastErrorMsg)){
					return;
				}else{
					lastErrorMsg=message[1];
				}
			}else{
				if(message[0].equals(lastErrorMsg)){
					return;
				}else{
					lastErrorMsg=message[0];
				}
			}
			// No dialog is shown on a finishing activity, although the text has already been
			// recorded as lastErrorMsg above.
			if (!isFinishing()) {
				FragmentManager fm = getSupportFragmentManager();
				String dialogTitle = null;
				String dialogMsg = null;
				if (message.length > 1) {
					dialogTitle = message[0];
					dialogMsg = message[1];
				} else {
					dialogMsg = message[0];
				}
				DialogFragmentAlert alertDialog = DialogFragmentAlert.newInstance(DialogFragmentAlert.DialogType.NORMAL_DIALOG,
						dialogTitle, dialogMsg);
				alertDialog.setDialogButtonClickListener(this);
				alertDialog.show(fm, "fragment_alert");
			}
		}
	}

	/**
	 * The listener returns true for every event, so the view consumes all touches and nothing
	 * beneath it receives them.
	 */
	protected void ignoreTouchMotion(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}

		});
	}

	/**
	 * Resets the title to the app name, then replaces the fragment in layout_id. Any back stack
	 * entry added here is what onBackPressed pops before leaving the activity.
	 */
	@Override
	public void switchFragment(Fragment fragment, boolean addtoBackStack, int layout_id, boolean animate) {
		setTitle(getString(R.string.app_name));
		if (!isFinishing()) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (animate) {
				fragmentTransaction.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out);
			}
			fragmentTransaction.replace(layout_id, fragment);
			if (addtoBackStack) {
				fragmentTransaction.addToBackStack(null);
			}
			fragmentTransaction.commit();
		}
	}

	/**
	 * Listeners told through onBackPressedCall when the activity is about to close. The list is
	 * created on first registration and holds each listener at most once.
	 */
	private ArrayList<CallbackInterface> callbackInterfaceList;

	public void registerCallbackInterface(CallbackInterface callbackInterface) {
		if (callbackInterfaceList == null) {
			callbackInterfaceList = new ArrayList<CallbackInterface>();
		}
		if (!callbackInterfaceList.contains(callbackInterface)) {
			callbackInterfaceList.add(callbackInterface);
		}
	}

	public void unregisterCallbackInterface(CallbackInterface callbackInterface) {
		if (callbackInterfaceList != null) {
			if (callbackInterfaceList.contains(callbackInterface)) {
				callbackInterfaceList.remove(callbackInterface);
			}
		}
	}

	@Override
	public void onBackPressedCall() {

	}

	@Override
	public void onBackPressed() {
		// Popping fragments comes first; callbacks hear onBackPressedCall only when the back stack
		// is empty and the activity is being left.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			if (callbackInterfaceList != null) {
				for (Iterator<CallbackInterface> itr = callbackInterfaceList.iterator(); itr.hasNext();) {
					CallbackInterface callbackInterface = itr.next();
					callbackInterface.onBackPressedCall();
				}
			}
			super.onBackPressed();
		}
	}

	@Override
	public void onImageAvailable(Uri imagePath) {
	}

	@Override
	public void onProductFavorited(boolean flag, int pos) {
	}

	@Override
	public void switchtoFragment(int tag, boolean addtoBackStack, int layout_id, boolean animate) {
		switchToFragment(tag, addtoBackStack, layout_id, animate, null, null);
	}

	@Override
	public void switchtoFragment(int tag, boolean addtoBackStack, int layout_id, boolean animate, Bundle bundle) {
		switchToFragment(tag, addtoBackStack, layout_id, animate, bundle, null);
	}

	/**
	 * Shared by both switchtoFragment overloads. The bundle replaces the fragment's arguments only
	 * when it is not null, and name labels the back stack entry. commitAllowingStateLoss lets the
	 * switch go through even after state is saved, at the cost that the switch may be lost if the
	 * activity is recreated.
	 */
	public void switchToFragment(int tag, boolean addtoBackStack, int layout_id, boolean animate, Bundle bundle, String name) {
		BaseFragment fragment = AndroidUtils.getFragment(tag);
		if (fragment != null) {
			fragment.setListener(this);
			if (bundle != null) {
				fragment.setArguments(bundle);
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if (animate) {
				transaction.setCustomAnimations(R.animator.slide_right_in, R.animator.slide_right_out,
						R.animator.slide_right_in, R.animator.slide_right_out);
			}
			transaction.replace(layout_id, fragment);
			if (addtoBackStack) {
				transaction.addToBackStack(name);
			}
			transaction.commitAllowingStateLoss();
		}
	}

	public void setSearchViewListener(SearchView.OnQueryTextListener textListener) {
	}

	@Override
	public void toggleActionBarProgressBar(boolean flag) {
		setProgressBarIndeterminateVisibility(flag);
	}

	@Override
	public void changeVisibilityofProgressBar(boolean flag) {
	}

	@Override
	public void onLocationChanged(int flag) {
	}

	/**
	 * Replaces the recorded text with a fixed marker, so after the user answers a dialog the same
	 * message can appear again.
	 */
	@Override
	public void onDialogButtonClicked(int which,int redirectNumber) {
		lastErrorMsg="*-*";
	}

	@Override
	public void onCallResponse(Object response, String tag) {
	}

	/**
	 * Drops entityType and handles the error as the two-argument form does.
	 */
	@Override
	public void onErrorResponse(Throwable error, String tag, String entityType) {
		onErrorResponse(error, tag);
	}

	/**
	 * RetrofitErrorHelper turns the error into text, and a null result shows no dialog; the tag is
	 * not used here.
	 */
	public void onErrorResponse(Throwable error, String tag) {
		String errorMsg = RetrofitErrorHelper.getMessage(error, this);
		if (errorMsg != null) {
			showAlertDialog(errorMsg);
		}
	}

	@Override
	public void resetViewPagerwithNewProducts(int new_pos, ArrayList<Product> new_product_list) {
	}

	@Override
	public void setActionBarTitle(String title) {
		if (actionBar != null) {
			actionBar.setTitle(title);
		}
	}

	@Override
	public void setActionBarSubTitle(String subTitle) {
	}

	@Override
	public void setActionBarSubTitle(int count) {
	}

	@Override
	public void setProductZoomImage(String imgUrl, ImageView placeHolder) {
	}

	public void onDrawerOpened() {
	}

	public void onDrawerClosed() {
	}

	public void onSetSalesAlert(Product product) {
	}

	public void showSoundSelector() {
	}

	public void onToggelSwitch(Object obj) {
		
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Any restore after recreation sends the user back to HomeActivity and clears the
		// activities above it.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	 @Override
	  public void onTrimMemory(int level) {
	        super.onTrimMemory(level);
	        // Only TRIM_MEMORY_MODERATE finishes the activity; other levels just reach the
	        // superclass.
	        if (level == TRIM_MEMORY_MODERATE) {
	            finish();
	        }
	    }

	
}
