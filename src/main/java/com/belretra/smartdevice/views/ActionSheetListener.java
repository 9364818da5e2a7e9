package com.belretra.smartdevice.views;

/**
 * Callbacks of an ActionSheet: a tap on one of the other buttons (index in the order they were
 * given), and the sheet going away (isCancel when no button was chosen).
 */
public interface ActionSheetListener {

    void onDismiss(ActionSheet actionSheet, boolean isCancel);

    void onItemClick(ActionSheet actionSheet, int index);
}
