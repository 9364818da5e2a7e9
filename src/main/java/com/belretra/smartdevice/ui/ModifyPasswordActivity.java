/*
 * Shows a change-password form with old and new password fields and a confirm button that is
 * enabled only while both fields are non-blank. The confirm button and the keyboard's done action
 * on the new-password field both call checkInput, which validates both entries and only then calls
 * doModifyPassword. doModifyPassword sends CloudApi.modifyPassword with a ModifyPasswordCallback.
 * The progress dialog is created once in initView, and its message is set before the request.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.CloudApi;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;
import com.belretra.smartdevice.util.AppNavigator;
import com.belretra.smartdevice.util.StringHelper;

/**
 * 修改密码页面
 *
 */
public class ModifyPasswordActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText oldPasswordInput;

    private EditText newPasswordInput;

    Button confirmButton;

    ProgressDialog progressDialog;

    private InputMethodManager inputMethodManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    protected void initView() {
        initToolbar();
        oldPasswordInput = bindView(R.id.old_password);
        newPasswordInput = bindView(R.id.new_password);
        confirmButton = bindView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        oldPasswordInput.addTextChangedListener(this);
        newPasswordInput.addTextChangedListener(this);
        // Only the new-password field, the last input, handles the done action.
        newPasswordInput.setOnEditorActionListener(this);
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            // The back key may cancel the dialog, but touches outside it may not.
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    private void doModifyPassword(String oldPassword, String newPassword) {
        progressDialog.setMessage("处理中，请稍等...");
        // ModifyPasswordCallback receives only this activity, not the passwords.
        CloudApi.modifyPassword(oldPassword, newPassword, new ModifyPasswordCallback(this));
    }


    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = bindView(R.id.tv_title);
        title.setText("修改密码");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new ModifyPasswordBackClickListener(this));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                inputMethodManager.hideSoftInputFromWindow(newPasswordInput
                        .getWindowToken(), 0);
                checkInput();
                break;

        }
    }

    /**
     * Checks stop at the first failure, in this order: blank old password, old password length,
     * blank new password, new password length. Length is measured after trim, but doModifyPassword
     * is given the untrimmed strings. For example, "123456 " trims to 6 characters, passes, and is
     * sent with its trailing space, while " 1234 " trims to 4 and is rejected.
     */
    private void checkInput() {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        if (StringHelper.isBlank(oldPassword)) {
            AppNavigator.showMessage(this,"请输入原密码");
        } else if (oldPassword.trim().length() < 6 || oldPassword.trim().length() > 16) {
            AppNavigator.showMessage(this, "密码长度为6-16个字符");
        } else if (StringHelper.isBlank(newPassword)) {
            AppNavigator.showMessage(this,"请输入新密码");
        } else if (newPassword.trim().length() < 6 || newPassword.trim().length() > 16) {
            AppNavigator.showMessage(this, "密码长度为6-16个字符");
        } else {
            doModifyPassword(oldPassword, newPassword);
        }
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
     * Rechecks both fields on any change, so the button turns on only when both hold non-blank
     * text. Length is not checked here; checkInput enforces it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();

        if (StringHelper.isBlank(oldPassword)
                || StringHelper.isBlank(newPassword)) {
            confirmButton.setEnabled(false);
        } else {
            confirmButton.setEnabled(true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        // Takes the same path as the confirm button: validate, hide the keyboard, then return true
        // to consume the done action. Any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            checkInput();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(newPasswordInput
                    .getWindowToken(), 0);
            return true;
        }
        return false;
    }

}
