/*
 * Presents Sections as expandable groups whose children are each section's Items. Group rows show
 * the section title and an image loaded by Picasso at 300 by 150 with a placeholder colour. Child
 * rows show the item title. Every count and lookup reads sectionList and each section's getItems
 * list directly, so those lists must be non-null and must match the data the list view was last
 * given. Group and child ids are plain positions, and hasStableIds returns false.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.model.Item;
import com.ixletix.core.model.Section;
import com.ixletix.helper.ImageUtils;
import com.ixletix.helper.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SectionsPhoneAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ArrayList<Section> sectionList;
	private ApplicationClass appContex;
	private String imageURLPrefix;
	private DisplayMetrics metrics;

	public SectionsPhoneAdapter(Context mcontext,
			ArrayList<Section> sectionList, String imageURLPRefix) {
		this.sectionList = sectionList;
		inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The application context must be an ApplicationClass, or this cast throws
		// ClassCastException.
		appContex = (ApplicationClass) mcontext.getApplicationContext();
		this.imageURLPrefix = imageURLPRefix;
		metrics = mcontext.getResources().getDisplayMetrics();
	}
	

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return sectionList.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is only its index inside its group, so ids repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Casts to Item, so a section's item list must hold Item objects.
		Item sectionItem = (Item) sectionList.get(groupPosition).getItems()
				.get(childPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_setting_list_item,
					parent, false);
		}
		TextView itemTitle = ViewHolder.get(convertView,
				R.id.list_item_entry_title);
		itemTitle.setText(sectionItem.getTitle());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A section whose getItems returns null makes this throw instead of reporting zero
		// children.
		return sectionList.get(groupPosition).getItems().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return sectionList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return sectionList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Section mSection = sectionList.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_section_row,
					parent, false);
		}
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		tvTitle.setText(mSection.getTitle());

		ImageView imageView = ViewHolder.get(convertView, R.id.imageView);

		// Built per bind from the prefix, the section's image id and the display metrics.
		String imageUrl = ImageUtils.buildImageURL(imageURLPrefix,
				mSection.getImageId(), metrics);

		// Picasso uses the application context; the placeholder colour shows until the resized
		// bitmap arrives.
		Picasso.with(appContex).load(imageUrl)
				.resize(300, 150).placeholder(R.color.image_place_holder)
				.into(imageView);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Tells the list that ids may change when the data changes, which fits position-based ids.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click events reach the expandable list's listeners.
		return true;
	}
}
