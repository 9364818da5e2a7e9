/*
 * Click listener that closes the owning LoginActivity through finish(). It ignores which view was
 * clicked.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginBackClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
