/*
 * Further cloud calls built on CloudApi's BASE_URL, params and token helpers. Every request
 * carries the current session token, and null values go out as empty strings. List calls are GETs,
 * changes are POSTs or multipart uploads, and results arrive asynchronously at the given
 * ResponseHandler.
 */
package com.belretra.smartdevice.api;

import com.lib.net.NetworkManager;
import com.lib.net.callback.ResponseHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static com.belretra.smartdevice.api.CloudApi.BASE_URL;
import static com.belretra.smartdevice.api.CloudApi.params;
import static com.belretra.smartdevice.api.CloudApi.token;

/**
 * 云端接口：分享记录、设备管理与意见反馈。会话令牌在此读取。
 */
public class TcloudApi {

    public static void getShareRecords(ResponseHandler handler) {
        NetworkManager.get(BASE_URL + "/share/list", params("token", token()), handler);
    }

    public static void getOwnDevices(ResponseHandler handler) {
        NetworkManager.get(BASE_URL + "/device/list", params("token", token()), handler);
    }

    /** 删除整个分享（time_id） */
    public static void deleteShare(String timeId, ResponseHandler handler) {
        // Removes a whole share by time_id, whereas CloudApi.deleteSharedSublist removes one entry
        // by share_id.
        NetworkManager.post(BASE_URL + "/share/delete", params("token", token(), "time_id", timeId), handler);
    }

    public static void deleteDevice(String deviceId, String protypeId, ResponseHandler handler) {
        NetworkManager.post(BASE_URL + "/device/delete",
                params("token", token(), "device_id", deviceId, "protype_id", protypeId), handler);
    }

    /** 改名；有图片文件时一并上传（字段 picture） */
    public static void updateDevice(String deviceId, String protypeId, String name, File picture,
                                    ResponseHandler handler) {
        Map<String, File> files = new HashMap<>();
        // The picture is attached only when the file exists; otherwise the rename is still sent
        // with an empty file map.
        if (picture != null && picture.exists()) {
            files.put("picture", picture);
        }
        NetworkManager.upload(BASE_URL + "/device/update", params("token", token(), "device_id", deviceId,
                "protype_id", protypeId, "name", name), files, handler);
    }

    public static void deleteAllDevices(ResponseHandler handler) {
        // Sends only the token; no device ids go with it.
        NetworkManager.post(BASE_URL + "/device/delete_all", params("token", token()), handler);
    }

    /** 反馈文字，有录音时一并上传（字段 voice） */
    public static void submitFeedback(String content, File voice, ResponseHandler handler) {
        Map<String, File> files = new HashMap<>();
        // Without an existing recording, the feedback text is sent alone.
        if (voice != null && voice.exists()) {
            files.put("voice", voice);
        }
        NetworkManager.upload(BASE_URL + "/feedback/add", params("token", token(), "content", content), files, handler);
    }
}
