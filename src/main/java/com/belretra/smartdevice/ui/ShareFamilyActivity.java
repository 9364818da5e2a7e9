/*
 * Screen that lists device share records, lets the user delete one by swiping its row and opens a
 * new share. initView sets up a pull-to-refresh layout, a RecyclerView backed by ShareAdapter, and
 * a swipe touch listener whose delete view triggers ShareFamilyDeleteListener. initAfterViews
 * requests the user's own devices and the share records, passing this activity to both callbacks.
 * The devices list controls whether a new share may start, and deleteShare builds one progress
 * dialog on first use and reuses it.
 */
package com.belretra.smartdevice.ui;

import android.app.ProgressDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.widget.ShareAdapter;
import com.belretra.smartdevice.api.TcloudApi;
import com.belretra.smartdevice.bean.ShareInfo;
import com.belretra.smartdevice.bean.TDevice;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.DimenUtils;
import com.belretra.smartdevice.util.ToastHelper;
import com.belretra.smartdevice.views.swipe.SwipeHandler;
import com.belretra.smartdevice.views.swipe.SwipeItemTouchListener;
import com.belretra.smartdevice.views.swipe.SwipeListener;

import java.util.ArrayList;
import java.util.List;

public class ShareFamilyActivity extends BaseActivity implements View.OnClickListener, SwipeListener {
    SwipeRefreshLayout refreshLayout;
    ProgressDialog progressDialog;
    ShareAdapter adapter;

    private RecyclerView recyclerView;
    private LinearLayout newShareLayout;
    private SwipeHandler touchListener;
    private SwipeItemTouchListener swipeItemTouchListener;

    /**
     * Both lists start empty; until devices is filled, onClick treats the user as having no
     * devices.
     */
    public List<TDevice> devices = new ArrayList<>();
    public List<ShareInfo> shares = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_family;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("设备分享");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        newShareLayout = bindView(R.id.ll_new_share);
        newShareLayout.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        refreshLayout = bindView(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Places the spinner's end position 24 dp down, converted to pixels for this display.
        refreshLayout.setProgressViewOffset(false, 0, DimenUtils.dpToPx(this, 24.0F));
        // Starts with the spinner showing, before any list data has arrived.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new ShareFamilyRefreshListener(this));

        recyclerView = bindView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets its own empty list, not the shares field.
        adapter = new ShareAdapter(this, new ArrayList<ShareInfo>());
        recyclerView.setAdapter(adapter);

        swipeItemTouchListener = new SwipeItemTouchListener(this, recyclerView, refreshLayout, layoutManager);
        // Only the view with id delete acts as the swipe button. The row's foreground and
        // background views are registered by id together with the delete listener.
        swipeItemTouchListener.setSwipeViewIds(R.id.delete)
                .setRowViews(R.id.rowFG, R.id.rowBG, new ShareFamilyDeleteListener(this));

        recyclerView.addOnItemTouchListener(swipeItemTouchListener);
    }

    @Override
    protected void initAfterViews() {
        loadDevices();
        loadShareInfos();
    }

    /**
     * Requests the share records; the reply goes to GetShareListCallback, which holds this
     * activity.
     */
    final void loadShareInfos() {
        TcloudApi.getShareRecords(new GetShareListCallback(this));
    }

    private void loadDevices() {
        TcloudApi.getOwnDevices(new ShareFamilyDevicesCallback(this));
    }

    /**
     * The progress dialog is created only when still null and then reused. Back cancels it but a
     * touch outside does not. The row position goes to DeleteShareCallback along with this
     * activity.
     */
    final void deleteShare(String cloudId, final int position) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在删除");
        }
        TcloudApi.deleteShare(cloudId, new DeleteShareCallback(this, position));
    }

    @Override
    public void setSwipeHandler(SwipeHandler eventListener) {
        // Stores the swipe handler that receives every touch dispatched to this activity.
        touchListener = eventListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch goes to the swipe handler first and then to normal dispatch. The handler does
        // not change the value returned.
        if (touchListener != null) {
            touchListener.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_new_share:

                // An empty devices list, including before the device load returns, shows a toast
                // instead of opening NewShareActivity.
                if(devices.size() == 0) {
                    ToastHelper.showToast(this, "您还未添加任何设备！");
                    return;
                }

                openActivity(NewShareActivity.class);
                break;
            default:
                break;
        }
    }
}
