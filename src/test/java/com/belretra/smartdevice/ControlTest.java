/*
 * Drives the app under Robolectric against local CloudServer, DeviceCloudServer and
 * HoodRelayServer instances, starting every test from a logged-in Home screen and reaching each
 * device screen through taps. Each test registers devices for the logged-in phone with
 * CloudServer.addDeviceFor and makes them reachable with DeviceCloudServer.putDevice or
 * HoodRelayServer.putHood. It then opens Home so the list loads them. Assertions read both sides:
 * what the screens show, and what the servers recorded, such as logins, heartbeats, device state
 * and hood fields. The servers keep static fields, so tearDown restores the one hood flag a test
 * changes.
 */
package com.belretra.smartdevice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belretra.smartdevice.jsbridge.BridgeWebView;
import com.belretra.smartdevice.jsbridge.JsResultCallback;
import com.belretra.smartdevice.ui.ControlDeviceActivity;
import com.belretra.smartdevice.ui.DeviceInfoActivity;
import com.belretra.smartdevice.ui.LampblackMachineActity;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.fragments.HomeFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.CloudServer;
import standin.DeviceCloudServer;
import standin.HoodRelayServer;
import standin.StandIns;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17-21: controlling a device through the device cloud, rename, delete, delete all and the range
 * hood, each from the app's start (Home, logged in, devices on the cloud stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    /**
     * Phone returned by logIn; CloudServer.addDeviceFor attaches every new device to this account.
     */
    private String phone;
    /**
     * Set only by openHood; the read-thread test reuses this Home to open the hood a second time,
     * while the other tests keep their own local Home.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StandIns.startAll();
        phone = logIn();
    }

    @After
    public void tearDown() {
        closeAll();
        // hoodThatStopsAnsweringShowsOffline sets this static flag to false; resetting it here
        // keeps a failed run of that test from leaving the next test's hood silent.
        HoodRelayServer.answering = true;
    }

    // ---- job 17 ----

    @Test
    public void controlScreenConnectsAndRelaysPageCommands() throws Exception {
        // CloudServer returns an id string for the new device; putDevice registers that same id on
        // DeviceCloudServer, with true meaning online, as the offline test's false case shows.
        String feed = CloudServer.addDeviceFor(phone, "卧室助眠灯", 10001);
        DeviceCloudServer.Device device = DeviceCloudServer.putDevice(feed, true);
        ControlDeviceActivity control = openControl(home(), "卧室助眠灯");
        BridgeWebView page = (BridgeWebView) control.findViewById(R.id.webView);

        // online: the connecting dialog closes and no offline notice reaches the page
        assertEquals(1, device.logins);
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        // A config message with showMore and showTitle makes the native title bar show the device
        // name and put 更多 on its right; receiveFromPage feeds the bridge as if the page had sent
        // it, here with no callback.
        page.receiveFromPage("", "{\"type\":\"config\",\"data\":{\"showMore\":true,\"showTitle\":true,\"showBack\":true}}", null);
        assertEquals("卧室助眠灯", text(control, R.id.tv_title_name));
        assertEquals("更多", text(control, R.id.tv_title_right));

        // One-slot array the callback fills; it stays null until the reply arrives, which is what
        // the waitFor below polls.
        final String[] reply = new String[1];
        // controlDevice carries a list of property maps; the values reach the device on
        // DeviceCloudServer, here brightness 60, and its answer comes back through the callback.
        page.receiveFromPage("", "{\"type\":\"controlDevice\",\"data\":[{\"power\":1,\"brightness\":60}]}", answer(reply));
        waitFor(() -> reply[0] != null);
        assertEquals(60, device.state.getInt("brightness"));
        JSONObject result = new JSONObject(reply[0]);
        // The reply wraps the device's answer as JSON with action 2003 and the resulting state
        // under data, so power reads 1 as sent.
        assertEquals(2003, result.getInt("action"));
        assertEquals(1, result.getJSONObject("data").getInt("power"));

        // Messages sent to the messageToast handler show their message field as a toast.
        page.receiveFromPage("messageToast", "{\"message\":\"已开灯\"}", null);
        assertEquals("已开灯", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineDeviceNoticeAndUnansweredCommandTimeout() throws Exception {
        String feed = CloudServer.addDeviceFor(phone, "客厅助眠灯", 10001);
        // false registers the device as offline, so opening the control screen pushes the offline
        // notice into the page as evaluated JavaScript.
        DeviceCloudServer.putDevice(feed, false);
        ControlDeviceActivity control = openControl(home(), "客厅助眠灯");
        BridgeWebView page = (BridgeWebView) control.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("设备已离线！"));

        final String[] reply = new String[1];
        page.receiveFromPage("", "{\"type\":\"controlDevice\",\"data\":[{\"power\":1}]}", answer(reply));
        // Worked timing: there is no reply 7.9 s after the command and an error by 8.1 s, so the
        // unanswered-command timeout lands between the two.
        idle(7900);
        assertNull(reply[0]);
        idle(200);
        // The timeout reaches the page as an error object with code E1 and the timeout text, not
        // as a missing reply.
        JSONObject error = new JSONObject(reply[0]).getJSONObject("error");
        assertEquals("E1", error.getString("errorCode"));
        assertEquals("请求超时！", error.getString("errorInfo"));
    }

    @Test
    public void resetOrClosedConnectionIsReconnected() throws Exception {
        String feed = CloudServer.addDeviceFor(phone, "书房助眠灯", 10001);
        final DeviceCloudServer.Device device = DeviceCloudServer.putDevice(feed, true);
        ControlDeviceActivity control = openControl(home(), "书房助眠灯");
        // Counted before the cut so the later check proves heartbeats resumed on the new
        // connection, not merely that some were sent earlier.
        final int heartbeats = DeviceCloudServer.heartbeats;
        // true cuts the connection with a reset; the screen reacts by showing its connecting
        // dialog again.
        DeviceCloudServer.cutConnections(true);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        // Reconnection is proven by a second login, the dialog closing, and the heartbeat count
        // rising past the value taken before the cut.
        waitFor(() -> device.logins == 2 && !ShadowDialog.getLatestDialog().isShowing()
                && DeviceCloudServer.heartbeats > heartbeats);
        // a connection the cloud closes in the ordinary way is reconnected too
        DeviceCloudServer.cutConnections(false);
        // Each reconnect is a fresh login, so the count goes from 2 to 3.
        waitFor(() -> device.logins == 3 && !ShadowDialog.getLatestDialog().isShowing());

        // A command after two reconnects still reaches the device, showing the screen sends on the
        // newest connection.
        final String[] reply = new String[1];
        ((BridgeWebView) control.findViewById(R.id.webView))
                .receiveFromPage("", "{\"type\":\"controlDevice\",\"data\":[{\"power\":0}]}", answer(reply));
        waitFor(() -> reply[0] != null);
        assertEquals(0, device.state.getInt("power"));
    }

    // ---- jobs 18-20 ----

    @Test
    public void renameAndNewPictureShowOnHomeAndControlTitle() throws Exception {
        // Mounted storage is set before the picture flow, which writes the cropped image to a
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String feed = CloudServer.addDeviceFor(phone, "旧名字", 10001);
        DeviceCloudServer.putDevice(feed, true);
        MainActivity main = home();
        ControlDeviceActivity control = openControl(main, "旧名字");
        DeviceInfoActivity info = openInfo(control);

        // Tapping the icon offers a choice dialog; picking the album entry starts a gallery intent
        // whose result is fed back by hand.
        info.findViewById(R.id.iv_device_icon).performClick();
        clickInDialog("从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The picked file URI answers the gallery intent, after which the screen starts a crop
        // intent.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/lamp.png")));
        Intent crop = shadowOf(info).getNextStartedActivity();
        // No crop app runs, so the test writes a 200×200 PNG to the output URI the crop intent
        // names, then reports success as a cropper would.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A non-null drawable after the crop result is the check that the written image reached
        // the icon.
        assertNotNull(((ImageView) info.findViewById(R.id.iv_device_icon)).getDrawable());

        ((EditText) info.findViewById(R.id.edit_device_name)).setText("新名字");
        ((Toolbar) info.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Saving is confirmed by the 更新成功 toast; Home and the control title are then checked for
        // the new name.
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> names(main).contains("新名字"));
        assertFalse(names(main).contains("旧名字"));
        HomeFragment homeTab = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // After the save, the first Home entry's picture value begins with device/ rather than
        // being the local file path chosen above.
        assertTrue(homeTab.list.get(0).getPicture().startsWith("device/"));
        // The control screen still open underneath also shows the new name in its title.
        assertEquals("新名字", text(control, R.id.tv_title_name));
    }

    @Test
    public void deleteFromDeviceInfoLeavesHomeAndClosesControl() throws Exception {
        String feed = CloudServer.addDeviceFor(phone, "要删的灯", 10001);
        // A second device that must survive, so the check tells deleting one device apart from
        // deleting all.
        CloudServer.addDeviceFor(phone, "留下的灯", 10001);
        DeviceCloudServer.putDevice(feed, true);
        MainActivity main = home();
        ControlDeviceActivity control = openControl(main, "要删的灯");
        DeviceInfoActivity info = openInfo(control);

        // Delete button, then the confirm dialog; the 删除成功 toast follows once the cloud accepts.
        info.findViewById(R.id.btn_del).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Lets 800 ms of scheduled work run before the screens are checked for finishing.
        idle(800);
        waitFor(() -> !names(main).contains("要删的灯"));
        assertTrue(names(main).contains("留下的灯"));
        assertTrue(info.isFinishing());
        assertTrue(control.isFinishing());
        // Nothing new is started on the way out; both screens finish back to Home.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void deleteFromControlPageButton() throws Exception {
        String feed = CloudServer.addDeviceFor(phone, "页面删除的灯", 10001);
        DeviceCloudServer.putDevice(feed, true);
        MainActivity main = home();
        ControlDeviceActivity control = openControl(main, "页面删除的灯");
        ((BridgeWebView) control.findViewById(R.id.webView))
                .receiveFromPage("", "{\"type\":\"config\",\"data\":{\"showMore\":false}}", null);
        assertEquals("删除", text(control, R.id.tv_title_right));

        control.findViewById(R.id.tv_title_right).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(800);
        waitFor(() -> names(main).isEmpty());
        assertTrue(control.isFinishing());
    }

    @Test
    public void deleteAllEmptiesHome() throws Exception {
        String feed = CloudServer.addDeviceFor(phone, "灯一", 10001);
        // Two device types, 10001 and 30001, so deleting all must clear devices of more than one
        // type.
        CloudServer.addDeviceFor(phone, "灯二", 30001);
        DeviceCloudServer.putDevice(feed, true);
        MainActivity main = home();
        ControlDeviceActivity control = openControl(main, "灯一");
        DeviceInfoActivity info = openInfo(control);

        info.findViewById(R.id.btn_del_all).performClick();
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(800);
        waitFor(() -> names(main).isEmpty());
        // With no devices left, Home makes ll_experience visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_experience).getVisibility());
        assertTrue(info.isFinishing());
        assertTrue(control.isFinishing());
    }

    // ---- job 21 ----

    @Test
    public void hoodSwitchesPowerFunctionsGearsAndShowsItsStatus() throws Exception {
        LampblackMachineActity hood = openHood();
        hood.findViewById(R.id.switch_CB).performClick();
        hood.findViewById(R.id.cb_flz).performClick();
        hood.findViewById(R.id.cb_zm).performClick();
        // The seek bar needs a laid-out size before a tap position can land on a gear.
        layout(hood);
        SeekBar left = (SeekBar) hood.findViewById(R.id.left_motor_DSB);
        // Tapping the left bar moves it to the gear that HoodRelayServer then records as 2.
        tap(left);
        waitFor(() -> HoodRelayServer.power == 1 && HoodRelayServer.flz == 1 && HoodRelayServer.zm == 1
                && HoodRelayServer.leftGear == 2);
        // The label of the selected gear takes the highlight colour checked here.
        assertEquals(0xFF359FEB, ((TextView) hood.findViewById(R.id.left_gear2)).getCurrentTextColor());

        // changed on the hood itself: the next status frame (every 10 s) brings it to the screen
        HoodRelayServer.bc = 1;
        // The test changes both fields only on HoodRelayServer, so the screen can learn them only
        // from a status frame; 15 s allows one 10 s frame plus slack.
        HoodRelayServer.temperature = 31;
        waitFor(() -> "31".equals(text(hood, R.id.tv_temperature)), 15000);
        // Air volume and ratio come from the relay's own status values, which this test never set.
        assertEquals("64", text(hood, R.id.tv_air_volume));
        assertEquals("80", text(hood, R.id.tv_air_volume_ratio));
        assertTrue(((CheckBox) hood.findViewById(R.id.cb_bc)).isChecked());
        assertTrue(((CheckBox) hood.findViewById(R.id.cb_flz)).isChecked());
        assertFalse(((CheckBox) hood.findViewById(R.id.cb_znhq)).isChecked());
        // The relay's gear 2 appears on the bar as progress 1.
        assertEquals(1, left.getProgress());
        assertEquals(View.VISIBLE, hood.findViewById(R.id.display_LL).getVisibility());
    }

    @Test
    public void hoodThatStopsAnsweringShowsOffline() throws Exception {
        LampblackMachineActity hood = openHood();
        // The relay stops replying to queries, so the screen must decide on its own that the hood
        // is offline.
        HoodRelayServer.answering = false;
        long start = System.currentTimeMillis();
        waitFor(() -> "设备离线".equals(text(hood, R.id.tv_title_right)), 40000);
        // Offline is declared no sooner than 15 s after replies stop, and within the 40 s wait.
        assertTrue(System.currentTimeMillis() - start > 15000);
        // While offline, the power switch and function boxes are disabled.
        assertFalse(hood.findViewById(R.id.switch_CB).isEnabled());
        assertFalse(hood.findViewById(R.id.cb_flz).isEnabled());

        // back, and switched on at the hood itself: its status turns the switch and panel on again
        HoodRelayServer.power = 1;
        HoodRelayServer.answering = true;
        waitFor(() -> ((CheckBox) hood.findViewById(R.id.switch_CB)).isChecked(), 15000);
        assertEquals(View.VISIBLE, hood.findViewById(R.id.display_LL).getVisibility());
        assertTrue(hood.findViewById(R.id.cb_flz).isEnabled());
    }

    @Test
    public void hoodConnectionClosedOrResetEndsItsReadThread() throws Exception {
        openHood();
        // Right after openHood the read loop's thread exists, found by its stack frames.
        assertTrue(hoodReading());
        // false closes the socket normally; the read thread must notice and end within 5 s.
        HoodRelayServer.cutConnections(false);
        waitFor(() -> !hoodReading(), 5000);

        // opened again from Home, then the relay resets the connection
        tapDevice(main, "厨房油烟机");
        next(main, LampblackMachineActity.class);
        waitFor(ControlTest::hoodReading);
        // true resets the connection instead of closing it; the loop must end in this case too.
        HoodRelayServer.cutConnections(true);
        waitFor(() -> !hoodReading(), 5000);
    }

    // ---- helpers ----

    private MainActivity home() {
        // Starts MainActivity and waits until the device list shows at least one entry, so tests
        // begin after the cloud list has loaded.
        MainActivity main = startMain();
        waitFor(() -> !names(main).isEmpty());
        return main;
    }

    private DeviceInfoActivity openInfo(ControlDeviceActivity control) {
        ((BridgeWebView) control.findViewById(R.id.webView))
                .receiveFromPage("", "{\"type\":\"config\",\"data\":{\"showMore\":true,\"showTitle\":true}}", null);
        control.findViewById(R.id.tv_title_right).performClick();
        return next(control, DeviceInfoActivity.class);
    }

    private LampblackMachineActity openHood() {
        // Type 20001 makes Home open LampblackMachineActity for this device, and putHood registers
        // the same id on HoodRelayServer.
        String feed = CloudServer.addDeviceFor(phone, "厨房油烟机", 20001);
        HoodRelayServer.putHood(feed);
        main = home();
        tapDevice(main, "厨房油烟机");
        // The hood screen is handed the device id under the MAC extra; peek leaves the intent for
        // next to start.
        assertEquals(feed, shadowOf(main).peekNextStartedActivity().getStringExtra("MAC"));
        LampblackMachineActity hood = next(main, LampblackMachineActity.class);
        // Waits for the screen's first status query to reach the relay, so tests start with the
        // connection in use.
        waitFor(() -> HoodRelayServer.queries > 0);
        return hood;
    }

    /** Whether a hood screen's socket read loop is running. */
    private static boolean hoodReading() {
        // Scans every live thread's stack for a frame in a class ending in .LampblackReadRunnable;
        // a loop from any hood screen counts, which is why the closing test waits for false before
        // opening a second screen.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().endsWith(".LampblackReadRunnable")) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<String> names(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The layout pass makes the RecyclerView create its row views before they are read.
        layout(main);
        List<String> names = new ArrayList<>();
        // A hidden list or hidden parent yields an empty result, which is how the delete tests see
        // an empty Home; only rows present as laid-out children are read.
        if (list.getVisibility() == View.VISIBLE && ((View) list.getParent()).getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(text(list.getChildAt(i), R.id.tv_pro));
            }
        }
        return names;
    }

    private static JsResultCallback answer(final String[] into) {
        // The callback copies the reply string into the array's single slot, where the test's
        // waiting lambda can see it.
        return new JsResultCallback() {
            @Override
            public void onResult(String data) {
                into[0] = data;
            }
        };
    }
}
