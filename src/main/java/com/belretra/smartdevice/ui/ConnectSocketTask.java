/*
 * Opens the TCP connection for the device control screen off the main thread and keeps the
 * activity's dialog up while connecting. On success it wraps the socket in data streams stored on
 * the activity, sends the control action and starts a receive thread. On failure it dismisses the
 * dialog and shows the error text as a toast. The socket and streams live in activity fields, so
 * other tasks read and write through the same connection.
 */
package com.belretra.smartdevice.ui;

import android.os.AsyncTask;

import com.belretra.smartdevice.util.ToastHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 连接服务器socket异步操作类
 */
class ConnectSocketTask extends AsyncTask<Void, Integer, String> {

    final ControlDeviceActivity activity;

    ConnectSocketTask(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        String connectInfo = "";
        try {
            activity.socket = new Socket();
            // The 5000 ms connect timeout makes an unreachable server fail instead of blocking the
            // background thread indefinitely.
            activity.socket.connect(new InetSocketAddress("tcp.device-cloud.example", 8484), 5000);
            activity.socket.setTcpNoDelay(true);
            activity.socket.setKeepAlive(true);
            connectInfo = "success";
        } catch (UnknownHostException e) {
            connectInfo = "无法建立连接";
        } catch (IOException e) {
            connectInfo = "无法建立连接";
        }
        return connectInfo;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The background result is both status and message: any value other than "success" is the
        // text shown in the toast.
        if ("success".equals(s)) {
            try {
                activity.input = new DataInputStream(activity.socket.getInputStream());
                activity.output = new DataOutputStream(activity.socket.getOutputStream());
                activity.sendControlAction(); // 连接成功->发送控制指令->返回状态
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 启动Socket接收Server返回数据任务
            new Thread(new SocketReceiveTask(activity)).start();
        } else {
            activity.dialog.dismiss();
            ToastHelper.showToast(activity, s);
        }
    }

}
