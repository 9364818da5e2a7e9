/*
 * Background receive loop for LampblackMachineActity's socket. While the activity's running flag
 * is set and the socket is open, it blocks on read, hex-encodes the bytes that arrived and posts
 * them as a what=1 message to the activity's handler. The loop exits on end of stream, a read
 * error or a closed socket.
 */
package com.belretra.smartdevice.ui;

import android.os.Message;

import com.belretra.smartdevice.util.LogHelper;

import java.io.IOException;

class LampblackReadRunnable implements Runnable {

    final LampblackMachineActity activity;

    LampblackReadRunnable(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    public void run() {
        while (activity.running) {
            if (!activity.socket.isClosed() && activity.socket
                    .isConnected() && !activity.socket.isInputShutdown()) {
                // Each read takes at most 100 bytes. A frame split across two reads, or two frames
                // arriving in one read, reaches the handler as one string of a different length.
                byte[] buffer = new byte[100];
                int len = 0;
                try {
                    len = activity.socketInput.read(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    len = -1;
                }
                LogHelper.print("===llllll====", len + "===");
                if (len != -1) {
                    String data = LampblackMachineActity.bytesToHex(LampblackMachineActity.copyBytes
                            (buffer, 0, len));
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = data;
                    activity.handler.sendMessage(msg);
                } else {
                    // end of stream or a failed read: the connection is gone
                    break;
                }
            } else {
                break;
            }
        }
    }
}
