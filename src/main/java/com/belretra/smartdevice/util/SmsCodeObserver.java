/*
 * Fills a verification code field from incoming SMS. When the observed content changes, onChange
 * queries the inbox for unread messages from one fixed sender, takes the newest, strips it to
 * digits and writes the result into the EditText.
 */
package com.belretra.smartdevice.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信观察者(用于接收发送到手机的短信)
 */
public class SmsCodeObserver extends ContentObserver {
    //activity
    private Activity activity = null;
    //验证码输入框
    private EditText codeInput = null;
    //提取出的验证码
    private String lastCode = "";

    /**
     * The handler decides which thread onChange runs on; because onChange edits the EditText, it
     * needs to be the UI thread's handler.
     */
    public SmsCodeObserver(Activity activity, Handler handler, EditText editText) {
        super(handler);
        this.activity = activity;
        this.codeInput = editText;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        final Uri uri = Uri.parse("content://sms/inbox");
        //只从存为未读状态的短信数据库中查找验证码
        ContentResolver resolver = activity.getContentResolver();
        Cursor cursor = resolver.query(uri, new String[]{"_id", "address","body", "read", "date"}, "address=? and read=?", new String[] { "1069015354140444", "0"}, "date desc");
        if (cursor != null && cursor.moveToFirst()) {
            String body = cursor.getString(cursor.getColumnIndex("body"));
            // Every non-digit is removed, so a body like "code 4821" yields "4821", and any other
            // digits in the text are joined onto the code.
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(body);
            lastCode = m.replaceAll("").trim();
            codeInput.setText(lastCode);
            // Places the cursor after the inserted code.
            codeInput.setSelection(codeInput.getText().toString().trim().length());
        }
        if (cursor != null) {
            cursor.close();
        }
    }
}
