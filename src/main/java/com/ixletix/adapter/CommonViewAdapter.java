/*
 * Lists SubCategory titles, one text row per item, reusing recycled row views. The constructor
 * keeps the list it receives and a system inflater, and getView binds each row's TextView to the
 * title at that position.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixletix.R;
import com.ixletix.helper.ViewHolder;
import com.ixletix.model.SubCategory;

import java.util.ArrayList;

public class CommonViewAdapter<T> extends ArrayAdapter<SubCategory> {
	/** Local list of SubCategory **/
	private ArrayList<SubCategory> list;
	private LayoutInflater inflater;
	public CommonViewAdapter(Context context, int row, ArrayList<SubCategory> objects, String imagePrefix, boolean isTablet) {
		// Resource id 0 is passed because getView inflates the row layout itself.
		super(context, 0, objects);
		list = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reads from the same list handed to super, so positions match the adapter's count.
		SubCategory subCategory = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.common_view_row, parent, false);
		}
		TextView textView = ViewHolder.get(convertView, R.id.textView);
		textView.setText(subCategory.getTitle());
		return convertView;
	}
}
