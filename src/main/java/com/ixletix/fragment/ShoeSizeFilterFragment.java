/*
 * Shows size and heel-height filter lists for the current category and keeps their selections in
 * the shared ProductQuery filter list. onCreateView binds views, finds this option's position and
 * requests the category list; each onResume calls callApi. callApi uses the loaded categories to
 * choose between a message and a histogram request, and both replies arrive through onResponse
 * under TAG. A histogram reply rebuilds the adapters behind one MergeAdapter, with an "all" entry
 * first in each list and selections restored from the query. Item clicks arrive as bus events,
 * update the query and the session list, then post a FilterOptionUpdateEvent.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.ixletix.R;
import com.ixletix.adapter.HeelFilterAdapter;
import com.ixletix.adapter.SizeFilterAdapter;
import com.ixletix.core.CoreUtills;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.category.ICategoryFacade;
import com.ixletix.core.category.model.CategoryListResponse;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.filter.IFilterFacade;
import com.ixletix.core.model.Category;
import com.ixletix.core.model.Heel;
import com.ixletix.core.model.ProductHistogramResponse;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.SearchFilter;
import com.ixletix.core.model.Size;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.Utils;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.ixletix.widget.RoboFontTextView;
import com.ixletix.widget.SegmentedGroup;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides view to display shoe size selection view.
 */
public class ShoeSizeFilterFragment extends BaseFragment {

    
	/**
	 * String.matches needs the whole entry to fit, so "h3" matches this pattern but "h3x" and "s3"
	 * do not; the same holds for the size pattern with 's'.
	 */
	private static final String PREFIX_HEEL = "^[h]{1}[0-9]+";
    private static final String PREFIX_SIZE = "^[s]{1}[0-9]+";
	/**
	 * Sent with every request and checked in onResponse, so replies carrying another tag are
	 * ignored.
	 */
	private String TAG = "ShoeFilterFragment";

    /**
     * Stays false until the first histogram reply is shown; it picks between the ProductQuery
     * helper methods and direct edits of its filter list in the add and remove helpers.
     */
    private boolean notifyUser;
    private int index;
    
    @InjectView(R.id.size) ListView listView;
    @InjectView(R.id.progressBar) ProgressBar progressBar;
    @InjectView(R.id.no_filters) RoboFontTextView no_filters;
    private ProductQuery productQuery;
    /**
     * Holds an optional segmented header plus the size and heel adapters; when both lists exist,
     * only one of them is active at a time.
     */
    private MergeAdapter mergedAdapter;
    private SizeFilterAdapter sizeFilterAdapter;
	private HeelFilterAdapter heelFilterAdapter;
    private ArrayList<Heel> heelHeightHistogram;
    private ArrayList<Size> sizeHistogramList;
    private ArrayList<Category> categories;
    /**
     * Looked up by category id to get the child categories that checkChildHasSizeFilter walks; it
     * stays null if the category reply lacked metadata.
     */
    private HashMap<String, ArrayList<Category>> map;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
    	
    	//view added in fragment
    	View rootview = inflater.inflate(R.layout.fragment_filter_size, container, false);
    	
          //Binds all the field form layout.
    	ButterKnife.inject(this, rootview);
    	
    	//method to initialize the view
        calledAfterViewInjection(inflater);
        mergedAdapter = new MergeAdapter();
        
        // The category reply is what later lets callApi find the current category; until it
        // arrives, callApi does nothing.
        getCategory();
        
        return rootview;
	}

   	public void calledAfterViewInjection(LayoutInflater inflater){
   		productQuery = ProductQuery.getInstance();
   		index = FilterOptionsFragment.filterOptionList.indexOf(Utils.createTempObject(getString(R.string.filter_size)));
   	}

   	private void getCategory(){
   		// Registers before fetching so the reply reaches onResponse.
   		IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
		ICategoryFacade categoryFacade = (ICategoryFacade)IOCContainer.getInstance().getObject(IOCContainer.ObjectName.CATEGORY_SERVICE, TAG);
		categoryFacade.fetchCategory();
   	}

   	@Override
    public void onResume() {
		super.onResume();
		
		//Subscribing to 'Otto' event listener
		BusProvider.getInstance().register(this);
		
		//Call for api
		callApi();
    }

 	@Override
 	public void onResponse(Object data, String tag){
   		super.onResponse(data, tag);
   		
 		if((tag.equals(TAG))){
 			//fetch product response intimated
 			if(data instanceof ProductHistogramResponse){
 	            ProductHistogramResponse response = (ProductHistogramResponse) data;
 	            
 	            // A null histogram leaves the previously stored list in place.
 	            if(response.getSizeHistogram() != null){
 	            	sizeHistogramList = new ArrayList<Size>();
 	            	sizeHistogramList.addAll(response.getSizeHistogram());
 	            }
 	            
 	            if(response.getHeelHeightHistogram() != null){
 	            	heelHeightHistogram = new ArrayList<Heel>();
 	            	heelHeightHistogram.addAll(response.getHeelHeightHistogram());
 	            }
 	            
 	            //View is set based on the response
 	            setView();
 	            // Set only after setView, so item clicks from then on use the ProductQuery helper
 	            // methods.
 	            notifyUser = true;

 			}//category response intimated
 			else if((data!= null ) && (data instanceof CategoryListResponse)){
        		CategoryListResponse categoryListResponse = (CategoryListResponse) data;
        		categories = categoryListResponse.getCategories();
        		
        	    if(categories !=null){
        	    	if((categoryListResponse.getMetaData()!= null)){
        				Category category = categoryListResponse.getMetaData().getCategory();
        				
        				if((category != null )&&(category.getId()!= null)){
        					// The map is built only when the categories, the metadata category and
        					// its id are all present.
        					map = CoreUtills.getParentIds(categories,category.getId());
        				}
        	    	}
        	    }
        	}
 		}
 	}
 	
    @Override
    public void onPause() {
    	super.onPause();
    	
    	//Un-subscribing to 'Otto' event listener when activity goes in pause mode.
        BusProvider.getInstance().unregister(this);
    }

    private void setView(){
        // Cleared first so adapters from an earlier reply are not added again when a list is now
        // empty.
        sizeFilterAdapter = null;
        heelFilterAdapter = null;

    	if((sizeHistogramList != null) && (sizeHistogramList.size() > 0)){
            setsizeFilterAdapter();
    	}
        
        if((heelHeightHistogram != null) && (heelHeightHistogram.size() > 0) ){
            setHeelFilterAdapter();
         }

        // The segmented header is added only when both lists exist, and before the adapters, so it
        // appears above them.
        if(sizeFilterAdapter!=null && heelFilterAdapter!=null){
        	addHeaderView();
        }
        
        if(sizeFilterAdapter!=null){
        	mergedAdapter.addAdapter(sizeFilterAdapter);
        }

        if(heelFilterAdapter!=null){
        	mergedAdapter.addAdapter(heelFilterAdapter);
        	// With both lists present, the size list shows first and the heel list stays hidden
        	// until its tab is chosen.
        	if(sizeFilterAdapter!=null){
        		mergedAdapter.setActive(heelFilterAdapter, false);
        	}
        }
        
        // An empty merged adapter swaps the list for the "no filters" text.
        if (mergedAdapter.getCount() == 0 || mergedAdapter.getCount() < 0) {
            listView.setVisibility(View.GONE);
            no_filters.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            no_filters.setVisibility(View.GONE);
            listView.setAdapter(mergedAdapter);
        }

        toggleVisibility(true, true);
    }

   private void setsizeFilterAdapter(){
			// getString needs an attached fragment; when detached, no adapter is made and this
			// list is left out of the view.
			if(isAdded()){
		        Size dummyObject = new Size();
		        dummyObject.setName(getString(R.string.txt_all_size));
		        dummyObject.setId(-1L);
		        // restoreState runs before the "all" entry is inserted, so only real sizes are
		        // compared; if any size is found in the query, "all" starts unselected.
		        dummyObject.setSelected(!restoreState(sizeHistogramList, PREFIX_SIZE));
		        // The "all" entry always takes position 0, which the click handlers test with
		        // index == 0.
		        sizeHistogramList.add(0, dummyObject);
		
		        sizeFilterAdapter = new SizeFilterAdapter(activityContext, sizeHistogramList);
			}
   }

   private void setHeelFilterAdapter(){
			if(isAdded()){
		        Heel dummyObject = new Heel();
		        dummyObject.setName(getString(R.string.txt_all_height));
		        dummyObject.setId(-1L);
		        dummyObject.setSelected(!restoreState(heelHeightHistogram, PREFIX_HEEL));
		        heelHeightHistogram.add(0, dummyObject);
				
		        heelFilterAdapter = new HeelFilterAdapter(activityContext, heelHeightHistogram);
			}
   }
   
   private void addHeaderView(){
        // The header is inflated without a parent because MergeAdapter places it in the list
        // itself.
        LayoutInflater inflaterView = LayoutInflater.from(activityContext);
        View headerView = inflaterView.inflate(R.layout.filter_segment_view, null, false);

        SegmentedGroup sizeTypeRB = (SegmentedGroup)headerView.findViewById(R.id.segmentedGroup1);

        sizeTypeRB.setOnCheckedChangeListener(new SegmentedGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Switching tabs activates one adapter and hides the other in the merged
                        // list.
                        switch(checkedId) {
                                case R.id.rb_shoe_size:
                                	mergedAdapter.setActive(sizeFilterAdapter, true);
                                	mergedAdapter.setActive(heelFilterAdapter, false);
                                    break;

                                case R.id.rb_heel_height:
                                	mergedAdapter.setActive(sizeFilterAdapter, false);
                                	mergedAdapter.setActive(heelFilterAdapter, true);
                                    break;

                                default:
                                	break;
                        }
                }
        });

        mergedAdapter.addView(headerView);
   }

   private void updateQueryForSizeHeel(ArrayList<String> filter, String prefix){
        // Edits the list returned by getFilter in place: every entry fully matching the pattern is
        // removed, for example "s40" under PREFIX_SIZE while "h2" stays, and then the given ids
        // are appended.
        List<String> selectedSizeHeelList = productQuery.getFilter();
        Iterator<String> iterator = selectedSizeHeelList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().matches(prefix)) {
                iterator.remove();
            }
        }
        selectedSizeHeelList.addAll(filter);
    }
    
   /**
    * Marks each item selected exactly when its compareTo against the query filter returns 1,
    * gathers those items' filter ids, replaces this type's query entries with them and reports
    * whether any item matched.
    */
   private boolean restoreState(List<? extends SearchFilter> responseHistogram, String prefix) {

       boolean isFilterApplied = false;

       ArrayList<String> selectedSizeIds = new ArrayList<String>();

       for (int i = 0; i < responseHistogram.size(); i++) {
           SearchFilter temp = responseHistogram.get(i);

           if (temp.compareTo(productQuery.getFilter()) == 1) {
               isFilterApplied = true;
               selectedSizeIds.add(temp.getFilterId());
               temp.setSelected(true);
           } else {
               temp.setSelected(false);
           }
       }
       updateQueryForSizeHeel(selectedSizeIds, prefix);
       return isFilterApplied;
    }

   private void toggleVisibility(boolean isModified, boolean isAdapterModified) {
        // A true isModified hides the progress bar and false shows it.
        progressBar.setVisibility(isModified ? View.GONE : View.VISIBLE);
    }

    private <U extends SearchFilter> void removeFromSelectedList(U model) {
        if (notifyUser) {
            productQuery.removeFilter(model.getFilterId());
        } else {
            // Before the first histogram reply, the id is dropped straight from the filter list.
            productQuery.getFilter().remove(model.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.remove(model.getFilterId());
    }

    private <U extends SearchFilter> void addToSelectionList(U model) {

        if (notifyUser) {
            productQuery.withFilter(model.getFilterId());
        } else if (!productQuery.getFilter().contains(model.getFilterId())) {
            productQuery.getFilter().add(model.getFilterId());
        }
        FilterOptionsFragment.sessionDataList.add(model.getFilterId());
    }

    /**
     * If no category matches, nothing is shown or fetched. If neither the category nor any
     * descendant has a size filter, the "no filters" text appears. If only a descendant has one,
     * the user is asked to change category. Otherwise the list is cleared, the spinner shown and
     * the size histogram requested.
     */
    private void callApi(){
        ProductQuery productQuery = ProductQuery.getInstance();
        String categoryId = productQuery.getCategoryId();
        Category category = getObjectFromCategoryId(categoryId);
         if(category !=null){
 			 // map may still be null, in which case no children are checked and the result is
 			 // false.
 			 boolean shouldEnable = checkChildHasSizeFilter(map != null ? map.get(categoryId) : null);

	         if(!category.isHasSizeFilter() && !shouldEnable){
	        	 toggleVisibility(true, true);
	        	 no_filters.setVisibility(View.VISIBLE);
	        	 no_filters.setText(R.string.txt_no_filters_available);
	         } else if(shouldEnable && !category.isHasSizeFilter()){
	        	 toggleVisibility(true, true);
	        	 no_filters.setVisibility(View.VISIBLE);
	        	 no_filters.setText(getString(R.string.txt_plz_change_category));
	         }else {
	             // make call to the server to fetch filterOptions
	        	 listView.setAdapter(null);
	        	 toggleVisibility(false, true);
	        	 no_filters.setVisibility(View.GONE);
	        	 IFilterFacade filterFacade = (IFilterFacade)iocContainer.getObject(IOCContainer.ObjectName.FILTER_SERVICE,
	                         TAG);
	                 filterFacade.getProductsHistogram(productQuery, FilterName.SIZE);
	         }
         }
     }

	@Override
	public void onUpdateFragment() {
		super.onUpdateFragment();
		
		//Reset the merged adapter
		if(mergedAdapter != null){
			// A fresh adapter drops the old header and lists, so the next setView builds the view
			// from nothing.
			mergedAdapter = new MergeAdapter();
		}

		//Unset the listView
		listView.setAdapter(null);
		no_filters.setVisibility(View.GONE);
		
		//Fetch the filter data again
		callApi();
	}
	
	@Subscribe
	public void updateFragment(Boolean isFilterApplied)
	{
		// The Boolean payload is ignored, so any Boolean posted on the bus reloads the filters.
		onUpdateFragment();
	}

	//events
    @Subscribe
    public void onHeelItemClicked(Heel heel){
        // This local index shadows the field; the event posted below still uses the field's
        // position.
        int index = heelHeightHistogram.indexOf(heel);
        // Position 0 is the "all" entry: choosing it deselects every other heel and removes their
        // ids from the query and the session list.
        if(index == 0 ){
            heel.setSelected(true);

            for (Heel temp : heelHeightHistogram) {
                if(temp.getId()!=heel.getId()){
                    temp.setSelected(false);
                    productQuery.getFilter().remove(temp.getFilterId());
                    FilterOptionsFragment.sessionDataList.remove(temp.getFilterId());
                }
            }
        } else {

            // A real heel toggles, and its id is added or removed through the notifyUser-dependent
            // helpers.
            if(heel.isSelected()){
                heel.setSelected(false);
                removeFromSelectedList(heel);
            } else {
                heel.setSelected(true);
                addToSelectionList(heel);
            }

            // "all" ends up selected exactly when no query entry matches the heel pattern any
            // longer.
            boolean isAvailableInQueryFilter = checkAvailableInQueryFilter(PREFIX_HEEL);

            if(!isAvailableInQueryFilter){
                heelHeightHistogram.get(0).setSelected(true);
            } else {
                heelHeightHistogram.get(0).setSelected(false);
            }

            }
        // The posted state tests the query against FilterName.SIZE's pattern, so the option list
        // learns whether any filter of that kind remains.
        postEventonBus(checkAvailableInQueryFilter(FilterName.SIZE.getFilterOptions()));
        if(heelFilterAdapter!=null){
        	// Keeps the heel list visible after the click.
        	mergedAdapter.setActive(heelFilterAdapter, true);
        }
	}
    
    @Subscribe
    public void onSizeItemClicked(Size size){
        int index = sizeHistogramList.indexOf(size);
        // Same "all" handling as for heels, applied to the size list and its prefix.
        if(index == 0 ){
            size.setSelected(true);

            for (Size temp : sizeHistogramList) {
                if(temp.getId()!=size.getId()){
                    temp.setSelected(false);
                    productQuery.getFilter().remove(temp.getFilterId());
                    FilterOptionsFragment.sessionDataList.remove(temp.getFilterId());
                }
            }
        } else {

            if(size.isSelected()){
                size.setSelected(false);
                removeFromSelectedList(size);
            } else {
                size.setSelected(true);
                addToSelectionList(size);
            }

            boolean isAvailableInQueryFilter = checkAvailableInQueryFilter(PREFIX_SIZE);

            if(!isAvailableInQueryFilter){
                sizeHistogramList.get(0).setSelected(true);
            } else {
                sizeHistogramList.get(0).setSelected(false);
            }

            }
        // Posted after either branch, so clicking "all" also updates the option list.
        postEventonBus(checkAvailableInQueryFilter(FilterName.SIZE.getFilterOptions()));
        if(sizeFilterAdapter!=null){
        	mergedAdapter.setActive(sizeFilterAdapter, true);
        }
    }
    
    private void postEventonBus(boolean isAnyFilterOptionApplied){
        FilterOptionUpdateEvent filterUpdateEvent = getFilterOptionUpdateEvent(isAnyFilterOptionApplied);
        // notify the filter option fragment about the ui change
        BusProvider.getInstance().post(filterUpdateEvent);
    }
    
    private boolean checkAvailableInQueryFilter(String prefix){
        boolean isAvailable = false;
        List<String> availableFilterList = productQuery.getFilter();
        for (String temp : availableFilterList) {
           // Stops at the first entry that fits the pattern; an empty filter list gives false.
           if (temp.matches(prefix)) {
                    isAvailable = true;
                    break;
            }
        }
        return isAvailable;
    }
    
    private FilterOptionUpdateEvent getFilterOptionUpdateEvent(boolean isAnyFilterOptionApplied){
        FilterOptionUpdateEvent filterUpdateEvent = new FilterOptionUpdateEvent();
        filterUpdateEvent.position = index;
        filterUpdateEvent.filterState = isAnyFilterOptionApplied;
        return filterUpdateEvent;
    }
    
    /**
     * Walks descendants depth first and stops at the first hit. A child without the flag is
     * checked through its own children from map, and the result is written back with
     * setHasSizeFilter so later walks stop early. For example, if A has child B without the flag
     * and B has child C with it, B is marked true and the call on A returns true. Null or empty
     * input gives false.
     */
    private boolean checkChildHasSizeFilter(ArrayList<Category> children){
    	boolean hasChildSizeFilter = false;
    	
          if(children != null){
      	   for(Category child: children){
      		   if(child.isHasSizeFilter()){
      			   hasChildSizeFilter = true;
      			   break;
      		   }else{
      			   hasChildSizeFilter = checkChildHasSizeFilter(map.get(child.getId()));
      			   child.setHasSizeFilter(hasChildSizeFilter);

      			   if(hasChildSizeFilter){
      				   break;
      			   }
      		   }
      	   }
      	}
    	
    	return hasChildSizeFilter;
    }
    
    private Category getObjectFromCategoryId(String categoryId){
        Category category = null;
        
        // Ids are compared ignoring case; the result is null if categories have not loaded, the id
        // is null or nothing matches.
        if((categories != null) && (categoryId!= null)){
            for(Category model: categories ){
                if(model!=null){
                    if(categoryId.equalsIgnoreCase(model.getId())){
                        category = model;
                        break;
                    }
                }
            }
        }
        
        return category;
    }
    
}
