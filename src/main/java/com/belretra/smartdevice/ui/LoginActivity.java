/*
 * Presents the login screen: account and password fields filled from two app properties decrypted
 * with CryptoUtils.desDecrypt, a login button enabled only while both fields are non-blank, and
 * links to the forgot-password and registration screens. A tap on the button and the keyboard's
 * done action both go through checkInput, which validates the text and only then calls doLogin to
 * start CloudApi.login with a LoginCallback. fetchUserInfo sends the follow-up
 * CloudApi.getUserInfo request with the token held by App. One progress dialog is created in
 * initView and reused by both requests for their status message.
 */
package com.belretra.smartdevice.ui;

import android.app.ProgressDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.smartdevice.App;
import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.CryptoUtils;
import com.belretra.smartdevice.util.StringHelper;

public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {

    private AutoCompleteTextView accountInput;

    private EditText passwordInput;

    /**
     * Enabled and disabled by afterTextChanged whenever either field changes.
     */
    Button loginButton;

    private TextView forgotPwdText;

    private TextView registerText;

    private InputMethodManager inputMethodManager;

    /**
     * Created once in initView; doLogin and fetchUserInfo only change its message text, so both
     * requests share this one dialog.
     */
    ProgressDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        initToolbar();

        accountInput = bindView(R.id.account);
        passwordInput = bindView(R.id.password);
        loginButton = bindView(R.id.btn_login);
        loginButton.setOnClickListener(this);
        forgotPwdText = bindView(R.id.tv_forgot_pwd);
        forgotPwdText.setOnClickListener(this);
        registerText = bindView(R.id.tv_register);
        registerText.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        // Only the password field handles the editor action, so pressing done there submits the
        // form through onEditorAction.
        passwordInput.setOnEditorActionListener(this);

        // restore the saved account and password
        String account = CryptoUtils.desDecrypt("user.phone_num",
                App.getInstance().getProperty("user.phone_num"));
        // The TextWatcher was registered above, so these setText calls fire afterTextChanged and
        // the button state already matches the restored values. Each property key is also passed
        // as the first argument to desDecrypt.
        accountInput.setText(account);
        String password = CryptoUtils.desDecrypt("user.pwd",
                App.getInstance().getProperty("user.pwd"));
        passwordInput.setText(password);

        // The null check reuses an existing dialog instead of creating a second one.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // The back key may dismiss the dialog, but touches outside it do not.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 登录
     *
     * @param account  phone number
     * @param password password
     */
    private void doLogin(final String account, final String password) {
        progressDialog.setMessage("正在登录");
        // LoginCallback is given the same account and password that were sent, along with this
        // activity.
        CloudApi.login(account, password, new LoginCallback(this, account, password));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("登录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new LoginBackClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                checkInput();
                break;
            case R.id.tv_forgot_pwd:
                openActivity(ForgetPwdActivity.class);
                break;
            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: blank account, blank password, then a
     * password length outside 6 to 16 characters, each with its own message. For example, a
     * 5-character password passes the blank test but fails the length test, so doLogin is not
     * called. Length is measured on the untrimmed text.
     */
    private void checkInput() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (StringHelper.isBlank(account)) {
            AppNavigator.showMessage(this, "请输入账号");
        } else if (StringHelper.isBlank(password)) {
            AppNavigator.showMessage(this, "请输入密码");
        } else if (password.length() < 6 || password.length() > 16) {
            AppNavigator.showMessage(this, "密码长度为6-16个字符");
        } else {
            doLogin(account, password);
        }
    }

    /**
     * Package-visible so other classes in this package can start the user-info step. It reads the
     * token from App at call time, so a token must already be stored.
     */
    final void fetchUserInfo() {
        progressDialog.setMessage("正在获取用户信息");
        CloudApi.getUserInfo(App.getInstance().getToken(), new LoginUserInfoCallback(this));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    /**
     * Ignores which field changed and rechecks both, so typing in either one updates the button.
     * For example, a filled account with an empty password leaves the button disabled.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (StringHelper.isBlank(account)
                || StringHelper.isBlank(password)) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // Runs the same checkInput as the button, then hides the keyboard and returns true to
        // consume the action. Any other action returns false, so default handling continues.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            checkInput();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            return true;
        }
        return false;
    }
}
