/*
 * Shows the device passed in the intent extra "TDevice" and lets the user rename it, replace its
 * picture, delete it, or delete every device. A new picture comes from the album or the camera,
 * both reached through the action sheet, and each result in onActivityResult is handed to
 * startCrop. startCrop asks a crop activity to write a square image to a file that
 * createCropOutputUri names and records in cropPath, cropFile and cropUri. That same cropFile is
 * what saveDevice later uploads together with the edited name. The save menu, the dialog buttons
 * and the API callbacks are each handed this activity and its package-visible methods.
 */
package com.belretra.smartdevice.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.image.loader.request.ImageRequestBuilder;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.TcloudApi;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.dialog.LoadingDialog;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.FileUtils;
import com.belretra.smartdevice.util.ImageHelper;
import com.belretra.smartdevice.util.StringHelper;
import com.belretra.smartdevice.util.ToastHelper;
import com.belretra.smartdevice.views.ActionSheet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes only need to be distinct, because onActivityResult tells the camera, album and
     * crop results apart by them.
     */
    private static final int ACTION_OPEN_CAM = 5001;
    private static final int ACTION_OPEN_ALBUM = 5002;
    private static final int ACTION_CROP = 5003;

    TDevice device;
    EditText deviceNameEdit;
    private ImageView avatarView;
    private Bitmap avatarBitmap;
    /**
     * cropFile, cropPath and cropUri are always assigned together in createCropOutputUri; until a
     * crop has been started they stay null.
     */
    private File cropFile;
    private Uri cropUri;
    private String cropPath;
    private Button deleteButton;
    private Button deleteAllButton;

    private Toolbar.OnMenuItemClickListener menuItemListener = new SaveMenuItemClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected void initView() {
        // The picture name and device name read below both come from this object, so the extra
        // must be present.
        device = (TDevice) getIntent().getSerializableExtra("TDevice");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = bindView(R.id.tv_title);
        toolbarTitle.setText("设备详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(menuItemListener);
        toolbar.setNavigationOnClickListener(new CloseActivityClickListener(this));
        avatarView = bindView(R.id.iv_device_icon);
        avatarView.setOnClickListener(this);
        ImageRequestBuilder pictureRequest = new ImageRequestBuilder();
        // The image address is the device's picture name appended to a fixed base path.
        String url = "http://device-images.example/" + device.getPicture();
        pictureRequest.url(url)
                .into(avatarView)
                .skipMemoryCache(false)
                .load();
        deviceNameEdit = bindView(R.id.edit_device_name);
        String deviceName = device.getName();
        deviceNameEdit.setText(deviceName);
        // Places the caret after the last character; for the name "Lamp", length 4 puts it after
        // the final "p".
        deviceNameEdit.setSelection(deviceName.length());
        deleteButton = bindView(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        deleteAllButton = bindView(R.id.btn_del_all);
        deleteAllButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTION_CROP:
                // The crop result is judged by whether the output file exists, not by resultCode.
                // A cancelled crop leaves no file at cropPath, so it ends in the toast branch.
                if (!StringHelper.isBlank(cropPath) && cropFile.exists()) {
                    // Decodes at 200x200, the same output size startCrop requested from the
                    // cropper.
                    avatarBitmap = ImageHelper.loadScaledBitmap(cropPath, 200, 200);
                    avatarView.setImageBitmap(avatarBitmap);
                } else {
                    ToastHelper.showToast(this, "图像不存在");
                }
                break;
            case ACTION_OPEN_CAM:
                // The camera was told to write to ImageHelper.cameraUri, so a cancelled shot
                // deletes whatever sits at that uri; otherwise that uri is cropped.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ImageHelper.deleteImage(this, ImageHelper.cameraUri);
                } else {
                    startCrop(ImageHelper.cameraUri);
                }
                break;
            case ACTION_OPEN_ALBUM:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // For the album, the chosen image's uri arrives in data.getData().
                    startCrop(data.getData());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The negative button has a null listener, so it only dismisses the dialog; deletion
            // goes through DeviceInfoConfirmListener.
            case R.id.btn_del: {
                android.support.v7.app.AlertDialog.Builder dialogBuilder =
                        new android.support.v7.app.AlertDialog.Builder(this);
                dialogBuilder.setTitle("确定删除？");
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.sure, new DeviceInfoConfirmListener(this));
                dialogBuilder.create().show();
                break;
            }
            case R.id.btn_del_all: {
                android.support.v7.app.AlertDialog.Builder dialogBuilder =
                        new android.support.v7.app.AlertDialog.Builder(this);
                dialogBuilder.setTitle("确定删除所有设备？");
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.setPositiveButton(R.string.sure, new DeviceInfoDeleteAllListener(this));
                dialogBuilder.create().show();
                break;
            }
            case R.id.iv_device_icon: {
                showAvatarPicker();
                break;
            }
        }
    }

    private void startCrop(Uri uri) {
        // The extras request a 1:1 crop scaled to 200x200 and written to the file named by
        // createCropOutputUri, which the ACTION_CROP branch then reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("output", createCropOutputUri(uri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, ACTION_CROP);
    }

    @SuppressLint("SimpleDateFormat")
    private Uri createCropOutputUri(Uri uri) {
        // A crop file is named only when external storage is mounted. Otherwise the user gets a
        // toast and null is returned as the output uri.
        if (android.os.Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File dir = new File(ImageHelper.portraitDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            // The source path is found with uriToPath first and a cursor query as the fallback,
            // and only its extension is kept. A path ending in ".png" gives "png", and no
            // extension falls back to "jpg". The name is "hf_crop_" plus a timestamp to the
            // second.
            String ext = ImageHelper.uriToPath(uri);
            if (StringHelper.isBlank(ext)) {
                ext = ImageHelper.getPathFromCursor(DeviceInfoActivity.this, uri);
            }
            ext = FileUtils.getFileExtension(ext);
            ext = StringHelper.isBlank(ext) ? "jpg" : ext;
            String fileName = "hf_crop_" + simpleDateFormat.format(new Date()) + "." + ext;
            cropPath = ImageHelper.portraitDir + fileName;
            cropFile = new File(cropPath);
            cropUri = Uri.fromFile(cropFile);
            return cropUri;
        } else {
            ToastHelper.showToast(DeviceInfoActivity.this,
                    "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
    }

    void deleteDevice(TDevice device) {
        // The loading dialog cannot be closed by an outside touch and is handed to the callback
        // along with this activity.
        AlertDialog loadingDialog = LoadingDialog.createLoadingDialog(this, "删除中，请稍等...");
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            // Both ids are turned into strings by concatenating them with an empty string.
            TcloudApi.deleteDevice("" + device.getDevice_id(), "" + device.getProtype_id(), new DeleteDeviceCallback(this, loadingDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAvatarPicker() {
        // The theme is set before the sheet is built so that the sheet takes the
        // ActionSheetStyleIOS7 style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, this.getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancle)
                .setOtherButtonTitles(getString(R.string.img_from_album), getString(R.string.img_from_camera))
                .setCancelableOnTouchOutside(true)
                .setListener(new DeviceInfoActionSheetListener(this))
                .show();
    }

    final void saveDevice(TDevice device) {
        // A blank name stops the save with a message. Otherwise the name and cropFile, set only if
        // a crop was started, go to updateDevice.
        if (StringHelper.isBlank(this.deviceNameEdit.getText().toString())) {
            AppNavigator.showMessage(this, "请输入设备昵称");
        } else {
            AlertDialog loadingDialog = LoadingDialog.createLoadingDialog(this, "保存中，请稍等...");
            loadingDialog.setCanceledOnTouchOutside(false);
            try {
                TcloudApi.updateDevice("" + device.getDevice_id(), "" + device.getProtype_id()
                        , this.deviceNameEdit.getText().toString(), this.cropFile, new UpdateDeviceCallback(this, loadingDialog));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void deleteAllDevices() {
        AlertDialog loadingDialog = LoadingDialog.createLoadingDialog(this, "删除中，请稍等...");
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            // Takes no device ids; only the callback is passed.
            TcloudApi.deleteAllDevices(new DeleteAllDeviceCallback(this, loadingDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clicks on these items go to menuItemListener, which initView attached to the toolbar.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }
}
