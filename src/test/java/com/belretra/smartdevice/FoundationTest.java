/*
 * Checks MainActivity's start behaviour under Robolectric: the bottom navigation with the Home
 * tab, the back-twice-to-exit rule, the one-time first-run guide, and the weather header fed by
 * CloudServer. The servers start once for the whole class, so values set on CloudServer in one
 * test stay for later ones.
 */
package com.belretra.smartdevice;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belretra.smartdevice.ui.GuideActivity;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.fragments.HomeFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.StandIns;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (start), 2 (first-run guide) and 11 (weather). */
@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @BeforeClass
    public static void startStandIns() {
        StandIns.startAll();
    }

    @Test
    public void startShowsHomeWithFourTabsAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AHBottomNavigation nav = main.findViewById(R.id.bottom_navigation);
        // Four tabs, the fourth titled 更多.
        assertEquals(4, nav.getItemsCount());
        assertEquals("更多", nav.getItem(3).getTitle(main));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.floating_action_button).getVisibility());

        // The first back press only warns with a toast; a second press soon after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnceMoreAfterTwoSecondsOnlyWarnsAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 2.1 s passes, beyond the two-second window, so the next press counts as a first press
        // again.
        idle(2100);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    @Test
    public void guideShowsOnceOnFirstStartAndItsEndLeadsBackToMain() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // The very first start launches GuideActivity.
        Intent guide = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The guide's first fragment view is its ViewPager.
        ViewPager pager = (ViewPager) activity.getSupportFragmentManager().getFragments().get(0).getView();
        // Page 2 shows ivTenImage and keeps the guide open; moving on to page 3 finishes it.
        pager.setCurrentItem(2);
        idle();
        assertNotNullView(activity.findViewById(R.id.ivTenImage));
        assertFalse(activity.isFinishing());
        pager.setCurrentItem(3);
        assertTrue(activity.isFinishing());

        first.pause().stop().destroy();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second start launches nothing, so the guide runs only once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    private static void assertNotNullView(View view) {
        // Passes only for a view that exists and is visible.
        assertTrue(view != null && view.getVisibility() == View.VISIBLE);
    }

    @Test
    public void homeShowsTheWeatherOfTheLocalCityOrAFailure() throws Exception {
        // City, condition, low and high; the header shows them as condition, two spaces, then low℃
        // ~ high℃.
        CloudServer.setWeather("杭州", "雷阵雨", 12, 25);
        CloudServer.setLocalCity("杭州");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = first.get();
        final TextView city = main.findViewById(R.id.tv_city);
        final TextView weather = main.findViewById(R.id.tv_weather);
        waitFor(() -> "杭州".equals(city.getText().toString()));
        assertEquals("雷阵雨  12℃ ~ 25℃", weather.getText().toString());
        // The condition 雷阵雨 sets the header background to R.drawable.thundershower.
        assertEquals(R.drawable.thundershower,
                shadowOf(main.findViewById(R.id.rl_header).getBackground()).getCreatedFromResId());

        first.pause().stop().destroy();
        // A city that CloudServer has no weather for puts the failure text in the city field.
        CloudServer.setLocalCity("无此城市");
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView failed = other.findViewById(R.id.tv_city);
        waitFor(() -> "查询天气失败".equals(failed.getText().toString()));
        assertEquals("查询天气失败", failed.getText().toString());
        // Puts the local city back to 深圳 for later tests that share the class's servers.
        CloudServer.setLocalCity("深圳");
    }
}
