/*
 * Network callback for a feedback submission. The progress dialog is shown when the request starts
 * and dismissed in onFinish, whatever the outcome. A failure shows a message through AppNavigator.
 * A reply is parsed as JSON, and the Snackbar anchored on the activity's submit button shows
 * either a thank-you for status 0 or the server's "msg" text.
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;
import android.support.design.widget.Snackbar;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class AddFeedbackCallback extends ResponseHandler {
    final FeedbackActivity activity;
    final AlertDialog dialog;

    AddFeedbackCallback(FeedbackActivity feedbackActivity, AlertDialog alertDialog) {
        activity = feedbackActivity;
        dialog = alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog.show();
    }

    @Override
    public void onFailure(int statusCode, String responseString) {
        super.onFailure(statusCode, responseString);
        AppNavigator.showMessage(activity, "提交失败！");
    }


    @Override
    public void onSuccess(String responseString) {
        super.onSuccess(responseString);
        LogHelper.print("====addFeedback onSuccess====", responseString);

        try {
            JSONObject res = new JSONObject(responseString);
            int state = res.getInt("status");
            if (state == 0) {
                Snackbar.make(activity.submitButton, "提交成功，非常感谢", Snackbar.LENGTH_LONG).show();
            } else {
                Snackbar.make(activity.submitButton, res.getString("msg"), Snackbar.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // Reaching here means the reply was not JSON or lacked "status", or lacked "msg" when
            // status is non-zero. It is only printed and the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dialog.dismiss();
    }
}
