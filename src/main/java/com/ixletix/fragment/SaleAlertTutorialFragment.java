/*
 * Shows one tutorial page whose layout resource id is passed in through newInstance. onCreateView
 * inflates that layout and, if the layout has a done button, gives it a click that logs an
 * analytics event and finishes the host activity. It also sets the tutorial image for the three
 * known layouts.
 */
package com.ixletix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;

/**
 * Fragment for showing tutorial pages in sales alert.
 *
 */
public class SaleAlertTutorialFragment extends Fragment {

    public SaleAlertTutorialFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments, no view is created and null is returned.
        if (getArguments() != null) {
            // getInt returns 0 when "layout" is absent, and inflating id 0 fails, so the arguments
            // should come from newInstance.
            int layout = getArguments().getInt("layout");
            View view = inflater.inflate(layout, container, false);
            if (view.findViewById(R.id.doneBtn) != null) {
                Button doneBtn = (Button) view.findViewById(R.id.doneBtn);

                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker myTracker = ((ApplicationClass) getActivity().getApplicationContext()).getTracker();
                        myTracker.send(new HitBuilders.EventBuilder().setCategory("Sale Alert").setAction("Tutorial").setLabel("SA Tutorial - Done Button").build());
                        // This closes the host activity, not only this fragment.
                        getActivity().finish();
                    }
                });
            }
            if (view.findViewById(R.id.sale_alert_image) != null) {
                ImageView saleAlertTutorialImage = (ImageView) view.findViewById(R.id.sale_alert_image);

                // Each of the three tutorial layouts gets its matching drawable; any other layout
                // id matches no case and keeps the image set in its XML.
                switch (layout) {
                    case R.layout.sale_alert_tutorial_1:
                        saleAlertTutorialImage.setImageResource(R.drawable.sale_alert_tutorial_1);
                        break;
                    case R.layout.sale_alert_tutorial_2:
                        saleAlertTutorialImage.setImageResource(R.drawable.sale_alert_tutorial_2);
                        break;
                    case R.layout.sale_alert_tutorial_3:
                        saleAlertTutorialImage.setImageResource(R.drawable.sale_alert_tutorial_3);
                        break;
                }
            }

            return view;
        } else {
            return null;
        }
    }

    /**
     * The id is stored under "layout" in the arguments bundle, so it survives when the system
     * re-creates the fragment.
     */
    public static SaleAlertTutorialFragment newInstance(int res) {
        SaleAlertTutorialFragment fragment = new SaleAlertTutorialFragment();
        Bundle args = new Bundle();
        args.putInt("layout", res);
        fragment.setArguments(args);

        return fragment;
    }
}
