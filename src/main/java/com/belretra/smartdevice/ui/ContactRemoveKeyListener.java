/*
 * Makes the delete key remove a whole contact name from the phone field in NewShareActivity. On
 * key-down it looks up each name from the activity's contacts list in the field text. If the
 * cursor sits inside or at either edge of a name, that name is cut out and the contact is removed
 * from the list. The cursor is then placed where the name began.
 */
package com.belretra.smartdevice.ui;

import android.view.KeyEvent;
import android.view.View;

class ContactRemoveKeyListener implements View.OnKeyListener {
    final NewShareActivity activity;

    ContactRemoveKeyListener(NewShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // This flag is raised on every delete key-down, before any text changes, whether or
            // not a name is then removed.
            activity.suppressWatch = true;
            int phoneEditSelectPos = activity.phoneEdit.getSelectionStart();
            int searchPos = 0;

            // 光标落在某个联系人名称内时，整体删除该名称
            for (int i = 0; i < activity.contacts.size(); i++) {
                // Each search resumes from the previous match position, so names are found in list
                // order. For example, in "Ann,Bob," the search for Bob starts at Ann's 0 and finds
                // Bob at 4.
                searchPos = activity.phoneEdit.getText().toString()
                        .indexOf(activity.contacts.get(i).getName(), searchPos);

                if (searchPos != -1) {
                    // A cursor at 0 never deletes anything. With "Ann,Bob," and the cursor at 7,
                    // Bob spans 4 to 7, so the field becomes "Ann," with the cursor at 4.
                    if (phoneEditSelectPos != 0
                            && phoneEditSelectPos >= searchPos && phoneEditSelectPos <= searchPos
                            + activity.contacts.get(i).getName().length()) {
                        String before = activity.phoneEdit.getText().toString()
                                .substring(0, searchPos);
                        String after = activity.phoneEdit.getText().toString()
                                .substring(searchPos + activity.contacts.get(i).getName().length());
                        activity.phoneEdit.setText(before + after);
                        activity.contacts.remove(i);
                        activity.phoneEdit.setSelection(searchPos);
                        // Returning true consumes the key, so the default single-character delete
                        // does not also run.
                        return true;
                    }
                } else {
                    searchPos = searchPos + (activity.contacts.get(i).getName() + ",").length();
                }
            }
        }
        // Other keys, key-up events, and a cursor outside every name fall through to normal
        // editing.
        return false;
    }
}
