/*
 * Lists search suggestions. Each row shows the query with the typed term in bold, a summary of the
 * filters saved with it, and either a thumbnail or the default search icon. Rows are bound from
 * the list passed to the constructor, which the adapter keeps and refills in place, so the
 * caller's list changes along with it. Taps go to a SearchResultListener: the completion arrow
 * sends the displayed text, while the query, filter text and icon send the whole suggestion and
 * whether it counts as a recent search.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.filter.FilterName;
import com.ixletix.core.orm.Suggestion;
import com.ixletix.helper.UtilsKt;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchResultRecyclerAdapter extends RecyclerView.Adapter<SearchResultRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * The same list object the caller passed in; updateSearchResultItems clears and refills it.
     */
    private ArrayList<Suggestion> list;
    private Context context;

    private SearchResultListener searchResultListener;

    public SearchResultRecyclerAdapter(Context context, ArrayList<Suggestion> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.search_result, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final Suggestion searchResult = list.get(position);

        // The term is read on every bind so highlighting follows the typed text; it stays empty
        // when no listener is set.
        String currentTerm = "";
        if (searchResultListener != null) {
            currentTerm = searchResultListener.getCurrentTerm();
        }

        String label;
        // A timestamp of -1 marks the see-all row, whose whole query is bolded inside the
        // see_all_term string.
        if (searchResult.timestamp == -1) {
            label = context.getResources().getString(R.string.see_all_term, "<b>" + searchResult.query + "</b>");
        } else {
            label = searchResult.query;
            if (!TextUtils.isEmpty(currentTerm)) {
                // Every exact, case-sensitive occurrence is wrapped: "red red dress" with term
                // "red" becomes "<b>red</b> <b>red</b> dress", while "Red dress" stays plain.
                label = label.replace(currentTerm, "<b>" + currentTerm + "</b>");
            }
        }

        holder.query.setText(UtilsKt.fromHtml(label));
        // Reset because holders are reused; it is set true below when the suggestion has a saved
        // product query or a thumbnail.
        holder.isRecentSearch = false;

        if (!TextUtils.isEmpty(searchResult.productQueryJson)) {
            holder.isRecentSearch = true;
            List<String> filter = searchResult.getProductQuery().getFilter();
            List<String> filterNames = new ArrayList<>();

            // The category label always comes first when the saved query has a category id.
            if (!TextUtils.isEmpty(searchResult.getProductQuery().getCategoryId())) {
                filterNames.add(context.getString(R.string.filter_category));
            }

            // Each filter string is tested against each kind's pattern in turn, and each label is
            // added at most once, so filters for two brands and one color yield just two labels
            // joined by a comma.
            for (String item : filter) {
                if (item.matches(FilterName.BRAND.getFilterOptions())
                        && !filterNames.contains(context.getResources().getString(R.string.filter_brand))) {
                    filterNames.add(context.getString(R.string.filter_brand));
                } else if (item.matches(FilterName.COLOR.getFilterOptions())
                        && !filterNames.contains(context.getResources().getString(R.string.filter_color))) {
                    filterNames.add(context.getString(R.string.filter_color));
                } else if (item.matches(FilterName.RETAILER.getFilterOptions())
                        && !filterNames.contains(context.getResources().getString(R.string.filter_store))) {
                    filterNames.add(context.getString(R.string.filter_store));
                } else if (item.matches(FilterName.PRICE.getFilterOptions())
                        && !filterNames.contains(context.getResources().getString(R.string.filter_price))) {
                    filterNames.add(context.getString(R.string.filter_price));
                } else if (item.matches(FilterName.DISCOUNT.getFilterOptions())
                        && !filterNames.contains(context.getResources().getString(R.string.filter_discount))) {
                    filterNames.add(context.getString(R.string.filter_discount));
                }
            }
            if (filterNames.size() > 0) {
                String filterText = TextUtils.join(", ", filterNames);
                holder.filters.setText(filterText);
                holder.filters.setVisibility(View.VISIBLE);
                // With filters shown, the completion arrow is hidden but keeps its space.
                holder.searchCompletion.setVisibility(View.INVISIBLE);
            } else {
                holder.filters.setVisibility(View.GONE);
                holder.searchCompletion.setVisibility(View.VISIBLE);
            }

        } else {
            holder.filters.setVisibility(View.GONE);
            // See-all rows hide the arrow; plain suggestions show it.
            if (searchResult.timestamp == -1) {
                holder.searchCompletion.setVisibility(View.INVISIBLE);
            } else {
                holder.searchCompletion.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(searchResult.thumbnailUrl)) {
            holder.isRecentSearch = true;
            Picasso.with(context).load(searchResult.thumbnailUrl).placeholder(R.drawable.ic_history).into(holder.searchIcon);
        } else {
            // Cancels any pending thumbnail load for this reused view, so it cannot replace the
            // default icon set next.
            Picasso.with(context).cancelRequest(holder.searchIcon);
            holder.searchIcon.setImageResource(R.drawable.ic_search_light_padded);
        }

        holder.searchCompletion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchResultListener != null) {
                    // Sends the rendered text: HTML tags are removed and, for see-all rows, it
                    // includes the see_all_term wording.
                    searchResultListener.partialComplete(holder.query.getText().toString());
                }
            }
        });

        holder.query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchResultListener != null) {
                    // The recent flag is read from the holder at tap time, so it matches the
                    // latest bind.
                    searchResultListener.searchClick(searchResult, holder.isRecentSearch);
                }
            }
        });

        holder.filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchResultListener != null) {
                    searchResultListener.searchClick(searchResult, holder.isRecentSearch);
                }
            }
        });

        holder.searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchResultListener != null) {
                    searchResultListener.searchClick(searchResult, holder.isRecentSearch);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public Suggestion getItem(int position) {
        // Returns null for a position past the end.
        if (list != null && position < list.size()) {
            return list.get(position);
        } else {
            return null;
        }
    }

    /**
     * Replaces every row and redraws the whole list.
     */
    public void updateSearchResultItems(List<Suggestion> newResults) {
        list.clear();
        list.addAll(newResults);
        notifyDataSetChanged();
    }

    /**
     * Suggestions match when their query strings are equal, and their contents always count as the
     * same.
     */
    public class SearchResultDiffCallback extends DiffUtil.Callback {

        List<Suggestion> oldSuggestions, newSuggestions;

        public SearchResultDiffCallback(List<Suggestion> oldSuggestions, List<Suggestion> newSuggestions) {
            this.oldSuggestions = oldSuggestions;
            this.newSuggestions = newSuggestions;
        }

        @Override
        public int getOldListSize() {
            return oldSuggestions.size();
        }

        @Override
        public int getNewListSize() {
            return newSuggestions.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldSuggestions.get(oldItemPosition).query.equals(newSuggestions.get(newItemPosition).query);
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return true;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.query)
        public TextView query;

        @BindView(R.id.filters)
        public TextView filters;

        @BindView(R.id.searchIcon)
        public ImageView searchIcon;

        @BindView(R.id.searchCompletion)
        public ImageView searchCompletion;

        /**
         * Set on each bind; true when the suggestion carries a saved product query or a thumbnail,
         * and passed on with searchClick.
         */
        boolean isRecentSearch = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setSearchResultListener(SearchResultListener searchResultListener) {
        this.searchResultListener = searchResultListener;
    }

    public interface SearchResultListener {
        void searchClick(Suggestion searchResult, boolean isRecent);

        void partialComplete(String text);

        /**
         * Called on every bind; a null or empty result turns highlighting off.
         */
        String getCurrentTerm();
    }
}
