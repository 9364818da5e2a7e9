/*
 * Click handler that closes the forgot-password screen by finishing its activity, whichever view
 * was clicked.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class ForgetPwdCloseListener implements View.OnClickListener {
    final ForgetPwdActivity activity;

    ForgetPwdCloseListener(ForgetPwdActivity forgetPwdActivity) {
        activity = forgetPwdActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
