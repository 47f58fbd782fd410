/*
 * Builds the list of filter categories and holds the session state (keyword, selected ids,
 * category, shipping, department) that the other filter fragments read through static fields. Rows
 * are built from a string array paired with fixed numeric tags. A row is marked changed when
 * ProductQuery already holds a matching filter. Rows that do not apply to the current arguments
 * are then removed. A click checks one row and posts its position on the bus. The fragment listens
 * for FilterOptionUpdateEvent from the detail fragments to update a row's marker, and for any
 * Boolean to clear all markers.
 */
package com.ixletix.fragment;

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
import com.ixletix.adapter.FilterOptionAdapter;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.model.Department;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.helper.BusProvider;
import com.ixletix.model.FilterOption;
import com.ixletix.otto.events.FilterOptionUpdateEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//Fragment for showing FilterOptions list
public class FilterOptionsFragment extends BaseFragment
{
    @BindView(R.id.listView)
    ListView listView;
    private FilterOptionAdapter adapter = null;
    private Unbinder unbinder;
    /**
     * Static and rebuilt on each onCreateView. Detail fragments look up their own row index in it,
     * so that index reflects the rows left after init removed some.
     */
    public static ArrayList<FilterOption> filterOptionList;
    public static String sessionKeyword;
    public static ArrayList<String> sessionDataList;
    public static String sessionCategory;
    public static String sessionShipping;
    public static Department department;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_refine_filter, container, false);
        unbinder = ButterKnife.bind(this, v);
        calledAfterViewInjection();
        init();
        return v;
    }

    public void calledAfterViewInjection()
    {
        //Fill the filter options
        filterOptionList = new ArrayList<>();
        // Tags pair with the string array by position. The array must have no more entries than
        // this one, or the loop runs past it.
        Integer[] optionFragmentArray = {1, 2, 3, 10, 9, 13, 11, 12, 24};
        String[] optionStringsList = this.getResources().getStringArray(R.array.filter_options);
        for (int i = 0; i < optionStringsList.length; i++)
        {

            FilterOption filterOption = new FilterOption();
            filterOption.setFilterName(optionStringsList[i]);
            filterOption.setFragmentTag(optionFragmentArray[i].toString());

            filterOption.setChanged(false);
            filterOptionList.add(filterOption);
        }

        //Check which filters are already applied, so that reddot icon can be shown on these
        filterOptionList.get(2).setChanged(isFilterAvailable(FilterName.BRAND));
        filterOptionList.get(3).setChanged(isFilterAvailable(FilterName.RETAILER));
        filterOptionList.get(4).setChanged(isFilterAvailable(FilterName.PRICE));
        filterOptionList.get(5).setChanged(isFilterAvailable(FilterName.DISCOUNT));
        filterOptionList.get(6).setChanged(isFilterAvailable(FilterName.SIZE));
        filterOptionList.get(7).setChanged(isFilterAvailable(FilterName.COLOR));

        // Outside favourites, a disabled locale on the query marks the tag-12 row as changed
        // regardless of its filters.
        if (!ProductQuery.getInstance().isEnableLocale() && getArguments() != null && !getArguments().getBoolean("isFavorite"))
            filterOptionList.get(7).setChanged(true);

        if (ProductQuery.getInstance().getShippingId() != null)
            filterOptionList.get(8).setChanged(true);
    }

    private void init()
    {
        if (getArguments() != null)
        {
            boolean hasNoChildNodes = false;
            // Favourites drop the rows tagged 9, 13, 11 and 24 and skip the department and keyword
            // handling of the other branch.
            if (getArguments().getBoolean("isFavorite"))
            {
                if (sessionCategory != null)
                    filterOptionList.get(1).setChanged(true);
                removeFilterOptionFromList(9);
                removeFilterOptionFromList(13);
                removeFilterOptionFromList(11);
                removeFilterOptionFromList(24);
            }
            else
            {
                department = getArguments().getParcelable("department");
                hasNoChildNodes = getArguments().getBoolean("hasNoChildNodes", false);
                if (sessionKeyword != null && sessionKeyword.length() > 0)
                    filterOptionList.get(0).setChanged(true);
                if (hasNoChildNodes)
                    removeFilterOptionFromList(2);
                else if (sessionCategory != null)
                    filterOptionList.get(1).setChanged(true);
                // A brand page drops the tag-3 row and a store page drops the tag-10 row; if both
                // flags are set, only the brand rule applies.
                if (getArguments().getBoolean("isBrand", false))
                    removeFilterOptionFromList(3);
                else if (getArguments().getBoolean("isStore", false))
                    removeFilterOptionFromList(10);
                if (!getArguments().getBoolean("isShop"))
                    removeFilterOptionFromList(24);

                if (!getArguments().getBoolean("isColorFilterVisible", false))
                    removeFilterOptionFromList(12);
                if (!getArguments().getBoolean("isSizeFilterVisible", false))
                    removeFilterOptionFromList(11);
            }
        }
        //Create the adapter and setOnItemclick listener
        adapter = new FilterOptionAdapter(activityContext, filterOptionList);
        // Single choice mode: onListItemClicked keeps exactly one row checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                onListItemClicked(position);
            }
        });
    }

    //Check for the filter
    public boolean isFilterAvailable(FilterName filterName)
    {
        boolean isAvailable = false;
        List<String> queryFilters = ProductQuery.getInstance().getFilter();
        String filterPattern = filterName.getFilterOptions();
        for (String filter : queryFilters)
        {
            if (filter.matches(filterPattern))
            {
                isAvailable = true;
                break;
            }
        }
        return isAvailable;
    }

    /**
     * Removes only the first row whose tag equals the argument; an absent tag leaves the list
     * unchanged.
     */
    private void removeFilterOptionFromList(Integer integer)
    {
        Iterator<FilterOption> iterator = filterOptionList.iterator();
        while (iterator.hasNext())
        {
            FilterOption filterOption = iterator.next();
            int tag = Integer.parseInt(filterOption.getFragmentTag());
            if (tag == integer)
            {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BusProvider.getInstance().register(this);
        // Each resume selects the first row and posts position 0 on the bus.
        listView.performItemClick(listView, 0, 0);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    public void onListItemClicked(int position)
    {
        for (FilterOption filterOption : filterOptionList)
        {
            filterOption.setChecked(false);
        }
        // Guards the empty list, where get(position) would throw.
        if (filterOptionList.size() > 0)
        {
            filterOptionList.get(position).setChecked(true);
            adapter.notifyDataSetChanged();
            // Otto delivers this Integer to subscribers of that type, which use it as the chosen
            // row position.
            BusProvider.getInstance().post(position);
        }
    }

    @Subscribe
    public void updateFragment(Boolean test)
    {
        onUpdateFragment();
    }

    @Override
    public void onUpdateFragment()
    {
        // Clears every row's changed marker, but leaves the checked row as it is.
        for (FilterOption filterOption : filterOptionList)
        {
            filterOption.setChanged(false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy()
    {
        unbinder.unbind();
        super.onDestroy();
    }

    //Bus Event when filter current value is changed. Call this method to update adapter change
    @Subscribe
    public void onEvent(FilterOptionUpdateEvent filterOptionUpdateEvent)
    {
        try
        {
            // A position of -1, which indexOf gives when a fragment's row is not in the list,
            // makes get throw. The exception is caught and logged, so the event is simply dropped.
            filterOptionList.get(filterOptionUpdateEvent.position).setChanged(filterOptionUpdateEvent.filterState);
            adapter.notifyDataSetChanged();
            // When asked to, the whole list is posted on the bus so other subscribers get the
            // updated changed flags.
            if (filterOptionUpdateEvent.updateActivityState)
                BusProvider.getInstance().post(filterOptionList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
