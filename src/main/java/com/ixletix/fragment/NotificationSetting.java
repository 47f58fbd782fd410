/*
 * Shows notification preferences as a sectioned list: section headers come from a resource array,
 * rows from a default JSON resource, and check state from server subscriptions or, for the vibrate
 * row, from shared preferences. onResume asks the notification facade for subscriptions;
 * onCallResponse keeps only replies tagged with TAG and either rebuilds the list (reply with
 * metadata) or attaches returned subscriptions to existing rows (reply without metadata). Switch
 * toggles from the adapter come back through onNotificationSwitchToggle, which writes preferences
 * or adds or deletes a subscription. The sound picker is a round trip on request code 5 that
 * stores the title and URI in preferences. The items list is shared with the adapter, so it is
 * changed in place and followed by notifyDataSetChanged.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.ixletix.R;
import com.ixletix.adapter.SettingNotificationListAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.model.Subscription;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.notifications.model.SubscriptionResponse;
import com.ixletix.core.util.CustomArrayList;
import com.ixletix.core.util.GSONHelper;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.model.EntryItem;
import com.ixletix.model.Item;
import com.ixletix.model.SectionItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class NotificationSetting extends BaseFragment implements SettingNotificationListAdapter.NotificationSettingsHandler {

    /**
     * Serves both as the caller name for container lookups and as the filter that onCallResponse
     * applies to shared replies.
     */
    private static final String TAG = "NotificationSetting";

    @BindView(R.id.settingOptionsList)
    ListView settingOptionsList;

    /**
     * Last reply that carried metadata; while it is null, buildUI shows every row unchecked.
     */
    private SubscriptionResponse subscriptionResponse;
    /**
     * The same instance is passed to the adapter in onCreate and never reassigned; buildUI clears
     * and refills it.
     */
    private ArrayList<Item> items = new ArrayList<>();
    /**
     * Set only in createSettingFragmentListUI; onNotificationSwitchToggle treats element 0 as the
     * push section, so it relies on a full reply having arrived first.
     */
    private String[] settingsHeader;
    private SettingNotificationListAdapter adapter;
    private CallbackInterface callbackInterface;

    /**
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than onCreateView, so the adapter and its list outlive a view
        // rebuild.
        adapter = new SettingNotificationListAdapter(activityContext,
                items, this);

    }

    /**
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        // The host activity must implement CallbackInterface; toggleVisibility checks for null
        // because this is only assigned here.
        callbackInterface = (CallbackInterface) getActivity();
        callbackInterface.setActionBarTitle("Notifications");
        callbackInterface.setActionBarSubTitle(null);

        final View rootView = inflater.inflate(R.layout.fragment_setting_notifications_list,
                container, false);
        ButterKnife.bind(this, rootView);

        settingOptionsList.setAdapter(adapter);
        return rootView;
    }

    /**
     * methods added to call initiate call to get user subscriptions.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Subscriptions are fetched again on every resume; the result arrives later through
        // onCallResponse.
        getNotifications();
    }

    /**
     * sends call to get user subscriptions.
     */
    private void getNotifications() {
        ((INotificationFacade)iocContainer.getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE,TAG)).getUserSubscriptions();
    }


    /**
     * creates ui with default items.
     */
    private void createSettingFragmentListUI() {
        settingsHeader = getResources().getStringArray(
                R.array.setting_login_notification_header_options);
        // Anonymous users get a different header array, so the sections and the keys looked up in
        // the JSON depend on this flag.
        boolean isAnonymous = ((IApplicationFacade)IOCContainer.getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE,TAG)).getUserResponse().user.isAnonymous();
        if (isAnonymous) {
            settingsHeader = getResources().getStringArray(R.array.setting_anonymous_login_notification_header_options);
        } else {
            settingsHeader = getResources().getStringArray(R.array.setting_login_notification_header_options);
        }

        int deviceApp =  Build.VERSION.SDK_INT;

        final String json;

        // API level 26 and above uses the channel variant of the default JSON; older levels use
        // the plain one.
        if(deviceApp >= 26 ){
            json = getString(
                    R.string.setting_default_notification_list_json_channels);
        } else {
            json = getString(
                    R.string.setting_default_notification_list_json);
        }

        buildUI(settingsHeader, json);

    }

    /**
     * gets header titles and json to build ui for listview.
     *
     * @param headersString     - it contains and holds titles for header item in section list
     * @param listItemJSONString - json of tags that needs to be incorporated in section list
     */
    private void buildUI(final String[] headersString, final String listItemJSONString) {

        // Clearing first keeps repeated full replies from stacking duplicate rows.
        items.clear();
        // An anonymous TypeToken subclass captures the generic map type for Gson, which a plain
        // class literal cannot express.
        final Type DataType = new TypeToken<Map<String, ArrayList<EntryItem>>>() {
        }.getType();
        // Each header title must appear as a top-level key in the JSON, since the lists from
        // dataMap.get(headerTitle) are iterated directly below.
        Map<String, ArrayList<EntryItem>> dataMap = (Map<String, ArrayList<EntryItem>>) GSONHelper.getInstance().fromJson(listItemJSONString, DataType);

        // Without a stored reply every row, vibrate included, is shown unchecked.
        if (subscriptionResponse == null) {
            for (String headerTitle : headersString) {
                items.add(new SectionItem(headerTitle));
                for (EntryItem entryItem : (dataMap.get(headerTitle))) {
                    entryItem.setChecked(false);
                    entryItem.setHeader(headerTitle);
                    items.add(entryItem);
                }
            }
        } else {
            // With a null subscription list nothing is added, so after the clear above the list
            // shows no rows.
            if (subscriptionResponse.subscriptions != null) {
                CustomArrayList<Subscription> subscriptionSettings = subscriptionResponse.subscriptions;

                for (String headerTitle : headersString) {
                    items.add(new SectionItem(headerTitle));
                    ArrayList<EntryItem> headerItemsArray = (dataMap.get(headerTitle));
                    // With no subscriptions only the vibrate row takes state (from preferences);
                    // other rows keep the checked value parsed from the JSON.
                    if (subscriptionSettings.size() == 0) {
                        for (EntryItem entryItem : (headerItemsArray)) {
                            entryItem.setHeader(headerTitle);

                            if (entryItem.tag.equals("NotificationVibrate")) {
                                entryItem.setChecked(SharedPreferenceHelper.get("Notification_Preference",
                                        "Notification_Vibrate", false));
                            }
                        }
                    }

                    // A row is checked when the header contains the upper-cased delivery method
                    // and the subscription type equals the row tag; for example method "Push"
                    // matches a header containing "PUSH". The matching Subscription is stored on
                    // the row so that unchecking can delete it.
                    for (Subscription entry : subscriptionSettings) {
                        for (EntryItem entryItem : (headerItemsArray)) {
                            entryItem.setHeader(headerTitle);
                            if (entryItem.tag.equals("NotificationVibrate")) {
                                entryItem.setChecked(SharedPreferenceHelper.get("Notification_Preference",
                                        "Notification_Vibrate", false));
                            } else if (headerTitle.contains(entry.getDeliveryMethod().toUpperCase()) && entry.getType().equals(entryItem.tag)) {
                                entryItem.setChecked(true);
                                entryItem.setTagObject(entry);
                            }

                        }
                    }
                    // Rows are added only after matching, so they already carry their check state
                    // and tag object.
                    items.addAll(headerItemsArray);
                }
            }
        }

        adapter.notifyDataSetChanged();

    }


    /**
     * handles the subscription responses from the server.
     *
     * @param response - response from the server
     * @param tag      - TAG corresponding to this fragment. Used to return data to the correct screen.
     */
    @Override
    public void onCallResponse(final Object response, final String tag) {
        // Replies are delivered to several screens; any reply tagged for another screen is
        // ignored.
        if (!TAG.equals(tag)) {
            return;
        }

        // Hides the progress bar that onNotificationSwitchToggle shows before a server call.
        toggleVisibility(false);
        if (response instanceof SubscriptionResponse) {
            final SubscriptionResponse currentResponse = (SubscriptionResponse) response;
            // A reply without metadata only patches existing rows; one with metadata replaces the
            // stored reply and rebuilds the whole list.
            if (currentResponse != null && currentResponse.metadata == null) {
                updateList(currentResponse);
            } else {
                subscriptionResponse = currentResponse;
                createSettingFragmentListUI();
            }
        }
    }


    /**
     * this method update SettingItems to update setting subscription objects.
     *
     * @param currentResponse - response from the server
     */
    private void updateList(final SubscriptionResponse currentResponse) {
        // Attaches each returned subscription to the first row whose header contains its
        // upper-cased delivery method and whose tag equals its type; check states are not changed,
        // only the tag object that a later delete needs.
        if (currentResponse.subscriptions != null && currentResponse.subscriptions.size() > 0) {

            for (final Subscription currentSubs : currentResponse.subscriptions) {
                if (currentSubs != null) {
                    for (final Item items : items) {
                        if (items instanceof EntryItem) {
                            EntryItem entryItem = (EntryItem) items;
                            if (currentSubs.getDeliveryMethod() != null && entryItem.getHeader() != null &&
                                    entryItem.getHeader().contains(currentSubs.getDeliveryMethod().toUpperCase()) && currentSubs.getType().equals(entryItem.tag)) {
                                entryItem.setTagObject(currentSubs);
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * checks result code to update the notification sound
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Request code 5 pairs this branch with the startActivityForResult call in
        // onSoundSelectorClick; other results go to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            // The picker is opened with the silent option, and a null picked URI stands for that
            // choice.
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (uri != null) {
                // The ringtone's title is stored for display next to its URI string.
                Ringtone ringtone = RingtoneManager.getRingtone(appContext, uri);
                String title = ringtone.getTitle(appContext);
                SharedPreferenceHelper.put("Notification_Preference", "Notification_Sound", title);
                SharedPreferenceHelper.put("Notification_Preference", "Notification_Uri", uri.toString());

            } else {
                // An empty stored URI makes onSoundSelectorClick open the picker with no
                // preselection.
                SharedPreferenceHelper.put("Notification_Preference", "Notification_Sound", "Silent");
                SharedPreferenceHelper.put("Notification_Preference", "Notification_Uri", "");
            }
            adapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * to toggle progressbar ui.
     *
     * @param visibility - TRUE SHOWS ELSE HIDES
     */
    private void toggleVisibility(final boolean visibility) {
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(visibility);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the progress bar in case the view goes away while a request is still pending.
        toggleVisibility(false);
    }


    @Override
    public void onNotificationSwitchToggle(int selectedItemPosition) {
        if (items == null || items.size() < 0) {
            return;
        }
        INotificationFacade notificationFacade = (INotificationFacade) iocContainer.getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE,TAG);
        // The adapter position indexes items directly, section rows included; only EntryItem rows
        // act.
        Item item = items.get(selectedItemPosition);
        if (item instanceof EntryItem) {
            EntryItem entryItem = (EntryItem) item;
            // A checked row adds a subscription or turns vibrate on; an unchecked row deletes one
            // or turns vibrate off.
            if (entryItem.isChecked()) {
                // Vibrate is kept only in local preferences and never sent to the server.
                if (entryItem.tag.equals("NotificationVibrate")) {
                    SharedPreferenceHelper.put("Notification_Preference", "Notification_Vibrate", true);
                } else {
                    // Shown here and hidden again in onCallResponse when the reply arrives.
                    toggleVisibility(true);
                    Subscription subscription = new Subscription();
                    // Rows under the first header get delivery method "Push"; rows under any other
                    // header get "Email".
                    if (settingsHeader[0].equals(entryItem.getHeader())) {
                        subscription.setDeliveryMethod("Push");
                    } else {
                        subscription.setDeliveryMethod("Email");
                    }
                    subscription.setFrequency("daily");
                    subscription.setType(entryItem.tag);
                    // The reply comes back through onCallResponse, where one without metadata goes
                    // to updateList to attach the new subscription to this row.
                    notificationFacade.addUserSubscription(subscription);
                }
            } else {

                if (entryItem.tag.equals("NotificationVibrate")) {
                    SharedPreferenceHelper.put("Notification_Preference", "Notification_Vibrate", false);
                } else {
                    toggleVisibility(true);
                    // Deletion needs the Subscription attached by buildUI or updateList; a row
                    // without one returns here with no server call.
                    Subscription subscription = ((Subscription) entryItem.getObjectTag());
                    if (subscription == null) {
                        return;
                    }
                    notificationFacade.deleteUserSubscription(subscription);
                }
            }
        }
    }

    @Override
    public void onSoundSelectorClick() {

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Notification Sound");

        // An empty stored URI means no current sound is passed to the picker.
        String existingValue = SharedPreferenceHelper.get("Notification_Preference", "Notification_Uri", "");

        if (!TextUtils.isEmpty(existingValue)) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(existingValue));
        }

        // Request code 5 is matched in onActivityResult.
        NotificationSetting.this.startActivityForResult(intent, 5);

    }
}
