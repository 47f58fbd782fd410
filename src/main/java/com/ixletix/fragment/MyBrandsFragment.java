/*
 * Lists the brands already in the user's shopping profile, each shown checked, and shows the
 * zeroProduct message when none remain. onResume registers on the event bus and calls getMyBrands.
 * The MyBrandsResponse it produces reaches onCallResponse, where prepareData turns it into checked
 * EntryItems and records each brand in the two selected-brand maps of HomeActivity. Taps toggle
 * entries and go to the host through MyBrandsListener, while OnBrandSelectionEvents from the
 * all-brands tab add or remove rows here.
 */
package com.ixletix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.activity.HomeActivity;
import com.ixletix.adapter.MyBrandsAllBrandsAdapter;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.model.PageRequest;
import com.ixletix.core.mybrands.IMyBrandsFacade;
import com.ixletix.core.model.Brand;
import com.ixletix.core.mybrands.model.MyBrandsResponse;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.helper.BusProvider;
import com.ixletix.helper.CallbackInterface;
import com.ixletix.helper.MyBrandsListener;
import com.ixletix.model.EntryItem;
import com.ixletix.otto.events.OnBrandSelectionEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class MyBrandsFragment extends MyBrandBaseFragment implements MyBrandsAllBrandsAdapter.ClickListener{

    private MyBrandsAllBrandsAdapter allBrandsRecyclerAdapter;
    @BindView(R.id.listRecyclerView)
    RecyclerView allBrandsRecyclerView;
    private IMyBrandsFacade myBrandsFacade;
    private PageRequest pageRequest;
    private CallbackInterface callbackInterface;
    /**
     * Rows before filtering; updateZeroProductView decides visibility from its size.
     */
    private ArrayList<EntryItem> dataList;
    /**
     * Public so the host can attach it to its SearchView; it stays null until onCreateView has
     * run.
     */
    public SearchView.OnQueryTextListener textListener;

    /**
     * Latest brand list from a MyBrandsResponse; setViewForBrand does nothing while it is null.
     */
    private List<Brand> recommendations;
    @BindView(R.id.zeroProduct)
    TextView zeroProduct;
    /**
     * Stays null when the host activity does not implement MyBrandsListener; every use checks it
     * first.
     */
    private MyBrandsListener myBrandsListener;

    /**
     * Also serves as the requester key when the facade is fetched.
     */
    private String TAG = "MyBrandsFragment";

    public static MyBrandsFragment newInstance() {
        MyBrandsFragment fragment = new MyBrandsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is only printed, so the attach still succeeds with myBrandsListener
            // left null.
            myBrandsListener = (MyBrandsListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_brands, container, false);
        ButterKnife.bind(this, view);

        callbackInterface = (CallbackInterface) getActivity();
        dataList = new ArrayList<EntryItem>();

        allBrandsRecyclerAdapter = new MyBrandsAllBrandsAdapter(this,dataList);
        allBrandsRecyclerAdapter.setItemClickListener(this);
        allBrandsRecyclerView.setAdapter(allBrandsRecyclerAdapter);
        allBrandsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        allBrandsRecyclerView.setLayoutManager(new LinearLayoutManager(activityContext));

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
        // Bus registration lasts only while resumed, so selection events posted while paused are
        // not received.
        BusProvider.getInstance().register(this);
        // Every resume refetches the profile's brands.
        getMyBrands();
    }

    @Override
    public void onCallResponse(Object serialisableObject, String mutationId) {

        // The base handling runs first for every response.
        super.onCallResponse(serialisableObject, mutationId);

        // Other response types only hide the progress bar and refresh the zero-product message.
        if (serialisableObject != null && serialisableObject instanceof MyBrandsResponse){
            MyBrandsResponse myBrandsResponse = (MyBrandsResponse) serialisableObject;
            recommendations = myBrandsResponse.getBrands(); // My Brands
            setView();
        }
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(false);
        }
        // Runs after every response, so the message follows dataList even when the response
        // carried no brand list.
        updateZeroProductView();
    }


    private void setView() {
        setViewForBrand();

    }

    private void updateZeroProductView() {
        // Checks dataList rather than the filtered rows, so a search with no matches does not show
        // the message.
        if (dataList.size() > 0){
            zeroProduct.setVisibility(View.GONE);
        }else {
            zeroProduct.setVisibility(View.VISIBLE);
        }
    }

    private void setViewForBrand() {

        if (recommendations != null) {
            Log.d(TAG,"BRAND LIST IS NOT NULL");
            prepareData(recommendations);
            // Replaces the adapter rows with the rebuilt full list, dropping any search filter.
            allBrandsRecyclerAdapter.animateTo(dataList);
            allBrandsRecyclerAdapter.notifyDataSetChanged();
        }else{
            Log.d(TAG,"BRAND LIST IS NULL");
        }
    }


    /**
     * prepare list with EntryItems to be set into allBrandsRecyclerAdapter
     */
    public void prepareData(List<Brand> brandsArrayList) {
        int brandsArrayLength = brandsArrayList.size();
        Log.d(TAG,"BRAND LIST SIZE = "+brandsArrayLength);
        // An empty list returns early. dataList and both maps keep their previous contents, and
        // the zero-product check then sees that older list.
        if (brandsArrayLength > 0) {
            dataList.clear();
            for (int i = 0; i < brandsArrayLength; i++) {
                Brand brand = brandsArrayList.get(i);
                EntryItem entryItem = new EntryItem(brand.getName(), null, false);
                entryItem.setId(String.valueOf(brand.getId()));
                // Every brand in this response is already one of the user's, so each row starts
                // checked.
                entryItem.setChecked(true);
                // Both static maps receive the same id-to-name pair. For example, id 12 named
                // "Adidas" stores "12" mapped to "Adidas" in each, and a repeated id replaces the
                // earlier name.
                HomeActivity.mSelectedBrandOldMap.put(String.valueOf(brand.getId()), brand.getName());
                HomeActivity.mSelectedBrandNewMap.put(String.valueOf(brand.getId()), brand.getName());
                dataList.add(entryItem);
            }
        }
    }


    private void getMyBrands() {
        if (callbackInterface != null) {
            callbackInterface.changeVisibilityofProgressBar(true);
        }
        // The facade is looked up again on every fetch, not once in onCreateView.
        myBrandsFacade = (IMyBrandsFacade) iocContainer.getObject(IOCContainer.ObjectName.MY_BRAND_SERVICE, TAG);
        // A fresh PageRequest at offset 0 is built for each call, so no paging position carries
        // over.
        pageRequest = new PageRequest(36);
        pageRequest.withOffset(0);
        // Profile id and category come from preferences, with defaults of 0 and "women". The
        // answer arrives in onCallResponse.
        myBrandsFacade.getBrandsForShoppingProfile(String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_id", 0)),
                String.valueOf(SharedPreferenceHelper.get("Shopping_Profile", "sp_category_id", "women")),
                pageRequest);
    }


    @Override
    public void itemClick(View view, int position) {
        EntryItem item = allBrandsRecyclerAdapter.getItem(position);
        if (item != null) {
            // The analytics label uses the title, or the row position when the title is empty,
            // e.g. "My Brands Remove 2".
            String labelName = "";
            if (!TextUtils.isEmpty(item.title)) {
                labelName += item.title;
            } else {
                labelName += position;
            }
            // Unchecking here leaves the row in the list with its mark cleared. Both branches tag
            // the report MYBRANDS, which updateMyBrands in this fragment ignores.
            if (item.isChecked()) {
                item.setChecked(false);
                if (myBrandsListener != null) {
                    myBrandsListener.addOrRemoveBrand(item, false, OnBrandSelectionEvent.MyBrandTab.MYBRANDS);
                }
                ((ApplicationClass) getActivity().getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Brands")
                        .setAction("My Brands Remove")
                        .setLabel("My Brands Remove " + labelName)
                        .build());
            } else {
                item.setChecked(true);
                if (myBrandsListener != null) {
                    myBrandsListener.addOrRemoveBrand(item, true, OnBrandSelectionEvent.MyBrandTab.MYBRANDS);
                }
                ((ApplicationClass) getActivity().getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                        .setCategory("My Brands")
                        .setAction("My Brands Add")
                        .setLabel("My Brands Add " + labelName)
                        .build());
            }
            // Redraws only the tapped row.
            allBrandsRecyclerAdapter.notifyItemChanged(position);
        }
    }


    @Subscribe
    public void updateMyBrands(OnBrandSelectionEvent onBrandSelectionEvent) {
        // Events tagged MYBRANDS are skipped because itemClick has already applied that change
        // here.
        if (myBrandsListener != null && !(onBrandSelectionEvent.brandTabPosition == OnBrandSelectionEvent.MyBrandTab.MYBRANDS)) {
            int index = myBrandsListener.isItemInDataList(onBrandSelectionEvent.item, dataList);
            if (index == -1) { // not in dataList yet: add it when selected
                if (onBrandSelectionEvent.isAddition) {
                    onBrandSelectionEvent.item.setChecked(true);
                    dataList.add(onBrandSelectionEvent.item);
                }
            } else {
                dataList.get(index).setChecked(onBrandSelectionEvent.isAddition);
                // A removal coming from the other tab drops the row entirely, so this list keeps
                // only the brands still selected there.
                if (!onBrandSelectionEvent.isAddition){
                    dataList.remove(index);
                }
            }
            // Reapplies the full list, which drops any active filter, then updates the
            // zero-product message for the new size.
            allBrandsRecyclerAdapter.animateTo(dataList);
            allBrandsRecyclerAdapter.notifyDataSetChanged();
            updateZeroProductView();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    // Unregister the response subscriber in onStop
    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration made in onCreateView.
        iocContainer.publisher.unregisterResponseSubscribe(this);
    }

}
