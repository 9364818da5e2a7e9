/*
 * Runs the forgot-password screen, where the user enters a phone number, an SMS verification code
 * and a new password, then submits them to reset the password. The three fields share one text
 * watcher, which enables the submit button only while none of them is blank. The code button
 * checks the network and the phone number, starts a countdown task on a fresh Timer, and asks
 * CloudApi for a code. Submit re-validates every field and calls CloudApi.forgotPassword. An
 * SmsCodeObserver watching the SMS provider is bound to the code field in initView and
 * unregistered in onDestroy, which also cancels the countdown Timer.
 */
package com.belretra.smartdevice.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.SmsCodeObserver;
import com.belretra.smartdevice.util.StringHelper;

import java.util.Timer;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        TextView.OnEditorActionListener {
    // 验证码剩余获取时间
    int countdown = 60;
    // 进度对话框
    ProgressDialog progressDialog;
    // 手机号码输入框
    private EditText phoneEdit;
    // 验证码输入框
    private EditText codeEdit;
    // 密码输入框
    private EditText passwordEdit;
    // 获取验证码按钮
    Button codeButton;
    // 验证码倒计时等待时间
    TextView timerText;
    // 提交按钮
    Button submitButton;
    // 输入法服务
    private InputMethodManager inputMethodManager;

    // 消息处理
    Handler handler = new Handler(new ForgetPwdCountdownCallback(this));
    /**
     * Kept as a field so that onDestroy can unregister the same instance that initView registered
     * on the SMS provider.
     */
    private SmsCodeObserver smsCodeObserver;
    /**
     * Stays null until the first request that passes validation; after that it holds the Timer of
     * the latest request.
     */
    private Timer countdownTimer;

    /**
     * This one watcher is attached to all three fields, so it reads every field on each edit
     * instead of trusting the Editable it is given.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        // For example, phone and password filled but code empty leaves submit disabled. An enabled
        // button only means nothing is blank; submitForm still checks the phone format and the
        // password length.
        if (StringHelper.isBlank(phone) || StringHelper.isBlank(code) || StringHelper.isBlank(password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 重置密码
     * @param phone 手机号码
     * @param password 新密码
     * @param code 验证码
     */
    private void resetPassword(String phone, String password, String code) {
        // progressDialog is created in initView, so this must not run before initView. It is
        // reached only through submitForm after every check has passed.
        progressDialog.setMessage("处理中，请稍等...");
        // The outcome is handled by ForgetPwdResetCallback, which is given this activity.
        CloudApi.forgotPassword(phone, password, code, new ForgetPwdResetCallback(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd;
    }

    /**
     * 初始化工具条
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The toolbar's own title is cleared; the visible heading is the text placed in tv_title.
        toolbar.setTitle("");
        ((TextView)bindView(R.id.tv_title)).setText("忘记密码");
        setSupportActionBar(toolbar);
        // getSupportActionBar is read only after setSupportActionBar has installed the toolbar as
        // the action bar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ForgetPwdCloseListener(
                ForgetPwdActivity.this));
    }

    /**
     * 请求验证码
     */
    private void requestVerifyCode() {
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, so the null test
        // must come before isAvailable.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        if (null != activeNetwork && activeNetwork.isAvailable()) {
            String phone = phoneEdit.getText().toString();
            // The checks run in order: network, then blank phone, then phone format. Only the
            // first failure is reported, and nothing is sent or scheduled in that case.
            if (StringHelper.isBlank(phone)) {
                AppNavigator.showMessage(this, "请输入手机号码");
            } else {
                if (!StringHelper.isPhone(phone)) {
                    AppNavigator.showMessage(this, "请输入正确的手机号码");
                } else {
                    // The countdown is scheduled with zero delay before the code request goes out,
                    // so it does not wait for the reply. Each call replaces the earlier Timer.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    countdownTimer = new Timer();
                    countdownTimer.schedule(new ForgetPwdCountdownTask(this), 0);
                    progressDialog.setMessage("正在获取验证码");
                    CloudApi.requestAuthCode(phone, new ForgetPwdSendCodeCallback(
                            ForgetPwdActivity.this));
                }
            }
        } else {
            AppNavigator.showMessage(this, "网络不可用");
        }
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // Reads the fields again rather than relying on the button state, because the keyboard
        // Done action calls this too.
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (StringHelper.isBlank(phone)) {
            AppNavigator.showMessage(this, "请输入手机号码");
        } else {
            if (!StringHelper.isPhone(phone)) {
                AppNavigator.showMessage(this, "请输入正确的手机号码");
            } else {
                if (StringHelper.isBlank(code)) {
                    AppNavigator.showMessage(this, "请输入验证码");
                } else {
                    if (StringHelper.isBlank(password)) {
                        AppNavigator.showMessage(this, "请输入密码");
                    } else {
                        // Both bounds are inclusive. A 5-character password is rejected, 6 and 16
                        // pass, and 17 is rejected.
                        if (password.length() < 6 || password.length() > 16) {
                            AppNavigator.showMessage(this, "密码长度为6-16个字符");
                        } else {
                            resetPassword(phone, password, code);
                        }
                    }
                }
            }
        }
    }

    /**
     * 读取本机号码
     *
     * @return 本机号码，去掉"+86"前缀
     */
    private String readPhoneNumber() {
        // 取手机的号码
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // getLine1Number can return null or an empty string, and both are returned unchanged.
        String phone = telephonyManager.getLine1Number();
        if (!"".equals(phone) && null != phone) {
            // When "+86" occurs anywhere, the first three characters are dropped. For example,
            // "+8612345678901" becomes "12345678901".
            return phone.indexOf("+86") != -1 ? phone.substring(3) : phone;
        }
        return phone;
    }

    @Override
    protected void initView() {
        initToolbar();
        phoneEdit = bindView(R.id.et_phone_num);
        // The field is prefilled before any text watcher is attached, so this does not call
        // afterTextChanged. The submit button keeps its layout state until the first edit.
        phoneEdit.setText(readPhoneNumber());
        codeEdit = bindView(R.id.et_verification_code);
        passwordEdit = bindView(R.id.et_password);
        codeButton = bindView(R.id.btn_verification_code);
        codeButton.setOnClickListener(this);
        timerText = bindView(R.id.tv_timer);
        submitButton = bindView(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Watchers are added only after all three fields and submitButton are bound, because
        // afterTextChanged reads every one of them.
        phoneEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        passwordEdit.addTextChangedListener(this);
        passwordEdit.setOnEditorActionListener(this);
        // Created with a Handler on the thread running initView, and given codeEdit as the field
        // for it to act on.
        smsCodeObserver = new SmsCodeObserver(this,
                new Handler(), codeEdit);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, smsCodeObserver);
        // The null check keeps an existing dialog if initView runs again. Back-key cancel stays
        // allowed while outside taps are blocked.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            //禁止点击外部关闭dialog
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_verification_code: {
                // The keyboard is hidden before the request, so validation messages are not
                // covered by it.
                inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
                requestVerifyCode();
                break;
            }
            case R.id.btn_submit: {
                inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
                submitForm();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the provider no longer calls an observer holding
        // this activity.
        getContentResolver().unregisterContentObserver(smsCodeObserver);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action on the password field submits the form. Returning true consumes the
        // event.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitForm();
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            return true;
        }
        // Any other action returns false, so the platform's default handling applies.
        return false;
    }
}
