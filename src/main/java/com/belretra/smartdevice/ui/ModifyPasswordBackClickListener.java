/*
 * Click listener that closes the owning ModifyPasswordActivity through finish(). The clicked view
 * is not checked.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class ModifyPasswordBackClickListener implements View.OnClickListener {

    final ModifyPasswordActivity activity;

    ModifyPasswordBackClickListener(ModifyPasswordActivity modifyPasswordActivity) {
        activity = modifyPasswordActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
