/*
 * Application subclass that sets the static instance in onCreate and registers the push service.
 * It then serves as the app-wide store: settings, the encrypted token and the current user's
 * fields all live in one private SharedPreferences file. Login state comes from two keys, a
 * non-empty decrypted token and a stored user.uid. saveUserInfo and getLoginUser use the same user
 * keys that clearLoginInfo removes along with the token, so the saved phone and password survive
 * logout. getInstance returns null until onCreate has run.
 */
package com.belretra.smartdevice;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.util.CacheDirHelper;
import com.belretra.smartdevice.util.CryptoUtils;
import com.belretra.smartdevice.util.LogHelper;

import java.io.File;

/**
 * 全局应用程序类：保存登录信息、当前用户与设置
 */
public class App extends Application {

    private static final String PREFS = "app_config";
    private static final String KEY_TOKEN = "private_token";
    private static final String KEY_RECEIVE_NOTICE = "notice.receive";
    private static final String KEY_NOTICE_VOICE = "notice.voice";
    private static final String KEY_NOTICE_VIBRATE = "notice.vibrate";
    /**
     * Must list every key that saveUserInfo writes; a key missing here would survive
     * clearLoginInfo and leak into the next login.
     */
    private static final String[] USER_KEYS = {"user.uid", "user.account", "user.nickname",
            "user.portrait", "user.gender", "user.email", "user.address"};

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code reached from initPushService can already use
        // getInstance.
        instance = this;
        initPushService();
    }

    /** 初始化推送服务 */
    private void initPushService() {
        // Registration is asynchronous, and both outcomes are only logged, so a push failure never
        // stops startup.
        PushServiceFactory.getCloudPushService().register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogHelper.print("===推送初始化成功===", response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogHelper.print("===推送初始化失败===", errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Every accessor fetches the file anew; writes use apply(), which updates the in-memory values
     * at once and saves to disk in the background.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getProperty(String key) {
        return prefs().getString(key, null);
    }

    public void setProperty(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** 保存加密后的账号与密码 */
    public void saveLoginInfo(String phone, String password) {
        prefs().edit().putString("user.phone_num", phone).putString("user.pwd", password).apply();
    }

    /** 会话令牌，保存时以 belretra_token 加密 */
    public String getToken() {
        // The stored value is decrypted with CryptoUtils.desDecrypt under a fixed key string; what
        // comes back for a missing token depends on CryptoUtils.
        return CryptoUtils.desDecrypt("belretra_token", getProperty(KEY_TOKEN));
    }

    public boolean isLogin() {
        String token = getToken();
        // Both checks are needed. An empty token returns false, and so does a valid token when
        // user.uid was never saved.
        return token != null && token.length() > 0 && getProperty("user.uid") != null;
    }

    /** 保存当前用户 */
    public void saveUserInfo(User user) {
        // id and gender are stored as text, e.g. id 42 becomes "42". A null string field removes
        // its key, because putString with null acts as remove, so getProperty later returns null
        // for it.
        prefs().edit()
                .putString("user.uid", String.valueOf(user.getId()))
                .putString("user.account", user.getUserAccount())
                .putString("user.nickname", user.getNickName())
                .putString("user.portrait", user.getPortrait())
                .putString("user.gender", String.valueOf(user.getGender()))
                .putString("user.email", user.getEmail())
                .putString("user.address", user.getAddress())
                .apply();
    }

    /** 当前登录用户，未登录时为null */
    public User getLoginUser() {
        if (!isLogin()) {
            return null;
        }
        User user = new User();
        // isLogin guarantees only user.uid, so the gender parse relies on saveUserInfo having
        // stored user.gender too.
        user.setId(Integer.parseInt(getProperty("user.uid")));
        user.setUserAccount(getProperty("user.account"));
        user.setNickName(getProperty("user.nickname"));
        user.setPortrait(getProperty("user.portrait"));
        user.setGender(Integer.parseInt(getProperty("user.gender")));
        user.setEmail(getProperty("user.email"));
        user.setAddress(getProperty("user.address"));
        return user;
    }

    /** 退出登录：清除令牌与用户信息，保留记住的账号密码 */
    public void clearLoginInfo() {
        // All removals go into one editor and one apply, so the token and the user fields
        // disappear together.
        SharedPreferences.Editor editor = prefs().edit().remove(KEY_TOKEN);
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public boolean isReceiveNotice() {
        // All three notification flags default to true until the user changes them.
        return prefs().getBoolean(KEY_RECEIVE_NOTICE, true);
    }

    public void setReceiveNotice(boolean receive) {
        prefs().edit().putBoolean(KEY_RECEIVE_NOTICE, receive).apply();
    }

    public boolean isNoticeVoice() {
        return prefs().getBoolean(KEY_NOTICE_VOICE, true);
    }

    public void setNoticeVoice(boolean voice) {
        prefs().edit().putBoolean(KEY_NOTICE_VOICE, voice).apply();
    }

    public boolean isNoticeVibrate() {
        return prefs().getBoolean(KEY_NOTICE_VIBRATE, true);
    }

    public void setNoticeVibrate(boolean vibrate) {
        prefs().edit().putBoolean(KEY_NOTICE_VIBRATE, vibrate).apply();
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // The empty PackageInfo has a null versionName, so getVersionName returns null when
            // the package lookup fails.
            return new PackageInfo();
        }
    }

    public String getVersionName() {
        return getPackageInfo().versionName;
    }

    /** 启动时检查更新 */
    public boolean shouldCheckUpdate() {
        // Returns true unconditionally, so the update check runs at every start.
        return true;
    }

    public static boolean isSdkAtLeast(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }

    /** 清除应用缓存：内部文件与缓存目录、外部缓存目录 */
    public void clearAppCache() {
        clearDir(getFilesDir());
        clearDir(getCacheDir());
        // The external cache directory is cleared only on API level 8 and later.
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            clearDir(CacheDirHelper.getCacheDirectory(this));
        }
    }

    private static void clearDir(File dir) {
        // listFiles returns null for a null, missing or unreadable directory, and nothing is
        // deleted then.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Recursing first empties a subdirectory, because File.delete fails on a non-empty
            // directory. Failed deletes are ignored, and the top directory itself is kept.
            if (file.isDirectory()) {
                clearDir(file);
            }
            file.delete();
        }
    }
}
