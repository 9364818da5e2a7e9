/*
 * Drives the in-app upgrade: checkUpdate fetches version info, UpdateCallback compares version
 * codes, the user confirms through dialogs, a background thread runs ApkDownloadTask, and
 * UpdateHandler updates progress and calls installApk. All these collaborators read and write the
 * manager's package-private fields, so one shared instance from getInstance is used. checkUpdate
 * must run first because it sets context, which every dialog and installApk use.
 */
package com.belretra.smartdevice.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.bean.Update;
import com.belretra.smartdevice.dialog.LoadingDialog;

import java.io.File;

@SuppressLint("HandlerLeak")
public class UpdateManager
{
    /**
     * The fields below are shared with the listeners, the callback, the handler and the download
     * task in this package.
     */
    int progress;
    boolean cancelled;
    String downloadUrl;
    String updateLog;
    String totalSize;
    String downloadedSize;
    Context context;
    int currentVersionCode;
    TextView progressText;
    ProgressBar progressBar;
    AlertDialog updateDialog;
    Update updateInfo;
    String savePath = "";
    String apkPath = "";
    String tmpPath = "";

    private Dialog resultDialog;

    /**
     * Created together with the manager, so it posts to the looper of the thread that first builds
     * the instance, and that thread needs a looper.
     */
    Handler uiHandler = new UpdateHandler(this);
    private Thread downloadThread;
    private Runnable downloadTask = new ApkDownloadTask(this);
    private static UpdateManager instance = null;

    public UpdateManager()
    {
        downloadUrl = "";
        updateLog = "";
    }

    /**
     * Lazily creates the single instance and clears cancelled on every call, so each new check
     * starts uncancelled.
     */
    public static UpdateManager getInstance()
    {
        if (instance == null)
            instance = new UpdateManager();

        instance.cancelled = false;
        return instance;
    }

    /**
     * 显示检测结果对话框
     */
    final void showResultDialog(int res)
    {
        // Dismisses any earlier result dialog so only one is shown; res 0 means already current, 1
        // means no update info, and other values give a dialog with no message.
        if (resultDialog != null)
        {
            resultDialog.dismiss();
            resultDialog = null;
        }
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle("系统提示");

        if (res == 0)
            builder.setMessage("您当前已经是最新版本");
        else if(res == 1)
            builder.setMessage("无法获取版本更新信息");

        builder.setPositiveButton("确定", null);
        resultDialog = builder.create();
        resultDialog.show();
    }

    final void showUpdateDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("发现新版本");
        builder.setMessage(updateLog);
        builder.setNegativeButton("以后再说", new LaterClickListener(this));
        builder.setPositiveButton("立即更新", new UpdateClickListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    final void showDownloadDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在下载新版本");

        View updateProgress = LayoutInflater.from(context).inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) updateProgress.findViewById(R.id.update_progress);
        progressText = (TextView) updateProgress.findViewById(R.id.update_progress_text);

        builder.setView(updateProgress);
        builder.setNegativeButton("取消", new CancelDownloadClickListener(this));
        builder.setOnCancelListener(new CancelUpdateListener(this));

        updateDialog = builder.create();
        // Touching outside does not close it; only the cancel button or the back key does, and
        // both set cancelled.
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();

        // The dialog's views must exist before the download starts, because progress messages
        // write into progressBar and progressText.
        startDownloadThread();
    }

    private void startDownloadThread()
    {
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    final void installApk()
    {
        File apkFile = new File(apkPath);
        if (!apkFile.exists())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.installUri(context, apkFile), "application/vnd.android.package-archive");
        // Lets the installer read the file through the URI that FileUtils.installUri provides.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void checkUpdate(Context c, boolean showMsg)
    {
        context = c;
        // Reads the installed version code before the request, so the callback can compare against
        // it.
        loadVersionCode();

        final android.app.AlertDialog checkingDialog = LoadingDialog.createLoadingDialog(context, "正在检测，请稍候...");
        checkingDialog.setCanceledOnTouchOutside(false);
        CloudApi.fetchUpgradeInfo(new UpdateCallback(this, showMsg, checkingDialog));
    }

    public void loadVersionCode()
    {
        try
        {
            // If the package lookup fails, currentVersionCode keeps its previous value, which is 0
            // on first use.
            currentVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace(System.err);
        }
    }


}
