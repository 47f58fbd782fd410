/*
 * Tablet layout of the department screen: a plain ListView of sections under the shared header.
 * The adapter reports child cell clicks back to this fragment, which sends the click to analytics
 * and opens the product grid for that cell.
 */
package com.ixletix.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.adapter.SectionsTabletAdapter;

public class SectionsFragmentTablet extends SectionsFragment implements View.OnClickListener {
    @InjectView(R.id.listView)
    ListView listView;

    @Override
    protected void calledAfterViewInjection(String imageURLPrefix) {
        // The header is added in super before setAdapter, which ListView needs on older platforms.
        super.calledAfterViewInjection(imageURLPrefix);
        SectionsTabletAdapter sectionsAdapter = new SectionsTabletAdapter(appContext, sectionList, imageURLPrefix);
        // This fragment is the click listener for each child cell.
        sectionsAdapter.setChildListener(this);
        listView.setAdapter(sectionsAdapter);
    }

    @Override
    protected void addHeaderView(View view) {
        if (listView != null) {
            listView.addHeaderView(view);
        }
    }

    @Override
    protected void findViewById(View viewParent) {
        ButterKnife.inject(this, viewParent);
    }

    @Override
    public void onClick(View v) {

        Tracker tracker = ((ApplicationClass) SectionsFragmentTablet.this.getActivity().getApplication()).getTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction("Grid Item Tablet").setLabel("Department Grid Item Tablet Click").build());

        // The adapter must tag each child view with an Integer array of {group, child} positions;
        // any other tag throws ClassCastException here.
        Integer[] tag = (Integer[]) v.getTag();

        callProductGridActivity(tag[0], tag[1]);
    }

}
