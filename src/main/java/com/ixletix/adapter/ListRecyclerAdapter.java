package com.ixletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixletix.databinding.FragmentSectionListItemBinding;
import com.ixletix.model.EntryItem;
import com.ixletix.widget.FastScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Alphabetical list of brand or store names of a department, with a letter header above the first
 * name of each initial. The list is copied, so animateTo can compare it with the caller's list.
 */
public class ListRecyclerAdapter extends RecyclerView.Adapter<ListRecyclerAdapter.ViewHolder> implements FastScroller.OnBubbleTextListener {

    private final LayoutInflater inflater;
    private ArrayList<EntryItem> list;
    private ClickListener clickListener;

    public ListRecyclerAdapter(Context context, ArrayList<EntryItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<>(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(FragmentSectionListItemBinding.inflate(inflater, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String section = initial(position);
        boolean newSection = position == 0 || !section.equals(initial(position - 1));
        holder.binding.listItemSectionHeader.setVisibility(newSection ? View.VISIBLE : View.GONE);
        holder.binding.listItemSectionHeader.setText(section);
        holder.binding.listItemEntryTitle.setText(list.get(position).title);
        holder.binding.container.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.itemClick(v, holder.getLayoutPosition());
            }
        });
    }

    private String initial(int position) {
        return initial(list, position);
    }

    /**
     * The upper-case first letter of the row's title, the row's section.
     */
    static String initial(List<EntryItem> list, int position) {
        String title = list.get(position).title;
        return title.isEmpty() ? "" : title.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    /**
     * The fast scroller's letter for a row: its initial, or "#" when that is no letter A to Z.
     */
    static String bubbleText(List<EntryItem> list, int pos) {
        if (pos < 0 || pos >= list.size()) return "";
        String name = initial(list, pos);
        return name.matches("^[A-Z]$") ? name : "#";
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        return bubbleText(list, pos);
    }

    public void setItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the rows; the caller notifies.
     */
    public void setList(ArrayList<EntryItem> items) {
        list = new ArrayList<>(items);
    }

    /**
     * Removes, adds and moves rows one by one so the changes animate.
     */
    public void animateTo(ArrayList<EntryItem> items) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!items.contains(list.get(i))) {
                list.remove(i);
                notifyItemRemoved(i);
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if (!list.contains(items.get(i))) {
                list.add(i, items.get(i));
                notifyItemInserted(i);
            }
        }
        for (int to = items.size() - 1; to >= 0; to--) {
            int from = list.indexOf(items.get(to));
            if (from >= 0 && from != to) {
                list.add(to, list.remove(from));
                notifyItemMoved(from, to);
            }
        }
        // Each row's letter header depends on the row above it, so every row is bound again.
        notifyItemRangeChanged(0, list.size());
    }

    public interface ClickListener {
        void itemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final FragmentSectionListItemBinding binding;

        ViewHolder(FragmentSectionListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
