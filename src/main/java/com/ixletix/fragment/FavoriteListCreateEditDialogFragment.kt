/*
 * Presents a dialog with one text field that either names a new favorites list or renames an
 * existing one, and shows a delete action only in edit mode. onViewCreated reads the mode from the
 * arguments and wires the close, save and delete buttons. Save and close both run validateName
 * first, and save then goes to createList or editListName. Every write goes through the favorites
 * facade fetched from IOCContainer under TAG, so TAG must be set by newInstance or restored from
 * saved state before any button is pressed. Each successful action dismisses the dialog itself.
 */
package com.ixletix.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.ixletix.R
import com.ixletix.core.IOCContainer
import com.ixletix.core.favorite.IFavoriteFacade
import com.ixletix.core.util.Tracking
import com.ixletix.databinding.FragmentCreateEditListBinding
import com.ixletix.helper.ConfirmationDialog
import com.ixletix.core.ApplicationObjectsCollectionPool
import com.ixletix.core.architecture.room.DatabaseSingleton
import com.ixletix.core.model.Product
import com.ixletix.helper.IxleTixUtils

/**
 * Dialog for creating a list or renaming and deleting one, chosen by the "isCreate" argument. The
 * caller sets prevListName, prevListId and prevListImage as plain fields after newInstance, so
 * they are not in the arguments bundle and are kept in the saved instance state instead.
 */
class FavoriteListCreateEditDialogFragment : DialogFragment() {
    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView, and the binding getter throws outside that window.
     */
    private var _binding: FragmentCreateEditListBinding? = null
    private val binding get() = _binding!!

    /**
     * Key passed to IOCContainer.getObject for every facade lookup in this dialog.
     */
    var TAG: String = ""
    /**
     * Read from the arguments in onViewCreated rather than from saved state, because the arguments
     * bundle is kept across recreation.
     */
    private var isCreate = false
    var prevListName: String? = null
    var prevListId: String? = null
    var prevListImage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // The elvis operator keeps the value set by newInstance when the saved bundle has no
            // "state_tag" entry.
            TAG = savedInstanceState.getString("state_tag") ?: TAG
            prevListName = savedInstanceState.getString("state_prevListName")
            prevListId = savedInstanceState.getString("state_prevListId")
            prevListImage = savedInstanceState.getString("state_prevListImage")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("state_tag", TAG)
        outState.putString("state_prevListName", prevListName)
        outState.putString("state_prevListId", prevListId)
        outState.putString("state_prevListImage", prevListImage)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCreateEditListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults to false, so a fragment built without newInstance opens in edit mode.
        isCreate = requireArguments().getBoolean("isCreate", false)

        if (isCreate) {
            binding.dialogTitle.setText(getString(R.string.txt_create_list))
        } else {
            binding.dialogTitle.setText(getString(R.string.txt_edit_list))
            // A null or blank previous name leaves the field empty.
            if (!prevListName.isNullOrBlank()) {
                binding.listNameText.setText(prevListName)
            }
            binding.deleteBtn.visibility = View.VISIBLE
            binding.deleteBtn.setOnClickListener {
                val confirmationDialog =
                    ConfirmationDialog.newInstance(getString(R.string.delete_list_confirmation_msg))
                confirmationDialog.setOkButtonListener(object : ConfirmationDialog.ButtonClickListener {
                    override fun onButtonClicked(which: Int) {
                        // With no list id, the OK press does nothing here and this dialog stays
                        // open.
                        if (prevListId != null) {
                            val attribute: MutableMap<String?, String?> = HashMap()
                            attribute["type"] = "deleteFavoriteList"
                            Tracking.logUserEvent("Interaction", null, attribute)
                            val iocContainer = IOCContainer.getInstance()
                            val favoriteFacade: IFavoriteFacade =
                                iocContainer.getObject(
                                    IOCContainer.ObjectName.NEW_FAVORITE_SERVICE,
                                    TAG
                                ) as IFavoriteFacade

                            // Products are unfavorited one by one before deleteFavoriteList runs,
                            // so the list's membership rows can still be read from the local
                            // database at this point.
                            val localData = DatabaseSingleton.database.favoriteListJoinDao.getProductsForList(
                                    prevListId.toString()
                                )

                            for (favoriteListProductItem in localData) {
                                favoriteFacade.removeFavoriteByProdId(
                                    favoriteListProductItem.productID
                                )

                                Tracking.logUserEvent(
                                    "Unfavorite",
                                    favoriteListProductItem.productID.toLong()
                                )
                            }

                            // If the pool entry is missing or is not an ArrayList of Product, the
                            // cast throws, the exception is printed, and the list deletion below
                            // still runs.
                            try {
                                val products = ApplicationObjectsCollectionPool.getInstance()
                                    .get("FavoritesListItemsFragment") as ArrayList<Product>
                                for (product in products) {
                                    // Clearing the flag and refreshing the cached brand response
                                    // keeps the cached copies of these products from still showing
                                    // as favorited.
                                    product.isFavorited = false
                                    IxleTixUtils.updateCachedBrandResponse(product)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            favoriteFacade.deleteFavoriteList(prevListId.toString())
                            this@FavoriteListCreateEditDialogFragment.dismiss()
                        }
                    }
                })
                confirmationDialog.show(childFragmentManager, "fragment_alert")
            }
        }
        // Create mode asks for confirmation whenever a valid name has been typed. Edit mode asks
        // only when the valid name differs from prevListName; for example, with prev "Gifts", the
        // text "Gifts" dismisses at once while "Gift ideas" prompts. validateName also sets the
        // field error as a side effect.
        binding.closeBtn.setOnClickListener{
            if (isCreate) {
                if (validateName()) {
                    val msg = getString(R.string.create_list_changed_confirmation_msg)
                    showAlertDialog(msg)
                } else {
                    this@FavoriteListCreateEditDialogFragment.dismiss()
                }
            } else {
                if (validateName() && prevListName != binding.listNameText.getText().toString()) {
                    val msg = getString(R.string.list_change_discard_confirmation_msg)
                    showAlertDialog(msg)
                } else {
                    this@FavoriteListCreateEditDialogFragment.dismiss()
                }
            }
        }

        binding.saveBtn.setOnClickListener {
            // An invalid name keeps the dialog open with the error shown on the input layout.
            if (validateName()) {
                if (isCreate) {
                    createList()
                } else {
                    editListName()
                }
            }
        }
    }

    /**
     * Clears any earlier error, then fails on empty or whitespace-only text and on a
     * case-insensitive match with the default list's name, so the same name typed in a different
     * case is still rejected.
     */
    private fun validateName(): Boolean {
        binding.listName.error = null
        val name = binding.listNameText.text
        if (name == null || name.isBlank() == true) {
            binding.listName.error = "Name is required"
            return false
        } else {
            if (getString(R.string.txt_things_i_like).equals(binding.listNameText.text.toString(), true)) {
                binding.listName.error = "That name is reserved for your default list. Please choose another."
                return false
            }
        }
        return true
    }

    /**
     * The confirmation's OK discards the typed text by dismissing this dialog.
     */
    private fun showAlertDialog(msg: String) {
        val confirmationDialog = ConfirmationDialog.newInstance(msg)
        confirmationDialog.setOkButtonListener(object : ConfirmationDialog.ButtonClickListener {
            override fun onButtonClicked(which: Int) {
                this@FavoriteListCreateEditDialogFragment.dismiss()
            }
        })
        confirmationDialog.show(childFragmentManager, "fragment_alert")

    }

    private fun editListName() {
        val newListName = binding.listNameText.text.toString()
        // All three previous values must be present and the old name must be non-blank; otherwise
        // nothing is saved and the dialog stays open. The list image is passed through unchanged.
        if (!prevListName.isNullOrBlank() && prevListId != null && prevListImage != null) {
            val attribute: MutableMap<String?, String?> = HashMap()
            attribute["type"] = "editFavoriteList"
            Tracking.logUserEvent("Interaction", null, attribute)
            val iocContainer = IOCContainer.getInstance()
            val favoriteFacade: IFavoriteFacade =
                iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG) as IFavoriteFacade
            favoriteFacade.editFavoriteList(prevListId, newListName, prevListImage)
            this@FavoriteListCreateEditDialogFragment.dismiss()
        }
    }

    private fun createList() {
        val attribute: MutableMap<String?, String?> = HashMap()
        attribute["type"] = "createFavoriteList"
        Tracking.logUserEvent("Interaction", null, attribute)
        val listNameText = binding.listNameText.text.toString()
        val iocContainer = IOCContainer.getInstance()
        val favoriteFacade: IFavoriteFacade =
            iocContainer.getObject(IOCContainer.ObjectName.NEW_FAVORITE_SERVICE, TAG) as IFavoriteFacade
        // The name is sent exactly as typed, with no trimming; validateName has already rejected
        // blank and reserved names.
        favoriteFacade.createFavoriteList(listNameText)
        this@FavoriteListCreateEditDialogFragment.dismiss()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Widens the dialog window to the full screen width while its height follows the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so nothing holds the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        fun newInstance(isCreate: Boolean, tag: String): FavoriteListCreateEditDialogFragment {
            val fragment = FavoriteListCreateEditDialogFragment()
            val args = Bundle()
            args.putBoolean("isCreate", isCreate)
            fragment.arguments = args
            // Not cancelable, so back presses and outside taps do not dismiss it; closing goes
            // through closeBtn and its confirmation logic.
            fragment.isCancelable = false
            // TAG is a plain field, not an argument, so it depends on onSaveInstanceState to
            // survive recreation.
            fragment.TAG = tag
            return fragment
        }
    }
}
