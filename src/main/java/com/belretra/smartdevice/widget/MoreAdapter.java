package com.belretra.smartdevice.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.MoreItem;

import java.util.List;

/**
 * Rows of the More tab over the caller's list: icon, name (subhead), value (caption) and an
 * optional gap above.
 */
public class MoreAdapter extends BaseAdapter {

    private final List<MoreItem> items;
    private final LayoutInflater inflater;

    public MoreAdapter(Context context, List<MoreItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_more, parent, false);
        }
        MoreItem item = items.get(position);
        convertView.findViewById(R.id.v_divider).setVisibility(item.isShowTopDivider() ? View.VISIBLE : View.GONE);
        ((ImageView) convertView.findViewById(R.id.iv_left)).setImageResource(item.getLeftImg());
        ((TextView) convertView.findViewById(R.id.tv_subhead)).setText(item.getSubhead());
        ((TextView) convertView.findViewById(R.id.tv_caption)).setText(item.getCaption());
        return convertView;
    }
}
