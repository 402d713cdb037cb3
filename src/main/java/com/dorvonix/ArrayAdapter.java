package com.dorvonix;

import com.dorvonix.widget.RecyclerView;

import java.util.List;

/**
 * Adapter over a list that its owner changes. Each change method tells the list view of a change
 * already made to that list.
 */
public abstract class ArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> mItems;
    protected boolean isSwipe;

    public ArrayAdapter(List<T> items) {
        mItems = items;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<T> getItems() {
        return mItems;
    }

    /**
     * The item was inserted at index.
     */
    public void add(int index, T item) {
        notifyItemInserted(index);
    }

    /**
     * The item at index was removed; the row leaves with an animation.
     */
    public void remove(int index) {
        notifyItemRemoved(index);
    }

    /**
     * The item at index was removed; the rows are redrawn at once.
     */
    public void removeNoAnima(int index) {
        notifyDataSetChanged();
    }

    /**
     * The item at from now stands at to, changed.
     */
    public void swapItems(int from, int to) {
        notifyItemMoved(from, to);
        notifyItemChanged(to);
    }
}
