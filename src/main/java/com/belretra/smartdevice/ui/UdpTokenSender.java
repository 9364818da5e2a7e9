/*
 * Writes the device's token to an LED device on the local network over UDP. It builds a writeREQ
 * JSON request and converts it to a TLV byte buffer with the activity's converter. It then resends
 * that buffer to activity.ledAddress until a reply arrives. The reply is converted from TLV back
 * to JSON, and a writeACK operation makes the activity post handler message 4. Run it on a worker
 * thread, because it blocks in send, sleep and receive.
 */
package com.belretra.smartdevice.ui;

import android.net.wifi.WifiManager;

import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.StringHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UdpTokenSender implements Runnable{

    /**
     * Acquired at the start of each send/receive pass and released at its end, so Wi-Fi keeps
     * delivering broadcast and multicast packets while a reply is awaited.
     */
    private WifiManager.MulticastLock multicastLock;
    final ScanLedDeviceActivity activity;

    public UdpTokenSender(ScanLedDeviceActivity activity, WifiManager wifiManager) {
        this.activity = activity;
        multicastLock = wifiManager.createMulticastLock("UDPwifi");
    }

    /**
     * The loop ends only when activity.tokenWriteFinished is true. The first non-empty reply sets
     * it.
     */
    public void sendToken() {
        DatagramSocket socket = null;
        DatagramPacket sendPacket = null;
        DatagramPacket receivePacket = null;
        byte buffer[] = null;
        String ip = activity.ledAddress;
        // json数据
        JSONObject json = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            JSONObject sub = new JSONObject();
            sub.put("resInstanceId", "single");
            sub.put("dataType", "string");
            sub.put("value", activity.deviceFeedId);
            JSONArray subList = new JSONArray();
            subList.put(sub);

            JSONObject param = new JSONObject();
            param.put("resId", "devToken");
            param.put("resInstances", subList);
            JSONArray resArray = new JSONArray();
            resArray.put(param);
            JSONObject objInstance = new JSONObject();
            objInstance.put("objInstanceId", "single");
            objInstance.put("resources", resArray);
            JSONArray objInstanceArray = new JSONArray();
            objInstanceArray.put(objInstance);
            obj.put("objId", "device");
            obj.put("objInstances", objInstanceArray);

            json.put("operation", "writeREQ");
            // counter is read once here, so every retry in the loop below resends the same
            // sequence number.
            json.put("sequence", activity.counter);
            json.put("object", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is a writeREQ nested as object "device", instance "single", resource "devToken",
        // holding deviceFeedId. The sequence comes from activity.counter.
        String originData = json.toString();
        // 转tlv数据
        buffer = activity.jsonConverter.jsonTotlv(originData);
        byte[] receiveBuffer = new byte[1024];
        try {
            socket = new DatagramSocket();
            // Broadcast is enabled so the target address may be a broadcast address; the 500 ms
            // timeout bounds each wait in receive.
            socket.setBroadcast(true);
            socket.setSoTimeout(500);
        } catch (SocketException e1) {
            e1.printStackTrace();
        }
        InetAddress address = null;
        try {
            address = InetAddress.getByName(ip);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        }
        // The packet is built once and reused, so each attempt sends identical bytes.
        sendPacket = new DatagramPacket(buffer, buffer.length, address, 8888);
        receivePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);

        while (true) {
            if (activity.tokenWriteFinished) {
                break;
            }
            multicastLock.acquire();

            try {
                LogHelper.print("====写入token数据====", originData);
                socket.send(sendPacket);
                // The 800 ms pause plus the 500 ms receive timeout gives about 1.3 s per attempt
                // with no reply. The timeout throws SocketTimeoutException, an IOException, so the
                // loop simply tries again.
                Thread.sleep(800);

                socket.receive(receivePacket); // 获取返回值
                if (receivePacket.getLength() > 0) {
                    // The flag is set before converting and parsing, so even a reply that fails to
                    // convert or parse stops the loop after this pass.
                    activity.tokenWriteFinished = true;
                    // tlv返回数据转json数据
                    byte[] recBuffer = StringHelper.hexToBytes(StringHelper.bytesToHex(receiveBuffer).substring(0, receivePacket.getLength() * 2));
                    String resultInfo = activity.jsonConverter.tlvToString(recBuffer);
                    LogHelper.print("====写入token返回====", resultInfo);
                    if (resultInfo != null && !"".equals(resultInfo)) {
                        JSONObject result = new JSONObject(resultInfo);
                        String type = result.getString("operation");
                        // Any other operation is only logged, and the activity gets no handler
                        // message.
                        if ("writeACK".equals(type)) {
                            LogHelper.print("====写入token成功===","====写入token成功===");
                            activity.sendHandlerMessage(4);
                        } else {
                            LogHelper.print("====写入token失败===","====写入token失败===");
                        }
                    }
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Released every pass, including after exceptions, because all three exception types
            // are caught inside the loop.
            multicastLock.release();
        }
        socket.close();

    }

    @Override
    public void run() {
        sendToken();
    }

}
