/*
 * Shows each Department as a row with its title and an image loaded by Picasso. The display
 * metrics are read once at construction. For every row, the image URL is built from the URL
 * prefix, the department's image id and those metrics, then logged and loaded into the row's
 * ImageView.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixletix.R;
import com.ixletix.core.model.Department;
import com.ixletix.helper.ImageUtils;
import com.ixletix.helper.Logger;
import com.ixletix.helper.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<Department>
{
	private LayoutInflater inflater;
	private String imageUrlPrefix;
	private DisplayMetrics metrics;
	
	public SearchAdapter(Context context, ArrayList<Department> list, String imagePrefix) {
		super(context, 0, list);
		this.inflater = LayoutInflater.from(context);
		this.imageUrlPrefix = imagePrefix;
		// Cached once; every row passes these metrics to ImageUtils.buildImageURL.
		metrics = context.getResources().getDisplayMetrics();
	}


	/* (non-Javadoc)
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final Department mDepartment = getItem(position);
		if (convertView == null) {
			// Recycled views are fully rebound below, both the title and the image, so no stale
			// content is kept.
			convertView = inflater.inflate(R.layout.fragment_search_list_item,
					parent, false);
		}
		ImageView imageView = ViewHolder.get(convertView, R.id.imageView);
		TextView textView = ViewHolder.get(convertView, R.id.textView);
		textView.setText(mDepartment.getTitle());
		// The URL is recomputed on every bind; nothing is cached on the Department.
		String imageurl = ImageUtils.buildImageURL(imageUrlPrefix,
				mDepartment.getImageId(), metrics);
		Logger.logInfo(ShopHeaderMenuAdapter.class, imageurl);
		Picasso.with(getContext()).load(imageurl).into(imageView);
		return convertView;
	}
	
	
}
