/*
 * Shows Sections as a flat list where at most one section is open at a time, with its items shown
 * in two-column rows in place of its title. lastSelectedPosition holds the open row. A label click
 * toggles it and calls notifyDataSetChanged, so getView redraws the visible rows: the open one
 * builds and shows its children, and the others show their titles. Each item cell is tagged with
 * its section and item index and reports taps to mClickListener, which is the adapter itself until
 * setChildListener replaces it. Tapping a built row's background closes the open section.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.model.Item;
import com.ixletix.core.model.Section;
import com.ixletix.helper.ImageUtils;
import com.ixletix.helper.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SectionsTabletAdapter extends ArrayAdapter<Section> implements OnClickListener {
	private ArrayList<Section> mSectionList;
	private LayoutInflater inflater;
	/**
	 * -1 means no section is open.
	 */
	private int lastSelectedPosition = -1;
	private String imageURLPrefix;
	private DisplayMetrics metrics;
	private ApplicationClass appContex;
	private OnClickListener mClickListener;

	public SectionsTabletAdapter(Context context,
			ArrayList<Section> sectionList, String imageURLPRefix) {
		super(context, 0, sectionList);
		mSectionList = sectionList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		appContex = (ApplicationClass) context.getApplicationContext();
		this.imageURLPrefix = imageURLPRefix;
		metrics = context.getResources().getDisplayMetrics();
		// Default child listener until setChildListener supplies another.
		mClickListener = this;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Section mSection = mSectionList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_section_row,
					parent, false);
		}

		final LinearLayout childView = ViewHolder.get(convertView,
				R.id.childView);
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		tvTitle.setText(mSection.getTitle());
		// For example, after row 2's label is tapped, lastSelectedPosition is 2, so only row 2
		// rebuilds and shows its children. INVISIBLE keeps the hidden view's space in the layout.
		if (lastSelectedPosition == position) {
			createChildView(childView, position);
			childView.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.INVISIBLE);
		} else {
			childView.setVisibility(View.INVISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
		}

		ImageView imageView = ViewHolder.get(convertView, R.id.imageView);
		String imageUrl = ImageUtils.buildImageURL(imageURLPrefix,
				mSection.getImageId(), metrics);

		Picasso.with(appContex).load(imageUrl)
				.resize(300, 150).placeholder(R.color.image_place_holder)
				.into(imageView);

		final LinearLayout labelContainer = ViewHolder.get(convertView,
				R.id.labelContainer);
		// A new listener is set on every bind and captures this bind's position and childView, so
		// a recycled row acts for the row it now shows.
		labelContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the open section closes it; tapping another opens it, and the redraw
				// closes the previous one. Children are built on opening and when the open row is drawn.
				if (lastSelectedPosition != position) {
					lastSelectedPosition = position;
					// Children are built at once, and the following redraw builds them again
					// through getView.
					createChildView(childView, position);
				} else {
					lastSelectedPosition = -1;
				}
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private void createChildView(LinearLayout childView, int position) {
		// Clears earlier cells, so rebuilding an open or recycled container does not stack
		// duplicate rows.
		childView.removeAllViews();
		ArrayList<Item> items = mSectionList.get(position).getItems();
		if (items != null) {
			int size = items.size();
			if (size > 0) {
				TextView td1, td2;
				// Steps by two, one row per pair. With 5 items, rows cover 0–1, 2–3 and 4; item 5
				// throws, the exception is caught, td2 keeps its inflated content, and the row is
				// still added.
				for (int i = 0; i < size; i = i + 2) {
					View row = inflater.inflate(R.layout.fragment_table_row, null);
					td1 = (TextView) row.findViewById(R.id.td1);
					td1.setText(items.get(i).getTitle() + "  ");
					// The tag {section position, item index} lets the child listener find the
					// tapped item.
					td1.setTag(new Integer[] { position, i });
					td1.setOnClickListener(mClickListener);
					try {
						td2 = (TextView) row.findViewById(R.id.td2);
						td2.setText(items.get(i + 1).getTitle() + "  ");
						td2.setTag(new Integer[] { position, i + 1 });
						td2.setOnClickListener(mClickListener);
					} catch (IndexOutOfBoundsException e) {e.printStackTrace();}
					childView.addView(row);
					// Tapping outside a cell closes the section and triggers a redraw.
					row.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							lastSelectedPosition = -1;
							notifyDataSetChanged();
						}
					});
				}
			}
		}
	}

	/**
	 * Read when cells are built, so cells that already exist keep the old listener until their
	 * section is rebuilt.
	 */
	public void setChildListener(OnClickListener clickListener) {
		mClickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// Default handler only prints a line; real handling comes from setChildListener.
		System.out.println("SectionsTabletAdapter.onClick()");
	}

}
