/*
 * Screen for adding a device, with a QR row that opens the scanner, a bluetooth row, a toolbar
 * menu and a list of four fixed products shown through ProductAdapter. initView builds the views,
 * an adapter over an empty list and the backing productList; initAfterViews then fills the
 * adapter, so it depends on initView having run first. The scanner's result comes back in
 * onActivityResult and is only logged.
 */
package com.belretra.smartdevice.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.Toolbar.OnMenuItemClickListener;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.ProductBean;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.LogHelper;
import com.belretra.smartdevice.widget.LinearDividerDecoration;
import com.belretra.smartdevice.widget.ProductAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加设备
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Built at field initialization with this activity, before any view exists; initView attaches
	 * it to the toolbar.
	 */
	private OnMenuItemClickListener menuListener = new AddDeviceMenuListener(this);
	private RelativeLayout qrLayout;
	private RelativeLayout bluetoothLayout;
	private RecyclerView recyclerView;
	private ProductAdapter adapter;
	private List<ProductBean> productList;

	@Override
	protected void initAfterViews()
	{
		// Needs adapter and productList from initView; the four products use fixed icons and
		// labels and reach the adapter in a single addItems call.
		adapter.clear();
		productList.add(new ProductBean(this, R.drawable.icon_pro1, "助眠灯"));
		productList.add(new ProductBean(this, R.drawable.icon_pro1, "吸顶灯"));
		productList.add(new ProductBean(this, R.drawable.icon_pro2, "手表"));
		productList.add(new ProductBean(this, R.drawable.icon_pro3, "牙刷"));
		adapter.addItems(productList);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_add_device;
	}

	@Override
	protected void initView()
	{
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("");
		TextView titleTextView = bindView(R.id.tv_title);
		titleTextView.setText("添加设备");
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		toolbar.setOnMenuItemClickListener(menuListener);

		qrLayout = bindView(R.id.rl_qr);
		qrLayout.setOnClickListener(this);

		bluetoothLayout = bindView(R.id.rl_bluetooth);
		bluetoothLayout.setOnClickListener(this);

		productList = new ArrayList<>();
		recyclerView = bindView(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.addItemDecoration(new LinearDividerDecoration(this, LinearLayoutManager.VERTICAL));
		// The adapter starts from its own empty list and receives the products later in
		// initAfterViews.
		adapter = new ProductAdapter(this, new ArrayList<ProductBean>());
		recyclerView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only, so any request code is treated alike; with RESULT_OK the
		// data intent is expected to carry the scanned text in "result".
		switch (resultCode) {
			case RESULT_OK:
				LogHelper.print("====ssss====", data.getStringExtra("result"));
				break;
			case RESULT_CANCELED:
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the QR row is handled; clicks on the bluetooth row reach the default branch and do
		// nothing.
		switch (v.getId()) {
			case R.id.rl_qr:
				AddDeviceActivity.this.startActivityForResult(new Intent(this, CaptureActivity.class), 1);
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_add_device, menu);
		return true;
	}
}
