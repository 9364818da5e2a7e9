/*
 * Holds one device row's views, each looked up once by id. Clicks and long clicks on the row go to
 * the adapter's listener with the position stored at bind time.
 */
package com.belretra.smartdevice.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;

class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    final DeviceAdapter adapter;
    ImageView pictureView;
    TextView nameView;
    CheckBox checkBox;
    RelativeLayout itemLayout;
    /**
     * Written by DeviceAdapter.onBindViewHolder, and 0 until the first bind.
     */
    int position;

    public DeviceViewHolder(DeviceAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        pictureView = (ImageView) view.findViewById(R.id.iv_pro);
        nameView = (TextView) view.findViewById(R.id.tv_pro);
        checkBox = (CheckBox) view.findViewById(R.id.cb_choice);
        itemLayout = (RelativeLayout) view.findViewById(R.id.rl_grid_itemd);

        // In checkable mode the adapter replaces this click listener on every bind, while the
        // long-click listener stays in place.
        itemLayout.setOnClickListener(this);
        itemLayout.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null)
            adapter.listener.onItemClick(position);

    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null)
            return adapter.listener.onItemLongClick(position);
        // With no listener set, false leaves the long press unconsumed.
        return false;
    }
}
