package com.belretra.smartdevice.views.listview;

/**
 * A tap on a button revealed under a swiped row.
 */
public interface OnItemButtonClickListener {

    void onDeleteClick(int viewId, int position);
}
