/*
 * Shows devices in a RecyclerView, each row with a picture and a name, plus a check box when the
 * adapter is checkable. Selection lives in selectedDevices. The two check listeners add devices to
 * it and remove them, and onBindViewHolder reads it back so a recycled row shows its own device's
 * state. DeviceViewHolder forwards plain clicks and long clicks to the registered
 * OnDeviceItemClickListener, using the position stored at bind time.
 */
package com.belretra.smartdevice.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.image.loader.request.ImageRequestBuilder;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.TDevice;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller, because addDevices and clearDevices change this same list in place.
     */
    public List<TDevice> devices;
    /**
     * The click listeners in this package read and write this list directly, and
     * getSelectedDevices hands out the live list rather than a copy.
     */
    ArrayList<TDevice> selectedDevices;
    private Context context;
    private boolean checkable;
    OnDeviceItemClickListener listener;

    public DeviceAdapter(Context context, List<TDevice> devices, boolean checkable) {
        this.context = context;
        this.devices = devices;
        this.checkable = checkable;
        // Only the initial capacity comes from devices, so passing a null list throws here.
        this.selectedDevices = new ArrayList<TDevice>(devices.size());
    }

    public ArrayList<TDevice> getSelectedDevices() {
        return selectedDevices;
    }

    public void setListener(OnDeviceItemClickListener listener) {
        this.listener = listener;
    }

    public void addDevices(List<TDevice> devices) {
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    public void clearDevices() {
        this.devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder vh = (DeviceViewHolder) holder;
        TDevice device = devices.get(position);

        // load the device picture into the item's image view
        new ImageRequestBuilder()
                .url("http://cdn.example/" + device.getPicture())
                .into(vh.pictureView)
                .load();

        vh.nameView.setText(device.getName());
        // Removes any checked-change listener, so the setChecked call below only updates the view.
        vh.checkBox.setOnCheckedChangeListener(null);
        if (checkable) {
            vh.checkBox.setVisibility(View.VISIBLE);
            // A recycled view shows this device's own selection.
            vh.checkBox.setChecked(selectedDevices.contains(device));
            vh.checkBox.setOnClickListener(new DeviceCheckClickListener(this, vh, device));
            // This replaces the click listener that DeviceViewHolder set on itemLayout. In
            // checkable mode a row tap toggles selection instead of reaching the
            // OnDeviceItemClickListener.
            vh.itemLayout.setOnClickListener(new DeviceToggleClickListener(this, vh, device));
        } else {
            vh.checkBox.setVisibility(View.INVISIBLE);
        }
        // Stored so the holder's click and long-click handlers report the position this view was
        // last bound to.
        vh.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_grid_device, parent, false);
        return new DeviceViewHolder(this, view);

    }
}
