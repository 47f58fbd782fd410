/*
 * Shows BrowseSuggestion items as toggle buttons in a RecyclerView. onBindViewHolder styles each
 * button from the item's isSelected flag and installs a click handler. The handler flips the
 * button between gray and selected styles and reports the change to an optional ClickListener. The
 * handler reads the current state from the button's text color, where white means selected, and
 * never writes it back to the item, so a later rebind restores the look from isSelected.
 */
package com.ixletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixletix.R;
import com.ixletix.core.model.BrowseSuggestion;

import java.util.ArrayList;

public class BrowseSuggestionsRecyclerAdapter extends RecyclerView.Adapter<BrowseSuggestionsRecyclerAdapter.ViewHolder> {

    private LayoutInflater inflater;
    /**
     * Stays null until setOnClickListener is called; until then, clicks only restyle the button.
     */
    private ClickListener clickListener;
    private ArrayList<BrowseSuggestion> list;
    private Context context;

    // data is passed into the constructor
    public BrowseSuggestionsRecyclerAdapter(Context context, ArrayList<BrowseSuggestion> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.browse_suggestion_button, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the button in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BrowseSuggestion item = list.get(position);

        if (item.isSelected()) {
            initSelectedButtonColor(item, holder);
        } else {
            initButtonColor(item, holder);
        }

        holder.browseSuggestionButton.setText(item.getName());


        holder.browseSuggestionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // NO_POSITION means the holder was removed or is waiting for layout, so the click
                // is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after items move.
                BrowseSuggestion browseSuggestion = list.get(holder.getAdapterPosition());

                // Only initSelectedButtonColor sets white text, so a white text color means the
                // button is currently selected.
                if(holder.browseSuggestionButton.getCurrentTextColor() == ContextCompat.getColor(context, R.color.white)) {
                    //Disable (set color to default)
                    initButtonColor(browseSuggestion, holder);


                    if (clickListener != null) {
                        clickListener.browseSuggestionUnclick(view, holder.getAdapterPosition());
                    }
                } else {
                    //Select
                    initSelectedButtonColor(browseSuggestion, holder);

                    if (clickListener != null) {
                        clickListener.browseSuggestionClick(view, holder.getAdapterPosition());
                    }
                }

            }
        });
    }

    /**
     * Unselected style: gray background with dark grey text.
     */
    private void initButtonColor(BrowseSuggestion browseSuggestion, ViewHolder holder) {
        changeButtonColor(holder, R.drawable.btn_flat_gray, R.color.btn_pressed_dark_grey);
    }

    private void initSelectedButtonColor(BrowseSuggestion browseSuggestion, ViewHolder holder){
        changeButtonColor(holder, R.drawable.btn_flat_gray_selected, R.color.white);
    }

    /**
     * Takes drawable and color resource ids and resolves them through the adapter's context.
     */
    private void changeButtonColor(ViewHolder holder, int btnColor, int txtColor){
        holder.browseSuggestionButton.setBackground(ContextCompat.getDrawable(context, btnColor));
        holder.browseSuggestionButton.setTextColor(ContextCompat.getColor(context, txtColor));
    }


    // total number of rows
    @Override
    public int getItemCount() {
        return list.size();
    }

    public BrowseSuggestion getItem(int pos) {
        // Out-of-range positions give null instead of throwing. For example, pos 3 on a three-item
        // list returns null.
        if (list != null && pos < list.size()) {
            return list.get(pos);
        } else {
            return null;
        }
    }


    // stores and recycles views as they are scrolled off screen
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled by ButterKnife.bind in the constructor through the generated binding class.
         */
        @BindView(R.id.browseSuggestionButton)
        Button browseSuggestionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    // allows clicks events to be caught
    public void setOnClickListener(BrowseSuggestionsRecyclerAdapter.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // receives selection and deselection of suggestions
    public interface ClickListener {
        public void browseSuggestionClick(View view, int position);
        public void browseSuggestionUnclick(View view, int position);
    }

}
