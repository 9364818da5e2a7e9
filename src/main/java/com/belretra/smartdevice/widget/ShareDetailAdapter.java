/*
 * Lists the detail entries of a share, each showing a device name and a recipient. Tapping a row
 * shares that entry through ShareDetailClickListener. The caller's list is kept, and clear, add
 * and remove change it in place and notify the RecyclerView.
 */
package com.belretra.smartdevice.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this initial list with its argument.
     */
    private List<ShareInfo.DetailInfoBean> items = new ArrayList<ShareInfo.DetailInfoBean>();
    private LayoutInflater inflater;
    Context context;

    public ShareDetailAdapter(Context context, List<ShareInfo.DetailInfoBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        // For example, removing position 2 from five items leaves four, with the former items 3
        // and 4 now at positions 2 and 3.
        notifyItemRemoved(position);
    }

    public void addItems(List<ShareInfo.DetailInfoBean> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareDetailViewHolder vh = (ShareDetailViewHolder) holder;
        // On an out-of-range position the recycled row keeps its previous content.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        ShareInfo.DetailInfoBean item = items.get(position);
        vh.bind(item);
        // A new listener per bind captures this row's entry, so a recycled view shares the entry
        // it currently shows.
        vh.itemLayout.setOnClickListener(new ShareDetailClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_sharedetails, parent, false);
        return new ShareDetailViewHolder(this,v);

    }


}
