/*
 * Shows and edits the logged-in user's profile. initAfterViews fills the views from the App's
 * login user, and the user can then change nickname, email, address, gender or avatar. An avatar
 * change runs as a chain of activity results: a camera result (5001) or album result (5002) goes
 * to startCrop, whose crop result (5003) is written to the file named by createCropOutput. A crop
 * file that exists then triggers updateUserInfo, which sends the form fields and cropFile to
 * CloudApi.updateUser. cropFile, cropPath and cropUri are shared state, and only createCropOutput
 * assigns them.
 */
package com.belretra.smartdevice.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.image.loader.request.ImageRequestBuilder;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.dialog.LoadingDialog;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.DimenUtils;
import com.belretra.smartdevice.util.FileUtils;
import com.belretra.smartdevice.util.ImageHelper;
import com.belretra.smartdevice.util.StringHelper;
import com.belretra.smartdevice.util.ToastHelper;
import com.belretra.smartdevice.views.ActionSheet;
import com.belretra.smartdevice.views.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    CircleImageView avatar;
    private TextView displayName;
    ImageView genderIcon;
    private EditText nicknameEdit;
    TextView genderText;
    private TextView phoneText;
    private EditText emailEdit;
    private EditText addressEdit;
    private LinearLayout genderLayout;
    private LinearLayout modifyPwdLayout;

    /**
     * Created in initView with its updating text, and dismissed in onDestroy if it is still
     * showing.
     */
    AlertDialog loadingDialog;
    private User user;

    /**
     * Output location of the pending crop, held as Uri, File and path. createCropOutput assigns
     * all three together, and they stay null until it first runs, so updateUserInfo passes a null
     * cropFile when no avatar has been cropped.
     */
    private Uri cropUri;
    private File cropFile;
    /**
     * Holds the cropped avatar, decoded by ImageHelper.loadScaledBitmap with a 200 by 200 target
     * after a crop succeeds.
     */
    Bitmap bitmap;

    private String cropPath;

    /**
     * Opens the system crop activity on picUri with a 1:1 aspect and a 200 by 200 output, writing
     * to the file chosen by createCropOutput. Its result comes back to onActivityResult as request
     * 5003. If external storage is not mounted, the output extra is null and the crop fields keep
     * their earlier values.
     */
    private void startCrop(Uri picUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(picUri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, createCropOutput(picUri));
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        startActivityForResult(intent, 5003);
    }

    @SuppressLint("SimpleDateFormat")
    private Uri createCropOutput(Uri picUri) {
        String cropFileName;
        String filePath;
        // 判断SD卡状态，以防报错
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fileDir = new File(ImageHelper.portraitDir);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            String timeStampName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            // The source path is read from the Uri directly; when that gives a blank path, a
            // content-resolver cursor lookup is used instead.
            String portraitImagePath = ImageHelper.uriToPath(picUri);

            if (StringHelper.isBlank(portraitImagePath)) {
                portraitImagePath = ImageHelper.getPathFromCursor(this, picUri);
            }

            // 文件格式
            String exFileName = FileUtils.getFileExtension(portraitImagePath);
            // A source with no readable extension falls back to jpg.
            if (StringHelper.isBlank(exFileName)) {
                exFileName = "jpg";
            }

            cropFileName = "hf_crop_" + timeStampName + "." + exFileName;
            filePath = ImageHelper.portraitDir + cropFileName;
            cropPath = filePath;
            cropFile = new File(filePath);
            cropUri = Uri.fromFile(cropFile);
            return cropUri;
        } else {
            // The user is told storage is unavailable, and the null return leaves startCrop with
            // no output Uri.
            ToastHelper.showToast(this, "无法保存上传的头像，请检查SD卡是否挂载");
            return null;
        }
    }

    /**
     * Offers the two gender choices, and GenderSheetListener receives the selection. The theme is
     * set on the activity first so the sheet is built with the ActionSheetStyleIOS7 style.
     */
    private void showGenderDialog() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this,
                getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancle)
                .setOtherButtonTitles("男", "女")
                .setCancelableOnTouchOutside(true)
                .setListener(new GenderSheetListener(this)).show();
    }

    /**
     * Offers album or camera as the avatar source, with the same theme step as the gender sheet;
     * AvatarSheetListener handles the choice.
     */
    private void showAvatarDialog() {
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancle)
                .setOtherButtonTitles(getString(R.string.img_from_album),
                        getString(R.string.img_from_camera))
                .setCancelableOnTouchOutside(true)
                .setListener(new AvatarSheetListener(this)).show();
    }

    /**
     * Validates the form and sends nickname, email, gender, address and the crop file in one
     * CloudApi.updateUser call, with UpdateUserInfoCallback handling the reply. An empty email is
     * allowed, but a non-empty one must pass StringHelper.isEmail or nothing is sent.
     */
    final void updateUserInfo() {
        String nickname = nicknameEdit.getText().toString();
        String mail = emailEdit.getText().toString().trim();

        if (!StringHelper.isBlank(mail) && !StringHelper.isEmail(mail)) {
            AppNavigator.showMessage(MyInfoActivity.this, "请输入正确的邮箱");
        } else {
            String address = addressEdit.getText().toString();
            String genderStr = genderText.getText().toString();

            // The gender code is 1 for 男 and 2 for 女; any other label text falls back to 1.
            int gender = 1;

            if ("男".equals(genderStr)) {
                gender = 1;
            } else if ("女".equals(genderStr)) {
                gender = 2;
            }
            // An exception from starting the request shows the same message as a failed update.
            try {
                CloudApi.updateUser(cropFile, nickname, mail, gender, address, new UpdateUserInfoCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
                AppNavigator.showMessage(MyInfoActivity.this, "更新失败！");
            }
        }
    }

    /**
     * Asks the server for the current user with the App's stored token; MyInfoUserInfoCallback
     * handles the reply.
     */
    final void refreshProfile() {
        App app = App.getInstance();
        CloudApi.getUserInfo(app.getToken(), new MyInfoUserInfoCallback(this));
    }

    /**
     * Fills the bound views from the logged-in user. With no login user, every view keeps its
     * layout default.
     */
    @Override
    protected void initAfterViews() {
        user = App.getInstance().getLoginUser();
        if (user != null) {
            String portrait = user.getPortrait();
            // A non-empty portrait name is appended to the avatar host and loaded with the memory
            // cache skipped. A null or empty name shows the bundled mini_avatar instead.
            if (!"".equals(portrait) && portrait != null) {
                new ImageRequestBuilder()
                        .url("http://avatars.example/" + user.getPortrait())
                        .into(avatar)
                        .skipMemoryCache(true)
                        .load();
            } else {
                avatar.setImageResource(R.drawable.mini_avatar);
            }

            // The header shows the nickname unless it is null, empty or the literal text null. In
            // those cases it falls back to the account, which is also shown as the phone number
            // below.
            if (!"".equals(user.getNickName()) && user.getNickName() != null && !("null".equals(user.getNickName()))) {
                displayName.setText(user.getNickName());
            } else {
                displayName.setText(user.getUserAccount());
            }

            nicknameEdit.setText(user.getNickName());
            // Gender 1 shows male, and every other value, including 0, shows female.
            // updateUserInfo later maps that label back to 1 or 2.
            if (user.getGender() == 1) {
                genderIcon.setImageResource(R.drawable.icon_male);
                genderText.setText("男");
            } else {
                genderIcon.setImageResource(R.drawable.icon_female);
                genderText.setText("女");
            }

            phoneText.setText(user.getUserAccount());
            emailEdit.setText(user.getEmail());
            addressEdit.setText(user.getAddress());
        }
    }

    /**
     * Created during construction with this activity and attached to the toolbar in initView.
     */
    private Toolbar.OnMenuItemClickListener menuListener = new MyInfoMenuItemClickListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }

    /**
     * Binds the views and listeners that initAfterViews, updateUserInfo and onClick rely on.
     */
    @Override
    protected void initView() {
        int statusBarHeight = 0;
        // The toolbar is pushed down by the status bar height only from Lollipop on; on older
        // versions the top margin is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarHeight = DimenUtils.getStatusBarHeight(this);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
        params.setMargins(0, statusBarHeight, 0, 0);
        toolbar.setLayoutParams(params);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("个人信息");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(menuListener);

        // The loading dialog cannot be dismissed by touching outside it.
        loadingDialog = LoadingDialog.createLoadingDialog(this, "正在更新...");
        loadingDialog.setCanceledOnTouchOutside(false);

        avatar = bindView(R.id.iv_portrait);
        avatar.setOnClickListener(this);

        displayName = bindView(R.id.tv_dispaly);

        genderIcon = bindView(R.id.iv_gender);
        nicknameEdit = bindView(R.id.et_nickname);

        genderText = bindView(R.id.tv_gender);

        phoneText = bindView(R.id.tv_phone_num);
        emailEdit = bindView(R.id.et_email);
        addressEdit = bindView(R.id.et_address);

        genderLayout = bindView(R.id.ll_gender);
        genderLayout.setOnClickListener(this);

        modifyPwdLayout = bindView(R.id.ll_modify_pwd);
        modifyPwdLayout.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5001:
                // A cancelled camera capture deletes the file at ImageHelper.cameraUri; any other
                // result crops that file.
                if (resultCode == RESULT_CANCELED) {
                    ImageHelper.deleteImage(MyInfoActivity.this, ImageHelper.cameraUri);
                } else {
                    startCrop(ImageHelper.cameraUri);
                }
                break;
            case 5002:
                // data is read only when the album pick was not cancelled, and its Uri is the
                // image to crop.
                if (resultCode != RESULT_CANCELED) {
                    Uri uri = data.getData();
                    startCrop(uri);
                }

                break;
            case 5003:
                // A cancelled crop uploads nothing. cropPath is checked first, so cropFile is
                // non-null by the time exists() is called; the upload runs only with a crop file.
                if (resultCode == RESULT_CANCELED) {
                    break;
                }
                if (!StringHelper.isBlank(cropPath) && cropFile.exists()) {
                    // The cropped image is decoded with a 200 by 200 target, matching the crop
                    // output, before the profile and cropFile are sent.
                    bitmap = ImageHelper.loadScaledBitmap(cropPath, 200, 200);
                    updateUserInfo();
                } else {
                    ToastHelper.showToast(this, "图像不存在");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar and gender rows open action sheets, and the password row opens
        // ModifyPasswordActivity; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_portrait:
                showAvatarDialog();
                break;
            case R.id.ll_gender:
                showGenderDialog();
                break;
            case R.id.ll_modify_pwd:
                openActivity(ModifyPasswordActivity.class);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save menu into the toolbar and returns true so the menu is shown.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed is dismissed first, so its window
        // is not left attached to a destroyed activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
