/*
 * Shows the about page: the toolbar's own title is blanked so only the tv_title heading shows, the
 * up button is enabled, and the version label reads "Version " followed by App's version name.
 */
package com.belretra.smartdevice.ui;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity
{
	private TextView versionText;

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_about;
	}

	@Override
	protected void initView()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		TextView titleTextView = bindView(R.id.tv_title);
		titleTextView.setText("关于我们");
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		this.versionText = bindView(R.id.tv_version);
		this.versionText.setText("Version " + App.getInstance().getVersionName());
	}
}
