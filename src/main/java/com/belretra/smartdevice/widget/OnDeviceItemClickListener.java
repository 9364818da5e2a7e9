/*
 * Callback for row taps and long presses, given the row's bound position.
 */
package com.belretra.smartdevice.widget;

public interface OnDeviceItemClickListener {
    void onItemClick(int position);
    boolean onItemLongClick(int position);
}
