/*
 * Opens the TCP connection to the lampblack machine off the UI thread, then wires it up on the UI
 * thread. connect() picks the host and port from controlMode and stores the Socket on the
 * activity. handleConnectResult() then wraps it in data streams, calls sendLogin in mode 1, starts
 * LampblackReadRunnable and starts the heartbeat. A loading dialog covers the whole attempt.
 */
package com.belretra.smartdevice.ui;

import android.os.AsyncTask;

import com.belretra.smartdevice.ConfigStore;
import com.belretra.smartdevice.util.AppNavigator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

class LampblackConnectTask extends AsyncTask<Void, Void, String> {

    final LampblackMachineActity activity;

    LampblackConnectTask(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return connect();
    }

    @Override
    protected void onPostExecute(String result) {
        handleConnectResult(result);
    }

    /**
     * Returns "success" or the Chinese failure text. The same string is shown to the user on
     * failure, which is why handleConnectResult compares it against the literal.
     */
    protected String connect() {
        String connectResult;
        try {
            connectResult = "success";
            // Mode 1 connects to ConfigStore.relayHost() on port 1234. Any other mode connects
            // straight to the device ip on port 8888.
            if (activity.controlMode == 1) {
                activity.serverHost = ConfigStore.relayHost();
                activity.serverPort = 1234;
            } else {
                activity.serverHost = activity.ip;
                activity.serverPort = 8888;
            }
            activity.socket = new Socket(activity.serverHost, activity.serverPort);
            activity.socket.setKeepAlive(true);
        } catch (UnknownHostException e) {
            connectResult = "无法建立连接";
        } catch (IOException e) {
            connectResult = "无法建立连接";
        }

        return connectResult;
    }

    protected void handleConnectResult(String connectResult) {
        super.onPostExecute(connectResult);
        activity.loadingDialog.dismiss();

        if ("success".equals(connectResult)) {
            try {
                activity.socketInput = new DataInputStream(activity.socket.getInputStream());
                activity.socketOutput = new DataOutputStream(activity.socket.getOutputStream());
                if (activity.controlMode == 1) {
                    activity.sendLogin();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // 开启接收数据线程
            new Thread(new LampblackReadRunnable(activity)).start();

            // Resets the reply flag. LampblackMessageHandler sets this flag on every non-empty
            // received frame and tests it on what=0 messages.
            activity.deviceReplied = false;
            activity.startHeartbeat();

        } else {
            AppNavigator.showMessage(activity, connectResult);
        }
    }
}
