/*
 * Handles back-key cancellation of the download dialog the same way as the cancel button: it
 * dismisses the dialog, then sets UpdateManager.cancelled.
 */
package com.belretra.smartdevice.util;

import android.content.DialogInterface;

class CancelUpdateListener implements android.content.DialogInterface.OnCancelListener
{
    final UpdateManager owner;

    CancelUpdateListener(UpdateManager manager)
    {
        owner = manager;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        dialog.dismiss();
        owner.cancelled = true;
    }
}
