/*
 * Handles the download dialog's cancel button: it closes the dialog and sets
 * UpdateManager.cancelled, which getInstance clears again on its next call.
 */
package com.belretra.smartdevice.util;

import android.content.DialogInterface;

class CancelDownloadClickListener implements android.content.DialogInterface.OnClickListener
{
    final UpdateManager owner;

    CancelDownloadClickListener(UpdateManager manager)
    {
        owner = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.cancelled = true;
    }
}
