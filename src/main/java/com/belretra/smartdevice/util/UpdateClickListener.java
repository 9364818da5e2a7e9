/*
 * Handles the update dialog's update-now button: it closes the dialog, then
 * UpdateManager.showDownloadDialog opens the progress dialog and starts the download thread.
 */
package com.belretra.smartdevice.util;

import android.content.DialogInterface;

class UpdateClickListener implements android.content.DialogInterface.OnClickListener
{
    final UpdateManager owner;

    UpdateClickListener(UpdateManager manager)
    {
        owner = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.showDownloadDialog();
    }
}
