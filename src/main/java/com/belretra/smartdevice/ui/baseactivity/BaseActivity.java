/*
 * Common base for the app's activities. onCreate sets the layout from getLayoutId, records the
 * class name, App and context, and registers the activity in ActivityStack. It then locks portrait
 * orientation and creates a Gson before calling initBeforeViews, initView and initAfterViews in
 * that order. onDestroy removes the activity from the stack again.
 */
package com.belretra.smartdevice.ui.baseactivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.gson.Gson;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.ActivityStack;

/**
 * 基础Activity
 */

public abstract class BaseActivity extends AppCompatActivity {


	public Gson gson;

	/**
	 * The cast is unchecked, so asking for the wrong view type fails with ClassCastException where
	 * the result is assigned.
	 */
	protected <T extends View> T bindView(int resId) {
		return (T) super.findViewById(resId);
	}

	protected abstract int getLayoutId();

	protected abstract void initView();

	protected void initBeforeViews() {

	}

	protected void initAfterViews() {
	}

	public void openActivity(Class<?> targetActivity) {
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
	}

	protected String simpleName;
	protected App app;
	protected Context activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the init hooks run, so subclasses can bind views in initView.
		setContentView(getLayoutId());
		simpleName = getClass().getSimpleName();
		app = (App) getApplication();
		activity = this;
		ActivityStack.getInstance().addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制为竖屏
		this.gson = new Gson();

		initBeforeViews();
		initView();
		initAfterViews();
	}

	/** The toolbar's back arrow closes the screen where no navigation listener of its own is set. */
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}
}
