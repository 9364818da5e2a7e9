/*
 * Controls a kitchen hood device identified by the IP and MAC passed in the launching Intent.
 * Check boxes, the power switch and two discrete seek bars each lead to a send method. When
 * controlMode is 1, that method wraps a hex command string in a JSON action order; otherwise it
 * builds a byte array holding the same command. Either way sendBytes writes the result to the
 * socket through a serial background executor. The connection task, the timer tasks, the back
 * listener and the message handler each receive this activity and use its package-visible fields.
 * onDestroy clears running, cancels both Timers and their tasks, and closes the socket.
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.smartdevice.ConfigStore;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.dialog.LoadingDialog;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.views.discreteSeekBar.DiscreteSeekBar;
import com.belretra.smartdevice.views.discreteSeekBar.DiscreteSeekBarListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class LampblackMachineActity extends BaseActivity implements
        View.OnClickListener, DiscreteSeekBarListener
{

    // 当前设备IP
    String ip;

    // 当前设备MAC
    private String mac;

    // 应用标识
    private String appToken;

    boolean deviceReplied;

    // 服务器地址
    String serverHost = ConfigStore.relayHost();
    int serverPort = 1234;

    // socket对象
    Socket socket = null;

    // input stream
    DataInputStream socketInput = null;

    // output stream
    DataOutputStream socketOutput = null;

    // 运行标识
    boolean running = true;

    /*
     * 控制模式：1: 云端JSON指令， 其他: 直接发送字节
     */
    int controlMode = 1;

    TextView airVolume;
    TextView temperature;
    TextView airVolumeRatio;

    // 顶部栏，返回图标
    private ImageView backIcon;
    // 标题栏，标题名
    private TextView titleName;
    // 标题栏，右侧文本
    TextView titleRight;
    /*
     * 仪表盘
     */

    // 右侧电机调速器
    DiscreteSeekBar rightMotorBar;
    // 左侧电机调速器
    DiscreteSeekBar leftMotorBar;

    // 开机后显示的区域
    LinearLayout layoutDisplay;

    /**
     * 复选按钮
     */
    CheckBox cbFlz;
    CheckBox cbZnhq;
    CheckBox cbZm;
    CheckBox cbBc;

    /**
     * 开关按钮
     */
    // 是否开启
    CheckBox switchCb;
    // 是否延时
    CheckBox cbDelay;

    /**
     * 文本
     */
    // 延时关机中
    private TextView closedownHint;

    //左侧档位调节扭上的档位值
    private TextView leftGear1;
    private TextView leftGear2;

    //右侧档位调节扭上的档位值
    private TextView rightGear1;
    private TextView rightGear2;

    //右侧电机停止
    private TextView rightStop;
    //左侧电机停止
    private TextView leftStop;

    /**
     * 定时器
     */
    // 10秒定时器
    private Timer heartbeatTimer;
    // 20秒定时器
    private Timer offlineCheckTimer;
    // 10秒定时任务
    private TimerTask heartbeatTask;
    // 20秒定时任务
    private TimerTask offlineCheckTask;
    // 等待视窗
    AlertDialog loadingDialog;
    // 消息处理
    Handler handler = new LampblackMessageHandler(this);

    /**
     * 生成云端指令JSON
     *
     * @param order 指令
     * @return JSON指令
     */
    private String buildJsonOrder(String order) {
        // Produces {"type":"action","app_token":..,"device_mac":..,"order":..}. Android's
        // JSONObject.put removes the key when the value is null, so a missing MAC or token leaves
        // that key out instead of failing.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "action");
            obj.put("app_token", appToken);
            obj.put("device_mac", mac);
            obj.put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Renders each byte as two uppercase hex digits with no separator. For example, {0x1A, 0x0A,
     * (byte) 0xFF} becomes "1A0AFF". It could be used to compare a built array with the hex text
     * in an order.
     */
    public static String bytesToHex(byte[] bytes) {
        String temp = "";
        for (byte b : bytes) {
            // Masking with 0xFF stops negative bytes from being sign-extended. Without it, (byte)
            // 0xFF would become "FFFFFFFF".
            String hex = Integer.toHexString(b & 0xFF).toUpperCase();
            // Single-digit values are zero-padded, so 0x0A gives "0A" rather than "A", and the
            // output is always twice the input length.
            temp += hex.length() == 1 ? "0" + hex : hex;
        }
        return temp;
    }

    /**
     * 发送开关机指令
     *
     * @param isOn 开启或关闭
     */
    private void sendPowerCommand(boolean isOn) {
        // Each hex string used in cloud mode matches the array built for direct mode byte for
        // byte; bytesToHex(buildPowerBytes(true)) yields "1A020100340D0A". A change to one form
        // must be made in the other as well.
        if (controlMode == 1) {
            String order;
            if (isOn) {
                order = buildJsonOrder("1A020100340D0A");
            } else {
                order = buildJsonOrder("1A030100350D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildPowerBytes(isOn));
        }
    }

    /**
     * The second int is a count, not an end index. For example, copyBytes(b, 2, 3) returns {b[2],
     * b[3], b[4]}. If from + to exceeds b.length, it throws ArrayIndexOutOfBoundsException.
     */
    public static byte[] copyBytes(byte[] b, int from, int to) {
        byte[] bs = new byte[to];
        for (int i = from; i < from + to; i++)
            bs[i - from] = b[i];
        return bs;
    }


    /**
     * 发送左侧电机档位指令
     * @param gear 档位
     */
    private void sendLeftGear(int gear) {
        // The only caller, onStopTrackingTouch, passes 1, 2 or 3. Both branches encode the gear at
        // the same position, with a matching change in the next byte.
        if (controlMode == 1) {
            String order = "";
            if (gear == 1) {
                order = buildJsonOrder("1A060101390D0A");
            } else if (gear == 2) {
                order = buildJsonOrder("1A0601023A0D0A");
            } else if (gear == 3) {
                order = buildJsonOrder("1A0601033B0D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildLeftGearBytes(gear));
        }

    }

    /**
     * 发送云端指令
     *
     * @param order 指令
     */
    @SuppressWarnings("deprecation")
    private void sendCloudOrder(String order) {
        // Every outgoing cloud message passes through here, including the login message, so this
        // log shows the full JSON text sent.
        LogHelper.print("====send cloud order===", order);
        // Like DataOutputStream.writeBytes, this keeps only the low eight bits of each char, so the
        // order must be single-byte text such as ASCII JSON.
        byte[] bytes = new byte[order.length()];
        order.getBytes(0, order.length(), bytes, 0);
        sendBytes(bytes);
    }


    /**
     * 发送 cb_flz 对应的指令
     * @param isOn 开启或关闭
     */
    private void sendLampCommand(boolean isOn) {
        if (controlMode == 1) {
            String order;
            if (isOn) {
                order = buildJsonOrder("1A050101380D0A");
            } else {
                order = buildJsonOrder("1A050100370D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildLampBytes(isOn));
        }

    }

    /**
     * socket发送消息
     *
     * @param bytes 字节流
     */
    private void sendBytes(final byte[] bytes) {
        // Bytes are dropped silently unless the socket exists, is connected and its output is still
        // open. Writes run in order on a background thread, never the main one; write failures are
        // only printed.
        if (socket != null && socket.isConnected()
                && !socket.isOutputShutdown()) {
            // SERIAL_EXECUTOR runs one task at a time in submission order, so commands sent in
            // quick succession reach the stream in the order they were issued.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        socketOutput.write(bytes);
                        socketOutput.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 发送右侧电机档位指令
     * @param gear 档位
     */
    private void sendRightGear(int gear) {
        if (controlMode == 1) {
            String order = "";
            if (gear == 1) {
                order = buildJsonOrder("1A0701013A0D0A");
            } else if (gear == 2) {
                order = buildJsonOrder("1A0701023B0D0A");
            } else if (gear == 3) {
                order = buildJsonOrder("1A0701033C0D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildRightGearBytes(gear));
        }
    }

    /**
     * 发送 cb_znhq 对应的指令
     * @param isOn 开启或关闭
     */
    private void sendZnhqCommand(boolean isOn) {
        if (controlMode == 1) {
            String order;
            if (isOn) {
                order = buildJsonOrder("1A150101480D0A");
            } else {
                order = buildJsonOrder("1A150100470D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildZnhqBytes(isOn));
        }
    }

    /**
     * 发送 cb_zm 对应的指令
     * @param isOn 开启或关闭
     */
    private void sendZmCommand(boolean isOn) {
        if (controlMode == 1) {
            String order;
            if (isOn) {
                order = buildJsonOrder("1A250101580D0A");
            } else {
                order = buildJsonOrder("1A250100570D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildZmBytes(isOn));
        }
    }

    /**
     * 构建控制左侧电机调速指令
     * @param gear 档位
     * @return 字节流
     */
    private byte[] buildLeftGearBytes(int gear) {
        // Same layout as buildRightGearBytes except for byte 1 and a byte 4 that is one lower for
        // each gear. These arrays equal the hex strings in sendLeftGear.
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x06;
        order[2] = 0x01;
        if (gear == 1) {
            order[3] = 0x01;
            order[4] = 0x39;
        } else if (gear == 2) {
            order[3] = 0x02;
            order[4] = 0x3A;
        } else if (gear == 3) {
            order[3] = 0x03;
            order[4] = 0x3B;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 发送 cb_bc 对应的指令
     * @param isOn 开启或关闭
     */
    private void sendBcCommand(boolean isOn) {
        if (controlMode == 1) {
            String order;
            if (isOn) {
                order = buildJsonOrder("1A350101680D0A");
            } else {
                order = buildJsonOrder("1A350100670D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildBcBytes(isOn));
        }
    }

    /**
     * 构建控制右侧电机调速指令
     * @param gear 档位
     * @return 字节流
     */
    private byte[] buildRightGearBytes(int gear) {
        // Matches the strings in sendRightGear. Byte 4 runs 0x3A, 0x3B, 0x3C for gears 1 to 3.
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x07;
        order[2] = 0x01;
        if (gear == 1) {
            order[3] = 0x01;
            order[4] = 0x3A;
        } else if (gear == 2) {
            order[3] = 0x02;
            order[4] = 0x3B;
        } else if (gear == 3) {
            order[3] = 0x03;
            order[4] = 0x3C;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 3秒后开始，每20秒执行一次
     */
    private void startOfflineCheck() {
        // The Timer is reused across calls. Each call queues another task on it and
        // offlineCheckTask keeps only the newest one, but cancelling the Timer in onDestroy stops
        // them all.
        if (null == offlineCheckTimer) {
            offlineCheckTimer = new Timer();
        }
        // LampblackOfflineCheckTask receives this activity and performs the periodic work.
        offlineCheckTask = new LampblackOfflineCheckTask(this);
        if (null != offlineCheckTimer && null != offlineCheckTask) {
            offlineCheckTimer.schedule(offlineCheckTask, 3000, 20000);
        }
    }

    /**
     * 延时关机
     * @param isOn 开启或关闭
     */
    private void sendDelayCommand(boolean isOn) {
        if (controlMode == 1) {
            String order;
            if (isOn) {
                order = buildJsonOrder("1A040101370D0A");
            } else {
                order = buildJsonOrder("1A040100360D0A");
            }
            sendCloudOrder(order);
        } else {
            sendBytes(buildDelayBytes(isOn));
        }
    }

    /**
     * 云端登陆指令
     */
    final void sendLogin() {
        // Sent as JSON whatever controlMode is, so the login always takes the cloud message form.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "app_login");
            json.put("token", appToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendCloudOrder(json.toString());
    }

    /**
     * 设置控件可用
     * @param enable 值为true时可用
     */
    final void setControlsEnabled(boolean enable) {
        // Covers only the two seek bars and the four feature check boxes. The power switch and the
        // delay box stay usable, so the device can still be switched back on.
        leftMotorBar.setEnabled(enable);
        rightMotorBar.setEnabled(enable);
        cbFlz.setEnabled(enable);
        cbZnhq.setEnabled(enable);
        cbZm.setEnabled(enable);
        cbBc.setEnabled(enable);
    }

    /**
     * 立即开始，10秒一次
     */
    final void startHeartbeat() {
        // Same reuse pattern as startOfflineCheck, but with no delay: the first
        // LampblackRefreshTask run is immediate, then one follows every 10 seconds.
        if (null == heartbeatTimer) {
            heartbeatTimer = new Timer();
        }
        heartbeatTask = new LampblackRefreshTask(this);
        if (null != heartbeatTimer && null != heartbeatTask) {
            heartbeatTimer.schedule(heartbeatTask, 0, 10000);
        }
    }

    /**
     * 构建开关机指令
     *
     * @param isOn 开启或关闭
     * @return 字节流
     */
    private byte[] buildPowerBytes(boolean isOn) {
        // The on and off forms differ only at index 1 and index 4. Index 3 stays 0x00 in both.
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[2] = 0x01;
        order[3] = 0x00;
        if (isOn) {
            order[1] = 0x02;
            order[4] = 0x34;
        } else {
            order[1] = 0x03;
            order[4] = 0x35;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 发送查询指令
     */
    final void sendQuery() {
        if (controlMode == 1) {
            // The query is eight bytes long, one more than the other commands, and its string
            // equals buildQueryBytes.
            String order = buildJsonOrder("1A01020C00400D0A");
            sendCloudOrder(order);
        } else {
            sendBytes(buildQueryBytes());
        }
    }

    /**
     * 构建 cb_flz 对应的指令
     */
    private byte[] buildLampBytes(boolean isOn) {
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x05;
        order[2] = 0x01;
        if (isOn) {
            order[3] = 0x01;
            order[4] = 0x38;
        } else {
            order[3] = 0x00;
            order[4] = 0x37;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 构建查询指令
     */
    private byte[] buildQueryBytes() {
        // The only fixed array here with no parameter; it is identical on every call.
        byte[] order = new byte[8];
        order[0] = 0x1A;
        order[1] = 0x01;
        order[2] = 0x02;
        order[3] = 0x0C;
        order[4] = 0x00;
        order[5] = 0x40;
        order[6] = 0x0D;
        order[7] = 0x0A;
        return order;
    }

    /**
     * 构建 cb_znhq 对应的指令
     */
    private byte[] buildZnhqBytes(boolean turnOn) {
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x15;
        order[2] = 0x01;
        if (turnOn) {
            order[3] = 0x01;
            order[4] = 0x48;
        } else {
            order[3] = 0x00;
            order[4] = 0x47;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 构建 cb_zm 对应的指令
     */
    private byte[] buildZmBytes(boolean turnOn) {
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x25;
        order[2] = 0x01;
        if (turnOn) {
            order[3] = 0x01;
            order[4] = 0x58;
        } else {
            order[3] = 0x00;
            order[4] = 0x57;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 构建 cb_bc 对应的指令
     */
    private byte[] buildBcBytes(boolean turnOn) {
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x35;
        order[2] = 0x01;
        if (turnOn) {
            order[3] = 0x01;
            order[4] = 0x68;
        } else {
            order[3] = 0x00;
            order[4] = 0x67;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    /**
     * 构建延时关机指令
     */
    private byte[] buildDelayBytes(boolean turnOn) {
        byte[] order = new byte[7];
        order[0] = 0x1A;
        order[1] = 0x04;
        order[2] = 0x01;
        if (turnOn) {
            order[3] = 0x01;
            order[4] = 0x37;
        } else {
            order[3] = 0x00;
            order[4] = 0x36;
        }
        order[5] = 0x0D;
        order[6] = 0x0A;
        return order;
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value,
                                  boolean fromUser) {

    }

    /**
     * Commands go out only when the user lets go of the bar, not on each progress step, because
     * onProgressChanged does nothing.
     */
    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
        // Progress positions 0, 1 and 2 map to gears 1, 2 and 3; any other value changes nothing
        // and sends nothing. The label matching the position gets 0xFF359FEB and the other two get
        // 0xFF646464.
        int gear = seekBar.getProgress();
        switch (seekBar.getId()) {
            case R.id.left_motor_DSB:
                if (gear == 0) {
                    leftGear1.setTextColor(0xFF359FEB);
                    leftGear2.setTextColor(0xFF646464);
                    leftStop.setTextColor(0xFF646464);
                    sendLeftGear(1);
                } else if (gear == 1) {
                    leftGear1.setTextColor(0xFF646464);
                    leftGear2.setTextColor(0xFF359FEB);
                    leftStop.setTextColor(0xFF646464);
                    sendLeftGear(2);
                } else if (gear == 2) {
                    leftGear1.setTextColor(0xFF646464);
                    leftGear2.setTextColor(0xFF646464);
                    leftStop.setTextColor(0xFF359FEB);
                    sendLeftGear(3);
                }
                break;
            case R.id.right_motor_DSB:
                if (gear == 0) {
                    rightGear1.setTextColor(0xFF359FEB);
                    rightGear2.setTextColor(0xFF646464);
                    rightStop.setTextColor(0xFF646464);
                    sendRightGear(1);
                } else if (gear == 1) {
                    rightGear1.setTextColor(0xFF646464);
                    rightGear2.setTextColor(0xFF359FEB);
                    rightStop.setTextColor(0xFF646464);
                    sendRightGear(2);
                } else if (gear == 2) {
                    rightGear1.setTextColor(0xFF646464);
                    rightGear2.setTextColor(0xFF646464);
                    rightStop.setTextColor(0xFF359FEB);
                    sendRightGear(3);
                }
                break;
        }
    }

    @Override
    protected void initAfterViews() {
        // The device id from AppNavigator is the app_token and login token in every JSON message.
        appToken = AppNavigator.getDeviceId(LampblackMachineActity.this);
        // getStringExtra returns null when the extra is absent, in which case buildJsonOrder
        // leaves device_mac out.
        ip = getIntent().getStringExtra("IP");
        mac = getIntent().getStringExtra("MAC");
        LogHelper.print("===mac ip===", mac  + "  " +  ip);
        // The offline check's first run comes 3 s after this call; sends made before the socket
        // connects are dropped by the guard.
        loadDeviceStatus();
        startOfflineCheck();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lampblack_machine;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.tv_title_name);
        titleName.setText("油烟机");

        titleRight = (TextView) findViewById(R.id.tv_title_right);
        titleRight.setVisibility(View.VISIBLE);

        // 返回图标
        backIcon = (ImageView) findViewById(R.id.iv_title_left);
        // LampblackBackClickListener receives this activity and handles the back icon.
        backIcon.setOnClickListener(new LampblackBackClickListener(
                LampblackMachineActity.this));

        layoutDisplay = (LinearLayout) findViewById(R.id.display_LL);

        airVolume = (TextView) findViewById(R.id.tv_air_volume);
        temperature = (TextView) findViewById(R.id.tv_temperature);
        airVolumeRatio = (TextView) findViewById(R.id.tv_air_volume_ratio);

        // 电机调速器
        rightMotorBar = (DiscreteSeekBar) findViewById(R.id.right_motor_DSB);
        leftMotorBar = (DiscreteSeekBar) findViewById(R.id.left_motor_DSB);

        // 复选按钮
        cbFlz = (CheckBox) findViewById(R.id.cb_flz);
        cbZnhq = (CheckBox) findViewById(R.id.cb_znhq);
        cbZm = (CheckBox) findViewById(R.id.cb_zm);
        cbBc = (CheckBox) findViewById(R.id.cb_bc);
        // 开关按钮
        switchCb = (CheckBox) findViewById(R.id.switch_CB);
        //延时关机
        cbDelay = (CheckBox) findViewById(R.id.cb_delay);
        // 延时关机中
        closedownHint = (TextView) findViewById(R.id.closedown_hint_TV);

        //档位标识
        leftGear1 = (TextView) findViewById(R.id.left_gear1);
        leftGear2 = (TextView) findViewById(R.id.left_gear2);
        rightGear1 = (TextView) findViewById(R.id.right_gear1);
        rightGear2 = (TextView) findViewById(R.id.right_gear2);
        rightStop = (TextView) findViewById(R.id.right_stop);
        leftStop = (TextView) findViewById(R.id.left_stop);

        //复选框事件
        this.cbFlz.setOnClickListener(this);
        this.cbZnhq.setOnClickListener(this);
        this.cbZm.setOnClickListener(this);
        this.cbBc.setOnClickListener(this);
        this.cbDelay.setOnClickListener(this);
        this.switchCb.setOnClickListener(this);

        //左右电机调节事件
        rightMotorBar.setIndicatorPopupEnabled(false);
        leftMotorBar.setIndicatorPopupEnabled(false);
        // This activity is the listener for both bars, and onStopTrackingTouch tells them apart by
        // view id.
        rightMotorBar.setOnProgressChangeListener(this);
        leftMotorBar.setOnProgressChangeListener(this);

        // 创建一个等待视窗
        loadingDialog = LoadingDialog.createLoadingDialog(this, "Loading...");
        // The dialog cannot be dismissed by the user and is left for other code to close.
        loadingDialog.setCancelable(false);
    }


    /**
     * 加载设备状态
     */
    @SuppressWarnings("deprecation")
    public void loadDeviceStatus() {
        // LampblackConnectTask runs as an AsyncTask with this activity. sendBytes drops writes
        // until a connected socket is present.
        new LampblackConnectTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        // A CheckBox toggles itself before its click listener runs, so isChecked already reflects
        // the new state that is sent.
        switch (v.getId()) {
            case R.id.cb_flz:
                sendLampCommand(cbFlz.isChecked());
                break;
            case R.id.cb_znhq:
                sendZnhqCommand(cbZnhq.isChecked());
                break;
            case R.id.cb_zm:
                sendZmCommand(cbZm.isChecked());
                break;
            case R.id.cb_bc:
                sendBcCommand(cbBc.isChecked());
                break;
            // 延时关机
            case R.id.cb_delay:
                sendDelayCommand(cbDelay.isChecked());
                break;
            // 开关机
            case R.id.switch_CB:
                if (switchCb.isChecked()) {
                    layoutDisplay.setVisibility(View.VISIBLE);
                    // Switching on unchecks the delay box on screen only; no delay-off command is
                    // sent here.
                    cbDelay.setChecked(false);
                    sendPowerCommand(true);
                    setControlsEnabled(true);
                } else {
                    layoutDisplay.setVisibility(View.GONE);
                    sendPowerCommand(false);
                    setControlsEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first; the Timers and tasks are then cancelled and nulled so later
        // null checks see them as stopped.
        super.onDestroy();
        running = false;
        if (null != heartbeatTimer) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (null != heartbeatTask) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        if (null != offlineCheckTimer) {
            offlineCheckTimer.cancel();
            offlineCheckTimer = null;
        }
        if (null != offlineCheckTask) {
            offlineCheckTask.cancel();
            offlineCheckTask = null;
        }
        // Only a connected socket is closed, and closing a Socket also closes the streams taken
        // from it.
        if (socket != null && socket.isConnected()) {
            LogHelper.print("=====onDestroy socket close====", "=====onDestroy socket close====");
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
