/*
 * Builds the account tab: a toolbar pushed below the status bar, the user's avatar and name, a
 * menu list, and a login/logout button. initView creates the list and adapter that loadData then
 * fills. setupUserView repaints the header from the app's login state. Avatar changes run as a
 * chain of activity results: camera (5001) or album (5002) leads to the crop screen (5003), whose
 * output file is loaded into the avatar.
 */
package com.belretra.smartdevice.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.image.loader.request.ImageRequestBuilder;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.widget.MoreAdapter;
import com.belretra.smartdevice.bean.MoreItem;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.ui.LoginActivity;
import com.belretra.smartdevice.ui.basefragment.BaseFragment;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.CacheDirHelper;
import com.belretra.smartdevice.util.DimenUtils;
import com.belretra.smartdevice.util.FileUtils;
import com.belretra.smartdevice.util.ImageHelper;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.util.StringHelper;
import com.belretra.smartdevice.utils.UIHelper;
import com.belretra.smartdevice.views.ActionSheet;
import com.belretra.smartdevice.views.CircleImageView;
import com.belretra.smartdevice.views.WrapHeightListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

	private CircleImageView ivPortrait;
	private TextView tvDispaly;

	private Button loginOrOutBtn;
	private WrapHeightListView lv_more_items;
	private List<MoreItem> moreItems;
	private MoreAdapter adapter;

	/**
	 * Holds the MediaStore row made for a camera shot, kept across the camera round trip so that
	 * the result can be cropped, or deleted on cancel.
	 */
	private Uri imageUriFromCamera;
	private Uri cropUri;
	/**
	 * Set in getUploadTempFile before the crop screen starts, and checked when result 5003
	 * returns.
	 */
	private File protraitFile;
	private Bitmap protraitBitmap;
	private String protraitPath;

	/**
	 * Created with the fragment, so the same instance is registered in onAttach and unregistered
	 * in onDetach.
	 */
	private BroadcastReceiver mUserChangeReceiver = new MoreUserViewReceiver(this);

	public static MoreFragment newInstance() {
		return new MoreFragment();
	}

	/**
	 * Adds up the bytes under the internal files directory, the internal cache and, from Froyo on,
	 * the external cache directory, then formats the total. A total of zero keeps the literal 0KB.
	 */
	private String calCache() {
		String cacheSizeText = "0KB";
		File filesDir = getActivity().getFilesDir();
		File cacheDir = getActivity().getCacheDir();

		long fileSize = 0;
		long cacheSize = 0;
		fileSize = FileUtils.getDirectorySize(filesDir);
		cacheSize = FileUtils.getDirectorySize(cacheDir);

		long totalSize = fileSize + cacheSize;

		if (App.isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = CacheDirHelper.getCacheDirectory(this.getActivity());
			totalSize += FileUtils.getDirectorySize(externalCacheDir);
		}

		if (totalSize > 0) {
			cacheSizeText = FileUtils.formatFileSize(totalSize);
		}

		return cacheSizeText;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_more;
	}

	@Override
	protected void loadData() {
		// The cache entry must stay third in this list, because clearCache replaces index 2 by
		// position.
		moreItems.add(new MoreItem(false, R.drawable.icon_personal, "个人信息", ""));
		moreItems.add(new MoreItem(false, R.drawable.icon_share, "分享给家人", ""));
		moreItems.add(new MoreItem(false, R.drawable.icon_cache, "清除缓存", calCache()));
		moreItems.add(new MoreItem(false, R.drawable.icon_message, "消息中心", ""));
		moreItems.add(new MoreItem(true, R.drawable.icon_help, "帮助中心", ""));
		moreItems.add(new MoreItem(false, R.drawable.icon_feedback, "意见反馈", ""));
		moreItems.add(new MoreItem(false, R.drawable.icon_about, "关于我们", "v" + App.getInstance().getPackageInfo().versionName));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		int statusBarHeight = 0;
		// The status bar height is read only from Lollipop on; on older systems the toolbar's top
		// margin stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			statusBarHeight = DimenUtils.getStatusBarHeight(getMContext());
		}
		Toolbar toolbar = bindView(R.id.toolbar);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
		layoutParams.setMargins(0,statusBarHeight,0,0);
		toolbar.setLayoutParams(layoutParams);
		toolbar.setTitle("");
		TextView tvTitle = bindView(R.id.tv_title);
		tvTitle.setText("管理");

		ivPortrait = bindView(R.id.iv_portrait);
		ivPortrait.setOnClickListener(this);
		tvDispaly = bindView(R.id.tv_dispaly);

		lv_more_items = bindView(R.id.lv_more_items);
		// The list and adapter are created here, and loadData needs both to exist before it can
		// fill them.
		moreItems = new ArrayList<MoreItem>();
		adapter = new MoreAdapter(getActivity(), moreItems);
		lv_more_items.setAdapter(adapter);
		lv_more_items.setOnItemClickListener(new MoreMenuItemClickListener(this));

		loginOrOutBtn = bindView(R.id.btn_login_logout);
		loginOrOutBtn.setOnClickListener(this);

        setupUserView();
	}
	
	/**
	 * When logged out, shows the placeholder avatar, a login prompt and a login label. When logged
	 * in, it loads the remote portrait, or the placeholder if the portrait is empty or null. It
	 * shows the nickname, falling back to the account name when the nickname is empty, null or the
	 * text "null". It also labels the button for logout.
	 */
	final void setupUserView() {
		//未登录
		if (!App.getInstance().isLogin()) {
			ivPortrait.setImageResource(R.drawable.mini_avatar);
			tvDispaly.setText("请登录");
			loginOrOutBtn.setText("登录");

		} else {
			User user = App.getInstance().getLoginUser();

			String portrait = user.getPortrait();
			if(!"".equals(portrait) && portrait != null) {
				ImageRequestBuilder builder = new ImageRequestBuilder();
				// The portrait field is appended to a fixed base address, and the image loader
				// places the result in the avatar view.
				builder.url("http://portrait-store.example/" + user.getPortrait()).into(ivPortrait).load();
			} else {
				ivPortrait.setImageResource(R.drawable.mini_avatar);
			}
			if("".equals(user.getNickName()) || user.getNickName() == null || "null".equals(user.getNickName())) {
				tvDispaly.setText(user.getUserAccount());
			} else {
				tvDispaly.setText(user.getNickName());
			}
			loginOrOutBtn.setText("退出当前账号");
		}

	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_portrait:
			//未登录

			if (!App.getInstance().isLogin()) {
				intent.setClass(getMContext(), LoginActivity.class);
				startActivity(intent);

			}


			break;
		case R.id.btn_login_logout:
			if (App.getInstance().isLogin()) {
				// Logout happens only through the dialog's positive button, handled by
				// LogoutClickListener; cancel simply closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(getMContext());
				builder.setTitle("确定退出当前账号？");
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.setPositiveButton(R.string.sure,
						new LogoutClickListener(this));
				builder.create().show();
			}else{
				intent.setClass(getMContext(), LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Clears cached data through AppNavigator, then puts a fixed 0KB entry in the third slot
	 * instead of recomputing the size.
	 */
	final void clearCache() {
		AppNavigator.clearCache(getActivity());
		moreItems.set(2, new MoreItem(false, R.drawable.icon_cache, "清除缓存", "0KB"));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 拍照获取图片
	 */
	final void pickImageFromCamera() {
		// The MediaStore row is created before the camera starts, so the camera writes its picture
		// into that row.
		imageUriFromCamera = createImageUri(getMContext());
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		startActivityForResult(intent, 5001);
	}

	/**
	 * Inserts an empty JPEG entry into external images, titled hf_ plus the current milliseconds,
	 * and returns its content Uri.
	 */
	private static Uri createImageUri(Context context) {
		String name = "hf_" + System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpeg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	/**从相册取图片*/
	final void pickImageFromAlbum() {
		// Before KitKat the generic get-content picker is used, and from KitKat on the images
		// picker; both report back under 5002.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 5002);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 5002);
		}
	}


	@SuppressLint("SimpleDateFormat") 
	private Uri getUploadTempFile(Uri uri) {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(ImageHelper.portraitDir);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}else{
			UIHelper.ToastMessage(getMContext(), "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());

		// The source path is used only for its extension; it comes from the Uri first and, if that
		// is blank, from a content query.
		String thePath = ImageHelper.uriToPath(uri);
		if(StringHelper.isBlank(thePath)){
			thePath = ImageHelper.getPathFromCursor(getActivity(),uri);
		}
		String ext = FileUtils.getFileExtension(thePath);
		ext = StringHelper.isBlank(ext)?"jpg":ext;
		String cropfileName = "hf_crop_" + timeStamp + "." + ext;

		protraitPath = ImageHelper.portraitDir + cropfileName;

		protraitFile = new File(protraitPath);
		this.cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}

	/** 裁剪获取的图片 */
	private void startActionCrop(Uri data) {

		// Requests a square 1:1 crop scaled to 200 by 200 pixels from the system crop screen. The
		// output goes to the temp file from getUploadTempFile, and the result returns as 5003.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");

		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出X方向的像素
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded",true);
		startActivityForResult(intent, 5003);
	}
	
	private void imageChooseItem() {
        // The action-sheet theme is set on the host activity before the sheet is built. The sheet
        // lists album first and camera second, and AvatarPickListener receives the choice.
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setCancelButtonTitle(R.string.cancle)
                .setOtherButtonTitles(getString(R.string.img_from_album),getString(R.string.img_from_camera))
                .setCancelableOnTouchOutside(true)
                .setListener(new AvatarPickListener(this)).show();
    }
	
	@Override  
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {  
	   super.onActivityResult(requestCode, resultCode, imageReturnedIntent);  
	   LogHelper.print("======onActivityResult=========", "===onActivityResult====");		
	   
	   
		switch (requestCode) { 
		case 5001: // 拍照
			 // A cancelled camera shot deletes the MediaStore row made before launch, so no empty
			 // image entry is left behind.
			 if(getActivity().RESULT_CANCELED == resultCode) {
				 ImageHelper.deleteImage(getActivity(), imageUriFromCamera);
				break;
			} 
			startActionCrop(imageUriFromCamera);			
			break;

		case 5002: // 相册
			 if(getActivity().RESULT_CANCELED == resultCode) {
				break;
			 }
			 Uri data = imageReturnedIntent.getData();
			 startActionCrop(data);
			 break; 
			 
		case 5003: // 裁剪
			// The blank-path test runs first, so protraitFile is not read when no crop target was
			// ever set; a missing file only shows a toast.
			if(StringHelper.isBlank(protraitPath) || !protraitFile.exists()){
				UIHelper.ToastMessage(getMContext(), "图像不存在");
				break;
			}
			
			// The bitmap is decoded scaled to 200 by 200 to match the crop size, and it is kept in
			// a field as well as shown.
			protraitBitmap = ImageHelper.loadScaledBitmap(protraitPath, 200, 200);
			ivPortrait.setImageBitmap(protraitBitmap);
			break;
		default:
			break;
		}  
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The receiver is registered with the attach context and removed in onDetach, so
		// user-change broadcasts arrive only while the fragment is attached.
		BroadcastUtil.registerUserChange(context, mUserChangeReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		BroadcastUtil.unregister(getActivity(), mUserChangeReceiver);
	}
}
