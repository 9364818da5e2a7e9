/*
 * Generic RecyclerView adapter over a list that the caller passes in. onCreateViewHolder inflates
 * the subclass's layout for the view type and wraps it in an AdapterViewHolder, onBindViewHolder
 * passes the item at the bound position to convert, and taps come back through the holder to
 * onItemClick. clear and addItems change that same list and then redraw every row.
 */
package com.belretra.smartdevice.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses give the row layout, bind a row in convert
 * and handle a row tap in onItemClick.
 */
public abstract class ListRecyclerAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder> {

    protected Context context;
    protected List<T> items;

    public ListRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getLayoutId(int viewType);

    protected abstract void convert(AdapterViewHolder viewHolder, T item);

    protected abstract void onItemClick(int position);

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data does, and no row
        // is then bound.
        return items == null ? 0 : items.size();
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout's params are resolved against it.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return new AdapterViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        convert(holder, items.get(position));
    }
}
