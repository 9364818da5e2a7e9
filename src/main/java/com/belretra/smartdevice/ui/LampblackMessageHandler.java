/*
 * Applies socket data and liveness checks to LampblackMachineActity's controls on the UI thread. A
 * what=1 message carries a hex string of the bytes LampblackReadRunnable read; a 34-character
 * status frame is parsed field by field into text views, seek bars and checkboxes. A what=0
 * message checks deviceReplied, which each reply sets. If nothing arrived since the last check,
 * the screen switches to an offline state; otherwise the flag is cleared for the next round.
 */
package com.belretra.smartdevice.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.util.LogHelper;

class LampblackMessageHandler extends Handler {

    final LampblackMachineActity activity;

    LampblackMessageHandler(LampblackMachineActity lampblackMachineActity) {
        activity = lampblackMachineActity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Clearing the flag here means two what=0 checks with no non-empty what=1 message
                // between them mark the device offline.
                if (activity.deviceReplied) {
                    activity.deviceReplied = false;
                } else {
                    // The offline state shows red status text, unchecks and disables the switch,
                    // hides the detail panel and disables the other controls until a new reply
                    // arrives.
                    activity.titleRight.setText("设备离线");
                    activity.titleRight.setTextColor(activity.getResources().getColor(R.color.red));
                    activity.switchCb.setChecked(false);
                    activity.layoutDisplay.setVisibility(View.GONE);
                    activity.switchCb.setEnabled(false);
                    activity.setControlsEnabled(false);
                }
                break;
            case 1:
                String result = (String) msg.obj;
                LogHelper.print("======receiveMsg======", result);
                // A null obj is skipped entirely and leaves deviceReplied untouched.
                if (result != null) {
                    if (!"".equals(result)) {
                        // Any non-empty reply counts as proof the device is alive and re-enables
                        // the power switch, even when it is not a status frame.
                        activity.deviceReplied = true;
                        activity.titleRight.setText("");
                        // 控制开/关按钮可用
                        activity.switchCb.setEnabled(true);
                        // Two hex characters make one byte, so 34 characters is a 17-byte frame.
                        // Only such frames whose second byte (characters 2-3) is 01 are parsed;
                        // other lengths or types update only the liveness state.
                        if (result.length() == 34) {
                            if ("01".equals(result.substring(2, 4))) {
                                if (activity.layoutDisplay.getVisibility() == View.GONE) {
                                    activity.layoutDisplay.setVisibility(View.VISIBLE);
                                }
                                // 设置其他控件可用
                                activity.setControlsEnabled(true);

                                // The fields start at characters 6-7 and each following pair is
                                // the next field, up to byte11 at characters 26-27. For example,
                                // "1E" at characters 6-7 gives byte1 = 30. The first, third and
                                // last three bytes of the frame are not read.
                                int byte1 = Integer.parseInt(result.substring(6, 8), 16);
                                // The second field is shown after subtracting 9, so a raw 0x25
                                // (37) displays as 28.
                                int byte2 = Integer.parseInt(result.substring(8, 10), 16) - 9;
                                int byte3 = Integer.parseInt(result.substring(10, 12), 16);
                                int byte4 = Integer.parseInt(result.substring(12, 14), 16);
                                int byte5 = Integer.parseInt(result.substring(14, 16), 16);
                                int byte6 = Integer.parseInt(result.substring(16, 18), 16);
                                int byte7 = Integer.parseInt(result.substring(18, 20), 16);
                                int byte8 = Integer.parseInt(result.substring(20, 22), 16);
                                int byte9 = Integer.parseInt(result.substring(22, 24), 16);
                                int byte10 = Integer.parseInt(result.substring(24, 26), 16);
                                int byte11 = Integer.parseInt(result.substring(26, 28), 16);

                                LogHelper.print("====byte1====", byte1 + "");
                                LogHelper.print("====byte2====", byte2 + "");
                                LogHelper.print("====byte3====", byte3 + "");
                                LogHelper.print("====byte4====", byte4 + "");
                                LogHelper.print("====byte5====", byte5 + "");
                                LogHelper.print("====byte6====", byte6 + "");
                                LogHelper.print("====byte7====", byte7 + "");
                                LogHelper.print("====byte8====", byte8 + "");
                                LogHelper.print("====byte9====", byte9 + "");
                                LogHelper.print("====byte10====", byte10 + "");
                                LogHelper.print("====byte11====", byte11 + "");
                                // The first three fields are shown as plain decimal text.
                                activity.airVolume.setText(byte1 + "");
                                activity.temperature.setText(byte2 + "");
                                activity.airVolumeRatio.setText(byte3 + "");
                                // Motor values 1, 2 and 3 map to seek-bar positions 0, 1 and 2.
                                // Any other value leaves the bar where it was.
                                if (byte4 == 1) {
                                    activity.leftMotorBar.setProgress(0);
                                } else if (byte4 == 2) {
                                    activity.leftMotorBar.setProgress(1);
                                } else if (byte4 == 3) {
                                    activity.leftMotorBar.setProgress(2);
                                }
                                if (byte5 == 1) {
                                    activity.rightMotorBar.setProgress(0);
                                } else if (byte5 == 2) {
                                    activity.rightMotorBar.setProgress(1);
                                } else if (byte5 == 3) {
                                    activity.rightMotorBar.setProgress(2);
                                }
                                // Fields six to ten each drive one checkbox: zero unchecks it, and
                                // any non-zero value checks it.
                                if (byte6 == 0) {
                                    activity.cbFlz.setChecked(false);
                                } else {
                                    activity.cbFlz.setChecked(true);
                                }
                                if (byte7 == 0) {
                                    activity.cbZnhq.setChecked(false);
                                } else {
                                    activity.cbZnhq.setChecked(true);
                                }
                                if (byte8 == 0) {
                                    activity.cbZm.setChecked(false);
                                } else {
                                    activity.cbZm.setChecked(true);
                                }
                                if (byte9 == 0) {
                                    activity.cbBc.setChecked(false);
                                } else {
                                    activity.cbBc.setChecked(true);
                                }
                                if (byte10 == 0) {
                                    activity.cbDelay.setChecked(false);
                                } else {
                                    activity.cbDelay.setChecked(true);
                                }
                                // The last field is the power state. Zero hides the panel and
                                // disables the controls. Non-zero shows the panel, enables the
                                // controls and also clears cbDelay, overriding what byte10 just
                                // set.
                                if (byte11 == 0) {
                                    activity.switchCb.setChecked(false);
                                    activity.layoutDisplay.setVisibility(View.GONE);
                                    activity.setControlsEnabled(false);
                                } else {
                                    activity.switchCb.setChecked(true);
                                    activity.layoutDisplay.setVisibility(View.VISIBLE);
                                    activity.cbDelay.setChecked(false);
                                    // 设置其他控件可用
                                    activity.setControlsEnabled(true);
                                }
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
