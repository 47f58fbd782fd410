/*
 * Lists brand names from its own copy of the caller's list. Each row nests a check-mark row inside
 * an item that carries the letter header. A header appears only where a row's initial differs from
 * the row above, using ListRecyclerAdapter's initial and bubble-letter helpers, so both lists
 * group and scroll the same way. filter picks matches from a list the caller passes, and animateTo
 * puts a given list in place of the rows. Taps on the row and on its check mark both go to one
 * listener with the row's position, which getItem maps back to the model.
 */
package com.ixletix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixletix.databinding.MyBrandsAllBrandsListItemBinding;
import com.ixletix.databinding.MyBrandsListRowBinding;
import com.ixletix.model.EntryItem;
import com.ixletix.widget.FastScroller;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Brand names with a check mark each, and a letter header above the first name of each initial.
 * The rows are a copy of the caller's list, so filtering leaves that list whole.
 */
public class MyBrandsAllBrandsAdapter extends RecyclerView.Adapter<MyBrandsAllBrandsAdapter.ViewHolder> implements FastScroller.OnBubbleTextListener {

    private final LayoutInflater inflater;
    private final ArrayList<EntryItem> list;
    private ClickListener clickListener;

    public MyBrandsAllBrandsAdapter(Fragment fragment, ArrayList<EntryItem> list) {
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.list = new ArrayList<>(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyBrandsAllBrandsListItemBinding item = MyBrandsAllBrandsListItemBinding.inflate(inflater, parent, false);
        // The row is inflated straight into the item's container, so the holder keeps both
        // bindings while only the item root becomes the holder's view.
        return new ViewHolder(item, MyBrandsListRowBinding.inflate(inflater, item.container, true));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        String section = initial(position);
        // Example: for Adidas, Asics and Bata the headers are A, none and B. Only the first row
        // and each change of initial show a header.
        boolean newSection = position == 0 || !section.equals(initial(position - 1));
        holder.item.listItemSectionHeader.setVisibility(newSection ? View.VISIBLE : View.GONE);
        holder.item.listItemSectionHeader.setText(section);
        holder.row.listItemEntryTitle.setText(list.get(position).title);
        // A bound or rebound row takes the model's checked state, whatever the check mark was last
        // toggled to on screen.
        holder.row.chkMark.setChecked(list.get(position).isChecked());
        View.OnClickListener click = v -> {
            if (clickListener != null) {
                clickListener.itemClick(v, holder.getLayoutPosition());
            }
        };
        holder.row.getRoot().setOnClickListener(click);
        // The check mark gets the row's handler, so a tap on either reports one click.
        holder.row.chkMark.setOnClickListener(click);
    }

    private String initial(int position) {
        return ListRecyclerAdapter.initial(list, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public String getTextToShowInBubble(int pos) {
        return ListRecyclerAdapter.bubbleText(list, pos);
    }

    public EntryItem getItem(int position) {
        // Out-of-range positions, such as -1 from a holder being removed, give null.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void setItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The models whose title contains the query, ignoring case; all of them for an empty query.
     */
    public ArrayList<EntryItem> filter(ArrayList<EntryItem> models, String query) {
        // Both the query and each title are lowercased with the default locale. An empty query is
        // contained in every title, so all models pass, in their original order.
        String q = query.toLowerCase(Locale.getDefault());
        ArrayList<EntryItem> filtered = new ArrayList<>();
        for (EntryItem model : models) {
            if (model.title.toLowerCase(Locale.getDefault()).contains(q)) {
                filtered.add(model);
            }
        }
        return filtered;
    }

    /**
     * Shows these rows; the callers notify.
     */
    public void animateTo(ArrayList<EntryItem> items) {
        // The rows are replaced in place. Nothing is animated or notified here.
        list.clear();
        list.addAll(items);
    }

    public interface ClickListener {
        void itemClick(View view, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final MyBrandsAllBrandsListItemBinding item;
        final MyBrandsListRowBinding row;

        ViewHolder(MyBrandsAllBrandsListItemBinding item, MyBrandsListRowBinding row) {
            super(item.getRoot());
            this.item = item;
            this.row = row;
        }
    }
}
