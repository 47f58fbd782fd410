/*
 * Shows every brand for the stored shopping-profile category as a checkable, fast-scrollable list,
 * with the user's own brands pre-checked. Each onResume starts a two-step fetch. The my-brands
 * request runs first, and its MyBrandsResponse triggers getMyAllBrands. The resulting
 * MyAllBrandsResponse is sorted and turned into EntryItems by prepareData, which reads the
 * my-brands cache to set check marks. Taps toggle an entry and report it to the host activity
 * through MyBrandsListener, while OnBrandSelectionEvents from the other tab keep the check marks
 * in step.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.adapter.MyBrandsAllBrandsAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.model.Brand;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.mybrands.model.Brands;
import com.ixletix.core.mybrands.model.MyAllBrandsResponse;
import com.ixletix.core.mybrands.model.MyBrandsResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.MyBrandsListener;
import com.ixletix.model.EntryItem;
import com.ixletix.otto.events.OnBrandSelectionEvent;
import com.ixletix.widget.FastScroller;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

public class MyBrandsAllBrandsFragment extends MyBrandBaseFragment implements MyBrandsAllBrandsAdapter.ClickListener {

    private MyBrandsAllBrandsAdapter allBrandsRecyclerAdapter;
    @BindView(R.id.listRecyclerView)
    RecyclerView allBrandsRecyclerView;
    private IMyBrandsFacade myBrandsFacade;
    /**
     * Latest all-brands response; setViewForBrand dereferences it, so it must be assigned before
     * setView runs.
     */
    private MyAllBrandsResponse allBrandsResponse;
    private PageRequest pageRequest;
    private CallbackInterface callbackInterface;
    /**
     * Full, unfiltered list of entries; searches filter from it, and prepareData and
     * updateMyBrands change it in place.
     */
    private ArrayList<EntryItem> dataList;
    /**
     * Public so the host can attach it to its SearchView; it stays null until onCreateView has
     * run.
     */
    public SearchView.OnQueryTextListener textListener;
    /**
     * Stays null when the host activity does not implement MyBrandsListener, which is why every
     * use checks it first.
     */
    private MyBrandsListener myBrandsListener;
    @BindView(R.id.fastScroller)
    FastScroller fastScroller;
    /**
     * Also serves as the requester key passed to iocContainer.getObject.
     */
    private String TAG = "MyBrandsAllBrandsFrag";

    public static MyBrandsAllBrandsFragment newInstance() {
        MyBrandsAllBrandsFragment fragment = new MyBrandsAllBrandsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A failed cast is only printed, so the attach still succeeds with myBrandsListener left
        // null.
        try {
            myBrandsListener = (MyBrandsListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_brands_all_brands, container, false);
        ButterKnife.bind(this, view);

        callbackInterface = (CallbackInterface) getActivity();
        dataList = new ArrayList<EntryItem>();
        // getMyBrandsList uses this facade without a null check and relies on onCreateView having
        // run before onResume.
        myBrandsFacade = (IMyBrandsFacade) iocContainer.getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG);

        allBrandsRecyclerAdapter = new MyBrandsAllBrandsAdapter(this,dataList);
        allBrandsRecyclerAdapter.setItemClickListener(this);
        allBrandsRecyclerView.setAdapter(allBrandsRecyclerAdapter);
        allBrandsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        allBrandsRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));
        fastScroller.setRecyclerView(allBrandsRecyclerView);

        // Registers this fragment for onCallResponse; onStop undoes it.
        iocContainer.publisher.registerResponseSubscribe(this);

        /** Filters allBrandsRecyclerAdapter as the search query changes **/
        textListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                if (allBrandsRecyclerAdapter != null) {

                    // The full dataList is passed to the filter each time, rather than the rows
                    // currently shown.
                    ArrayList<EntryItem> filteredListMyBrands = allBrandsRecyclerAdapter.filter(dataList, s);

                    allBrandsRecyclerAdapter.animateTo(filteredListMyBrands);
                    // Jumps to the top so the first match is visible after the list changes.
                    allBrandsRecyclerView.scrollToPosition(0);

                    allBrandsRecyclerAdapter.notifyDataSetChanged();
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        };
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration lasts only while resumed, so selection events posted while paused do
        // not reach updateMyBrands.
        BusProvider.getInstance().register(this);
        // Every resume refetches, restarting the my-brands then all-brands chain.
        getMyBrandsList();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void getMyBrandsList() {
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(true);
        }
        // A fresh PageRequest at offset 0 is built for each call, so no paging position carries
        // over between resumes.
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);
        // Profile id and category come from preferences, with defaults of 0 and "women". The
        // answer arrives later in onCallResponse as a MyBrandsResponse.
        myBrandsFacade.getBrandsForShoppingProfile(String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0)),
                String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")),
                pageRequest);
    }


    private void getMyAllBrands() {
        if (myBrandsFacade != null){
            // Uses the same category key as getMyBrandsList; the answer comes back as a
            // MyAllBrandsResponse.
            myBrandsFacade.getAllMyBrands(String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")));
        }
    }

    @Override
    public void onCallResponse(Object serialisableObject, String mutationId) {

        Log.d(TAG,"MY ALL BRANDS IN ON RESPONSE = "+mutationId);

        // The first response only chains the second request. The list is built once the all-brands
        // response arrives, so prepareData can take check marks from the my-brands result.
        if (serialisableObject != null && serialisableObject instanceof MyBrandsResponse){
            getMyAllBrands();
        }else if (serialisableObject != null && serialisableObject instanceof MyAllBrandsResponse){
            allBrandsResponse = (MyAllBrandsResponse) serialisableObject;
            setView();
        }
        // This runs for either response, so the progress bar is hidden as soon as the my-brands
        // response arrives, while the all-brands request is still pending.
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(false);
        }

    }


    private void setView() {
        setViewForBrand();
    }

    private void setViewForBrand() {

        ArrayList<Brands> brandsArrayList = allBrandsResponse.getBrands();
        if (brandsArrayList != null) {
            // Sorts in place by the natural order of Brands before prepareData splits the list, so
            // both groups keep this order.
            Collections.sort(brandsArrayList);
            prepareData(brandsArrayList);
            // Pushes the rebuilt full list to the adapter; any search text currently entered is
            // not applied again.
            allBrandsRecyclerAdapter.animateTo(dataList);
            allBrandsRecyclerAdapter.notifyDataSetChanged();
        }else{
            Log.d(TAG,"BRAND LIST IS NULL");
        }
    }


    /**
     * prepare list with EntryItems to be set into allBrandsRecyclerAdapter
     * search cached for my brands
     */
    public void prepareData(ArrayList<Brands> brandsArrayList) {

        // Reads the my-brands response that getMyBrandsList's request cached.
        MyBrandsResponse myBrandsListCachedResponse = myBrandsFacade.getMyBrandsListCachedResponse();
        // Collects the entries whose names do not start with an ASCII letter so they can be
        // appended after the loop.
        ArrayList<EntryItem> otherBrandsList = new ArrayList<>();
        int brandsArrayLength = brandsArrayList.size();
        Log.d(TAG,"BRAND LIST SIZE = "+brandsArrayLength);
        // An empty brand list returns without clearing, so the previous entries stay on screen.
        if (brandsArrayLength > 0) {
            dataList.clear();
            for (int i = 0; i < brandsArrayLength; i++) {
                Brands brand = brandsArrayList.get(i);
                EntryItem entryItem = new EntryItem(brand.getBrandName(), null,false);
                entryItem.setId(brand.getBrandId());
                // Each brand scans the cached list up to the first id match, so the work grows
                // with the number of brands times the number of cached brands.
                if (myBrandsListCachedResponse != null){
                    // Ids are compared ignoring case.
                    for (Brand cachedBrand : myBrandsListCachedResponse.getBrands()){
                        if (String.valueOf(cachedBrand.getId()).equalsIgnoreCase(entryItem.getId())){
                            entryItem.setChecked(true);
                            break;
                        }
                    }
                }
                // Only the first character is checked. For example, sorted names "&Co", "Adidas",
                // "Émile", "Zara" end up as Adidas, Zara, &Co, Émile.
                if (!brand.getBrandName().matches("^[A-Za-z].*$")){ // Brands not starting with a Latin letter go last
                    otherBrandsList.add(entryItem);
                }else {
                    dataList.add(entryItem);
                }
            }
            // Appends the non-letter group after the letter group, keeping the sorted order within
            // each group.
            dataList.addAll(otherBrandsList);
        }
    }

    // Unregister the response subscriber in onStop
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration made in onCreateView.
        iocContainer.publisher.unregisterResponseSubscribe(this);
    }

    @Override
    public void itemClick(View view, int position) {
        // The position comes from the adapter, so getItem resolves it against the rows the adapter
        // currently holds.
        EntryItem item = allBrandsRecyclerAdapter.getItem(position);
        if (item != null) {
            // The analytics label uses the title, or the row position when the title is empty,
            // e.g. "All Brands Add 4".
            String labelName = "";
            if (!TextUtils.isEmpty(item.title)) {
                labelName += item.title;
            } else {
                labelName += position;
            }
            // A checked entry is unchecked and reported as a removal; otherwise it is checked and
            // reported as an addition. Both reports are tagged ALLBRANDS, and updateMyBrands
            // ignores events carrying that tab.
            if (item.isChecked()) {
                item.setChecked(false);
                if (myBrandsListener != null) {
                    myBrandsListener.addOrRemoveBrand(item, false, OnBrandSelectionEvent.MyBrandTab.ALLBRANDS);
                }
                ((ApplicationClass) getActivity().getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Brands")
                        .setAction("All Brands Remove")
                        .setLabel("All Brands Remove " + labelName)
                        .build());
            } else {
                item.setChecked(true);
                if (myBrandsListener != null) {
                    myBrandsListener.addOrRemoveBrand(item, true, OnBrandSelectionEvent.MyBrandTab.ALLBRANDS);
                }
                ((ApplicationClass) getActivity().getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Brands")
                        .setAction("All Brands Add")
                        .setLabel("All Brands Add " + labelName)
                        .build());
            }
            // Redraws only the tapped row.
            allBrandsRecyclerAdapter.notifyItemChanged(position);
        }
    }

    @Subscribe
    public void updateMyBrands(OnBrandSelectionEvent onBrandSelectionEvent) {
        // Events tagged ALLBRANDS are skipped because itemClick has already applied that change
        // here.
        if (myBrandsListener != null && !(onBrandSelectionEvent.brandTabPosition == OnBrandSelectionEvent.MyBrandTab.ALLBRANDS)) {
            int index = myBrandsListener.isItemInDataList(onBrandSelectionEvent.item, dataList);
            if (index == -1) { // not in dataList yet: add it when selected
                if (onBrandSelectionEvent.isAddition) {
                    onBrandSelectionEvent.item.setChecked(true);
                    dataList.add(onBrandSelectionEvent.item);
                }
            } else {
                // An existing entry only changes its check mark; unlike the my-brands tab, a
                // removal keeps the row in this list.
                dataList.get(index).setChecked(onBrandSelectionEvent.isAddition);
            }
            // Redraws the whole list, since a row may have been appended at the end.
            allBrandsRecyclerAdapter.notifyDataSetChanged();
        }
    }


}
