/*
 * Caches one detail row's views and fills in the device name and a recipient line from a
 * DetailInfoBean. The adapter attaches the click listener to itemLayout.
 */
package com.belretra.smartdevice.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.ShareInfo;
import com.belretra.smartdevice.views.CircleImageView;

class ShareDetailViewHolder extends RecyclerView.ViewHolder {

    final ShareDetailAdapter adapter;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView contactView;
    LinearLayout itemLayout;

    public ShareDetailViewHolder(ShareDetailAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
        avatarView = (CircleImageView) view.findViewById(R.id.iv_left);
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        contactView = (TextView) view.findViewById(R.id.tv_contacts);
    }

    public void bind(ShareInfo.DetailInfoBean item) {
        nameView.setText(item.getDevice_name());
        // The recipient line is a fixed prefix followed by the bean's name, the same text used in
        // the share message.
        contactView.setText("分享给 " + item.getName());
    }
}
