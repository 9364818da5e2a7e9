/*
 * Handles messages posted from a web page and parses the payload as JSON. For an openUrl message
 * whose url field is the string "1", it opens the bundled lamp page in the in-app web view under
 * the title 若有助眠灯. Every other type or url value is ignored.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.Intent;

import com.belretra.smartdevice.jsbridge.JsMessageHandler;
import com.belretra.smartdevice.jsbridge.JsResultCallback;
import com.belretra.smartdevice.ui.WebViewActivity;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ExperienceJsHandler implements JsMessageHandler {
    final ExperienceFragment fragment;

    ExperienceJsHandler(ExperienceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMessage(String data, JsResultCallback jsCallback) {
        LogHelper.print("====web send data=====", "==="+data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Messages with no type field are dropped without any log beyond the one above.
            if (jsonObject.has("type") == false) {
                return ;
            }
            if ("openUrl".equals(jsonObject.getString("type"))) {
                String url = jsonObject.getString("url");
                if ("1".equals(url)) {
                    Intent intent = new Intent(fragment.getMContext(), WebViewActivity.class);
                    intent.putExtra("name", "若有助眠灯");
                    intent.putExtra("url", "file:///android_asset/lamp/index.html");
                    fragment.startActivity(intent);
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or an openUrl message with no url field, ends here with only a stack
            // trace. No path in this method calls jsCallback.
            e.printStackTrace();
        }
    }
}
