/*
 * Shows the detail entries of one shared item in a list whose rows can be swiped to reveal a
 * delete control. initView builds the RecyclerView with an empty adapter and attaches
 * SwipeItemTouchListener. initAfterViews then reads the ShareInfo extra and fills the adapter from
 * its detail list. The swipe component's SwipeHandler arrives through setSwipeHandler, and
 * dispatchTouchEvent forwards every touch to it before normal dispatch. deleteDetail sends the
 * cloud delete with the row position passed into the callback.
 */
package com.belretra.smartdevice.ui;

import android.app.ProgressDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.bean.ShareInfo;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.views.swipe.SwipeHandler;
import com.belretra.smartdevice.views.swipe.SwipeItemTouchListener;
import com.belretra.smartdevice.views.swipe.SwipeListener;
import com.belretra.smartdevice.widget.ShareDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailsActivity extends BaseActivity implements View.OnClickListener, SwipeListener {

    private RecyclerView recyclerView;

    ShareDetailAdapter adapter;

    private SwipeItemTouchListener swipeTouchListener; // RecyclerView.OnItemTouchListener
    /**
     * Stays null until setSwipeHandler is called; until then dispatchTouchEvent forwards nothing.
     */
    private SwipeHandler touchHandler;


    private ShareInfo shareInfo;

    ProgressDialog progressDialog;
    List<ShareInfo.DetailInfoBean> detailList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_details;
    }

    @Override
    protected void initView() {

        initToolbar();

        recyclerView = bindView(R.id.recyclerView);
        // Setting Recycler properties
        recyclerView.setHasFixedSize(true);
        // The same layout manager instance goes to both the RecyclerView and the swipe listener.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Starts empty; rows are added only in loadDetails, after the intent extra has been read.
        adapter = new ShareDetailAdapter(this, new ArrayList<ShareInfo.DetailInfoBean>());
        recyclerView.setAdapter(adapter);

        swipeTouchListener = new SwipeItemTouchListener(this, recyclerView, null, layoutManager);

        // Registers the delete view as the swipe action and passes the row view ids together with
        // the listener that handles delete taps.
        swipeTouchListener.setSwipeViewIds(new Integer[]{R.id.delete})
                .setRowViews(R.id.rowFG, R.id.rowBG, new ShareDetailsDeleteListener(this));

        recyclerView.addOnItemTouchListener(swipeTouchListener);

    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("分享详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setSwipeHandler(SwipeHandler handler) {
        this.touchHandler = handler;
    }

    @Override
    protected void initAfterViews() {
        // A missing extra leaves shareInfo null, and loadDetails then leaves the list empty.
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("ShareInfo");


        loadDetails();
    }

    private void loadDetails() {
        if (shareInfo != null) {
            detailList.clear();
            // Replaces the adapter's contents wholesale with the share's own detail list.
            detailList = shareInfo.getDetail_info();

            adapter.clearItems();
            adapter.addItems(detailList);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchHandler != null) {
            // Every touch reaches the handler before normal dispatch, including events a child
            // view would consume.
            touchHandler.handleTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {

    }

    final void deleteDetail(String id, int pos) {
        // Built on the first delete and reused for later ones, so the setup runs once.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("正在删除");
        }

        // The row position is handed to the callback together with the activity, alongside the
        // entry id sent in the request.
        CloudApi.deleteSharedSublist(id, new DeleteShareByIdCallback(this, pos));
    }
}
