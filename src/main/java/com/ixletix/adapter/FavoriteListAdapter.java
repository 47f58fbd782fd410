/*
 * Shows UserFavoriteList entries in a RecyclerView, one inflated row per entry, filling the title,
 * image and product count, and forwarding taps on a row's container to one optional listener. The
 * adapter keeps the caller's list as given, so getItemCount and getItem reflect whatever that list
 * holds at call time. The ViewHolder finds its views through ButterKnife when it is built.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.architecture.room.entity.UserFavoriteList;
import com.ixletix.helper.Utils;
import com.ixletix.widget.FractionTranslateRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(butterknife.R.id.title)
        public TextView listName;
        @BindView(R.id.count)
        public TextView count;
        @BindView(R.id.imageView)
        public ImageView listPic;
        @BindView(R.id.container)
        public FractionTranslateRelativeLayout container;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ClickListner {
        void itemClick(View view, int position);
    }

    private ArrayList<UserFavoriteList> list;
    private Context context;
    private ClickListner clickListner;

    LayoutInflater inflater;

    public FavoriteListAdapter(Context context, ArrayList<UserFavoriteList> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public FavoriteListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_favorite_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserFavoriteList fav = list.get(position);
        // With a URL, Picasso loads it and shows the placeholder meanwhile; with a null or empty
        // URL, the else branch first cancels any pending load into this recycled ImageView, so an
        // earlier row's image cannot arrive later and replace the placeholder.
        if (!TextUtils.isEmpty(fav.getImageURL())) {
            Picasso.with(context)
                    .load(fav.getImageURL())
                    .placeholder(R.drawable.ic_placeholder_light)
                    .into(holder.listPic);
        } else {
            Picasso.with(context).cancelRequest(holder.listPic);
            holder.listPic.setImageResource(R.drawable.ic_placeholder_light);
        }
        holder.listName.setText(fav.getTitle());
        // favoriteCount is boxed. When it is null, the count text is cleared.
        Integer count = fav.getFavoriteCount();
        if (count != null) {
            // capNumber receives the count together with both the singular and the plural product
            // strings.
            holder.count.setText(Utils.capNumber(count.intValue(), context.getString(R.string.product), context.getString(R.string.products)));
        } else {
            holder.count.setText("");
        }
        // A new listener is set on each bind. It reads clickListner only when tapped, so a
        // listener set after binding still gets clicks, and it reports the position given to this
        // bind call.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (FavoriteListAdapter.this.clickListner != null) {
                    FavoriteListAdapter.this.clickListner.itemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListner(ClickListner listener) {
        this.clickListner = listener;
    }

    public UserFavoriteList getItem(int position) {
        return list.get(position);
    }

}
