/*
 * Click handler that opens the system contact picker on behalf of NewShareActivity.
 */
package com.belretra.smartdevice.ui;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

class ContactPickClickListener implements View.OnClickListener {
    final NewShareActivity activity;

    ContactPickClickListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The chosen contact comes back to the activity's onActivityResult under request code 1.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI), 1);
    }
}
