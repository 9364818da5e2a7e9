/*
 * Provisions an LED device over Wi-Fi and registers it with the cloud, following the same steps as
 * ScanDeviceActivity but with more per-attempt state. startConnecting resets counters and four
 * flags, shows the blocking dialog, starts the smart-connection broadcast, runs
 * BindingDiscoverTask on a new thread and schedules CountdownTimerTask every second. Those tasks
 * report through sendHandlerMessage to ScanStepHandler. resultToBulb turns a device JSON report
 * into an LedDevice, and nextCounterValue serializes increments of counter across threads.
 * stopConnecting sets all four flags and cancels the timer and task.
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.bean.LedDevice;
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
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScanLedDeviceActivity extends BaseActivity {

    /**
     * Created with a single permit in initView, so it must exist before nextCounterValue is
     * called; it guards each increment of counter.
     */
    private static Semaphore semaphore;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_device;
    }

    private AutoCompleteTextView ssidInput;

    private EditText passwordInput;
    private RippleBackground rippleView;
    ImageView searchButton;
    /**
     * A separate static connector from ScanDeviceActivity's, shared by every instance of this
     * activity.
     */
    public static WifiConnector wifiConnector = new WifiConnector();
    WifiManager wifiManager;

    AlertDialog progressDialog;

    private Timer scanTimer;
    private TimerTask scanTask;
    private List<ScanResult> scanResultList = new ArrayList<>();
    private Handler handler = new ScanStepHandler(this);
    com.example.jsontotlv.MainActivity jsonConverter;
    String deviceMac, deviceFeedId;
    /**
     * Both start at zero on every attempt; counter is meant to be advanced through
     * nextCounterValue.
     */
    int counter, elapsedSeconds;
    Boolean connectFinished = false;
    Boolean connectCancelled = false;
    /**
     * Extra completion flags for an attempt, cleared by startConnecting and set by stopConnecting
     * together with the two connect flags.
     */
    Boolean timeWriteFinished = false;
    Boolean tokenWriteFinished = false;

    String ledAddress;
    LedDevice device;
    int ledPort;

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
        searchButton.setOnClickListener(new RetryClickListener(this));

        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);


        progressDialog = LoadingDialog.createLoadingDialog(this, "正在连接设备，请耐心等待！");
        progressDialog.setCancelable(false);

        jsonConverter = new com.example.jsontotlv.MainActivity();
        // Must run before any call to nextCounterValue, which acquires this semaphore.
        semaphore = new Semaphore(1);
    }

    @Override
    protected void initAfterViews() {


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after the superclass teardown and stops any live attempt's broadcast, timer and
        // task.
        stopConnecting();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning from Wi-Fi settings re-tests the connection and
        // refreshes the SSID suggestions.
        if (!NetworkHelper.isWifiConnected(this)) {
            Builder builder = new Builder(this);
            builder.setTitle("连接设备需要打开并连接Wifi，是否打开？");
            builder.setNegativeButton("取消", new FinishClickListener(this));
            builder.setPositiveButton("确定", new LedWifiSettingsClickListener(this));
            builder.create().show();
        } else {
            wifiConnector.loadCurrentWifi(this);

            WifiParams params = wifiConnector.getConnectionParams();

            ssidInput.setText("" + params.getSsid());

            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiManager.startScan();
            List<ScanResult> list = wifiManager.getScanResults();

            List<String> ssids = new ArrayList<>();
            for (ScanResult scanResult : list) {
                // Several access points can broadcast one SSID; the contains check keeps one entry
                // per name, in first-seen order.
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
        if (handler != null) {
            Message message = Message.obtain(handler, whatValue);
            handler.sendMessage(message);
        }
    }

    final void startConnecting() {
        // The message is reset at the start of every attempt because addLedToCloud replaces it
        // with the cloud-adding text.
        progressDialog.setMessage("正在连接设备，请耐心等待...");
        elapsedSeconds = 0;
        counter = 0;
        deviceMac = "";
        deviceFeedId = "";
        connectFinished = false;
        connectCancelled = false;
        timeWriteFinished = false;
        tokenWriteFinished = false;

        progressDialog.show();

        wifiConnector.startSmartConnection(passwordInput.getText().toString());
        new Thread(new BindingDiscoverTask(this, wifiManager)).start();

        if (scanTimer == null) {
            scanTimer = new Timer();
        }
        // A fresh task on every attempt, since a cancelled TimerTask cannot be scheduled again
        // even when the timer is reused.
        scanTask = new CountdownTimerTask(this);

        if (scanTimer != null && scanTask != null) {
            // Runs at once and then once every 1000 ms until stopConnecting cancels it.
            scanTimer.schedule(scanTask, 0, 1 * 1000);
        }
    }

    final void stopConnecting() {
        progressDialog.dismiss();
        wifiConnector.stopSmartConnection();

        // Sets every per-attempt flag to true, the reverse of what startConnecting does.
        connectFinished = true;
        connectCancelled = true;
        timeWriteFinished = true;
        tokenWriteFinished = true;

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
        CloudApi.getDeviceFeedId(serial, "30001", new LedFeedIdCallback(this));
    }

    final void addLedToCloud(String feedId, String productId, String name) {
        progressDialog.setMessage("已找到设备，正在添加到云端。请稍等...");
        CloudApi.addDevice(feedId, productId, name, new LedAddDeviceCallback(this));
    }

    /**
     * 将设备信息JSON转化为实体类
     */
    LedDevice resultToBulb(String deviceInfo) {
        // Expects a top-level object whose "object" member holds an "objInstances" array; only the
        // first instance is read, and within each resource only the first entry of "resInstances".
        // Each member is turned back into text and re-parsed, so it may arrive either as a nested
        // JSON value or as a JSON string.
        LedDevice device = new LedDevice();

        try {
            JSONObject jsonObject = new JSONObject(deviceInfo);
            JSONObject object =
                    new JSONObject(jsonObject.get("object").toString());
            JSONArray arrayInstance =
                    new JSONArray(object.get("objInstances").toString());
            JSONObject objInstance = (JSONObject) arrayInstance.get(0);
            JSONArray resources = new JSONArray(objInstance.get("resources").toString());
            for (int i = 0; i < resources.length(); i++) {
                JSONObject resource = (JSONObject) resources.get(i);
                String resId = resource.get("resId").toString();
                JSONArray resInstance =
                        new JSONArray(resource.get("resInstances").toString());
                JSONObject instance = (JSONObject) resInstance.get(0);
                // The resource's resId picks the setter and unknown ids are ignored. Numeric
                // fields go through toString and Integer.parseInt, so 42 and "42" both give 42.
                // Text fields are cast straight to String.
                switch (resId) {
                    case "manufacturer":
                        device.setManufacturer((String) instance.get("value"));
                        break;
                    case "deviceType":
                        device.setDeviceType((String) instance.get("value"));
                        break;
                    case "rebindFlag":
                        // Boolean.parseBoolean gives true only for "true" in any letter case, so a
                        // value such as "1" gives false.
                        device.setRebindFlag(Boolean.parseBoolean(instance.get("value").toString()));
                        break;
                    case "moduleNumber":
                        device.setModuleNumber((String) instance.get("value"));
                        break;
                    case "serialNumber":
                        device.setSerialNumber((String) instance.get("value"));
                        break;
                    case "hardwareVersion":
                        device.setHardwareVersion((String) instance.get("value"));
                        break;

                    case "firmwareVersion":
                        device.setFirmwareVersion((String) instance.get("value"));
                        break;

                    case "softwareVersion":
                        device.setSoftwareVersion((String) instance.get("value"));
                        break;

                    case "memoryFree":
                        device.setMemoryFree(Integer.parseInt(instance.get("value").toString()));
                        break;

                    case "memoryTotal":
                        device.setMemoryTotal(Integer.parseInt(instance.get("value").toString()));
                        break;

                    case "devToken":
                        device.setDeviceToken((String) instance.get("value"));
                        break;
                    case "errorCode":
                        device.setErrorCode(Integer.parseInt(instance.get("value").toString()));
                        break;

                    case "currentTime":
                        device.setCurrentTime(Integer.parseInt(instance.get("value").toString()));
                        break;
                    case "UTCOffset":
                        device.setUTCOffset((String) instance.get("value"));
                        break;

                    case "timeZone":
                        device.setTimeZone((String) instance.get("value"));
                        break;

                    case "MAC":
                        device.setMAC((String) instance.get("value"));
                        break;

                    case "IP":
                        device.setIP((String) instance.get("value"));
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            // On a JSON error the partly filled device is still returned, keeping every field set
            // before the failure; text that does not parse at the top level yields an untouched
            // LedDevice.
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Adds one to counter while holding the single permit and returns the value it set; an
     * interrupted wait changes nothing and returns the counter as it stands.
     */
    public int nextCounterValue() {
        int value = counter;
        try {
            semaphore.acquire();
            // With counter at 3, two threads calling in turn get 4 and 5, since the increment and
            // read happen while the single permit is held.
            value = ++counter;
            semaphore.release();
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }

        return value;
    }
}
