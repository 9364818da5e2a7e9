/*
 * Handles messages from the mall page's JavaScript bridge, opening an openUrl command's page in
 * WebViewActivity.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;

import com.belretra.smartdevice.jsbridge.JsMessageHandler;
import com.belretra.smartdevice.jsbridge.JsResultCallback;
import com.belretra.smartdevice.ui.WebViewActivity;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class OpenUrlJsHandler implements JsMessageHandler {

    final MallsFragment mallsFragment;

    OpenUrlJsHandler(MallsFragment mallsFragment) {
        this.mallsFragment = mallsFragment;
    }

    @Override
    public void onMessage(String data, JsResultCallback callback) {
        LogHelper.print("====web send data=====", "===" + data);
        try {
            // Expects data such as {"type":"openUrl","url":{"title":"Shop","url":"page"}}, giving
            // name Shop and url page. A missing type or another command does nothing; malformed
            // JSON, or a missing url object, title or url field, throws a JSONException that is
            // printed, so no screen opens. The result callback is never called.
            JSONObject dataObj = new JSONObject(data);
            if (dataObj.has("type")) {
                String command = dataObj.getString("type");
                if ("openUrl".equals(command)) {
                    String name = dataObj.getJSONObject("url").getString("title");
                    String url = dataObj.getJSONObject("url").getString("url");
                    Intent intent = new Intent(mallsFragment.getMContext(), WebViewActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    mallsFragment.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
