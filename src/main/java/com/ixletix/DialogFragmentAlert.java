/*
 * Builds an alert dialog from the title, message and dialog type that newInstance stores in the
 * fragment's arguments. onAttach keeps the host activity, and onCreateDialog later uses it as the
 * builder's context, so the dialog can only be built after attachment. The normal type gets a
 * title, a message and an OK button; that button dismisses the dialog and passes the button code
 * to the listener set through setDialogButtonClickListener. The profile type gets only a title.
 */
package com.ixletix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ixletix.helper.CallbackInterface;

public class DialogFragmentAlert extends DialogFragment {
	private Context mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

   CallbackInterface callbackInterface;
   protected ApplicationClass appContext;
	
   /**
    * This field is static, so all instances share it. Each newInstance call overwrites it, and
    * onCreateDialog falls back to it only when the arguments hold no type.
    */
   private static DialogType dialogType=DialogType.NORMAL_DIALOG;
	public static DialogFragmentAlert newInstance(DialogType dialog, String title, String msg) {
		DialogFragmentAlert frag = new DialogFragmentAlert();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("msg", msg);
		args.putSerializable("dialogType", dialog);
		frag.setArguments(args);
		dialogType=dialog;
		return frag;
	}
	
	public static enum DialogType{
		NORMAL_DIALOG,
		PROFILE_DIALOG
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
		DialogType type = (DialogType) getArguments().getSerializable("dialogType");
		if (type == null) {
			type = dialogType;
		}
		switch (type) {
		case NORMAL_DIALOG:
			createNormalDialog(alertDialogBuilder);
			break;
		case PROFILE_DIALOG:
			createProfileDialog(alertDialogBuilder);
			break;
		default:
			break;
		}
		return alertDialogBuilder.create();
	}

	
	private void createNormalDialog(AlertDialog.Builder alertDialogBuilder){
		
		String title = getArguments().getString("title");
		String msg = getArguments().getString("msg");
		// A null title, as when BaseActivity.showAlertDialog is given a single message, falls back
		// to a fixed title.
		if (title == null) {
			alertDialogBuilder.setTitle("Oops");
		} else {
			alertDialogBuilder.setTitle(title);
		}
		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (callbackInterface != null) {
					callbackInterface.onDialogButtonClicked(which,0);
				}
			}

		});
	}
	
	private void createProfileDialog(AlertDialog.Builder alertDialogBuilder){
		String title = getArguments().getString("title");
		if (title == null) {
			alertDialogBuilder.setTitle("Oops");
		} else {
			alertDialogBuilder.setTitle(title);
		}
		
	}
	
	public void setDialogButtonClickListener(CallbackInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}
}
