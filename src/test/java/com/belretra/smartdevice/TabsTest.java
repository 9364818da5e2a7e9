/*
 * Walks the main tabs and the More rows of the app under Robolectric. Servers are started once for
 * the class, and every test ends with closeAll. Screens are reached by real clicks, and the tests
 * read started intents through shadowOf, load pages from assets or over HTTP, and compare them
 * with what CloudServer and DeviceCloudServer were given. Web pages reach the app through
 * BridgeWebView.receiveFromPage, which is fed the data-msg attributes that pageMessages extracts
 * from each page's HTML. start sets the guide.shown property before each launch and stores the
 * main activity that the tab and fragment helpers read.
 */
package com.belretra.smartdevice;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belretra.smartdevice.bean.MoreItem;
import com.belretra.smartdevice.jsbridge.BridgeWebView;
import com.belretra.smartdevice.receivers.ConnectionChangeReceiver;
import com.belretra.smartdevice.ui.AboutActivity;
import com.belretra.smartdevice.ui.ControlDeviceActivity;
import com.belretra.smartdevice.ui.LoginActivity;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.MessageSetActivity;
import com.belretra.smartdevice.ui.MsgListActivity;
import com.belretra.smartdevice.ui.WebViewActivity;
import com.belretra.smartdevice.ui.XiaoMiPushActivity;
import com.belretra.smartdevice.ui.fragments.ExperienceFragment;
import com.belretra.smartdevice.ui.fragments.HomeFragment;
import com.belretra.smartdevice.ui.fragments.MallsFragment;
import com.belretra.smartdevice.util.CryptoUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.CloudServer;
import standin.DeviceCloudServer;
import standin.StandIns;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home, Experience, Mall and More tabs, messages, web pages and push (jobs 10, 12, 22-28, 33, 35),
 * from the app's start against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Set only by start, so a test that never calls start must not use it.
     */
    private MainActivity main;

    /**
     * Runs once for the whole class, so the servers are not restarted between tests.
     */
    @BeforeClass
    public static void startStandIns() {
        StandIns.startAll();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void job10_homeListsDevicesAndPullRefreshes() throws Exception {
        String phone = logIn();
        CloudServer.addDeviceFor(phone, "卧室助眠灯", 10001);
        CloudServer.addDeviceFor(phone, "客厅吸顶灯", 30001);
        start();
        RecyclerView grid = view(fragment(main, HomeFragment.class), R.id.recyclerView);
        // picturesLoaded is part of the condition, so the wait also covers the images loading and
        // not just the cells appearing.
        waitFor(() -> grid.getChildCount() == 2 && picturesLoaded(grid));
        assertEquals("卧室助眠灯", text(grid.getChildAt(0), R.id.tv_pro));
        assertEquals("客厅吸顶灯", text(grid.getChildAt(1), R.id.tv_pro));
        assertEquals(View.GONE, view(fragment(main, HomeFragment.class), R.id.ll_experience).getVisibility());

        CloudServer.addDeviceFor(phone, "厨房油烟机", 20001);
        SwipeRefreshLayout swipe = view(fragment(main, HomeFragment.class), R.id.swipe_container);
        // pull calls the refresh listener directly. The wait also requires the spinner to stop, so
        // the refresh must both reload the list and end.
        pull(swipe);
        waitFor(() -> grid.getChildCount() == 3 && !swipe.isRefreshing());
        assertEquals("厨房油烟机", text(grid.getChildAt(2), R.id.tv_pro));
    }

    @Test
    public void job12_eachCoverFlowItemOpensItsPage() throws Exception {
        start();
        View flow = view(fragment(main, HomeFragment.class), R.id.coverflow);
        TextView tips = view(fragment(main, HomeFragment.class), R.id.tv_pro_tips);
        String[] names = {"智能油烟机", "智能空气净化器", "智能热水器", "智能空调"};
        String[] pages = {"hoods/index.html", "air_cleaner/index.html", "water_heater/app.html", "air_conditioner/app.html"};
        for (int i = 0; i < 4; i++) {
            tap(flow);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(names[i], intent.getStringExtra("name"));
            assertEquals("file:///android_asset/" + pages[i], intent.getStringExtra("url"));
            WebViewActivity page = open(WebViewActivity.class, intent);
            assertEquals(intent.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            // The bundled asset must contain a heading with the item's name, which ties each URL
            // to the right page.
            assertTrue(asset(pages[i]).contains("<h1>" + names[i] + "</h1>"));

            swipeLeft(flow);
            assertEquals(names[(i + 1) % 4], tips.getText().toString());
        }
    }

    @Test
    public void job22_experiencePageOpensTheLampPage() throws Exception {
        start();
        tab(main, 1);
        BridgeWebView web = view(fragment(main, ExperienceFragment.class), R.id.webView);
        assertEquals("file:///android_asset/experience/index.html", shadowOf(web).getLastLoadedUrl());

        // The message is taken from the asset's own HTML, so the test follows whatever the page
        // actually sends.
        web.receiveFromPage("", pageMessages(asset("experience/index.html")).get(0), null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("file:///android_asset/lamp/index.html", intent.getStringExtra("url"));
        WebViewActivity lamp = open(WebViewActivity.class, intent);
        assertEquals("若有助眠灯", text(lamp, R.id.tv_title));
        assertTrue(asset("lamp/index.html").contains("若有助眠灯"));
    }

    @Test
    public void job23_mallLinkOpensItsTarget() throws Exception {
        start();
        tab(main, 2);
        BridgeWebView web = view(fragment(main, MallsFragment.class), R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://api.example/page/mall", url);

        String message = pageMessages(fetch(url)).get(0);
        web.receiveFromPage("", message, null);
        // The message's url field is an object holding title and url. The started intent must
        // carry the title as name, and the opened page must load the url.
        JSONObject target = new JSONObject(message).getJSONObject("url");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(target.getString("title"), intent.getStringExtra("name"));
        WebViewActivity page = open(WebViewActivity.class, intent);
        assertEquals(target.getString("url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(fetch(target.getString("url")).length() > 0);
    }

    @Test
    public void job24_moreRowsAndClearCache() throws Exception {
        File cached = new File(App.getInstance().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[8192]);
        }
        start();
        ListView rows = moreRows(main);
        // Seven rows in this order; the other tests click by index: 1 share, 2 cache, 3 messages,
        // 4 help, 6 about.
        String[] subheads = {"个人信息", "分享给家人", "清除缓存", "消息中心", "帮助中心", "意见反馈", "关于我们"};
        assertEquals(subheads.length, rows.getAdapter().getCount());
        for (int i = 0; i < subheads.length; i++) {
            assertEquals(subheads[i], ((MoreItem) rows.getAdapter().getItem(i)).getSubhead());
        }
        assertNotEquals("0KB", ((MoreItem) rows.getAdapter().getItem(2)).getCaption());

        clickRow(rows, 2);
        confirm();
        waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        assertEquals("0KB", ((MoreItem) rows.getAdapter().getItem(2)).getCaption());
    }

    @Test
    public void job25_messageCentreListsRefreshesAndOpensSettings() throws Exception {
        logIn();
        start();
        clickRow(moreRows(main), 3);
        MsgListActivity list = next(main, MsgListActivity.class);
        RecyclerView messages = list.findViewById(R.id.recyclerView);
        waitFor(() -> messages.getChildCount() == 4);
        assertTrue(text(messages.getChildAt(0), R.id.tv_msg_title).startsWith("Hi,9527"));

        pull(list.findViewById(R.id.swipe_container));
        idle();
        // The refresh must replace the list rather than append to it, so the count stays 4 instead
        // of becoming 8.
        assertEquals(4, messages.getAdapter().getItemCount());

        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_set, 0);
        assertEquals(MessageSetActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job26_noticeSettingsStoreAndSetDoNotDisturb() {
        MessageSetActivity set = open(MessageSetActivity.class, new Intent());
        CheckBox receive = set.findViewById(R.id.cb_receive_notice);
        CheckBox voice = set.findViewById(R.id.cb_notice_vioce);
        CheckBox vibrate = set.findViewById(R.id.cb_notice_vibrate);
        assertTrue(receive.isChecked() && voice.isChecked() && vibrate.isChecked());

        voice.performClick();
        vibrate.performClick();
        idle();
        // the last option off turns notices off: all-day do-not-disturb, rows hidden
        assertFalse(receive.isChecked());
        assertFalse(App.getInstance().isReceiveNotice() || App.getInstance().isNoticeVoice());
        // Four values: start hour, start minute, end hour, end minute, so 0:00 to 23:59.
        assertArrayEquals(new int[]{0, 0, 23, 59}, PushServiceFactory.getCloudPushService().getDoNotDisturb());
        assertEquals(View.GONE, set.findViewById(R.id.ll_notice_voice).getVisibility());

        // Turning notices back on restores voice and vibrate as well, clears do-not-disturb to
        // null and shows the option rows again.
        receive.performClick();
        idle();
        assertTrue(App.getInstance().isReceiveNotice() && App.getInstance().isNoticeVoice() && App.getInstance().isNoticeVibrate());
        assertNull(PushServiceFactory.getCloudPushService().getDoNotDisturb());
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_notice_vibrate).getVisibility());
    }

    @Test
    public void job27_helpCentreShowsTheHelpPage() throws Exception {
        // Row 4 opens the web page activity titled with the help heading, loading a server page
        // whose body must contain an html tag.
        start();
        clickRow(moreRows(main), 4);
        WebViewActivity help = next(main, WebViewActivity.class);
        assertEquals("帮助中心", text(help, R.id.tv_title));
        String url = shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://api.smarthome.example/page/help", url);
        assertTrue(fetch(url).contains("<html"));
    }

    @Test
    public void job28_aboutShowsTheVersion() {
        // Row 6's caption carries the version with a leading v, and the About screen shows it as
        // "Version" plus the number.
        start();
        ListView rows = moreRows(main);
        assertEquals("v1.0.0", ((MoreItem) rows.getAdapter().getItem(6)).getCaption());
        clickRow(rows, 6);
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("Version 1.0.0", text(about, R.id.tv_version));

        // the toolbar's back arrow closes the screen
        Toolbar bar = about.findViewById(R.id.toolbar);
        // Every ImageButton child is clicked, so any second image button on the toolbar would be
        // clicked as well.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        assertTrue(about.isFinishing());
    }

    @Test
    public void job33_pushMessagesReachTheAppReceivers() {
        start();
        // Clears earlier log lines so that only these broadcasts are compared.
        ShadowLog.clear();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("deviceId", "42");
        App app = App.getInstance();
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE")
                .putExtra("type", "message").putExtra("messageId", "m1").putExtra("title", "设备上线"));
        app.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE")
                .putExtra("type", "notification").putExtra("title", "新分享").putExtra("extraMap", extras));
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").putExtra("title", "新分享"));
        app.sendBroadcast(new Intent("com.alibaba.push2.action.NOTIFICATION_REMOVED").putExtra("messageId", "m2"));
        idle();
        assertEquals("[MyMessageReceiver onMessage m1, MyMessageReceiver onNotification 新分享, "
                        + "MyMessageReceiver onNotificationOpened 新分享, MyMessageReceiver onNotificationRemoved m2]",
                logs("MessageReceiver").toString());

        // Opening the notification activity with a title must log that title and finish it at
        // once.
        XiaoMiPushActivity opened = open(XiaoMiPushActivity.class, new Intent().putExtra("title", "厂商通知"));
        assertTrue(opened.isFinishing());
        assertEquals("[XiaoMiPushActivity opened 厂商通知]", logs("MiPushSystemNotification").toString());
    }

    @Test
    public void job35_networkChangeRefreshesTheWeatherAndWarnsOnTheControlScreen() {
        DeviceCloudServer.putDevice(CloudServer.addDeviceFor(logIn(), "卧室灯", 10001), true);
        CloudServer.setWeather("深圳", "晴", 18, 27);
        start();
        TextView weather = view(fragment(main, HomeFragment.class), R.id.tv_weather);
        // The weather text is the condition, two spaces, then the minimum and maximum with ℃,
        // joined by " ~ ".
        waitFor(() -> "晴  18℃ ~ 27℃".equals(weather.getText().toString()));

        CloudServer.setWeather("深圳", "小雪", -3, 2);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The refresh must come through ConnectionChangeReceiver, so the test first checks that it
        // is among the receivers for the action.
        boolean manifestReceiver = false;
        for (android.content.BroadcastReceiver r : shadowOf(App.getInstance()).getReceiversForIntent(change)) {
            manifestReceiver |= r instanceof ConnectionChangeReceiver;
        }
        assertTrue(manifestReceiver);
        App.getInstance().sendBroadcast(change);
        waitFor(() -> "小雪  -3℃ ~ 2℃".equals(weather.getText().toString()));
        CloudServer.setWeather("深圳", "晴", 18, 27);

        // the control screen, paused and resumed once (更多 and back), warns once when the network is lost
        RecyclerView devices = main.findViewById(R.id.recyclerView);
        waitFor(() -> devices.getChildCount() == 1);
        ControlDeviceActivity control = openControl(main, "卧室灯");
        pauseAndResume(control);
        // A null active network info reports no connection. Counting matching dialogs catches both
        // a missing warning and a duplicate one.
        shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        App.getInstance().sendBroadcast(change);
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> texts(d.getWindow().getDecorView()).contains("没有可用的网络")).count());
    }

    // ---- rules ----

    @Test
    public void staleTokenClearsLoginAndOpensLogin_emptyListShowsShowcase() {
        // Logged in with no devices, the home screen shows the showcase and hides the list. A
        // token the server does not know then makes the next start log out, toast, greet a new
        // user and open login.
        logIn();
        start();
        HomeFragment home = fragment(main, HomeFragment.class);
        waitFor(() -> !((SwipeRefreshLayout) view(home, R.id.swipe_container)).isRefreshing());
        assertEquals(View.VISIBLE, view(home, R.id.ll_experience).getVisibility());
        assertEquals(View.GONE, view(home, R.id.swipe_container).getVisibility());
        closeAll();

        // The unknown token is stored as the private_token property, encrypted through
        // CryptoUtils.desEncrypt, so it is read like a saved login.
        App.getInstance().setProperty("private_token", CryptoUtils.desEncrypt("belretra_token", "no-such-token"));
        start();
        waitFor(() -> !App.getInstance().isLogin());
        assertEquals("验证失败,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertEquals("你好，新朋友！", text(fragment(main, HomeFragment.class), R.id.tv_dispaly));
        // Login opens only after a delay, so the test idles one second before reading the started
        // activity.
        idle(1000);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesOpenOnlyWhatTheyMayOpen() throws Exception {
        // page messages other than the openUrl forms open nothing
        start();
        tab(main, 1);
        BridgeWebView experience = view(fragment(main, ExperienceFragment.class), R.id.webView);
        // Covers an openUrl whose url is a bare number, a message without a type, a mall openUrl
        // pointing to the mall page itself, and text that is not JSON.
        experience.receiveFromPage("", "{\"type\":\"openUrl\",\"url\":\"2\"}", null);
        experience.receiveFromPage("", "{\"url\":\"1\"}", null);
        tab(main, 2);
        BridgeWebView mall = view(fragment(main, MallsFragment.class), R.id.webView);
        mall.receiveFromPage("", "{\"type\":\"openUrl\",\"url\":\"http://api.example/page/mall\"}", null);
        mall.receiveFromPage("", "not json", null);
        assertNull(shadowOf(main).getNextStartedActivity());

        // WebViewActivity loads web and bundled pages only
        String[] urls = {"https://api.example/x", "file:///android_asset/lamp/index.html", "file:///sdcard/x.html", "ftp://api.example/x", null};
        boolean[] loads = {true, true, false, false, false};
        for (int i = 0; i < urls.length; i++) {
            WebViewActivity page = open(WebViewActivity.class, new Intent().putExtra("url", urls[i]));
            assertEquals(loads[i] ? urls[i] : null, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    @Test
    public void moreRowsNeedingLoginOpenLoginWhenLoggedOut() {
        start();
        ListView rows = moreRows(main);
        for (int row : new int[]{0, 1, 3, 5}) {
            clickRow(rows, row);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- helpers ----

    private void start() {
        // The property is set before every startMain, including the second start in
        // staleTokenClearsLoginAndOpensLogin_emptyListShowsShowcase.
        App.getInstance().setProperty("guide.shown", "1");
        main = startMain();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) {
        return (V) f.getView().findViewById(id);
    }

    /**
     * A cell counts as loaded only if iv_pro has a drawable that was not created from
     * ic_device_default, so an empty or placeholder image keeps the wait going.
     */
    private static boolean picturesLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView picture = grid.getChildAt(i).findViewById(R.id.iv_pro);
            if (picture.getDrawable() == null
                    || shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.ic_device_default) {
                return false;
            }
        }
        return true;
    }

    /** Pull-to-refresh ends in the layout's refresh listener, which the test calls as the gesture would. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The private field is read by reflection. If the support library's field name differs,
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Setting refreshing first makes the spinner state match a real pull, and callers wait for
        // it to turn off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A finger drags the flow left by about one item and lets go. */
    private static void swipeLeft(View flow) {
        // The finger goes down at offset 0, moves in five steps of 20 to offset -100, and lifts
        // there.
        touch(flow, MotionEvent.ACTION_DOWN, 0);
        for (int dx = -20; dx >= -100; dx -= 20) {
            touch(flow, MotionEvent.ACTION_MOVE, dx);
        }
        touch(flow, MotionEvent.ACTION_UP, -100);
        // The half-second idle lets the flow settle on the next item before its caption is read.
        idle(500);
    }

    /**
     * Collects every data-msg='...' value in document order. Each value stops at the next single
     * quote, so a message can contain double quotes but not single ones. If there are none the
     * list is empty, and a caller's get(0) throws.
     */
    private static List<String> pageMessages(String html) {
        List<String> messages = new ArrayList<>();
        Matcher m = Pattern.compile("data-msg='([^']*)'").matcher(html);
        while (m.find()) {
            messages.add(m.group(1));
        }
        return messages;
    }

    private static String asset(String path) throws Exception {
        return read(App.getInstance().getAssets().open(path));
    }

    private static String fetch(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    /**
     * Reads until read returns a count of zero or less, then decodes everything as UTF-8 so the
     * Chinese headings compare correctly.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Message texts logged under the tag, in log order, so the list's toString can be compared
     * with one expected string.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
