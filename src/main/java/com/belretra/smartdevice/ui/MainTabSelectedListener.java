/*
 * Maps bottom-navigation tab positions to the fragments MainActivity shows: 0 is home, 1
 * experience, 2 malls and 3 more. The switch itself is done by MainActivity.switchFragment.
 */
package com.belretra.smartdevice.ui;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belretra.smartdevice.ui.fragments.ExperienceFragment;
import com.belretra.smartdevice.ui.fragments.HomeFragment;
import com.belretra.smartdevice.ui.fragments.MallsFragment;
import com.belretra.smartdevice.ui.fragments.MoreFragment;

class MainTabSelectedListener implements AHBottomNavigation.OnTabSelectedListener {
    final MainActivity activity;
    MainTabSelectedListener(MainActivity mainActivity) { activity = mainActivity; }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        if (position == 0) {
            activity.switchFragment(HomeFragment.class);
        } else if (position == 1) {
            activity.switchFragment(ExperienceFragment.class);
        } else if (position == 2) {
            activity.switchFragment(MallsFragment.class);
        } else if (position == 3) {
            activity.switchFragment(MoreFragment.class);
        }
        // Returns true for every position, including reselection (wasSelected) and positions
        // outside 0-3, which switch nothing.
        return true;
    }
}
