/*
 * Lets the user turn receiving push notifications on or off and, beneath that, notification sound
 * and vibration. Each checkbox writes its state to App, and the sound and vibration rows are
 * visible only while receiving is on. Turning receiving on or off also sets the do-not-disturb
 * window of the cloud push service. onCheckedChanged keeps the three boxes consistent with one
 * another.
 */
package com.belretra.smartdevice.ui;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;

/**
 * 消息管理activity
 */
public class MessageSetActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private CheckBox voiceBox, vibrateBox, receiveNoticeBox;
    private LinearLayout voiceLayout, vibrateLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_set;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("消息管理");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        receiveNoticeBox = bindView(R.id.cb_receive_notice);
        voiceBox = bindView(R.id.cb_notice_vioce);
        vibrateBox = bindView(R.id.cb_notice_vibrate);
        voiceLayout = bindView(R.id.ll_notice_voice);
        vibrateLayout = bindView(R.id.ll_notice_vibrate);

        // The boxes are set from App before the listeners are registered below, so this initial
        // state triggers no onCheckedChanged and no push-service call.
        receiveNoticeBox.setChecked(App.getInstance().isReceiveNotice());
        voiceBox.setChecked(App.getInstance().isNoticeVoice());
        vibrateBox.setChecked(App.getInstance().isNoticeVibrate());

        if (App.getInstance().isReceiveNotice()) {
            voiceLayout.setVisibility(View.VISIBLE);
            vibrateLayout.setVisibility(View.VISIBLE);
        } else {
            voiceLayout.setVisibility(View.GONE);
            vibrateLayout.setVisibility(View.GONE);
        }

        receiveNoticeBox.setOnCheckedChangeListener(this);
        voiceBox.setOnCheckedChangeListener(this);
        vibrateBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_receive_notice:
                App.getInstance().setReceiveNotice(isChecked);
                if (isChecked) {
                    voiceBox.setChecked(true);
                    vibrateBox.setChecked(true);
                    voiceLayout.setVisibility(View.VISIBLE);
                    vibrateLayout.setVisibility(View.VISIBLE);
                    //恢复通知
                    PushServiceFactory.getCloudPushService().setDoNotDisturb(0, 0, 0, 0, new CancelDoNotDisturbCallback(this));
                } else {
                    voiceLayout.setVisibility(View.GONE);
                    vibrateLayout.setVisibility(View.GONE);
                    //全天免打扰
                    PushServiceFactory.getCloudPushService().setDoNotDisturb(0, 0, 23, 59, new DoNotDisturbCallback(this));
                }
                break;
            case R.id.cb_notice_vioce:
                App.getInstance().setNoticeVoice(isChecked);
                if (!isChecked && !vibrateBox.isChecked()) {
                    receiveNoticeBox.setChecked(false);
                }
                break;
            case R.id.cb_notice_vibrate:
                App.getInstance().setNoticeVibrate(isChecked);
                if (!isChecked && !voiceBox.isChecked()) {
                    receiveNoticeBox.setChecked(false);
                }
                break;
        }
    }

}
