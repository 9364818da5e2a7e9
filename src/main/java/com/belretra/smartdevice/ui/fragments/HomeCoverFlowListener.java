/*
 * Ties the home cover-flow carousel to product pages. Scrolling sets the fragment's caption to the
 * product at the current position, and a tap opens that product's bundled page in the in-app web
 * view. In both methods, positions 0 to 3 map to range hood, air purifier, water heater and air
 * conditioner, so the two chains must keep the same order.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;

import com.belretra.smartdevice.widget.CoverFlowAdapter;
import com.belretra.smartdevice.ui.WebViewActivity;
import com.belretra.smartdevice.views.imagecoverflow.CoverFlowListener;
import com.belretra.smartdevice.views.imagecoverflow.CoverFlowView;

class HomeCoverFlowListener implements CoverFlowListener<CoverFlowAdapter> {
    final HomeFragment homeFragment;

    HomeCoverFlowListener(HomeFragment fragment) {
        homeFragment = fragment;
    }

    @Override
    public void onItemScrolled(CoverFlowView<CoverFlowAdapter> view, int position, float onScreenXOffsetRatio, float positionOffsetRatio, float viewHeight, float viewWidth) {
        // Any position outside 0 to 3 leaves the caption as it was.
        if (position == 0) {
            homeFragment.proTipsTv.setText("智能油烟机");
        } else if (position == 1) {
            homeFragment.proTipsTv.setText("智能空气净化器");
        } else if (position == 2) {
            homeFragment.proTipsTv.setText("智能热水器");
        } else if (position == 3) {
            homeFragment.proTipsTv.setText("智能空调");
        }
    }

    @Override
    public void onItemClick(CoverFlowView<CoverFlowAdapter> view, int position) {
        Intent intent = new Intent(homeFragment.getMContext(), WebViewActivity.class);
        if (position == 0) {//显示对应商品页面
            intent.putExtra("name", "智能油烟机");
            intent.putExtra("url", "file:///android_asset/hoods/index.html");
        } else if (position == 1) {
            intent.putExtra("name", "智能空气净化器");
            intent.putExtra("url", "file:///android_asset/air_cleaner/index.html");
        } else if (position == 2) {
            intent.putExtra("name", "智能热水器");
            intent.putExtra("url", "file:///android_asset/water_heater/app.html");
        } else if (position == 3) {
            intent.putExtra("name", "智能空调");
            intent.putExtra("url", "file:///android_asset/air_conditioner/app.html");
        }
        // For a position outside 0 to 3 no extras are set, and the web view is still started with
        // no name or url.
        homeFragment.startActivity(intent);
    }

    @Override
    public void onFlowIdle() {
    }
}
