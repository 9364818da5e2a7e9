/*
 * Background loop that keeps creating new sockets until the activity no longer reports its socket
 * as broken. It then rebuilds the data streams, marks the activity active, starts a fresh receive
 * thread and resends the control action. It writes the same activity fields that ConnectSocketTask
 * fills, so every task keeps sharing one connection.
 */
package com.belretra.smartdevice.ui;

import com.belretra.smartdevice.util.LogHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Socket重连
 */
class SocketReconnectThread extends Thread {

    final ControlDeviceActivity activity;

    SocketReconnectThread(ControlDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.isSocketBroken(activity.socket)) {
            try {
                // The half-second pause before each attempt keeps the loop from spinning while the
                // server is unreachable.
                Thread.sleep(500);
                // This constructor connects at once and has no connect timeout, unlike the 5000 ms
                // connect in ConnectSocketTask.
                activity.socket = new Socket("tcp.device-cloud.example", 8484);
            } catch (UnknownHostException e) { // 域名解析失败

            } catch (IOException e) {
                LogHelper.print("==正在重连....===", "==正在重连....===");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogHelper.print("===resetSocket success====", "======resetSocket   success=====");
        try {
            activity.input = new DataInputStream(activity.socket.getInputStream());
            activity.output = new DataOutputStream(activity.socket.getOutputStream());
            activity.active = true;
            new Thread(new SocketReceiveTask(activity)).start(); // 启动Socket循环接收服务器数据
            activity.sendControlAction(); // 连接成功->发送控制指令->返回状态
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
