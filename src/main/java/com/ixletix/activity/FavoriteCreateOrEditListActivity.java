/*
 * Shows a dimmed, dialog-sized screen where the user names a new favorites list, or renames or
 * deletes an existing one, as chosen by the "isCreate" intent extra. The action-bar buttons built
 * in onCreateOptionsMenu call onButtonClick or onDeleteListClick. Valid input becomes a request to
 * the favorite facade, fetched from IOCContainer under TAG, and the progress overlay fades in. The
 * reply arrives in onCallResponse, which sets RESULT_OK and finishes the screen. Back presses and
 * deletes go through a ConfirmationDialog whose positive button lands in onButtonClicked, where
 * isDelete tells the two cases apart.
 */
package com.ixletix.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.architecture.room.DatabaseSingleton;
import com.ixletix.core.architecture.room.entity.ProductJoinFavoriteResults;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.core.favorite.IFavoriteFacade;
import com.ixletix.core.model.FavoriteList;
import com.ixletix.core.model.Product;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.ConfirmationDialog;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.core.util.Tracking;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCreateOrEditListActivity extends BaseActivity implements ConfirmationDialog.ButtonClickListener {

    /**
     * Read from the intent in initiView. True selects the create flow and its menu; false selects
     * the rename/delete flow.
     */
    private boolean isCreate;
    /**
     * Set by onDeleteListClick and cleared by onBackPressed, so the shared dialog callback knows
     * whether a positive answer deletes the list or just discards edits and finishes.
     */
    private boolean isDelete;
    @BindView(R.id.edt_list_name)
    EditText listName;
    @BindView(R.id.progressBarLayout)
    LinearLayout progressBarLayout;
    /**
     * Passed with each facade lookup and compared in onCallResponse, so only replies carrying this
     * tag are handled here.
     */
    private String TAG = "FavoriteCreateOrEditListFragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Requested before any content is set, as window features must be.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Keeps the window fully opaque while dimming whatever is behind it by half, so the screen
        // reads as a dialog.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sizes the window to 95% of screen width and 70% of height; for example, a 1080x1920
        // display gives 1026x1344 pixels.
        int width = (int) (displayMetrics.widthPixels * 0.95f);
        int height = (int) (displayMetrics.heightPixels * 0.7f);
        getWindow().setLayout(width, height);
        setContentView(R.layout.activity_create_edit_list);
        // Binding must follow setContentView so that listName and progressBarLayout exist in the
        // inflated layout.
        ButterKnife.bind(FavoriteCreateOrEditListActivity.this);
        initiView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so this activity is subscribed to the publisher
        // only between resume and pause.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
    }

    private void initiView() {
        // In edit mode the current name is prefilled. onBackPressed later compares the field
        // against this same extra to detect changes.
        if (getIntent() != null) {
            isCreate = getIntent().getBooleanExtra("isCreate", false);
            if (!isCreate) {
                listName.setText(getIntent().getStringExtra("listName"));
            }
        }
    }

    @Override
    public void onCallResponse(Object response, String tag) {
        // Ignores replies tagged for other subscribers.
        if (!tag.equals(TAG)) return;

        changeVisibilityofProgressBar(false);

        // A UserFavoriteList reply returns the new title to the caller unless a delete was
        // confirmed. A FavoriteList reply returns RESULT_OK with no data.
        if (response instanceof UserFavoriteList) {
            UserFavoriteList userFavoriteList = (UserFavoriteList) response;

            if (!isDelete) {
                Intent intent = new Intent();
                intent.putExtra("listName", userFavoriteList.getTitle());
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }

            finish();
        } else if (response instanceof FavoriteList) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shared by the create and save buttons. When validation fails nothing is sent, and the error
     * stays shown on the field.
     */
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
        boolean isValidat = true;
        String listTitle = listName.getEditableText().toString();

        // Whitespace-only names also fail, because the text is trimmed first; "  " becomes "" and
        // gets the error.
        if (listTitle == null || listTitle.trim().equals("")) {
            isValidat = false;
            listName.setError("Enter a name");
        }

        return isValidat;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Depends on isCreate, which initiView set during onCreate.
        if (isCreate) {
            inflater.inflate(R.menu.favorite, menu);
            View mainActionView = menu.findItem(R.id.action_create).getActionView();
            Button button = (Button)mainActionView.findViewById(R.id.logInBtn);

            // The text and click handler are set only when the action view actually contains the
            // button.
            if (button != null) {
                button.setText(getString(R.string.txt_create));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onButtonClick();
                    }
                });
            }
        } else {
            // Edit mode inflates two menus into the same Menu, save and then delete, and each
            // action view has its own button.
            inflater.inflate(R.menu.save_change_password, menu);
            View mainActionView = menu.findItem(R.id.action_save).getActionView();
            Button saveBtn = (Button)mainActionView.findViewById(R.id.saveBtn);

            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButtonClick();
                }
            });

            inflater.inflate(R.menu.menu_in_favorite_edit_list_name, menu);
            View actionView = menu.findItem(R.id.action_delete).getActionView();
            Button button = (Button)actionView.findViewById(R.id.logInBtn);

            if (button != null) {
                button.setText(getString(R.string.txt_delete_list));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onDeleteListClick();
                    }
                });
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    private void editListName() {
        String editListName = listName.getEditableText().toString();

        // Sends the list id and image URL from the intent unchanged, together with the new name.
        // The overlay shown afterwards is hidden again in onCallResponse or onErrorResponse.
        if (getIntent() != null && editListName != null && !editListName.equalsIgnoreCase("")) {
            String listId = getIntent().getStringExtra("list_id");
            String listImageUrl = getIntent().getStringExtra("listImage");
            IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            favoriteFacade.editFavoriteList(listId, editListName, listImageUrl);
            changeVisibilityofProgressBar(true);
        }
    }

    private void createList() {
        String createListName = listName.getEditableText().toString();

        // The name is checked after trimming but sent untrimmed, so surrounding spaces stay in the
        // title.
        if (!createListName.trim().equalsIgnoreCase("")) {
            IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
            favoriteFacade.createFavoriteList(createListName);
            changeVisibilityofProgressBar(true);
        }
    }

    @Override
    public void changeVisibilityofProgressBar(boolean isVisibvle) {
        if (isVisibvle) {
            AnimationUtils.animateAlpha(progressBarLayout, 1.0f);
        } else {
            AnimationUtils.animateAlpha(progressBarLayout, 0.0f);
        }
    }

    @Override
    public void onBackPressed() {
        // Reset here so that a positive answer to the discard dialog finishes the screen instead
        // of deleting, even if a delete dialog was opened earlier.
        isDelete = false;
        String listTitle = listName.getEditableText().toString();

        if (isCreate) {
            // Create mode asks for confirmation when any text was typed. Edit mode asks when the
            // text differs from the original name ignoring case, so a change of letter case alone
            // leaves without asking.
            if (listTitle != null && !listTitle.equalsIgnoreCase("")) {
                showAlertDialog(getString(R.string.create_list_changed_confirmation_msg));
            } else {
                super.onBackPressed();
            }
        } else {
            String oldTitle = getIntent().getStringExtra("listName");

            if (!listTitle.equalsIgnoreCase(oldTitle)) {
              showAlertDialog(getString(R.string.list_change_discard_confirmation_msg));
            } else {
                super.onBackPressed();
            }
        }
    }

    private void showAlertDialog(String message) {
        ConfirmationDialog confirmationDialog = ConfirmationDialog.newInstance(message);
        // The dialog reports its button back to this activity through onButtonClicked.
        confirmationDialog.setOkButtonListener(this);
        confirmationDialog.show(getSupportFragmentManager(), "fragment_alert");
    }

    @Override
    public void onButtonClicked(int id) {
        // Only the positive button acts; any other id leaves the screen open.
        if (id == DialogInterface.BUTTON_POSITIVE) {
            if (isDelete) {
                changeVisibilityofProgressBar(true);
                String listId = getIntent().getStringExtra("list_id");
                IFavoriteFacade favoriteFacade = (IFavoriteFacade) IOCContainer.getInstance().getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG);
                // Each product in the list is unfavorited through the facade and logged as an
                // "Unfavorite" event, with its id string parsed to a long, before the list itself
                // is deleted.
                List<ProductJoinFavoriteResults> productJoinFavoriteResultsList = DatabaseSingleton.INSTANCE.getDatabase().getFavoriteListJoinDao().getProductsForList(listId);
                for ( ProductJoinFavoriteResults prduct : productJoinFavoriteResultsList) {
                    favoriteFacade.removeFavoriteByProdId(prduct.getProductID());
                    Long prodId = Long.parseLong(prduct.getProductID());
                    Tracking.logUserEvent("Unfavorite", prodId);
                }

                // Clears the favorited flag on the products cached under the
                // "FavoritesListItemsFragment" key and refreshes the cached brand response for
                // each one. Any exception here, including a missing entry, is printed and the
                // delete still goes ahead.
                try {
                    ArrayList<Product> producrList = (ArrayList<Product>) ApplicationObjectsCollectionPool.getInstance().get("FavoritesListItemsFragment");

                    for (Product prd : producrList) {
                        prd.setFavorited(false);
                        IxleTixUtils.updateCachedBrandResponse(prd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reply to this call reaches onCallResponse while isDelete is still true, so
                // no title is returned.
                favoriteFacade.deleteFavoriteList(listId);
            } else {
                finish();
            }
        }
    }

    /**
     * Marks the pending dialog as a delete confirmation before showing it.
     */
    public void onDeleteListClick() {
        isDelete = true;
        showAlertDialog(getString(R.string.delet_list_confirmation_msg));
    }

    @Override
    public void onErrorResponse(Throwable e, String tag) {
        // Hides the overlay after a failed request so the screen is usable again.
        super.onErrorResponse(e, tag);
        changeVisibilityofProgressBar(false);
    }
}
