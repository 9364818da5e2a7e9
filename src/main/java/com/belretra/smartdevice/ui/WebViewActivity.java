/*
 * Shows a web page inside the app. The title comes from the "name" extra and the page from the
 * "url" extra, which is loaded only after isWebUrl accepts it. Page loading and progress go to
 * UrlOverrideWebViewClient and ProgressWebChromeClient, both given this activity, and the progress
 * bar runs from 0 to 100. Back presses step through WebView history before the screen closes, and
 * the WebView is paused, resumed and destroyed along with the activity.
 */
package com.belretra.smartdevice.ui;

import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;

public class WebViewActivity extends BaseActivity {
    private WebView webView;
    ProgressBar progressBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        TextView title = bindView(R.id.tv_title);
        title.setText(getIntent().getStringExtra("name"));

        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow is handled by WebViewBackClickListener rather than by default up
        // navigation.
        toolbar.setNavigationOnClickListener(new WebViewBackClickListener(this));

        progressBar = bindView(R.id.progressbar);

        webView = bindView(R.id.webView);

        initWebSettings();

        webView.setWebViewClient(new UrlOverrideWebViewClient(this));
        webView.setWebChromeClient(new ProgressWebChromeClient(this));
        // WebChromeClient reports progress as 0 to 100, so a max of 100 fits that range.
        progressBar.setMax(100);

        String url = getIntent().getStringExtra("url");
        // http and https addresses and the bundled pages under file:///android_asset/ are loaded.
        // Any other address, or a missing extra, leaves the view blank.
        if (isWebUrl(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Returns false for a missing extra. The scheme comparison ignores case, so "HTTPS" also
     * passes; file URLs pass only for the app's assets.
     */
    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        // A bare host name with no scheme parses to a null scheme and fails both comparisons. An
        // asset URL has the scheme file and passes only through the prefix check, which is
        // case-sensitive.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || url.startsWith("file:///android_asset/");
    }

    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        webView.requestFocusFromTouch();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 设置webview推荐使用的窗口
        settings.setLoadWithOverviewMode(true);// 设置webview加载的页面的模式
        settings.setSupportZoom(true); // 设置可以支持缩放
        settings.setBuiltInZoomControls(true); // 设置出现缩放工具
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.supportMultipleWindows();
        // File access is on so the bundled asset pages load. The next two settings stop scripts in
        // file pages from reading other files or other origins.
        settings.setAllowFileAccess(true); // 设置可以访问文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        settings.setDefaultTextEncodingName("utf-8");// 设置编码格式
    }

    /**
     * Both canGoBack and goBack check webView for null, so they do nothing if called before
     * initView has run.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first; the activity closes only when no history is
        // left.
        if (canGoBack()) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destroys the WebView after the activity's own teardown, releasing its resources.
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // Pauses the page's extra processing, such as animations and scripts, while the
            // activity is in the background; onResume below resumes it.
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }
}
