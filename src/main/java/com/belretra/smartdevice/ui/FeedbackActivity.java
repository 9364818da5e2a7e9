/*
 * Collects user feedback as text plus an optional voice note and submits both through
 * TcloudApi.submitFeedback. Text length is counted with ASCII characters at half weight, and the
 * remaining amount out of 140 is shown live as the text changes. Recording is driven by the touch
 * listener on the record icon. startRecording writes AMR audio to a temp file, starts a one-second
 * timer task and shows a dialog that updateRecordDialog restyles by state code. stopRecording
 * releases the recorder, timer and dialog, and finishRecording moves the temp file to audioFile
 * and makes the note playable. Tapping the note calls togglePlayback, which starts or stops a
 * MediaPlayer with an animation.
 */
package com.belretra.smartdevice.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belretra.smartdevice.R;
import com.belretra.smartdevice.api.TcloudApi;
import com.belretra.smartdevice.dialog.LoadingDialog;
import com.belretra.smartdevice.ui.baseactivity.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;

public class FeedbackActivity extends BaseActivity {

    EditText contentEdit;
    private TextView countView;
    Button submitButton;

    private ImageView recordIcon;
    ImageView voiceIcon;
    ImageView voiceAnimIcon;
    TextView voiceTipsView;

    /**
     * Set by togglePlayback when it stops a clip; while true, the next toggle stops playback
     * instead of starting it.
     */
    public boolean playing;
    /**
     * Elapsed recording time, reset to zero in startRecording and shown as mm:ss by
     * updateRecordDialog state 2.
     */
    int recordMinutes;
    int recordSeconds;
    Timer recordTimer;
    Dialog recordDialog;
    MediaRecorder recorder;
    private MediaPlayer player;

    float downY;
    float moveY;

    Handler uiHandler = new FeedbackHandler(this);
    TextWatcher contentWatcher = new FeedbackTextWatcher(this);

    private RelativeLayout voiceLayout;
    File audioFile;
    private AnimationDrawable voiceAnim;
    private File tempAudioFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView toolbarTitle = bindView(R.id.tv_title);
        toolbarTitle.setText("意见反馈");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contentEdit = bindView(R.id.edit_feedback_content);
        countView = bindView(R.id.tv_count);
        submitButton = bindView(R.id.btn_submit);
        submitButton.setOnClickListener(new FeedbackClickListener(this));
        contentEdit.addTextChangedListener(this.contentWatcher);
        contentEdit.setSelection(contentEdit.length());
        countView = (TextView) findViewById(R.id.tv_count);
        voiceLayout = bindView(R.id.voice_layout);
        recordIcon = bindView(R.id.iv_record);
        voiceIcon = bindView(R.id.iv_voice_image);
        voiceAnimIcon = bindView(R.id.iv_voice_image_anim);
        voiceTipsView = bindView(R.id.tv_voice_tips);
        // Called once here so an empty field shows 140 before any typing.
        this.updateCountView();
        float density = this.getResources().getDisplayMetrics().density;
        this.recordIcon.setOnTouchListener(new FeedbackVoiceTouchListener(this, density));
    }

    // ASCII characters count as half a character
    long countChars(CharSequence textInput) {
        double count = 0;
        char key = 0;
        // Codes 1 to 126 add 0.5 and every other char adds 1. Math.round rounds halves up, so
        // "abc" totals 1.5 and gives 2, and two CJK chars plus "a" total 2.5 and give 3.
        for (int i = 0; i < textInput.length(); i++) {
            key = textInput.charAt(i);
            if (key > 0 && key < 127) {
                count += 0.5;
            } else {
                count++;
            }
        }
        return Math.round(count);
    }

    void togglePlayback(File file) {
        try {
            // Stopping releases the player and swaps the animated icon back to the static one.
            if (playing) {
                releasePlayer();
                playing = false;
                voiceAnim.stop();
                voiceIcon.setVisibility(View.VISIBLE);
                voiceAnimIcon.setVisibility(View.GONE);
            } else {
                // The animation is the background of voiceAnimIcon, fetched fresh each time
                // playback starts.
                voiceAnim = (AnimationDrawable) voiceAnimIcon.getBackground();
                voiceAnimIcon.setVisibility(View.VISIBLE);
                voiceIcon.setVisibility(View.GONE);
                voiceAnim.start();
                startPlayback(file,
                        new FeedbackPlayerPreparedListener(this),
                        new FeedbackPlayerCompletionListener(this),
                        new FeedbackPlayerErrorListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlayback(File file, MediaPlayer.OnPreparedListener playListener,
                               MediaPlayer.OnCompletionListener completionListener,
                               MediaPlayer.OnErrorListener errorListener) {
        FileInputStream mInputStream = null;
        try {
            // Any earlier player is released first, so only one exists at a time.
            releasePlayer();
            player = new MediaPlayer();
            player.setOnPreparedListener(playListener);
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            // prepare() is synchronous, so start() can follow directly. The stream is closed in
            // finally once the player has its data source.
            mInputStream = new FileInputStream(file);
            // 重置多媒体
            player.reset();
            // 设置多媒体流
            player.setDataSource(mInputStream.getFD());
            // 准备、播放
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != mInputStream) {
                try {
                    mInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void releasePlayer() {
        // Does nothing when no player exists, so stop paths can call it repeatedly.
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void showRecordDialog() {
        this.recordDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        this.recordDialog.setContentView(R.layout.dialog_message_record);
        this.recordDialog.show();
    }

    /**
     * The state codes are 0 for the recording icon and prompt, 1 for the cancel icon with the
     * cancel background, 2 to refresh the mm:ss time, and 3 for the too-short message, after which
     * FeedbackDismissTask is posted to run 1000 ms later.
     */
    final void updateRecordDialog(int state) {

        // For state 3 a new dialog is shown before its views are looked up, so the message below
        // lands in that new dialog.
        if (state == 3) {
            this.showRecordDialog();
        }

        if (this.recordDialog != null) {
            TextView timeView = (TextView) this.recordDialog.findViewById(R.id.timeView);
            TextView hintView = (TextView) this.recordDialog.findViewById(R.id.textView);

            if (state == 0) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(null,
                        this.getResources().getDrawable(R.drawable.msg_rec_icon), null, null);
                hintView.setText("手指上滑,取消发送");
                hintView.setBackgroundDrawable(null);
            } else if (state == 1) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(null,
                        this.getResources().getDrawable(R.drawable.msg_rec_cancel_icon), null, null);
                hintView.setText("松开手指,取消发送");
                hintView.setBackgroundResource(R.drawable.msg_cancel_bg);
            } else if (state == 2) {
                // Each part is zero-padded below 10, so 1 minute 5 seconds shows "01:05" and 12
                // minutes 30 seconds shows "12:30".
                timeView.setText(((this.recordMinutes < 10 ? ("0" + this.recordMinutes) : this.recordMinutes) + ":" + (this.recordSeconds < 10 ? ("0" + this.recordSeconds) : this.recordSeconds)));
            } else if (state == 3) {
                timeView.setCompoundDrawablesWithIntrinsicBounds(null,
                        this.getResources().getDrawable(R.drawable.msg_rec_time_icon), null, null);
                hintView.setText("说话时间太短");
                hintView.setBackgroundDrawable(null);
                timeView.setText("");
                new Handler().postDelayed(new FeedbackDismissTask(this), 1000);
            }
        }
    }

    final boolean startRecording() {
        boolean started = false;
        try {
            if (android.os.Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // Any earlier recorder, timer or dialog is released before a new recording starts.
                this.stopRecording();

                tempAudioFile = File.createTempFile("au_", ".amr", this.getExternalFilesDir(null));

                recorder = new MediaRecorder();
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                // AMR narrowband with one channel at 8000 Hz, the sampling rate that AMR-NB uses.
                recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                recorder.setAudioChannels(1);// 单声道

                recorder.setAudioSamplingRate(8000);// 频率

                recorder.setOutputFile(tempAudioFile.getAbsolutePath());
                recorder.prepare();
                recorder.start();

                this.recordTimer = new Timer();
                this.recordSeconds = 0;
                this.recordMinutes = 0;
                // The counters are reset before the task is scheduled; it first runs after 1000 ms
                // and then every 1000 ms.
                this.recordTimer.schedule(new FeedbackRecordTask(this), 1000, 1000);

                this.showRecordDialog();

                started = true;
            } else {
                Toast.makeText(this, "请先插入SD卡", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // On any failure the partial recorder, timer and dialog are released, the message is
            // toasted and false is returned.
            this.stopRecording();
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return started;
    }

    final void stopRecording() {
        if (this.recorder != null) {
            try {
                // MediaRecorder.stop throws when no valid audio was captured, so it is caught so
                // that reset and release still run.
                recorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }

        if (this.recordTimer != null) {
            this.recordTimer.cancel();
            this.recordTimer = null;
        }

        if (this.recordDialog != null) {
            this.recordDialog.dismiss();
        }
    }

    final void finishRecording() {
        // The final name is the current time in milliseconds with ".amr", in the same directory as
        // the temp file; audioFile then points at that path for submitFeedback.
        String voiceUrl = this.getExternalFilesDir(null) + "/" + System.currentTimeMillis() + ".amr";
        tempAudioFile.renameTo(new File(voiceUrl));
        this.audioFile = new File(voiceUrl);
        this.voiceLayout.setVisibility(View.VISIBLE);
        // Submitting is enabled once a voice note exists.
        this.submitButton.setEnabled(true);
        this.voiceLayout.setOnClickListener(new FeedbackPlayClickListener(this));
    }

    @Override
    protected void onDestroy() {
        if (this.recordDialog != null && this.recordDialog.isShowing()) {
            this.recordDialog.dismiss();
        }
        // A note still recording or playing releases the microphone, the timer and the player.
        this.stopRecording();
        this.releasePlayer();
        super.onDestroy();
    }

    final void submitFeedback() {
        AlertDialog loadingDialog = LoadingDialog.createLoadingDialog(this, "正在提交您的宝贵意见...");
        loadingDialog.setCanceledOnTouchOutside(false);
        String content = contentEdit.getText().toString();
        try {
            // audioFile is assigned only in finishRecording, so text-only feedback passes null
            // here.
            TcloudApi.submitFeedback(content, audioFile, new AddFeedbackCallback(this, loadingDialog));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新剩余可输入的字数
     */
    final void updateCountView() {
        // For example, ten CJK characters and three ASCII characters count 11.5, which rounds to
        // 12 and shows 128. Text over the limit shows a negative number.
        countView.setText(String.valueOf(140L - getCharCount()));
    }

    private long getCharCount() {
        return countChars(contentEdit.getText().toString());
    }
}
