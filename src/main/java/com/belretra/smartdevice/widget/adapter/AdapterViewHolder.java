/*
 * Holds one row of ListRecyclerAdapter. The constructor makes the holder its row's click listener,
 * setImage and setText fill child views found by id while a row is bound, and a tap hands the
 * row's adapter position back to the owning adapter.
 */
package com.belretra.smartdevice.widget.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder of ListRecyclerAdapter. A row tap is passed to the adapter's onItemClick with the
 * row's current position.
 */
public class AdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final ListRecyclerAdapter<?> adapter;

    AdapterViewHolder(ListRecyclerAdapter<?> adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        itemView.setOnClickListener(this);
    }

    public void setImage(int viewId, Bitmap bitmap) {
        ((ImageView) itemView.findViewById(viewId)).setImageBitmap(bitmap);
    }

    public void setText(int viewId, String text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
    }

    @Override
    public void onClick(View v) {
        // When the row no longer has a position in the adapter, for example after it was removed,
        // this is NO_POSITION; such taps are dropped so onItemClick never receives -1.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
            adapter.onItemClick(position);
        }
    }
}
