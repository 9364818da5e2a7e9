/*
 * Message kinds for the activity's handler; each kind travels as its ordinal in Message.what.
 */
package com.belretra.smartdevice.ui;

enum MessageCode {
	SUCCESS,         //收到服务器数据
	TIMEOUT,
	RECONNECT       //socket连接断开
}
