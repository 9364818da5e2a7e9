/*
 * Click listener that finishes the WebViewActivity it was built with; the clicked view is not
 * read.
 */
package com.belretra.smartdevice.ui;

import android.view.View;

/**
 * 返回按钮点击监听
 */
class WebViewBackClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewBackClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The back button closes the web page screen.
        activity.finish();
    }

}
