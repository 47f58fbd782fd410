/*
 * Stand-in for CWAC's MergeAdapter (the library is not served from Maven Central): one ListAdapter
 * showing its adapters and single views one after another, each piece able to be switched off.
 * Added views are not clickable; the pieces' data changes are passed on.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the piece under a list position by walking the pieces in order and subtracting each one's
 * count, where an inactive piece counts zero and a single view counts one. View types are offset
 * by the type counts of the adapters before it. Single views report IGNORE_ITEM_VIEW_TYPE, return
 * id -1 and are never enabled.
 */
public class MergeAdapter extends BaseAdapter {

    private static final class Piece {
        final ListAdapter adapter;
        final View view;
        boolean active = true;

        Piece(ListAdapter adapter, View view) {
            this.adapter = adapter;
            this.view = view;
        }

        int count() {
            if (!active) return 0;
            return adapter != null ? adapter.getCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(adapter, null));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    public void addView(View view) {
        pieces.add(new Piece(null, view));
        notifyDataSetChanged();
    }

    public void setActive(ListAdapter adapter, boolean isActive) {
        for (Piece piece : pieces) {
            if (piece.adapter == adapter) {
                piece.active = isActive;
            }
        }
        notifyDataSetChanged();
    }

    /** The piece holding position, with position made local to it in local[0]. */
    private Piece pieceAt(int position, int[] local) {
        for (Piece piece : pieces) {
            int count = piece.count();
            if (position < count) {
                local[0] = position;
                return piece;
            }
            position -= count;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Piece piece : pieces) {
            total += piece.count();
        }
        return total;
    }

    @Override
    public Object getItem(int position) {
        int[] local = new int[1];
        Piece piece = pieceAt(position, local);
        return piece.adapter != null ? piece.adapter.getItem(local[0]) : piece.view;
    }

    @Override
    public long getItemId(int position) {
        int[] local = new int[1];
        Piece piece = pieceAt(position, local);
        return piece.adapter != null ? piece.adapter.getItemId(local[0]) : -1;
    }

    /** Each adapter's view types follow those of the adapters before it; single views are not recycled. */
    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (Piece piece : pieces) {
            if (piece.adapter != null) total += piece.adapter.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Piece piece : pieces) {
            int count = piece.count();
            if (position < count) {
                if (piece.adapter == null) return IGNORE_ITEM_VIEW_TYPE;
                int type = piece.adapter.getItemViewType(position);
                return type < 0 ? type : offset + type;
            }
            position -= count;
            if (piece.adapter != null) offset += piece.adapter.getViewTypeCount();
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] local = new int[1];
        Piece piece = pieceAt(position, local);
        return piece.adapter != null && piece.adapter.isEnabled(local[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] local = new int[1];
        Piece piece = pieceAt(position, local);
        return piece.adapter != null ? piece.adapter.getView(local[0], convertView, parent) : piece.view;
    }
}
