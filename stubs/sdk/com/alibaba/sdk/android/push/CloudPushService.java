// Stand-in for the Aliyun push SDK's CloudPushService (not served by any registry): the sending
// side. It keeps the registration, the bound account and the do-not-disturb window in memory and
// answers every call through its callback on the main thread, as the SDK does asynchronously.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class CloudPushService {

    private Context context;
    private String deviceId;
    private String account;
    private int[] doNotDisturb;

    /** 注册设备，成功时回答设备号 */
    public synchronized void register(Context context, CommonCallback callback) {
        this.context = context.getApplicationContext();
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        answer(callback, null, deviceId);
    }

    /** 绑定账号 */
    public synchronized void bindAccount(String account, CommonCallback callback) {
        if (context == null) {
            answer(callback, "not_registered", "push service not registered");
        } else if (account == null || account.length() == 0) {
            answer(callback, "invalid_account", "account is empty");
        } else {
            this.account = account;
            answer(callback, null, account);
        }
    }

    /** 解除账号绑定 */
    public synchronized void unbindAccount(CommonCallback callback) {
        String old = account;
        account = null;
        answer(callback, null, old);
    }

    /** 设置免打扰时段，0:0-0:0 表示取消 */
    public synchronized void setDoNotDisturb(int startHour, int startMinute, int endHour,
                                             int endMinute, CommonCallback callback) {
        if (startHour < 0 || startHour > 23 || endHour < 0 || endHour > 23
                || startMinute < 0 || startMinute > 59 || endMinute < 0 || endMinute > 59) {
            answer(callback, "invalid_time", "time out of range");
            return;
        }
        doNotDisturb = (startHour | startMinute | endHour | endMinute) == 0 ? null
                : new int[]{startHour, startMinute, endHour, endMinute};
        answer(callback, null, "ok");
    }

    /** The account bound now, null when none. */
    public synchronized String getBoundAccount() {
        return account;
    }

    /** The do-not-disturb window {startHour, startMinute, endHour, endMinute}, null when off. */
    public synchronized int[] getDoNotDisturb() {
        return doNotDisturb;
    }

    private static void answer(final CommonCallback callback, final String errorCode,
                               final String message) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorCode == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onFailed(errorCode, message);
                }
            }
        });
    }
}
