/*
 * Opens ShareDetailsActivity for the share record captured at bind time. The record is passed as a
 * Serializable under the "ShareInfo" key, and the activity is started from the adapter's context.
 */
package com.belretra.smartdevice.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belretra.smartdevice.bean.ShareInfo;
import com.belretra.smartdevice.ui.ShareDetailsActivity;

class ShareClickListener implements View.OnClickListener {
    final ShareAdapter adapter;
    final ShareInfo info;

    ShareClickListener(ShareAdapter adapter, ShareInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, ShareDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShareInfo", info);
        intent.putExtras(bundle);
        adapter.context.startActivity(intent);
    }
}
