/*
 * Shows a dimmed, window-sized form that creates a favorite list, or renames or deletes an
 * existing one, depending on the isCreate intent extra. The action-bar buttons built in
 * onCreateOptionsMenu call onButtonClick or onDeleteListClick. These validate the input or ask for
 * confirmation, then call the favorite facade with this class's TAG and show the progress overlay.
 * The reply comes back through onResponse, which is only delivered between onResume and onPause
 * while the activity is registered with the publisher. A reply with a matching tag hides the
 * overlay, sets RESULT_OK and finishes the activity.
 */
package com.ixletix;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ixletix.core.IOCContainer;
import com.ixletix.core.favourite.IFavoriteFacade;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.ConfirmationDialog;

public class FavoriteCreateOrEditListActivity extends BaseActivity implements ConfirmationDialog.ButtonClickListener {

	@InjectView(R.id.progressBarLayout)
	LinearLayout progressBarLayout;
	@InjectView(R.id.edt_list_name)
	EditText listName;

	/**
	 * Passed to the facade with each request and compared in onResponse, so replies carrying any
	 * other tag are ignored.
	 */
	private String TAG = "FavoriteCreateOrEditListFragment";
	/**
	 * isDelete tells onButtonClicked and onResponse whether the confirmed action is a delete.
	 * onDeleteListClick sets it, and the discard prompt in onBackPressed clears it.
	 */
	private boolean isCreate, isDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, so this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 1.0f;
		params.dimAmount = 0.50f;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The window is sized to 95 percent of the screen width and 70 percent of its height; on a
		// 1080 by 1920 display that gives 1026 by 1344 pixels.
		float percentWidth = metrics.widthPixels * 0.95f;
		float percentHeight = metrics.heightPixels * 0.70f;
		getWindow().setLayout((int) percentWidth, (int) percentHeight);

		setContentView(R.layout.activity_create_edit_list);
		ButterKnife.inject(this);
		initiView();
	}

	@Override
	public void onResume() {
		super.onResume();
		IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
	}

	private void initiView() {
		if (getIntent() != null) {
			// Without the extra, the form defaults to edit mode and prefills the name from the
			// listName extra.
			isCreate = getIntent().getBooleanExtra("isCreate", false);
			if (!isCreate) {
				String listname = getIntent().getStringExtra("listName");
				listName.setText(listname);
			}
		}
	}

	@Override
	public void onResponse(Object response, String tag) {
		if (tag.equals(TAG)) {
			changeVisibilityofProgressBar(false);
			if (response instanceof FavoriteList) {
				FavoriteList favoriteList = (FavoriteList) response;
				// After an edit, the new title goes back to the caller; after a delete, only the
				// result code does.
				if (!isDelete) {
					Intent intent = new Intent();
					intent.putExtra("listName", favoriteList.getTitle());
					setResult(Activity.RESULT_OK, intent);
				} else {
					setResult(Activity.RESULT_OK);
				}
				finish();
			}
		}
	}

	public void onButtonClick() {
		if (validateInput()) {
			if (isCreate) {
				createList();
			} else {
				editListName();
			}
		}
	}

	public boolean validateInput() {
		String name = listName.getEditableText().toString();
		boolean isvalid = true;
		// Only an empty name fails, so a name made only of spaces passes.
		if (name == null || name.equals("")) {
			isvalid = false;
			listName.setError("Please enter proper value.");
		}
		return isvalid;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// isCreate has already been read in onCreate through initiView, so the menu matches the
		// mode. Edit mode inflates two menus, save and delete, into the same menu.
		if (isCreate) {
			inflater.inflate(R.menu.favorite, menu);
			MenuItem item = menu.findItem(R.id.action_create);
			Button createBtn = (Button) item.getActionView().findViewById(R.id.logInBtn);
			createBtn.setText(getString(R.string.txt_create));
			createBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onButtonClick();

				}
			});
		} else {

			inflater.inflate(R.menu.save_change_password, menu);
			MenuItem item = menu.findItem(R.id.action_save);
			Button saveBtn = (Button) item.getActionView().findViewById(R.id.saveBtn);
			saveBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onButtonClick();
				}
			});

			inflater.inflate(R.menu.menu_in_favorite_edit_list_name, menu);
			MenuItem menuItem = menu.findItem(R.id.action_delete);
			Button deleteBtn = (Button) menuItem.getActionView().findViewById(R.id.logInBtn);
			deleteBtn.setText(getString(R.string.txt_delete_list));
			deleteBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDeleteListClick();

				}
			});

		}
		return true;
	}

	private void editListName() {
		String name = listName.getEditableText().toString();
		if (getIntent() != null && name != null && !name.equalsIgnoreCase("")) {
			String list_id = getIntent().getStringExtra("list_id");
			IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
			favoriteFacade.editFavoriteList(list_id, name);
			changeVisibilityofProgressBar(true);
		}
	}

	/**
	 * Skips the request when the name is empty; on the button path, validateInput has already
	 * checked this.
	 */
	private void createList() {
		String name = listName.getEditableText().toString();
		if (name != null && !name.equalsIgnoreCase("")) {
			IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
			favoriteFacade.createFavoriteList(name);
			changeVisibilityofProgressBar(true);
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
	public void onBackPressed() {
		String name = listName.getEditableText().toString();
		if (isCreate) {
			if (name != null && !name.equalsIgnoreCase("")) {
				showAlertDialog(getString(R.string.create_list_changed_confirmation_msg));
			} else {
				super.onBackPressed();
			}
		} else {
			String priviousName = getIntent().getStringExtra("listName");
			// The name is compared with the one passed in while ignoring case, so changing only
			// letter case counts as unchanged and the activity leaves without a prompt.
			if (!name.equalsIgnoreCase(priviousName)) {
				isDelete = false;
				showAlertDialog(getString(R.string.list_change_discard_confirmation_msg));
			} else {
				super.onBackPressed();
			}

		}
	}

	private void showAlertDialog(String msg) {
		ConfirmationDialog alertDialog = ConfirmationDialog.newInstance(msg);
		alertDialog.setOkButtonListener(this);
		FragmentManager fm = getFragmentManager();
		alertDialog.show(fm, "fragment_alert");
	}

	@Override
	public void onButtonClicked(int which) {
		// Only the positive button acts. For a delete it sends the request and waits for
		// onResponse; otherwise it discards the edit and finishes.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (isDelete) {
				changeVisibilityofProgressBar(true);
				String list_id = getIntent().getStringExtra("list_id");
				IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
				favoriteFacade.deleteFavoriteList(list_id);
			} else {
				finish();
			}
		}

	}

	public void onDeleteListClick() {
		isDelete = true;
		showAlertDialog(getString(R.string.delet_list_confirmation_msg));
	}

	/**
	 * Hides the overlay after the base handling, so the overlay does not stay visible after a
	 * failed request.
	 */
	@Override
	public void onErrorResponse(Exception error) {
		super.onErrorResponse(error);
		changeVisibilityofProgressBar(false);
	}
}
