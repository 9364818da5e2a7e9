/*
 * Drives phone-number sign-up: the user enters a phone number, requests an SMS code, types the
 * code and a password, then submits. The activity is the text watcher for all three fields. That
 * keeps the submit button enabled only while no field is blank. An SMS content observer registered
 * in initView is handed the code field. Requesting a code checks the network and the number, then
 * restarts a Timer task that feeds the countdown through handler, and calls CloudApi. Submitting
 * re-checks the phone, checks code and password, then calls CloudApi.register. onDestroy
 * unregisters the observer and cancels the timer.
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

/**
 * Acts as its own listener for the three text fields, both buttons and the password field's editor
 * action, so onClick has to dispatch by view id.
 */
public class RegisterActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mPhoneNum;

    private EditText mVerificationCode;

    private EditText mPassword;

    Button sendCodeButton;

    TextView countdownText;

    Button submitButton;

    ProgressDialog progressDialog;

    private InputMethodManager mInputMethodManager;

    /**
     * Starts at 90 and is handled through RegisterCountdownHandler. It is not reset in this class
     * before a new code is requested.
     */
    int countdownSeconds = 90;
    /**
     * Created while the activity is constructed, so RegisterCountdownHandler's callback runs on
     * that thread's looper, which is where countdown messages are delivered.
     */
    Handler handler = new Handler(new RegisterCountdownHandler(this));
    private SmsCodeObserver smsCodeObserver;
    /**
     * Replaced on every code request; the previous timer is cancelled first, so at most one
     * countdown task is live.
     */
    private Timer countdownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        initToolbar();

        mPhoneNum = bindView(R.id.et_phone_num);
        // Prefills the phone field from the SIM line number, which can be null or empty and is
        // then set as is.
        mPhoneNum.setText(getLocalPhoneNumber());
        mVerificationCode = bindView(R.id.et_verification_code);
        mPassword = bindView(R.id.et_password);
        sendCodeButton = bindView(R.id.btn_verification_code);
        sendCodeButton.setOnClickListener(this);
        countdownText = bindView(R.id.tv_timer);
        submitButton = bindView(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        mInputMethodManager = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);

        mPhoneNum.addTextChangedListener(this);
        mVerificationCode.addTextChangedListener(this);
        mPassword.addTextChangedListener(this);
        mPassword.setOnEditorActionListener(this);

        // Registered with notifyForDescendants true, so changes anywhere under the SMS provider
        // URI reach the observer; onDestroy unregisters it.
        smsCodeObserver = new SmsCodeObserver(this, new Handler(), mVerificationCode);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsCodeObserver);

        // Built once and configured here; the two request paths later only change its message
        // text.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("注册");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new RegisterCloseListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_verification_code:
                // Each button closes the soft keyboard from the field it relates to before running
                // its action.
                mInputMethodManager.hideSoftInputFromWindow(mPhoneNum.getWindowToken(), 0);
                requestVerificationCode();
                break;
            case R.id.btn_submit:
                mInputMethodManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
                submitRegistration();
                break;
            default:
                break;
        }
    }

    private void requestVerificationCode() {
        //判断是否有网络
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active, available network, none of the phone checks run and only a message is
        // shown.
        if (networkInfo != null && networkInfo.isAvailable()) {
            String phoneNum = mPhoneNum.getText().toString();

            //验证输入的手机号
            if (StringHelper.isBlank(phoneNum)) {
                AppNavigator.showMessage(this, "请输入手机号码");
            } else if (!StringHelper.isPhone(phoneNum)) {
                AppNavigator.showMessage(this, "请输入正确的手机号码");
            } else {
                //开始倒计时
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                countdownTimer = new Timer();
                countdownTimer.schedule(new RegisterCountdownTask(this), 0);

                //发送请求
                progressDialog.setMessage("正在获取验证码");
                // The request goes out right after the countdown starts, whatever the countdown
                // does; VerifyCodeCallback receives the outcome.
                CloudApi.requestAuthCode(phoneNum, new VerifyCodeCallback(this));
            }
        } else {
            AppNavigator.showMessage(this, "网络不可用");
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one message: blank phone,
     * bad phone format, blank code, blank password, then length. The length must be 6 to 16
     * inclusive, so 5 characters is rejected and 16 is accepted.
     */
    private void submitRegistration() {
        String phone = mPhoneNum.getText().toString();
        String code = mVerificationCode.getText().toString();
        String password = mPassword.getText().toString();

        if (StringHelper.isBlank(phone)) {
            AppNavigator.showMessage(this, "请输入手机号码");
            return;
        }
        if (!StringHelper.isPhone(phone)) {
            AppNavigator.showMessage(this, "请输入正确的手机号码");
            return;
        }
        if (StringHelper.isBlank(code)) {
            AppNavigator.showMessage(this, "请输入验证码");
            return;
        }
        if (StringHelper.isBlank(password)) {
            AppNavigator.showMessage(this, "请输入密码");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            AppNavigator.showMessage(this, "密码长度为6-16个字符");
            return;
        }

        registerAccount(phone, password, code);
    }

    private void registerAccount(String phone, String password, String code) {
        progressDialog.setMessage("正在注册...");
        // The callback is built with the phone and password as well as the activity, next to the
        // same values sent in the request.
        CloudApi.register(phone, password, code, new RegisterAccountCallback(this, phone, password));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME Done action submits and consumes the event; any other action returns false
        // so the system handles it.
        if (actionId == EditorInfo.IME_ACTION_DONE)    // 软键盘中的完成事件
        {
            submitRegistration();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mPassword.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    /**
     * 获取本机号码
     */
    private String getLocalPhoneNumber() {
        TelephonyManager telephonyManager =
                (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String lineNumber = telephonyManager.getLine1Number();
        // When the number contains "+86", the first three characters are dropped, e.g.
        // "+8613000000000" becomes "13000000000"; empty or null values are returned unchanged, the
        // null reaching the return through the short-circuited check.
        if (!"".equals(lineNumber) && lineNumber != null && lineNumber.indexOf("+86") != -1) {
            lineNumber = lineNumber.substring(3);
        }
        return lineNumber;
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsCodeObserver);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    /**
     * Fires after an edit to any of the three fields and re-reads all three, so the button state
     * always reflects the whole form rather than only the edited field.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String phone = mPhoneNum.getText().toString();
        String code = mVerificationCode.getText().toString();
        String password = mPassword.getText().toString();

        if (StringHelper.isBlank(phone) || StringHelper.isBlank(code) || StringHelper.isBlank(
                password)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }
}
