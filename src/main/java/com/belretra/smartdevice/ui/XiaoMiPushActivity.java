/*
 * Activity from the push library that opens when a system notification carrying extras is tapped.
 * The callback only logs the notification's title, content and extra map.
 */
package com.belretra.smartdevice.ui;

import com.alibaba.sdk.android.push.MiPushSystemNotificationActivity;
import com.belretra.smartdevice.util.LogHelper;

import java.util.Map;

public class XiaoMiPushActivity extends MiPushSystemNotificationActivity {
    /**
     * 小米消息打开带参数的通知后，点击通知栏触发此回调
     */
    @Override
    protected void onMiPushSysNoticeOpened(String title, String content, Map<String, String> extraMap){
        LogHelper.print("OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extraMap, "");
    }
}
