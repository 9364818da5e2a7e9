/*
 * Handles the update dialog's postpone button by closing the dialog only; no UpdateManager state
 * changes and no download starts.
 */
package com.belretra.smartdevice.util;

import android.content.DialogInterface;

class LaterClickListener implements android.content.DialogInterface.OnClickListener
{
    final UpdateManager owner;

    LaterClickListener(UpdateManager manager)
    {
        owner = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
