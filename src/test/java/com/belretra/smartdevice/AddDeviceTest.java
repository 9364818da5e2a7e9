/*
 * Drives the add-device flows under Robolectric: each test logs a fresh account in, fakes the
 * phone's Wi-Fi state, opens MainActivity and walks from Home through the product list, the QR
 * scanner or the Wi-Fi provisioning screens. It then waits on the main looper until the lamp
 * classes report a feed id and Home's device list shows it. The AppTests helpers record every
 * opened activity so tearDown can destroy them. Two tests push the scan screens to their time
 * limit through a private field, and two check LedDevice equality and the JSON/TLV codec directly,
 * without any screen.
 */
package com.belretra.smartdevice;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.belretra.smartdevice.bean.LedDevice;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.ui.AddDeviceActivity;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.ScanDeviceActivity;
import com.belretra.smartdevice.ui.ScanLedDeviceActivity;
import com.belretra.smartdevice.ui.WebViewActivity;
import com.belretra.smartdevice.ui.fragments.HomeFragment;
import com.dtr.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import standin.CeilingLampStandIn;
import standin.SleepLampStandIn;
import standin.StandIns;

/**
 * Jobs 13-16: choose a product, scan a QR code, put the 助眠灯 and the 吸顶灯 on Wi-Fi and bind them,
 * from Home (logged in) against the cloud and lamp stand-ins; then the timeout and the TLV codec.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceTest {

    /**
     * Runs before every test: the lamps are started and powered before any screen exists, and a
     * test that wants no answer powers them off itself.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.startAll();
        SleepLampStandIn.setPowered(true);
        CeilingLampStandIn.setPowered(true);
        // logIn writes the token and the user into App's properties before any activity is built,
        // so every screen opened afterwards reads a logged-in account.
        logIn();
        App app = App.getInstance();

        // the phone is on the Wi-Fi "HomeWifi" (WPA2)
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        // The SSID of the connection info is what job15 expects ScanDeviceActivity to prefill in
        // auto_tv_ssid.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWifi");
        shadowOf(wifi).setConnectionInfo(info);
        // HomeWifi appears twice, on 2412 and 5180 MHz with different BSSIDs and signal levels,
        // next to a TKIP network with another name.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeWifi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412),
                ShadowScanResult.newInstance("HomeWifi", "00:11:22:33:44:56", "[WPA2-PSK-CCMP]", -60, 5180),
                ShadowScanResult.newInstance("Neighbour", "00:11:22:33:44:57", "[WPA-PSK-TKIP]", -80, 2437)));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network through ConnectivityManager too, so both system
        // services agree that the phone is on Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Destroys every screen the test opened, so the next test starts without this test's
        // activities or fragments.
        closeAll();
    }

    @Test
    public void job13_plusShowsTheProductsAndTheHelpPage() {
        AddDeviceActivity add = openAddDevice(startMain());
        RecyclerView products = add.findViewById(R.id.recyclerView);
        // Four product rows. Rows 0 and 3 are checked by their tv_subhead text, and row 1 is the
        // one job16 taps.
        assertEquals(4, products.getAdapter().getItemCount());
        assertEquals("助眠灯", rowText(products, 0));
        assertEquals("牙刷", rowText(products, 3));

        Toolbar toolbar = add.findViewById(R.id.toolbar);
        // Fires the toolbar's action_queries item through its menu. The help page must be
        // WebViewActivity with the guide address in the url extra.
        toolbar.getMenu().performIdentifierAction(R.id.action_queries, 0);
        Intent help = shadowOf(add).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://api.cloud.example/page/guide", help.getStringExtra("url"));
    }

    @Test
    public void job14_qrScanReturnsItsText() throws Exception {
        // The QR text carries the sleep lamp's MAC. This test only checks that CaptureActivity
        // returns the text unchanged.
        String text = "prouid=10001&mac=" + SleepLampStandIn.MAC;
        // The frame is written before the scanner opens, so it is already in place when
        // CaptureActivity is set up.
        writeQrFrame(text);
        AddDeviceActivity add = openAddDevice(startMain());
        add.findViewById(R.id.rl_qr).performClick();
        // The scanner is started for a result, so its intent is taken from the started-for-result
        // queue rather than from getNextStartedActivity.
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // open runs the scanner's whole create-to-resume cycle and idles the looper, so it must
        // already have decoded the frame and finished by the time open returns.
        CaptureActivity capture = open(CaptureActivity.class, scan);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(text, result.getStringExtra("result"));
        // Hands the scanner's result back to AddDeviceActivity, as the framework would after the
        // scanner finishes.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK, result);
    }

    @Test
    public void job15_fabProvisionsTheSleepLampAndHomeShowsIt() throws Exception {
        MainActivity main = startMain();
        // The fab click starts ScanDeviceActivity straight from Home, without going through the
        // product list.
        main.fab.performClick();
        ScanDeviceActivity scan = next(main, ScanDeviceActivity.class);
        // The SSID comes from the connection info set in setUp.
        assertEquals("HomeWifi", text(scan, R.id.auto_tv_ssid));

        ((EditText) scan.findViewById(R.id.et_ssid_pwd)).setText("wifi-pass");
        scan.findViewById(R.id.iv_search).performClick();
        // Provisioning runs on real threads and HTTP, so the test polls until the scan screen
        // finishes itself, within waitFor's 20 s default.
        waitFor(scan::isFinishing);
        String feedId = SleepLampStandIn.feedId();
        // The feed id doubles as the assertion message, so a failure shows what the lamp was
        // given.
        assertTrue(feedId, feedId.startsWith("10001"));
        // Home must then list one device that has both this name and this feed id.
        assertHomeShows(main, "助眠灯", feedId);
    }

    @Test
    public void job16_plusProvisionsTheCeilingLampAndHomeShowsIt() throws Exception {
        MainActivity main = startMain();
        AddDeviceActivity add = openAddDevice(main);
        RecyclerView products = add.findViewById(R.id.recyclerView);
        // Row 1 of the product list leads to ScanLedDeviceActivity rather than ScanDeviceActivity.
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        ScanLedDeviceActivity scan = next(add, ScanLedDeviceActivity.class);

        ((EditText) scan.findViewById(R.id.et_ssid_pwd)).setText("wifi-pass");
        scan.findViewById(R.id.iv_search).performClick();
        // Both screens must finish: a successful bind closes the LED scan screen and the
        // AddDeviceActivity under it.
        waitFor(() -> scan.isFinishing() && add.isFinishing());
        String feedId = CeilingLampStandIn.value("devToken");
        assertTrue(feedId, feedId.startsWith("30001"));
        // currentTime holds seconds, so it is compared with currentTimeMillis()/1000. For example,
        // a lamp time of 1700000030 against a test time of 1700000000 differs by 30 and passes.
        long lampTime = Long.parseLong(CeilingLampStandIn.value("currentTime"));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - lampTime) < 60);
        assertHomeShows(main, "吸顶灯", feedId);
    }

    /** With no lamp answering, each scan screen gives up with 连接超时！ (after 30 s and 60 s ticks). */
    @Test
    public void searchWithNoDeviceTimesOut() throws Exception {
        // With both lamps off no answer arrives, so only the timeout can end each search.
        SleepLampStandIn.setPowered(false);
        CeilingLampStandIn.setPowered(false);
        // Recorded so the final check can prove that the failed searches left the sleep lamp's
        // feed id unchanged.
        String sleepFeed = SleepLampStandIn.feedId();
        for (Class<? extends Activity> screen : Arrays.asList(ScanDeviceActivity.class, ScanLedDeviceActivity.class)) {
            // Reset for each screen, so the second screen cannot pass on the first screen's
            // timeout toast.
            ShadowToast.reset();
            Activity scan = open(screen, new Intent());
            scan.findViewById(R.id.iv_search).performClick();
            // the one-second ticks reach the main looper only when it runs: start them at the limit
            Field seconds = screen.getDeclaredField("elapsedSeconds");
            seconds.setAccessible(true);
            // ScanDeviceActivity gives up at 30 ticks and ScanLedDeviceActivity at 60. Seeding the
            // counter at that limit makes the next tick report the timeout at once.
            seconds.setInt(scan, screen == ScanDeviceActivity.class ? 30 : 60);
            waitFor(() -> "连接超时！".equals(ShadowToast.getTextOfLatestToast()));
            // The screen stays open after a timeout instead of finishing.
            assertFalse(scan.isFinishing());
        }
        assertEquals(sleepFeed, SleepLampStandIn.feedId());
    }

    /** A lamp is the same lamp by its token, in a set too; one whose token is not set yet compares without failing. */
    @Test
    public void ledDeviceIsKnownByItsToken() {
        LedDevice lamp = new LedDevice();
        lamp.setDeviceToken("30001-1");
        LedDevice same = new LedDevice();
        same.setDeviceToken("30001-1");
        // Finding a different LedDevice object with the same token in a HashSet needs hashCode to
        // agree with equals.
        assertTrue(new HashSet<>(Arrays.asList(lamp)).contains(same));
        // A lamp whose token was never set is compared with a tokened one and gives false rather
        // than throwing.
        assertFalse(new LedDevice().equals(lamp));
    }

    /** The TLV codec as the app uses it: requests round-trip, a received buffer's tail is ignored, junk gives "". */
    @Test
    public void tlvCodecRules() throws Exception {
        // The codec lives in an activity class of another package and is built with new, without
        // Robolectric setting it up.
        com.example.jsontotlv.MainActivity codec = new com.example.jsontotlv.MainActivity();
        String request = "{\"operation\":\"writeREQ\",\"sequence\":3,\"object\":{\"objId\":\"device\",\"objInstances\":"
                + "[{\"objInstanceId\":\"single\",\"resources\":[{\"resId\":\"devToken\",\"resInstances\":"
                + "[{\"resInstanceId\":\"single\",\"dataType\":\"string\",\"value\":\"吸顶灯-1\"}]}]}]},\"on\":true,\"t\":1.5}";
        // A request with nested objects, a non-ASCII value, a boolean and a double must come back
        // as exactly the same JSON string, key order included.
        assertEquals(request, codec.tlvToString(codec.jsonTotlv(request)));

        byte[] query = codec.discoverj2t("{\"discoveryQuery\":{\"mode\":\"forBinding\",\"timestamp\":1700000000}}".getBytes("UTF-8"));
        // Padding the encoded query with zero bytes up to 1024 mimics a fixed-size receive buffer,
        // and decoding must ignore that tail.
        byte[] received = Arrays.copyOf(query, 1024);
        assertEquals("forBinding", new JSONObject(codec.discovert2j(received)).getJSONObject("discoveryQuery").getString("mode"));

        // A short array that holds no valid record, and plain JSON bytes, both decode to the empty
        // string rather than throwing.
        assertEquals("", codec.tlvToString(new byte[]{1, 0, 9, 3}));
        assertEquals("", codec.tlvToString("{\"type\":1}".getBytes("UTF-8")));
    }

    // ---- helpers ----

    private AddDeviceActivity openAddDevice(MainActivity main) {
        // iv_add is the plus button on Home. next() asserts that it started AddDeviceActivity and
        // then opens it.
        main.findViewById(R.id.iv_add).performClick();
        return next(main, AddDeviceActivity.class);
    }

    private static String rowText(RecyclerView list, int position) {
        // Reads through the view holder at that adapter position, so the row must already be bound
        // and laid out.
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_subhead);
    }

    private static void assertHomeShows(MainActivity main, String name, String feedId) {
        // Home's list fills in asynchronously, so the fragment's list field is polled until a
        // matching entry appears, or waitFor fails after 20 s.
        HomeFragment home = fragment(main, HomeFragment.class);
        waitFor(() -> {
            for (TDevice d : home.list) {
                if (name.equals(d.getName()) && feedId.equals(d.getFeedid())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** The picture in front of the scanner stand-in's "camera". */
    private static void writeQrFrame(String text) throws Exception {
        // A 240 by 240 matrix is copied pixel by pixel: each set module becomes black and every
        // other pixel white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Saved as capture.png in the app's files directory.
        FileOutputStream out = new FileOutputStream(new File(App.getInstance().getFilesDir(), "capture.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
