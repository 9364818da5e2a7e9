/*
 * Keeps the feedback text within 140 counted characters and enables the submit button only for
 * non-blank text. After each edit it unregisters contentWatcher and trims characters just before
 * the cursor until countChars reports 140 or fewer. It then writes the text back, restores the
 * cursor, registers the watcher again and updates the counter view.
 */
package com.belretra.smartdevice.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.belretra.smartdevice.util.StringHelper;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;
    private int end;
    private int start;

    FeedbackTextWatcher(FeedbackActivity feedbackActivity) {
        activity = feedbackActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (StringHelper.isBlank(activity.contentEdit.getText().toString())) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }


        start = activity.contentEdit.getSelectionStart();
        end = activity.contentEdit.getSelectionEnd();
        // Unregistering contentWatcher first keeps the setText below from calling the watcher
        // again in a loop.
        activity.contentEdit.removeTextChangedListener(activity.contentWatcher);
        while (activity.countChars(s.toString()) > 140) {  //当输入字符个数超过限制的大小时，进行截断操作
            // Each pass removes one character before the cursor and shifts both ends back by one.
            // For example, 142 counted characters with the cursor at the end take two passes.
            s.delete(start - 1, end);
            start--;
            end--;
        }
        activity.contentEdit.setText(s);
        activity.contentEdit.setSelection(start);
        activity.contentEdit.addTextChangedListener(activity.contentWatcher);
        activity.updateCountView();

    }
}
