/*
 * Shows the message center as a pull-to-refresh list of MessageInfo items. initView sets up the
 * toolbar, starts the refresh indicator spinning and creates a RecyclerView backed by an empty
 * MessageAdapter. initAfterViews then calls loadMessages, which fills the adapter with four fixed
 * sample messages and stops the indicator. Pull-to-refresh goes to MsgListRefreshListener and
 * toolbar menu taps go to MsgListMenuItemClickListener, and both receive this activity.
 */
package com.belretra.smartdevice.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.bean.MessageInfo;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.DimenUtils;
import com.belretra.smartdevice.util.StringHelper;
import com.belretra.smartdevice.widget.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MsgListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg_list;
    }


    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("消息中心");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // menuListener is assigned by a field initializer, so it already exists when initView
        // runs.
        toolbar.setOnMenuItemClickListener(menuListener);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        refreshLayout = bindView(R.id.swipe_container);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // The indicator's offset runs from 0 to 24dp, converted to pixels for this screen by
        // DimenUtils.
        refreshLayout.setProgressViewOffset(false, 0, DimenUtils.dpToPx(this, 24.0F));
        // The indicator starts spinning here and stops only at the end of loadMessages.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(new MsgListRefreshListener(this));

        recyclerView = bindView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts empty; loadMessages supplies its contents.
        adapter = new MessageAdapter(this, new ArrayList<>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_msg_set, menu);
        return true;
    }

    @Override
    protected void initAfterViews() {
        loadMessages();
    }

    /**
     * Both the field list and the adapter are cleared first, so each call replaces the four items
     * instead of appending, and repeated refreshes always show four. Each time string is passed
     * through StringHelper.formatRelativeTime. The first two messages are marked unread and the
     * last two read.
     */
    final void loadMessages() {
        messages.clear();
        MessageInfo message = new MessageInfo();
        message.setTitle("Hi,9527！恭喜您，您已经注册成功！现在开始您的专属奇幻体验之旅吧！");
        message.setContent("9527,您于2016年7月8日成功注册示例智能平台app，更多精彩体验到官方网站下载 app。");
        message.setTime(StringHelper.formatRelativeTime("2016-08-17 09:10:22"));
        message.setRead(false);

        MessageInfo message2 = new MessageInfo();
        message2.setTitle("Hi,9527！恭喜您，您已经注册成功！现在开始您的专属奇幻体验之旅吧！");
        message2.setContent("9527,您于2016年7月8日成功注册示例智能平台app，更多精彩体验到官方网站下载 app。");
        message2.setTime(StringHelper.formatRelativeTime("2016-08-17 10:10:22"));
        message2.setRead(false);

        MessageInfo message3 = new MessageInfo();
        message3.setTitle("Hi,9527！恭喜您，您已经注册成功！现在开始您的专属奇幻体验之旅吧！");
        message3.setContent("9527,您于2016年7月8日成功注册示例智能平台app，更多精彩体验到官方网站下载 app。");
        message3.setTime(StringHelper.formatRelativeTime("2016-08-17 11:10:22"));
        message3.setRead(true);

        MessageInfo message4 = new MessageInfo();
        message4.setTitle("Hi,9527！恭喜您，您已经注册成功！现在开始您的专属奇幻体验之旅吧！");
        message4.setContent("9527,您于2016年7月8日成功注册示例智能平台app，更多精彩体验到官方网站下载 app。");
        message4.setTime(StringHelper.formatRelativeTime("2016-08-17 12:10:22"));
        message4.setRead(true);

        messages.add(message);
        messages.add(message2);
        messages.add(message3);
        messages.add(message4);
        adapter.clearMessages();
        adapter.addMessages(messages);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Declared after the methods but initialized during construction, so it is non-null whenever
     * loadMessages runs.
     */
    private List<MessageInfo> messages = new ArrayList<>();
    private Toolbar.OnMenuItemClickListener menuListener = new MsgListMenuItemClickListener(this);
}
