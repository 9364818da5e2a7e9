/*
 * Receives the upgrade-info response for UpdateManager.checkUpdate, parses the body as Update XML
 * and either opens the new-version dialog or, when the caller asked for feedback, reports that the
 * app is current. The checking dialog is shown at start only in that feedback case, but is
 * dismissed on every finish; a failure shows a network error toast.
 */
package com.belretra.smartdevice.util;

import android.app.AlertDialog;

import com.lib.net.callback.ResponseHandler;
import com.belretra.smartdevice.bean.Update;

import java.io.ByteArrayInputStream;
import java.util.Map;

class UpdateCallback extends ResponseHandler {
    final UpdateManager owner;
    final boolean showWhenLatest;
    final AlertDialog checkingDialog;

    UpdateCallback(UpdateManager manager, boolean showMsg, AlertDialog dialog) {
        owner = manager;
        showWhenLatest = showMsg;
        checkingDialog = dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showWhenLatest)
            checkingDialog.show();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        checkingDialog.dismiss();
    }

    @Override
    public void onFailure(int code, String responseString) {
        super.onFailure(code, responseString);
        AppNavigator.showMessage(owner.context, "网络异常");
    }

    @Override
    public void onSuccess(Map<String, String> responseHeaders, byte[] response) {
        super.onSuccess(responseHeaders, response);
        // Stores the parsed result on the manager; a null parse ends here with no message.
        owner.updateInfo = XmlParser.parseXml(Update.class, new ByteArrayInputStream(response));
        if (owner.updateInfo == null)
            return;

        // With installed version code 12 and server code 13, the download URL and log are copied
        // into the manager, then the update dialog is shown.
        if (owner.currentVersionCode < owner.updateInfo.getUpdate().getAndroid().getVersionCode())
        {
            owner.downloadUrl = owner.updateInfo.getUpdate().getAndroid().getDownloadUrl();
            owner.updateLog = owner.updateInfo.getUpdate().getAndroid().getUpdateLog();
            owner.showUpdateDialog();
        }
        else if (showWhenLatest)
            owner.showResultDialog(0);
    }

}
