/*
 * Shows the home screen: a greeting and avatar header, weather, a cover flow and a three-column
 * grid of the user's cloud devices under a pull-to-refresh. initView binds the views and creates
 * the adapter, then calls setupUserView, which either clears the list for a logged-out user or
 * starts the refresh spinner and fetches devices through CloudApi. Receivers for user and device
 * changes are registered in onAttach and removed in onDetach. A connectivity receiver is
 * registered in init and removed in onDestroy, and the weather task runs on loadData and whenever
 * the fragment is shown again.
 */
package com.belretra.smartdevice.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.image.loader.request.ImageRequestBuilder;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.database.DeviceDbHelper;
import com.belretra.smartdevice.receivers.BroadcastUtil;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.basefragment.BaseFragment;
import com.belretra.smartdevice.util.DimenUtils;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.views.CircleImageView;
import com.belretra.smartdevice.views.imagecoverflow.CoverFlowView;
import com.belretra.smartdevice.widget.CoverFlowAdapter;
import com.belretra.smartdevice.widget.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

	private ImageView addIv;
	RelativeLayout rl_header;
	LinearLayout experienceLayout;
	TextView cityTv, proTipsTv, weatherTv;
	private TextView tvDispaly, tvNOData;
	private CircleImageView ivPortrait;
	DeviceAdapter adapter;
	public List<TDevice> list = new ArrayList<>();
	private RecyclerView mRecyclerView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	private DeviceDbHelper dbHelper;
	private NetworkChangeReceiver networkChangeReceiver;

	/**
	 * Built at field initialisation so the same instance is registered in onAttach and
	 * unregistered in onDetach; a new instance would not match the registration.
	 */
	private BroadcastReceiver mUserChangeReceiver = new HomeUserViewReceiver(this);

	private BroadcastReceiver mDeviceChangeReceiver = new DeviceListReceiver(
			this);

	/**
	 * 加载云端已有设备
	 */
	final void loadDeviceList() {
		// Skips the request when the token is null or empty, so a logged-out user never triggers a
		// cloud call; results arrive through HomeDeviceListCallback.
		if (App.getInstance().getToken() != null
				&& !"".equals(App.getInstance().getToken())) {
			CloudApi.getOwnDevices(new HomeDeviceListCallback(this));
		}
	}

	public static HomeFragment newInstance() {
		return new HomeFragment();
	}

	/**
	 * 根据登录状态更新用户信息
	 */
	final void setupUserView() {
		// Logged out: the adapter is cleared and given the emptied list, and the refresh container
		// is hidden in favour of the experience layout.
		if (!App.getInstance().isLogin()) {// 未登录
			this.ivPortrait.setImageResource(R.drawable.mini_avatar);
			this.tvDispaly.setText("你好，新朋友！");
			// Clears the public list as well as the adapter, so the two stay in step.
			list.clear();
			adapter.clearDevices();
			adapter.addDevices(list);
			mSwipeRefreshLayout.setVisibility(View.GONE);
			experienceLayout.setVisibility(View.VISIBLE);
		} else {// 已登录
			// Logged in: the spinner is shifted down 24dp and shown until the device request
			// completes.
			mSwipeRefreshLayout.setProgressViewOffset(false, 0,
					DimenUtils.dpToPx(getActivity(), 24.0F));
			mSwipeRefreshLayout.setRefreshing(true);
			User user = App.getInstance().getLoginUser();
			// The portrait is loaded from the file host only when it is neither null nor empty;
			// otherwise the default avatar is shown.
			if (!"".equals(user.getPortrait())
					&& user.getPortrait() != null) {
				new ImageRequestBuilder().url(
						"http://files.example/"
								+ user.getPortrait()).into(ivPortrait)
						.load();
			} else {
				this.ivPortrait.setImageResource(R.drawable.mini_avatar);
			}
			// A nickname that is empty, null or the literal text "null" counts as missing, and the
			// account name is used in the greeting instead.
			if (!"".equals(user.getNickName())
					&& null != user.getNickName()
					&& !"null".equals(user.getNickName())) {
				this.tvDispaly.setText("你好，" + user.getNickName());
			} else {
				this.tvDispaly
						.setText("你好，" + user.getUserAccount());
			}
			loadDeviceList();
		}
	}

	public void getWeatherForecast() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// The weather task starts only when an active network is available, so with no connection
		// the city text stays at its loading message.
		if (activeNetInfo != null && activeNetInfo.isAvailable()) {
			new WeatherTask(HomeFragment.this).execute();
		}
	}

	@Override
	protected void init() {
		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		networkChangeReceiver = new NetworkChangeReceiver(this);
		// Registered on the activity, not the fragment context; onDestroy unregisters through
		// getActivity() to match.
		getActivity().registerReceiver(networkChangeReceiver, filter);
	}

	@Override
	protected void initView() {
		((MainActivity) getActivity()).fab
				.setOnClickListener(new HomeScanClickListener(this));

		this.rl_header = bindView(R.id.rl_header);
		this.addIv = bindView(R.id.iv_add);
		this.addIv.setOnClickListener(new HomeAddDeviceClickListener(this));

		this.ivPortrait = bindView(R.id.iv_portrait);// 头像
		this.tvDispaly = bindView(R.id.tv_dispaly);// 昵称

		this.cityTv = bindView(R.id.tv_city);// 城市
		this.weatherTv = bindView(R.id.tv_weather);// 天气
		cityTv.setText("正在查询天气...");
		this.weatherTv.setText("");

		this.tvNOData = bindView(R.id.tv_nodata);
		this.experienceLayout = bindView(R.id.ll_experience);
		this.proTipsTv = bindView(R.id.tv_pro_tips);
		proTipsTv.setText("助眠灯");

		// CoverFlow setup
		CoverFlowView coverFlowView = getContentView()
				.findViewById(R.id.coverflow);
		mSwipeRefreshLayout = bindView(R.id.swipe_container);
		CoverFlowAdapter coverFlowAdapter = new CoverFlowAdapter(getMContext());
		coverFlowView.setAdapter(coverFlowAdapter);
		coverFlowView
				.setCoverFlowListener(new HomeCoverFlowListener(this));
		mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(
				R.color.colorAccent));
		mSwipeRefreshLayout
				.setOnRefreshListener(new HomeRefreshListener(this));

		this.mRecyclerView = bindView(R.id.recyclerView);
		// 列表尺寸固定
		this.mRecyclerView.setHasFixedSize(true);
		this.mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),
				3));
		this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		this.adapter = new DeviceAdapter(getActivity(),
				new ArrayList<TDevice>(), false);
		adapter.setListener(new DeviceItemClickListener(this));
		this.mRecyclerView.setAdapter(adapter);
		// Must run after the adapter and refresh layout are bound, since it uses both right away.
		setupUserView();

	}

	@Override
	protected void loadData() {
		getWeatherForecast();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK reads the extra; for any other non-cancelled code nothing happens. The
		// scan result is only logged.
		if (resultCode != getActivity().RESULT_CANCELED) {
			if (resultCode == getActivity().RESULT_OK) {
				String scanResult = data.getStringExtra("result");
				LogHelper.print("====ssss====", scanResult);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Paired with onDetach, so these receivers are active only while the fragment is attached.
		BroadcastUtil.registerUserChange(context, mUserChangeReceiver);
		BroadcastUtil.registerDeviceChange(context, mDeviceChangeReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(networkChangeReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		BroadcastUtil.unregister(getActivity(), mUserChangeReceiver);
		BroadcastUtil.unregister(getActivity(), mDeviceChangeReceiver);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Refreshes the weather each time the fragment becomes visible again.
		if (!hidden) {
			getWeatherForecast();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

}
