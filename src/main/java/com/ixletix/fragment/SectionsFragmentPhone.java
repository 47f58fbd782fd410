/*
 * Phone layout of the department screen: the sections appear as an expandable list whose group
 * headers float, with the shared header on top. Each child tap is sent to analytics and then
 * becomes a product grid launch through callProductGridActivity with the group and child
 * positions.
 */
package com.ixletix.fragment;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.adapter.SectionsPhoneAdapter;

public class SectionsFragmentPhone extends SectionsFragment {
    @InjectView(R.id.listView)
    FloatingGroupExpandableListView listView;

    @Override
    protected void calledAfterViewInjection(String imageURLPrefix) {
        // super runs first so that the header is added before setAdapter; ListView on older
        // platforms rejects headers added after an adapter.
        super.calledAfterViewInjection(imageURLPrefix);
        listView.setChildDivider(new ColorDrawable(getResources().getColor(R.color.black)));
        SectionsPhoneAdapter sectionsAdapter = new SectionsPhoneAdapter(appContext, sectionList, imageURLPrefix);
        // The floating-group list takes its adapter wrapped in WrapperExpandableListAdapter.
        WrapperExpandableListAdapter wrapperAdapter = new WrapperExpandableListAdapter(sectionsAdapter);
        listView.setAdapter(wrapperAdapter);
        // Removes the default expand arrow from the groups.
        listView.setGroupIndicator(null);

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Tracker tracker = ((ApplicationClass) SectionsFragmentPhone.this.getActivity().getApplication()).getTracker();
                tracker.send(new HitBuilders.EventBuilder().setCategory("Department").setAction("Grid Item").setLabel("Department Grid Item Click").build());

                callProductGridActivity(groupPosition, childPosition);
                // Returning true marks the click as handled.
                return true;
            }
        });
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
}
