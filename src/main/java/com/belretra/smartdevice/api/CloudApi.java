/*
 * Static wrappers that turn each cloud call into a NetworkManager get, post or upload against
 * BASE_URL. Form parameters are built by params, and every call made after login adds the session
 * token read from App. Each method returns immediately, and the answer or failure reaches the
 * caller's ResponseHandler. login, getUserInfo, requestAuthCode, register and forgotPassword read
 * no stored token, so they work before one is saved.
 */
package com.belretra.smartdevice.api;

import com.belretra.smartdevice.App;
import com.lib.net.NetworkManager;
import com.lib.net.callback.ResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 云端接口：账号、设备、分享与升级。回复为 JSON {status, msg, data:[...]}，status 0 表示成功；
 * 会话令牌在此读取。
 */
public class CloudApi {

    public static final String BASE_URL = "http://api.cloud.example";

    /** 按 key, value, key, value... 组装参数，null 值记为空串 */
    static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Read on every call, so a new login or a logout affects the next request. App.onCreate must
     * already have run.
     */
    static String token() {
        return App.getInstance().getToken();
    }

    public static void login(String phone, String password, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/user/login", params("phone", phone, "password", password), handler);
    }

    /** 以给定令牌取该用户的资料 */
    public static void getUserInfo(String token, ResponseHandler handler) {
        // The token is passed in rather than read from App, so it can be used before the token has
        // been saved.
        NetworkManager.get(BASE_URL + "/user/info", params("token", token), handler);
    }

    /** 发送短信验证码 */
    public static void requestAuthCode(String phone, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/user/sms_code", params("phone", phone), handler);
    }

    public static void register(String phone, String password, String code, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/user/register",
                params("phone", phone, "password", password, "code", code), handler);
    }

    public static void forgotPassword(String phone, String password, String code, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/user/reset_password",
                params("phone", phone, "password", password, "code", code), handler);
    }

    public static void modifyPassword(String oldPassword, String newPassword, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/user/modify_password",
                params("token", token(), "old_password", oldPassword, "new_password", newPassword), handler);
    }

    /** 更新资料；有头像文件时一并上传（字段 avatar） */
    public static void updateUser(File avatar, String nickname, String email, int gender, String address,
                                  ResponseHandler handler) {
        Map<String, File> files = new HashMap<>();
        // A missing or absent avatar still goes through upload, with an empty file map, so the
        // text fields are updated either way.
        if (avatar != null && avatar.exists()) {
            files.put("avatar", avatar);
        }
        // gender is sent as its decimal text, e.g. 2 becomes "2".
        NetworkManager.upload(BASE_URL + "/user/update", params("token", token(), "nickname", nickname,
                "email", email, "gender", String.valueOf(gender), "address", address), files, handler);
    }

    /** 按设备序列号（MAC）与产品号取 feedid */
    public static void getDeviceFeedId(String serial, String productId, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/device/feedid",
                params("token", token(), "serial", serial, "prouid", productId), handler);
    }

    public static void addDevice(String feedId, String productId, String name, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/device/add",
                params("token", token(), "feedid", feedId, "prouid", productId, "name", name), handler);
    }

    public static void getOwnDevices(ResponseHandler handler) {
        NetworkManager.get(BASE_URL + "/device/list", params("token", token()), handler);
    }

    /** accepters: [{name, mobile}]，devices: [{device_id, protype_id}]，均为 JSON 文本 */
    public static void addShare(String shareName, String accepters, String devices, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/share/add", params("token", token(), "share_name", shareName,
                "accepters", accepters, "devices", devices), handler);
    }

    /** 删除分享中的一项（share_id） */
    public static void deleteSharedSublist(String shareId, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/share/delete_member",
                params("token", token(), "share_id", shareId), handler);
    }

    /** 升级信息为 XML，交给 onSuccess(Map, byte[]) */
    public static void fetchUpgradeInfo(ResponseHandler handler) {
        // No parameters, because the request needs no token.
        NetworkManager.get(BASE_URL + "/upgrade/android.xml", params(), handler);
    }
}
