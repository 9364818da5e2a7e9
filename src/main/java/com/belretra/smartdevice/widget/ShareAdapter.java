/*
 * Lists share records by name and time. Tapping a row opens ShareDetailsActivity with that record
 * through ShareClickListener. The list passed to the constructor is kept, and clear, add and
 * remove change it in place.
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

public class ShareAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this initial list with its argument.
     */
    private List<ShareInfo> items = new ArrayList<ShareInfo>();
    private LayoutInflater inflater;
    Context context;

    public ShareAdapter(Context context, List<ShareInfo> items) {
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
        // Add and clear redraw every row, but this animates one removal. Later items shift down by
        // one position.
        notifyItemRemoved(position);
    }

    public void addItems(List<ShareInfo> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareViewHolder vh = (ShareViewHolder) holder;
        // On an out-of-range position the recycled row keeps showing its previous content.
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        ShareInfo item = items.get(position);
        vh.bind(item);
        // A new listener per bind captures this row's item, so a recycled view opens the record it
        // currently shows.
        vh.itemLayout.setOnClickListener(new ShareClickListener(this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_list_share, parent, false);
        return new ShareViewHolder(this, v);

    }


}
