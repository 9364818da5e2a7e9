// Stand-in for the Aliyun push SDK's MiPushSystemNotificationActivity (not served by any
// registry): opened from a vendor-channel notification; hands its extras "title", "content" and
// "extraMap" (a HashMap<String,String>) to onMiPushSysNoticeOpened, then closes.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

public abstract class MiPushSystemNotificationActivity extends Activity {

    protected abstract void onMiPushSysNoticeOpened(String title, String content, Map<String, String> extraMap);

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        Log.i("MiPushSystemNotification", getClass().getSimpleName() + " opened " + title);
        onMiPushSysNoticeOpened(title, intent.getStringExtra("content"),
                (Map<String, String>) intent.getSerializableExtra("extraMap"));
        finish();
    }
}
