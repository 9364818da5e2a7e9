/*
 * Caches one share row's views and fills in the name and time from a ShareInfo. itemLayout is
 * package-visible so ShareAdapter can attach the row's click listener.
 */
package com.belretra.smartdevice.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.ShareInfo;

class ShareViewHolder extends RecyclerView.ViewHolder {

    final ShareAdapter adapter;
    private TextView nameView;
    private TextView timeView;
    LinearLayout itemLayout;

    public ShareViewHolder(ShareAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        nameView = (TextView) view.findViewById(R.id.tv_share_name);
        timeView = (TextView) view.findViewById(R.id.tv_share_time);
    }

    public void bind(ShareInfo item) {
        nameView.setText(item.getShare_name());
        // The time is shown exactly as the bean returns it, with no formatting here.
        timeView.setText(item.getCtime());
    }
}
