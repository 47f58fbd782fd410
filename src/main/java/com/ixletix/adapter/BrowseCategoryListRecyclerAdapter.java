/*
 * Shows each element of a list owned by the caller as one title row and sends row taps, by
 * position, to a single click listener. It reuses the sectioned row layout with the header hidden.
 * The caller changes the list and notifies, and getItem maps a tapped position back to its
 * element.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletix.databinding.FragmentSectionListItemBinding;
import com.ixletix.model.Item;

import java.util.ArrayList;

/**
 * Sub-categories of a browsed department, one title a row. The list is held by reference: the
 * caller fills it and notifies.
 */
public class BrowseCategoryListRecyclerAdapter extends RecyclerView.Adapter<BrowseCategoryListRecyclerAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private final ArrayList<? extends Item> list;
    private ClickListener clickListener;

    public BrowseCategoryListRecyclerAdapter(Context context, ArrayList<? extends Item> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(FragmentSectionListItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The shared row layout has a section header that this list never uses.
        holder.binding.listItemSectionHeader.setVisibility(View.GONE);
        // The row text is the element's toString, so the Item subclass decides what each row
        // shows.
        holder.binding.listItemEntryTitle.setText(list.get(position).toString());
        holder.binding.container.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is read when the tap happens, so a row that has moved since binding
                // reports where it is now.
                clickListener.itemClick(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for a position past the end.
     */
    public Item getItem(int position) {
        // A position equal to or greater than the size gives null instead of throwing.
        return position < list.size() ? list.get(position) : null;
    }

    public void setOnClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void itemClick(View v, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final FragmentSectionListItemBinding binding;

        ViewHolder(FragmentSectionListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
