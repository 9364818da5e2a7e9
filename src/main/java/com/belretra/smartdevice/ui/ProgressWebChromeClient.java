/*
 * Copies the web view's load progress, from 0 to 100, into the activity's progress bar, hiding the
 * bar at 100 and showing it for any lower value.
 */
package com.belretra.smartdevice.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient{

    final WebViewActivity activity;

    ProgressWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // 当加载完毕进度条消失
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

}
