/*
 * Shows a list of departments as square tiles, each holding the uppercased title over a grey tint
 * chosen by row position. onCreateViewHolder inflates the tile and the holder fills its TextView
 * through ButterKnife. onBindViewHolder sets the text, tint and tag, then routes clicks to the
 * listener given to setOnClickListener, passing the row position.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.model.Department;

import java.util.ArrayList;

public class TopCategoryListRecyclerAdapter extends RecyclerView.Adapter<TopCategoryListRecyclerAdapter.ViewHolder> {

    private ArrayList<Department> list;
    private LayoutInflater inflater;
    private TopCategoryListRecyclerAdapter.ClickListener clickListener;
    private Context context;

    public TopCategoryListRecyclerAdapter(Context context, ArrayList<Department> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public TopCategoryListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_big_square, parent, false);
        return new TopCategoryListRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopCategoryListRecyclerAdapter.ViewHolder holder, final int position) {
        Department item = list.get(position);

        holder.titleText.setText(item.getTitle().toUpperCase());

        // Grey shade gets lighter with position, capped at #999999
        int index = position * 2;
        index = index > 9 ? 9 : index;
        // The index is one digit repeated six times: position 0 gives #000000, position 3 gives 6
        // and #666666, and position 5 gives 10, capped to 9, and #999999.
        ViewCompat.setBackgroundTintList(holder.titleText,
                ColorStateList.valueOf(Color.parseColor(String.format("#%1$s%1$s%1$s%1$s%1$s%1$s", index))));

        // The department rides on the view, so code holding only the view can read it back with
        // getTag.
        holder.titleText.setTag(item);
        holder.titleText.setOnClickListener(v -> {
            // With no listener set, clicks do nothing; the position passed is the one captured
            // when this row was bound.
            if (clickListener != null) {
                clickListener.topCatItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnClickListener(TopCategoryListRecyclerAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.square)
        public TextView titleText;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface ClickListener {
        void topCatItemClick(View v, int position);
    }

    public Department getItem(int index) {
        // A null list or an index at or past the end gives null; a negative index still reaches
        // list.get and throws.
        if (list != null && index < list.size()) {
            return list.get(index);
        } else {
            return null;
        }
    }

}
