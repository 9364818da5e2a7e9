/*
 * Turns messages posted to the control screen's handler back into MessageCode values and acts on
 * them on the handler's thread. A SUCCESS message carries a JSON string from the server and is
 * routed by its action number: 2001 reports device status and ends the connect phase, 2003 returns
 * a command result to the pending web callback, 2004 forwards a status notice to the page, and
 * 2002 is ignored. RECONNECT resets the socket. TIMEOUT answers the pending web callback with an
 * E1 error.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;

import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制设备handler，用于处理返回状态，超时，重置socket
 */
class ControlMessageHandler extends Handler {

    final ControlDeviceActivity activity;

    ControlMessageHandler(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // msg.what must be a valid MessageCode ordinal, because an out-of-range value throws
        // ArrayIndexOutOfBoundsException; senders therefore post MessageCode.X.ordinal().
        MessageCode messageCode = MessageCode.values()[msg.what];
        switch (messageCode) {
            case SUCCESS:
                String result = (String) msg.obj;
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.has("action")) {
                        int action = resultObj.getInt("action");
                        if (action == 2001) {
                            // 返回状态信息->连接成功
                            int online = resultObj.getInt("online");
                            // An offline device (online == 0) sends an E0 notice with status 1 to
                            // the page, but the connect phase below still completes.
                            if (online == 0) {
                                JSONObject errorObj = new JSONObject();
                                errorObj.put("errorCode", "E0");
                                errorObj.put("errorInfo", "设备已离线！");
                                JSONObject sendObj = new JSONObject();
                                sendObj.put("error", errorObj);
                                sendObj.put("status", 1);
                                activity.webView.callJs("notice", sendObj.toString(), new EmptyJsCallback(this));
                            }
                            // Tying heartbeat start to the dialog being visible means a 2001
                            // status that arrives after the dialog was dismissed does not start a
                            // second heartbeat.
                            if (activity.dialog.isShowing()) {
                                activity.dialog.dismiss();
                                // 开启心跳
                                activity.startHeartbeat();
                            }
                        } else if (action == 2002) {
                            // 无需处理
                        } else if (action == 2003) {
                            // 处理执行回馈
                            LogHelper.print("===**************====", "***********");
                            // Cancels the 8-second TIMEOUT armed when the page sent the command,
                            // so the page does not also get the E1 error for this request.
                            activity.messageHandler.removeMessages(MessageCode.TIMEOUT.ordinal());
                            // bridgeHandler is the callback from the latest web message; when none
                            // has arrived, the result is dropped.
                            if (activity.bridgeHandler != null) {
                                activity.bridgeHandler.onResult(resultObj.toString());
                            }
                        } else if (action == 2004) {
                            // 处理状态通知
                            activity.messageHandler.removeMessages(MessageCode.TIMEOUT.ordinal());
                            // 通知web页面
                            activity.webView.callJs("notice", resultObj.toString(), new DeviceJsHandler(this));
                        }
                    }
                } catch (JSONException e) {
                    LogHelper.print("===json error===", "===json error===");
                    e.printStackTrace();
                }
                break;
            case RECONNECT:
                activity.resetSocket();// Socket重连
                break;
            // Reached when no 2003 or 2004 reply removed the delayed message in time; the web
            // callback then receives status 1 with error code E1.
            case TIMEOUT:
                JSONObject errorObj;
                try {
                    errorObj = new JSONObject();
                    errorObj.put("errorCode", "E1");
                    errorObj.put("errorInfo", "请求超时！");
                    JSONObject sendObj = new JSONObject();
                    sendObj.put("error", errorObj);
                    sendObj.put("status", 1);
                    if (activity.bridgeHandler != null) {
                        activity.bridgeHandler.onResult(sendObj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

}
