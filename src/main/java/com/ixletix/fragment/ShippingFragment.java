/*
 * Shows one checkbox for international stores and keeps it in step with the shared ProductQuery
 * locale flag. The checked state lives in a static field, so a recreated view starts from the last
 * choice, and onCreateView applies it after binding. Each click flips the box, appends the new
 * value to the session list, updates ProductQuery and posts a FilterOptionUpdateEvent carrying
 * this option's position in the filter list. While resumed it listens on the Otto bus, and any
 * Boolean event puts everything back to the checked default.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixletix.R;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.ixletix.widget.RoboFontCheckedTextView;
import com.ixletix.widget.RoboFontTextView;
import com.squareup.otto.Subscribe;

/**
 * This class provides view to display shipping option.
 */
public class ShippingFragment extends BaseFragment{

	@InjectView(R.id.international_stores) RoboFontCheckedTextView international_stores;
    @InjectView(R.id.description) RoboFontTextView description;
    /**
     * Static, so the choice outlives both this view and this instance; it starts as true, the
     * checked default.
     */
    private static boolean isInternationalStoreChecked = true;
    private int index;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	
    	View rootview = inflater.inflate(R.layout.fragment_refine_shipping, container,false);
    	
    	//Binds all the field form layout.
    	ButterKnife.inject(this, rootview);
        
        // call some method which we feel is needed after the injections are done
        calledAfterViewInjections();
        // List.indexOf returns -1 when no entry equals the temporary object, and that -1 is then
        // sent as the event position.
        index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_shipping)));
        
        return rootview;
	}

    public void calledAfterViewInjections(){
        // Must run after ButterKnife.inject, because international_stores is null until then.
        international_stores.setChecked(isInternationalStoreChecked);
    }

	@OnClick(R.id.international_stores) public void onShippingOptionChanged(){
        
        // The posted state is the opposite of the new check: unchecking turns the locale flag off
        // and reports the filter as applied (true), while checking restores the default and
        // reports false.
        if(international_stores.isChecked()){
            international_stores.setChecked(false);
            // Each click appends another string, so toggling twice leaves both "false" and "true"
            // in the session list.
            FilterOptionsFragment.sessionDataList.add(Boolean.toString(false));
            ProductQuery.getInstance().setEnableLocale(false);
            postEventonBus(true);
        }else {
            international_stores.setChecked(true);
            FilterOptionsFragment.sessionDataList.add(Boolean.toString(true));
            ProductQuery.getInstance().setEnableLocale(true);
            postEventonBus(false);
        }

        isInternationalStoreChecked = international_stores.isChecked();
	}
	
    @Override
    public void onResume() {
    	super.onResume();
    	
    	 //Subscribing to 'Otto' event listener
        BusProvider.getInstance().register(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();

    	 //Un-subscribing to 'Otto' event listener when activity goes in pause mode.
        BusProvider.getInstance().unregister(this);
    }
    
    /**
	 * Event listener if get any updated apply from other fragment.
	 */ 
    @Subscribe
    public void updateFragment(Boolean isFilterApplied)
    {
    	// The Boolean payload is ignored, so any Boolean posted on the bus resets this option.
    	onUpdateFragment();
    }

    @Override
      public void setListener(CallbackInterface callbackInterface) {
      }
    
    private void postEventonBus(boolean status){
        FilterOptionUpdateEvent filterUpdateEvent = getFilterOptionUpdateEvent(status);
        // notify the filter option fragment about the ui change
        BusProvider.getInstance().post(filterUpdateEvent);
    }

    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean status){
        FilterOptionUpdateEvent filterUpdateEvent = new FilterOptionUpdateEvent();
        filterUpdateEvent.position = index;
        filterUpdateEvent.filterState = status;
        return filterUpdateEvent;
    }
    
	@Override
	public void onUpdateFragment() {
		super.onUpdateFragment();
		
		// Restores the default without touching sessionDataList, and reports the option as not
		// applied.
		international_stores.setChecked(true);
		isInternationalStoreChecked = true;
        ProductQuery.getInstance().setEnableLocale(true);
		postEventonBus(false);
	}
	
	/**
	 * This method will be invoked once the view is destroyed.
	 */
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		
		// Nulls the bound view fields so the fragment stops referencing the destroyed layout.
		ButterKnife.reset(this);
	}
	
}
