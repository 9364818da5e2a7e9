/*
 * Gathers static entry points for screen navigation, toasts, the share sheet, device id lookup and
 * cache clearing. clearCache hands the work to CacheClearThread, which reports back through
 * CacheClearHandler, so the result toast appears on the thread that called clearCache.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.belretra.smartdevice.ui.GuideActivity;
import com.belretra.smartdevice.ui.LoginActivity;
import com.belretra.smartdevice.ui.MainActivity;

public class AppNavigator {

    /**
     * Must be called on a thread with a Looper, normally the UI thread, because the handler binds
     * to the calling thread's looper and the background thread posts its result there.
     */
    public static void clearCache(Activity activity){
        Handler handler = new CacheClearHandler(activity);
        new CacheClearThread(activity, handler).start();
    }

    /**
     * Opens the OnekeyShare sheet with a fixed launcher image; url becomes the title link, while
     * shareUrl is the link of the shared page itself.
     */
    public static void share(final Activity activity, String title, String text, String url, String shareUrl) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setText(text);
        oks.setImageUrl("http://static.example/app/img/ic_launcher.png");
        oks.setUrl(shareUrl);
        oks.setTitleUrl(url);
        // 启动分享GUI
        oks.show(activity);
    }

    public static void showMessage(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void openGuide(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    public static void openLogin(Context context){
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    public static void openMain(Context context){
        context.startActivity(new Intent(context, MainActivity.class));
    }
    /**
     * Returns what TelephonyManager reports, or "" when the lookup throws, for example when the
     * phone permission is missing.
     */
    public  static  String getDeviceId(Context context){
        String deviceId="";
        try {
            //手机设备号
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId=  telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }
}
