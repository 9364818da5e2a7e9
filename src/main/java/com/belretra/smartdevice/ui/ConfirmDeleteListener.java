/*
 * Handles the positive button of the delete-confirmation dialog by asking the owning listener's
 * activity to delete the device it currently shows.
 */
package com.belretra.smartdevice.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener{

    final MoreOrDeleteClickListener owner;

    ConfirmDeleteListener(MoreOrDeleteClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.deleteDevice(owner.activity.device);
    }

}
