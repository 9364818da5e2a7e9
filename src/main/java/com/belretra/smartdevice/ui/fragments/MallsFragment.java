/*
 * Shows a remote mall page in the web view provided by WebViewFragment. After the base setup it
 * moves the toolbar below the status bar on Lollipop and later, sets the title text, and passes
 * calls from the page to an OpenUrlJsHandler bound to this fragment. The page reloads each time
 * the fragment is shown again.
 */
package com.belretra.smartdevice.ui.fragments;

import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.basefragment.WebViewFragment;
import com.belretra.smartdevice.util.DimenUtils;

public class MallsFragment extends WebViewFragment {
	@Override
	protected String getLoadUrl() {
		return "http://api.example/page/mall";
	}

	@Override
	protected void initView() {
		super.initView();

		int statusBarHeight = 0;
		// Below Lollipop the height stays 0, so the toolbar gets no extra top margin.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusBarHeight = DimenUtils.getStatusBarHeight(getMContext());
		}

		Toolbar toolbar = bindView(R.id.toolbar);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar
				.getLayoutParams();
		layoutParams.setMargins(0, statusBarHeight, 0, 0);
		toolbar.setLayoutParams(layoutParams);
		toolbar.setTitle("");

		((TextView) bindView(R.id.tv_title)).setText("商城");
		this.mWebView.setDefaultHandler(new OpenUrlJsHandler(this));

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads on becoming visible so returning to this tab shows fresh page content rather
		// than the last loaded state.
		if (!hidden) {
			this.mWebView.reload();
		}
	}
}
