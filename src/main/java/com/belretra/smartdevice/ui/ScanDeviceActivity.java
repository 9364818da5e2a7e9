/*
 * Guides the user through putting a device onto the current Wi-Fi network and adding it to the
 * cloud account. onResume either offers to open Wi-Fi settings or fills the SSID field and its
 * suggestions from a scan. startConnecting resets per-attempt state, shows the blocking dialog,
 * starts the smart-connection broadcast, runs DiscoverDeviceTask on a new thread and schedules
 * ScanTimerTask every second. Those tasks report through sendHandlerMessage to ScanHandler.
 * stopConnecting tears this down and sets both flags. getFeedId and addDeviceToCloud issue the two
 * cloud requests, each with a callback bound to this activity.
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog.Builder;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.dialog.LoadingDialog;
import com.belretra.smartdevice.util.NetworkHelper;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.views.RippleBackground;
import com.belretra.smartdevice.wifi.WifiConnector;
import com.belretra.smartdevice.wifi.WifiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ScanDeviceActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    private AutoCompleteTextView ssidInput;

    private EditText passwordInput;
    private RippleBackground rippleView;
    ImageView searchButton;
    /**
     * Static, so one connector is shared by every instance of this activity and is reachable from
     * other classes without an activity reference.
     */
    public static WifiConnector wifiConnector = new WifiConnector();
    WifiManager wifiManager;

    AlertDialog progressDialog;

    private Timer scanTimer;
    private TimerTask scanTask;
    private List<ScanResult> scanResultList = new ArrayList<>();
    private Handler handler = new ScanHandler(this);
    /**
     * Per-attempt flags: startConnecting sets both false and stopConnecting sets both true.
     */
    Boolean connectFinished = false;
    Boolean connectCancelled = false;
    int elapsedSeconds = 0;
    /**
     * Reset at the start of each attempt, with the name given a fixed default and the other three
     * emptied.
     */
    String deviceName, deviceProductId, deviceMac, deviceFeedId;

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("连接设备");
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ssidInput = bindView(R.id.auto_tv_ssid);
        passwordInput = bindView(R.id.et_ssid_pwd);
        rippleView = bindView(R.id.content);
        searchButton = bindView(R.id.iv_search);
        searchButton.setOnClickListener(new ScanRetryClickListener(this));

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);


        progressDialog = LoadingDialog.createLoadingDialog(this, "正在连接设备，请耐心等待！");
        // Not cancellable, so the dialog stays up until stopConnecting dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void initAfterViews() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown and ends any live attempt's broadcast, timer and
        // task.
        stopConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so coming back from Wi-Fi settings re-tests the connection and
        // refreshes the SSID suggestions.
        if (!NetworkHelper.isWifiConnected(this)) {
            Builder builder = new Builder(this);
            builder.setTitle("连接设备需要打开并连接Wifi，是否打开？");
            builder.setNegativeButton("取消", new ScanExitClickListener(this));
            builder.setPositiveButton("确定", new WifiSettingsClickListener(this));
            builder.create().show();
        } else {
            wifiConnector.loadCurrentWifi(this);

            WifiParams params = wifiConnector.getConnectionParams();

            // Concatenating with an empty string turns a null SSID into the text "null" instead of
            // throwing.
            ssidInput.setText("" + params.getSsid());

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiManager.startScan();
            // getScanResults returns what the system currently holds, so the list can predate the
            // scan just started.
            List<ScanResult> list = wifiManager.getScanResults();

            List<String> ssids = new ArrayList<>();
            // Several access points can share one SSID; the contains check keeps one suggestion
            // per name in first-seen order.
            for (ScanResult scanResult : list) {
                if (!ssids.contains(scanResult.SSID)) {
                    ssids.add(scanResult.SSID);
                }
            }

            ArrayAdapter<String> minimalAdapter = new ArrayAdapter<String>(activity,
                    R.layout.item_list_ssid, ssids);

            ssidInput.setAdapter(minimalAdapter);
        }
    }

    final void sendHandlerMessage(int whatValue) {
        // Does nothing when handler is null; otherwise the message is queued for ScanHandler on
        // its own thread.
        if (handler != null) {
            Message message = Message.obtain(handler, whatValue);
            handler.sendMessage(message);
        }
    }

    final void startConnecting() {
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(
                INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);

        elapsedSeconds = 0;
        deviceName = "助眠灯";
        deviceProductId = "";
        deviceMac = "";
        deviceFeedId = "";
        connectFinished = false;
        connectCancelled = false;

        progressDialog.show();

        wifiConnector.startSmartConnection(passwordInput.getText().toString());
        new Thread(new DiscoverDeviceTask(this, wifiManager)).start();

        // A timer left from an earlier attempt is reused, but the task is always new because a
        // cancelled TimerTask cannot be scheduled again.
        if (scanTimer == null) {
            scanTimer = new Timer();
        }
        scanTask = new ScanTimerTask(this);

        if (scanTimer != null && scanTask != null) {
            // First run is immediate, then one run every 1000 ms until stopConnecting cancels the
            // timer.
            scanTimer.schedule(scanTask, 0, 1 * 1000);
        }
    }

    final void stopConnecting() {
        // Also runs from onDestroy when no attempt is active; the timer and task steps check for
        // null first and clear the fields after cancelling.
        progressDialog.dismiss();
        wifiConnector.stopSmartConnection();

        connectFinished = true;
        connectCancelled = true;

        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
    }

    void getFeedId(final String serial) {
        CloudApi.getDeviceFeedId(serial, "10001", new FeedIdCallback(this));
    }

    final void addDeviceToCloud(String feedId, String productId, String name) {
        progressDialog.setMessage("已找到设备，正在添加到云端。请稍等...");
        CloudApi.addDevice(feedId, productId, name, new AddDeviceCallback(this));
    }
}
