/*
 * Reads the control activity's socket stream on its own thread and forwards each received chunk to
 * messageHandler as a SUCCESS message. On end of stream or any IOException it clears active, which
 * ends the loop. It then cancels and clears the heartbeat timer and task and posts RECONNECT. The
 * loop shares the active, socket, input, timer and heartbeatTask fields with the activity.
 */
package com.belretra.smartdevice.ui;

import android.os.Message;

import com.belretra.smartdevice.util.LogHelper;

import java.io.EOFException;
import java.io.IOException;

/*socket接受数据专用线程*/
class SocketReceiveTask implements Runnable {
	final ControlDeviceActivity activity;

	SocketReceiveTask(ControlDeviceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		while (activity.active) {
			// If the socket is closed, not connected or has its input shut down, the pass does
			// nothing and the loop checks active again at once.
			if (!activity.socket.isClosed() && activity.socket.isConnected() && !activity.socket.isInputShutdown()) {
				try {
					//接收socket的数据
					byte[] bytes = new byte[5120];
					int lenght;
					//当连接正常断开时read返回-1，与异常断开一样重新连接
					lenght = activity.input.read(bytes);
					if (lenght == -1) {
						throw new EOFException();
					}
					LogHelper.print("===server response length====", "length:" + lenght);
					String response = new String(bytes, 0, lenght);
					LogHelper.print("===server response====", "response:" + response);
					if (!"".equals(response) && response != null) {
						Message message = new Message();
						message.what = MessageCode.SUCCESS.ordinal();
						message.obj = response;
						activity.messageHandler.sendMessage(message);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// 一旦捕获到异常说明已经断开了连接
					LogHelper.print("===断开连接====", "======断开连接=====");
					// Clearing active ends the while loop after this pass, so this thread exits
					// and reconnecting is left to the handler.
					activity.active = false;
					// Setting timer and heartbeatTask to null after cancelling lets a later null
					// check see that no heartbeat is running.
					if (activity.timer != null) {
						activity.timer.cancel();
						activity.timer = null;
					}
					if (activity.heartbeatTask != null) {
						activity.heartbeatTask.cancel();
						activity.heartbeatTask = null;
					}
					//通知主线程重新连接
					Message msg = new Message();
					msg.what = MessageCode.RECONNECT.ordinal();
					activity.messageHandler.sendMessage(msg);
				}
			}
		}
	}
}
