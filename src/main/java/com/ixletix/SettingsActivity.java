/*
 * Settings screen that shows fragment 29 in the left panel and acts on calls from its fragments. A
 * location choice is only recorded when made; on back, a changed choice applies the locale and
 * restarts AppLandingActivity. Any other fragment identifier sends a feedback email whose subject
 * carries the device model, OS release and app version code. Camera and gallery picks come back
 * through onActivityResult, which resolves a file path and reports the image to the listener set
 * by setImageOptionsListener. Every result is also forwarded to FBHandler, which is cleaned on
 * pause.
 */
package com.ixletix;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixletix.core.Local;
import com.ixletix.fragment.BaseFragment;
import com.ixletix.helper.AndroidUtils;
import com.ixletix.helper.AnimationUtils;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.FBHandler;
import com.ixletix.helper.IxleTixUtils;

@SuppressLint("NewApi")
public class SettingsActivity extends BaseActivity {

  /**
   * Kept as an array because EXTRA_EMAIL takes a list of recipients.
   */
  private String[] feedbackEmailId = {"feedback@mail.example"};
  private int mCurrentlySelectedPosition;
  /**
   * Position in effect when the screen opened; onLocationChanged compares new picks against it.
   */
  private Integer currentLocation;
  private String feedbackSubjectLine;
  private String feedbackEmailBody;
  private LinearLayout progressBarLayout;
  private boolean didLocationChanged;
  /**
   * Request codes that onActivityResult uses to tell camera results from gallery results.
   */
  private static int REQUEST_CAMERA_CAPTURE = 1000;
  private static int REQUEST_GALLERY_IMAGE_PICK = 1001;
  private CallbackInterface callBackInterface;
  private Uri mCapturedImageURI;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Window features have to be requested before the content view is set, so this comes before
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_layout);
    enableActionBarasUpIndicator(true);
    setProgressBarIndeterminateVisibility(false);
    currentLocation = mCurrentlySelectedPosition = IxleTixUtils.position;
    feedbackEmailBody = getString(R.string.txt_feedbackEmailBody);
    feedbackSubjectLine = getString(R.string.txt_feedbackSubjectLine);
    progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLayout);
    // become touch passive
    ignoreTouchMotion(progressBarLayout);
    // Must follow the subject string being read above, because it appends to that value.
    formatSubjectLine();
    switchtoFragment(29, false, R.id.leftPanel, false);
  }

  @Override
  public void switchtoFragment(int fragmentIdentifier, boolean addToBackStack, int viewId,
      boolean fromRight) {
    // Identifier 29 loads the settings fragment; any other identifier sends the feedback email
    // instead of switching fragments.
    switch (fragmentIdentifier) {
      case 29:
        BaseFragment fragment = AndroidUtils.getFragment(fragmentIdentifier);
        // On tablets the fragment never animates in from the right, whatever the caller asked.
        if (AndroidUtils.isTablet()) {
          switchFragment(fragment, addToBackStack, viewId, false);
        } else {
          switchFragment(fragment, addToBackStack, viewId, fromRight);
        }
        break;

      default:
        prepareSendIntent();
        break;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean consumed = true;
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        break;

      default:
        consumed = super.onOptionsItemSelected(item);
        break;
    }
    return consumed;
  }

  @Override
  public void onBackPressed() {
    // Runs before super.onBackPressed so a changed location restarts the landing screen rather
    // than just returning.
    performCheck();
    super.onBackPressed();
  }

  /**
   * A changed location clears the flag, applies the chosen locale, and reopens AppLandingActivity
   * with tag 31 and location_changed; otherwise the caller just gets RESULT_OK.
   */
  private void performCheck() {
    if (didLocationChanged) {
      didLocationChanged = false;
      setLanguage(mCurrentlySelectedPosition);
      Intent newIntent = new Intent(SettingsActivity.this, AppLandingActivity.class);
      newIntent.putExtra("location_changed", true);
      newIntent.putExtra("tag", 31);

      // Clears the activities above an existing landing activity
      newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(newIntent);
      finish();
    } else {
      setResult(RESULT_OK);
    }
  }

  private void prepareSendIntent() {
    Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
    // Aims the intent at the Gmail compose screen; when that activity cannot be found, the same
    // intent is offered through a chooser.
    mailIntent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
    mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mailIntent.setType("message/rfc822");
    mailIntent.putExtra(Intent.EXTRA_SUBJECT, feedbackSubjectLine);
    mailIntent.putExtra(Intent.EXTRA_TEXT, feedbackEmailBody);
    mailIntent.putExtra(Intent.EXTRA_EMAIL, feedbackEmailId);
    try {
      startActivity(mailIntent);
    } catch (ActivityNotFoundException ex) {
      startActivity(Intent.createChooser(mailIntent, "Send"));
    }
  }

  /**
   * format the subjectline contents , add device , OSVersion, version of the this app
   */
  private void formatSubjectLine() {
    // Stays 0 if the package lookup fails, so the subject still gets a version field.
    int versionCode = 0;
    try {
      versionCode =
          this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // With subject "S", model "M", release "R" and version code 7, the result is "S (M R 7)".
    feedbackSubjectLine =
        feedbackSubjectLine + " (" + Build.MODEL + " " + Build.VERSION.RELEASE + " " + versionCode
            + ")";
  }

  @SuppressLint("DefaultLocale")
  private void setLanguage(int position) {
    Local name;
    // Positions 0 to 6 map to fixed locales; any other position falls back to US, but the original
    // position is still passed on.
    switch (position) {

      case 0: {
        name = Local.US;
        break;
      }

      case 1: {
        name = Local.UK;
        break;
      }

      case 2: {
        name = Local.FR;
        break;
      }

      case 3: {
        name = Local.DE;
        break;
      }

      case 4: {
        name = Local.JP;
        break;
      }

      case 5: {
        name = Local.AU;
        break;
      }

      case 6: {
        name = Local.CA;
        break;
      }

      default:
        name = Local.US;
    }
    setParameter(name, position);
  }

  private void setParameter(Local name, int position) {
    // The location name is always empty; only locale, host name and the position as text are
    // passed to IxleTixUtils.init.
    String locationName = "";
    String locale = name.getLocalName();
    String shoppingSite = name.getHostName();
    IxleTixUtils.init(locale, locationName, shoppingSite, position + "");
  }

  @Override
  public void onLocationChanged(int position) {

    // If the screen opened at 2, picking 4 sets the flag, and picking 2 again clears it, so back
    // does nothing special.
    if (currentLocation != position) {
      mCurrentlySelectedPosition = position;
      didLocationChanged = true;
    } else {
      didLocationChanged = false;
    }
  }

  @Override
  public void changeVisibilityofProgressBar(boolean to_enable) {
    // Only alpha changes, so the layout keeps its place; onCreate made it ignore touches.
    if (to_enable) {
      AnimationUtils.animateAlpha(progressBarLayout, 1.0F);
    } else {
      AnimationUtils.animateAlpha(progressBarLayout, 0.0F);
    }

  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Every result reaches FBHandler first, whatever its request code.
      FBHandler.onActivityResult(this, requestCode, resultCode, data);
      
      String picturePath;

      if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA_CAPTURE)
      {
          // The camera wrote to the URI made in callCameraIntent, so the path is read from that
          // URI, not from data.
          picturePath = getLastImageId();
          // The listener and avatar upload run only after setImageOptionsListener has set a
          // listener.
          if (callBackInterface != null)
          {
              callBackInterface.onImageAvailable(mCapturedImageURI);
              uploadUserAvatar(picturePath);
          }
      }
      else if (resultCode == RESULT_OK && requestCode == REQUEST_GALLERY_IMAGE_PICK)
      {
          Uri selectedImage = data.getData();
          mCapturedImageURI = selectedImage;
          String filePath = null;
          String[] filePathColumn = { MediaStore.Images.Media.DATA };
          // Reads the DATA column for the picked image; filePath stays null if the cursor has no
          // rows.
          Cursor cursor = getContentResolver().query(selectedImage,
                  filePathColumn, null, null, null);
          if (cursor.moveToFirst())
          {
              int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
              filePath = cursor.getString(columnIndex);
          }
          cursor.close();
          if (callBackInterface != null)
          {
              callBackInterface.onImageAvailable(selectedImage);
              uploadUserAvatar(filePath);
          }
      }
      else if(resultCode == RESULT_OK && requestCode ==9999){
          setResult(RESULT_OK);
      }
  }

  @Override
  protected void onPause() {
      super.onPause();
      FBHandler.clean();
  }
  
  public void callCameraIntent()
  {
      // Inserts a MediaStore row titled temp.jpg and hands its URI to the camera as EXTRA_OUTPUT,
      // so the photo lands there and the URI is kept for onActivityResult.
      String fileName = "temp.jpg";
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.TITLE, fileName);
      mCapturedImageURI = getContentResolver().insert(
              MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
      startActivityForResult(intent, REQUEST_CAMERA_CAPTURE);
  }
  
  public void callGalleryIntent()
  {
      Intent galleryPickIntent = new Intent(Intent.ACTION_PICK);
      galleryPickIntent.setType("image/*");
      startActivityForResult(galleryPickIntent, REQUEST_GALLERY_IMAGE_PICK);
  }
  
  /**
   * Returns the file path behind mCapturedImageURI, or null when there is no URI, no cursor, or no
   * row; the cursor is closed in every case.
   */
  private String getLastImageId() {
      if (mCapturedImageURI == null) {
          return null;
      }
      final String[] imageColumns = { MediaStore.Images.Media.DATA };
      final Cursor imageCursor = getContentResolver().query(mCapturedImageURI,
              imageColumns, null, null, null);
      if (imageCursor == null) {
          return null;
      }
      try {
          int image_column_index = imageCursor
                  .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
          if (!imageCursor.moveToFirst()) {
              return null;
          }
          return imageCursor.getString(image_column_index);
      } finally {
          imageCursor.close();
      }
  }
  
  /**
   * Sets the listener that onActivityResult notifies with the image URI after a camera or gallery
   * pick.
   */
  public void setImageOptionsListener(CallbackInterface callbackInterface)
  {
      callBackInterface = callbackInterface;
  }
  
  public void uploadUserAvatar(String imagePath) {
     
  }

  @Override
  protected void onDestroy()
  {
      super.onDestroy();
  }
}
