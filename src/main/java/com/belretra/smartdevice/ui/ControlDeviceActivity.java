/*
 * Shows a device's control page in a bridged WebView and keeps a socket to the cloud open while
 * the screen is in the foreground. onResume registers the device-name and network receivers,
 * clears socketClosing, marks the screen active and starts ConnectSocketTask; onPause reverses
 * this by unregistering the network receiver, stopping the heartbeat timer and closing the streams
 * and socket. The package-private fields are shared with the helper classes constructed with a
 * reference to this activity.
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.view.Menu;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.TcloudApi;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.dialog.LoadingDialog;
import com.belretra.smartdevice.jsbridge.BridgeWebView;
import com.belretra.smartdevice.jsbridge.JsResultCallback;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlDeviceActivity extends BaseActivity
{
	boolean loadSucceeded;
	RelativeLayout titleBar;
	ImageView leftButton;
	TextView rightButton;
	TextView titleText;
	BridgeWebView webView;
	LinearLayout errorLayout;
	ImageView errorImage;
	TextView tipsText;
	private boolean moreMenuVisible = false;
	String token;
	private String errorHtml;
	Socket socket;
	DataInputStream input;
	DataOutputStream output;
	Timer timer;
	TimerTask heartbeatTask;
	boolean active = true;
	Handler messageHandler;
	private OnMenuItemClickListener menuListener;
	private BroadcastReceiver deviceNameReceiver;
	private NetworkStateReceiver networkReceiver;
	TDevice device;
	AlertDialog dialog;
	JsResultCallback bridgeHandler;
	private boolean socketClosing;
	
	public ControlDeviceActivity()
	{
		errorHtml = "";
		// Built once at construction, so the same device-name receiver instance is registered in
		// each onResume and released in onDestroy.
		messageHandler = new ControlMessageHandler(this);
		menuListener = new DeviceMenuItemClickListener(this);
		deviceNameReceiver = new DeviceNameReceiver(this);
	}

	Boolean isSocketBroken(Socket socket) {
		Boolean broken = false;
		try {
			// Sends one urgent byte; any exception means the socket can no longer be written to,
			// so the method reports it as broken.
			socket.sendUrgentData(0);
		} catch (Exception e) {
			broken = true;
		}
		//true,就代表这个套接字已经不能用了。
		return broken;
	}

	/**
	 * 删除设备
	 */
	void deleteDevice(TDevice tDevice) {
		AlertDialog loadingDialog = LoadingDialog.createLoadingDialog(this, "删除中，请稍等...");
		loadingDialog.setCanceledOnTouchOutside(false);
		try {
			// The ids become strings by concatenation, and the loading dialog is handed to
			// ControlDeleteDeviceCallback together with this activity.
			TcloudApi.deleteDevice(tDevice.getDevice_id()+"", tDevice.getProtype_id()+"", new ControlDeleteDeviceCallback(this,loadingDialog));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送指令
	 */
	void sendOrder(String data)
	{
		LogHelper.print("====send order to cloud===", data);
		// Orders are dropped without notice when the socket is missing, closed, unconnected or has
		// its output shut down.
		if(socket==null||socket.isClosed()||!socket.isConnected()|| socket.isOutputShutdown()) {
			return;
		}
		// Each order goes out as one newline-terminated line; writeBytes keeps only the low 8 bits
		// of each char, and flush sends the line at once.
		try{
			//向服务器发送信息
			output.writeBytes(data + "\n");
			output.flush();
		}
		catch (IOException e){
			e.printStackTrace();
		}
	}

	final void sendControlAction() {
		JSONObject jo = new JSONObject();
		try {
			// A JSONException only stops filling the object; the fields already put are still
			// sent.
			jo.put("action", 1001);
			jo.put("alias", device.getProduct_alias());
			jo.put("app_token", token);
			jo.put("feed_id", device.getFeedid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendOrder(jo.toString());
	}

	final void startHeartbeat() {
		if(timer==null) {
			timer = new Timer();
		}
		heartbeatTask = new HeartbeatTask(this);
		if(timer!=null&&heartbeatTask!=null) {
			// Runs the new HeartbeatTask at once and then every 50000 ms, that is every 50
			// seconds. onPause cancels and nulls timer, so the next call builds a fresh Timer,
			// because a cancelled Timer rejects new tasks.
			timer.schedule(heartbeatTask, 0, 50000);
		}
	}

	final void resetSocket() {
		// socketClosing is set only by onPause's deliberate close, so that close never shows the
		// reconnect dialog or starts a SocketReconnectThread.
		if(!socketClosing) {
			LogHelper.print("===resetSocket====", "======resetSocket=====");
			dialog.setMessage("连接丢失，正在重连...");
			dialog.show();
			new SocketReconnectThread(this).start();
		}
	}

	private void setupWebView()
	{
		WebSettings settings = webView.getSettings();
		// LOAD_NO_CACHE makes each load fetch the control page from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocusFromTouch();

		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.supportMultipleWindows();
		settings.setAllowFileAccess(true);
		settings.setNeedInitialFocus(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName("utf-8");
	}

	public void setBridgeHandler(JsResultCallback bridgeHandler)
	{
		this.bridgeHandler = bridgeHandler;
	}

	@Override
	protected void initBeforeViews()
	{
	}

	@Override
	protected void initAfterViews()
	{
		// The app_token sent in control actions is this device id from AppNavigator.
		token = AppNavigator.getDeviceId(this);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_bridge_webview;
	}

	@Override
	protected void initView()
	{
		dialog = LoadingDialog.createLoadingDialog(this, "正在连接服务器");
		// The device comes from the launching intent's "TDevice" extra, and its control page path
		// is appended to the fixed host below.
		device = (TDevice) getIntent().getSerializableExtra("TDevice");

		titleBar = (RelativeLayout) findViewById(R.id.rlCommenTitle);
		// #00000000 has zero alpha, so the title bar is fully transparent over the page.
		titleBar.setBackgroundColor(Color.parseColor("#00000000"));
		titleText = (TextView) findViewById(R.id.tv_title_name);
		rightButton = (TextView) findViewById(R.id.tv_title_right);
		leftButton = (ImageView) findViewById(R.id.iv_title_left);
		leftButton.setOnClickListener(new ControlDeviceBackClickListener(this));
		rightButton.setOnClickListener(new MoreOrDeleteClickListener(this));
		webView = (BridgeWebView) findViewById(R.id.webView);
		errorLayout = bindView(R.id.rl_error);
		errorImage = bindView(R.id.iv_error);
		tipsText = bindView(R.id.tv_tips);
		//设置WebView属性，能够执行Javascript脚本
		setupWebView();
		webView.setWebViewClient(new ControlWebViewClient(this, webView));
		webView.setWebChromeClient(new ControlWebChromeClient(this));
		webView.setDefaultHandler(new DeviceWebMessageHandler(this));
		errorHtml = "<html><body><h1>Page not find!</h1></body></html>";
		LogHelper.print("====uuuuuuuuu=====", "http://api.cloud.example" + device.getControl_page());
		webView.loadUrl("http://api.cloud.example" + device.getControl_page());

		// Page messages sent to "messageToast" go to ToastMessageListener; all others go to
		// DeviceWebMessageHandler.
		webView.registerHandler("messageToast", new ToastMessageListener(this));
	}

	/**
	 * 连接socket
	 */
	public void fetchDeviceStatus()
	{
		new ConnectSocketTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_webview, menu);
		if(moreMenuVisible) {
			menu.findItem(R.id.action_more).setVisible(true);
		} else {
			menu.findItem(R.id.action_more).setVisible(false);
		}
		return true;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (webView != null)
			webView.destroy();

		// Goes through BroadcastUtil.unregister so that an exception from unregistering is
		// swallowed.
		BroadcastUtil.unregister(ControlDeviceActivity.this, deviceNameReceiver);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		//返回时，关闭心跳，删除消息通知、关闭socket
		unregisterReceiver(networkReceiver);
		// Pending TIMEOUT messages are removed so none is handled after the screen leaves the
		// foreground.
		active = false;
		messageHandler.removeMessages(MessageCode.TIMEOUT.ordinal());
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
		if(heartbeatTask!=null) {
			heartbeatTask.cancel();
			heartbeatTask = null;
		}
		//切断socket
		if(input!=null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(output!=null) {
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// socketClosing is set before the close so that resetSocket ignores calls made during or
		// after this deliberate close.
		if(socket!=null&&socket.isConnected()) {
			socketClosing = true;
			LogHelper.print("=====onPause socket close====", "=====onPause socket close====");
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
		//注册消息通知
		BroadcastUtil.registerDeviceChange(this, deviceNameReceiver);
		//监听网络状态变化
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// A new receiver is created on every resume because onPause unregisters the previous one.
		networkReceiver = new NetworkStateReceiver(this);
		registerReceiver(networkReceiver, intentFilter);
		//标记页面处于active状态
		socketClosing = false;
		// Set before fetchDeviceStatus opens the new connection, with socketClosing cleared just
		// above, so that resetSocket can reconnect again.
		active = true;
		//连接socket
		fetchDeviceStatus();
	}
}
