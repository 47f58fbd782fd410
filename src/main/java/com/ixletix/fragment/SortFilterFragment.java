/*
 * Lists the sort choices in a single-choice list, built by pairing a label array with a parameter
 * array index by index. When the user taps a different choice, the matching ProductSort is posted
 * on the event bus. selectedPosition is static, so all instances share it, and each onCreateView
 * resets it from the "position" argument, or to 0 when there are no arguments.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.ixletix.R;
import com.ixletix.core.model.ProductSort;
import com.ixletix.helper.BusProvider;

import java.util.ArrayList;

public class SortFilterFragment extends BaseFragment {

    /**
     * Shared by every instance; stays -1 until a view has been created.
     */
    public static int selectedPosition = -1;
    @BindView(R.id.listView)
    ListView listView;
    private Unbinder unbinder;
    private ArrayList<ProductSort> productSortOptions;

    public SortFilterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refine_filter_sort, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getInt returns 0 when the bundle has no "position" key.
            selectedPosition = bundle.getInt("position");
        } else {
            selectedPosition = 0;
        }
        callAfterViewInjection();
        return view;
    }

    private void callAfterViewInjection() {
        // The two arrays are paired by index, so the parameter array must be at least as long as
        // the label array, or the loop throws ArrayIndexOutOfBoundsException.
        String[] filterSortArray = getResources().getStringArray(R.array.filter_sort_options);
        String[] filterSortParameterArray = getResources().getStringArray(R.array.filter_sort_parameter);
        productSortOptions = new ArrayList<>();

        for (int i = 0; i < filterSortArray.length; i++) {
            ProductSort sort = new ProductSort();
            String label = filterSortArray[i];
            String value = filterSortParameterArray[i];
            sort.setLabel(label);
            sort.setParameter(value);
            productSortOptions.add(sort);
        }

        // ArrayAdapter shows each ProductSort's toString in text1.
        ArrayAdapter<ProductSort> adapter = new ArrayAdapter<>(activityContext, R.layout.sort_list_item, android.R.id.text1, productSortOptions);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setItemChecked(selectedPosition, true);
    }

    @OnItemClick(R.id.listView)
    public void onSortListItemClicked(int position) {
        // Tapping the option that is already selected posts nothing.
        if (selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        BusProvider.getInstance().post(productSortOptions.get(position));
    }

    /**
     * Detaches the adapter and rebuilds the options, then checks the item at selectedPosition
     * again.
     */
    @Override
    public void onUpdateFragment() {
        super.onUpdateFragment();
        listView.setAdapter(null);
        callAfterViewInjection();
    }

    @Override
    public void onDestroyView() {
        // Unbinding clears the bound listView before the view is torn down.
        unbinder.unbind();
        super.onDestroyView();
    }
}
