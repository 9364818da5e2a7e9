/*
 * Lists products, each with an image and a name, on top of the generic ListRecyclerAdapter. That
 * base class calls getLayoutId, convert and onItemClick. Tapping a row opens a scan screen chosen
 * by the row's position and passes along the product id.
 */
package com.belretra.smartdevice.widget;

import android.content.Context;
import android.content.Intent;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.ProductBean;
import com.belretra.smartdevice.ui.ScanDeviceActivity;
import com.belretra.smartdevice.ui.ScanLedDeviceActivity;
import com.belretra.smartdevice.widget.adapter.AdapterViewHolder;
import com.belretra.smartdevice.widget.adapter.ListRecyclerAdapter;

import java.util.List;

public class ProductAdapter extends ListRecyclerAdapter<ProductBean> {
    public ProductAdapter(Context context, List<ProductBean> items) {
        super(context, items);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_list_pro;
    }
    @Override
    protected void convert(AdapterViewHolder viewHolder, ProductBean item) {
        viewHolder.setImage(R.id.iv_left, item.getProImg());
        viewHolder.setText(R.id.tv_subhead, item.getProName());
    }

    @Override
    protected void onItemClick(int position) {
        ProductBean item = items.get(position);
        Intent intent = new Intent();
        // The screen is chosen by list position, not by product. Position 0 opens
        // ScanDeviceActivity, position 1 opens ScanLedDeviceActivity, and any other row does
        // nothing. Both branches put the product id under the "ID" extra.
        if (position == 0) {
            intent.setClass(context, ScanDeviceActivity.class);
            intent.putExtra("ID", item.getProId());
            context.startActivity(intent);
        } else if (position == 1) {
            intent.setClass(context, ScanLedDeviceActivity.class);
            intent.putExtra("ID", item.getProId());
            context.startActivity(intent);
        }
    }
}
