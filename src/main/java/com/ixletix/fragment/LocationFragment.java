/*
 * Builds a checkable list of locations from two parallel resource arrays, marks the row at the
 * shared static IxleTixUtils.position as checked, and on a tap switches the app's locale cache and
 * tells the host activity. onAttach fills locationList before onCreateView gives it to the
 * adapter, so attachment must come before view creation. IxleTixUtils.position is read to set the
 * first check and written on each new selection. onDestroyView compares it with the value captured
 * at attach and logs a locale-change event with both.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixletix.R;
import com.ixletix.adapter.LocationViewAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.Locale;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.util.Tracking;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.IxleTixUtils;
import com.ixletix.model.LocationItem;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @BindView(R.id.listView)
    ListView listview;
    private CallbackInterface callbackInterface;
    private LocationViewAdapter adapter;
    private ArrayList<LocationItem> locationList;
    private Unbinder unbinder;
    /**
     * Selection index captured at attach time, so the tracking event in onDestroyView can report
     * the starting locale even after several taps.
     */
    private int oldPosition;

    /**
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity.setProgressBarIndeterminateVisibility(false);
        // location_list and location_flag are read as parallel arrays: row i takes name i and flag
        // i, and a missing flag entry gives -1 from getResourceId.
        final String[] locationArray = activity.getResources().getStringArray(
                R.array.location_list);
        TypedArray imageTypeArr = getResources().obtainTypedArray(
                R.array.location_flag);
        locationList = new ArrayList<>();
        for (int i = 0; i < locationArray.length; i++) {
            // Constructor values are placeholders; name, position and flag are set just below.
            LocationItem locationItem = new LocationItem(null, 0,
                    false, 0);

            locationItem.setLocationName(locationArray[i]);
            // The stored position equals the list index, which is what IxleTixUtils.position and
            // onItemClick use to address rows.
            locationItem.setPosition(i);
            locationItem.setLocationFlagDrawable(imageTypeArr.getResourceId(i, -1));

            locationList.add(locationItem);

        }

        // The TypedArray is only needed inside the loop and must not be touched after recycle.
        imageTypeArr.recycle();
        // The host activity must implement CallbackInterface or this cast throws
        // ClassCastException; onCreateView and onItemClick rely on the field being set here.
        callbackInterface = (CallbackInterface) getActivity();
        oldPosition = IxleTixUtils.position;
        // IxleTixUtils.position must be a valid index into location_list, or this get throws.
        locationList.get(IxleTixUtils.position).setChecked(true);
    }

    /**
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(
                R.layout.fragment_location, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initialize();
        callbackInterface.setActionBarTitle(getString(R.string.txt_change_location));
        return rootView;
    }

    private void initialize() {
        // The adapter receives the same locationList instance, so the setChecked calls in
        // onItemClick show up after notifyDataSetChanged.
        adapter = new LocationViewAdapter(activityContext,
                locationList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);

    }

    /**
     *
     * @param parent Parent Adapter View
     * @param view View
     * @param position Position of the item
     * @param id ID of the view
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // Tapping the row that is already selected returns at once: no locale change, callback or
        // redraw.
        if (IxleTixUtils.position == position) {
            return;
        }

        // The row name is matched case-insensitively against each Locale's local name and the
        // first match wins; with no match the locale cache is left alone, but the selection below
        // still moves.
        for (final Locale locale : Locale.values()) {
            if (locale.getLocalName().equalsIgnoreCase(
                    locationList.get(position).getLocationName())) {
                setChangeLocal(locale);
                IxleTixUtils.initLocation();
                break;
            }
        }
        // The shared position is updated before the callback so the host and onDestroyView see the
        // new selection.
        IxleTixUtils.position = position;
        // Clearing every row and then setting one keeps exactly one row checked.
        for (final LocationItem locationItem : locationList) {
            locationItem.setChecked(false);
        }
        locationList.get(position).setChecked(true);

        adapter.notifyDataSetChanged();
        callbackInterface.onLocationChanged(position);
    }

    /**
     * @param localeValue Locale
     */
    private void setChangeLocal(final Locale localeValue) {
        ((IApplicationFacade) iocContainer.getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, "LocationFragment")).setLocaleCache(localeValue);

    }

    /**
     * logs the locale change and unbinds butter knife on destroy view
     */
    @Override
    public void onDestroyView() {

        // Locale ids are looked up by list index, so the order of location_list must agree with
        // Locale.getLocaleById; the event is sent on every view destruction, with old and new
        // equal if nothing changed.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "mobileApp.localeChanged");
        map.put("mobile_app_old", Locale.getLocaleById(oldPosition).getLocal());
        map.put("mobile_app_new", Locale.getLocaleById(IxleTixUtils.position).getLocal());
        Tracking.logUserEvent("Impression", null, map);
        // Unbinding comes after tracking; listview is null from here on.
        unbinder.unbind();
        super.onDestroyView();
    }
}
