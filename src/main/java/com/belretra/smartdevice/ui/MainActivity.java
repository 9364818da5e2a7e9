/*
 * Hosts the main screen: a four-tab bottom navigation bar over a fragment container, with the home
 * fragment shown first. initBeforeViews prepares the fragment manager and back-press helper, opens
 * the guide on first launch and may start an update check. initView builds the tabs, passes this
 * activity to MainTabSelectedListener and adds the default fragment. switchFragment keeps one
 * fragment visible by hiding the current one and showing or adding the target, and the back key is
 * handed to BackPressExit.
 */
package com.belretra.smartdevice.ui;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.ui.fragments.HomeFragment;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.BackPressExit;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.UiUtils;
import com.belretra.smartdevice.util.UpdateManager;

/**
 * 首页Activity
 */
public class MainActivity extends BaseActivity {

    private AHBottomNavigation bottomNav;
    public FloatingActionButton fab;

    private FragmentManager fragmentManager;
    /**
     * The fragment now visible. switchFragment hides it on every switch, so initDefaultFragment
     * must set it before any switch happens.
     */
    private Fragment currentFragment;
    private BackPressExit backHelper;


    private App app;
    /**
     * Fragments are hidden rather than removed, so one that is already added keeps its state and
     * is only shown again. For example, moving from home to another tab the first time adds that
     * tab's fragment; later visits only show it. commitAllowingStateLoss lets the switch go
     * through even after the activity state has been saved.
     */
    final void switchFragment(Class<?> clazz) {

        Fragment fragment = UiUtils.getFragment(clazz);
        if (fragment.isAdded()) {
            LogHelper.print(simpleName,"Added");
            fragmentManager.beginTransaction().hide(currentFragment).show(fragment ).commitAllowingStateLoss();
        } else {
            LogHelper.print(simpleName,"Not Added");
            fragmentManager.beginTransaction().hide(currentFragment).add(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }

        currentFragment = fragment;
    }

    private void initDefaultFragment() {
        LogHelper.print(simpleName,"initDefaultFragment");
        currentFragment = UiUtils.getFragment(HomeFragment.class);
        // Uses a plain commit and has nothing to hide, because no fragment is current yet.
        // fragmentManager must already be set by initBeforeViews.
        fragmentManager.beginTransaction().add(R.id.fragment_container, currentFragment).commit();
    }

    @Override
    protected void initBeforeViews() {
        app = (App)getApplicationContext();
        fragmentManager = getSupportFragmentManager();
        backHelper = new BackPressExit(this);
        // 首次启动显示引导页
        if (app.getProperty("guide.shown") == null) {
            app.setProperty("guide.shown", "1");
            AppNavigator.openGuide(this);
        }
        if (app.shouldCheckUpdate()) {
            UpdateManager.getInstance().checkUpdate(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        fab = (FloatingActionButton)findViewById(R.id.floating_action_button);
        bottomNav = (AHBottomNavigation)findViewById(R.id.bottom_navigation);
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.tab_1, R.drawable.tab_home, R.color.color_tab_1);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.tab_2, R.drawable.tab_experience, R.color.color_tab_2);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.tab_3, R.drawable.tab_shop, R.color.color_tab_3);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.tab_4, R.drawable.tab_manage, R.color.color_tab_4);
        bottomNav.addItem(item1);
        bottomNav.addItem(item2);
        bottomNav.addItem(item3);
        bottomNav.addItem(item4);
        bottomNav.setAccentColor(ContextCompat.getColor(this, R.color.colorAccent));
        bottomNav.setInactiveColor(ContextCompat.getColor(this, R.color.colorInactive));
        bottomNav.setNotificationBackgroundColor(ContextCompat.getColor(this, R.color.red));
        bottomNav.setForceTitlesDisplay(true);

        bottomNav.setOnTabSelectedListener(new MainTabSelectedListener(this));
        initDefaultFragment();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key's result comes entirely from BackPressExit, so back presses never reach
            // the superclass.
            return backHelper.handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
