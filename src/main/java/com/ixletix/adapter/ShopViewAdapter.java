/*
 * Shows shops in a list and drives paging from getView. When one of the last five loaded rows is
 * drawn, it asks the ScrollListener for more, and isLoading allows only one pending request at a
 * time. The caller must set the listener, call setLoading(false) after each page arrives, and set
 * totalShops so that paging stops once position totalShops-5 is drawn. Each shop's image URL is
 * computed once and stored on the shop. Sponsor shops hide their labels and load their image
 * without resizing.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixletix.R;
import com.ixletix.core.model.Shop;
import com.ixletix.helper.ImageUtils;
import com.ixletix.helper.Logger;
import com.ixletix.helper.ScrollListener;
import com.ixletix.helper.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopViewAdapter extends ArrayAdapter<Shop> {

	private LayoutInflater inflater;
	private DisplayMetrics metrics;
	private ScrollListener listener;
	/**
	 * Starts true, so no request fires until the caller calls setLoading(false).
	 */
	private boolean isLoading = true;
	private int totalShops;
	private boolean finishedLoading =false;

	public ShopViewAdapter(Context context, ArrayList<Shop> shopList) {
		super(context, 0, shopList);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		metrics = context.getResources().getDisplayMetrics();
	}

	public void setListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Shop shop = getItem(position);
		int count = getCount();
		// With totalShops 40, drawing position 35 sets finishedLoading, and nothing resets it. If
		// totalShops is left at 0, the target is -5, so this never matches.
		if(position == totalShops-5){
			finishedLoading = true;
		}
		if(finishedLoading==false){
			// With 20 rows loaded, drawing any of positions 15–19 fires one request while
			// isLoading is false. The listener must be set by then, or this throws
			// NullPointerException.
			if (count > 0 && position >= (count-5)  && isLoading ==false) {
				isLoading = true;
				listener.onScrollPositionChanged();
			}
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shop_view_row, parent, false);
		}
		ImageView shopImageView = ViewHolder.get(convertView, R.id.imageView);
		TextView teaser = ViewHolder.get(convertView, R.id.tvTeaser);
		TextView title = ViewHolder.get(convertView, R.id.tvTitle);
		LinearLayout labelContainer = ViewHolder.get(convertView, R.id.labelContainer);

		String imageURL = shop.getImageURL();
		// The URL is built once per shop and stored on it, so later binds skip ImageUtils and the
		// log.
		if(imageURL == null){
			imageURL = ImageUtils.getShopImage(shop.getCustomImage(), metrics);
			shop.setImageURL(imageURL);
			Logger.logInfo(ShopViewAdapter.class, imageURL);
		}
		if(shop.isSponsor){
			labelContainer.setVisibility(View.GONE);
			Picasso.with(getContext()).load(shop.getImageURL()).placeholder(R.color.image_place_holder).into(shopImageView);
		}else{
			labelContainer.setVisibility(View.VISIBLE);
			// Non-sponsor images are scaled to 400 by 400, and the title and teaser are shown.
			Picasso.with(getContext())
			.load(shop.getImageURL())
			.resize(400, 400)
			.placeholder(R.color.image_place_holder).into(shopImageView);
			title.setText(shop.getTitle());
			teaser.setText(shop.getTeaser());
		}
		return convertView;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void setTotalShops(int totalShops) {
		this.totalShops = totalShops;
	}

	public int getTotalShops() {
		return totalShops;
	}

}
