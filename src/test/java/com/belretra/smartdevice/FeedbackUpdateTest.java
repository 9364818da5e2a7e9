/*
 * Runs two flows from a fresh MainActivity against CloudServer: sending feedback text with an
 * optional voice note, and the start-up update check that downloads a newer APK and hands it to
 * the installer. Feedback tests reach FeedbackActivity from the More tab and type into its text
 * field. They drive the record icon with raw touch events and read the private recorder by
 * reflection. Update tests set the newest version on CloudServer before start, then follow the
 * offer dialog to the install intent, whose URI, flags and file bytes assertInstallerReads checks.
 */
package com.belretra.smartdevice;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belretra.smartdevice.services.DownloadService;
import com.belretra.smartdevice.ui.FeedbackActivity;
import com.belretra.smartdevice.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import standin.CloudServer;
import standin.StandIns;

/** Jobs 29 (feedback with a voice note) and 34 (update check and APK download), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUpdateTest {

    /**
     * Phone from logIn; the feedback test checks that the cloud recorded it as the sender.
     */
    private String phone;

    @Before
    public void setUp() {
        StandIns.startAll();
        // A phone with its storage mounted; the recorder and the download both need it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        phone = logIn();
    }

    @After
    public void tearDown() {
        // Version 1 with empty notes is the baseline the no-update test relies on; restoring it
        // keeps an earlier test's newer release from leaking into later ones.
        CloudServer.setNewestVersion(1, "1.0.0", "");
        closeAll();
    }

    // ---- job 29 ----

    @Test
    public void feedbackWithVoiceNoteReachesCloud() throws Exception {
        FeedbackActivity feedback = openFeedback(start());
        // Mixed Chinese and ASCII text; the cloud must store it exactly as typed.
        type(feedback, "灯光太暗 please fix");

        // Hold the record icon for over two seconds while the microphone fills the recorder's file.
        View record = feedback.findViewById(R.id.iv_record);
        // Touch down starts recording and opens the recording dialog; the recorder is read from
        // the activity only after this touch.
        touch(record, MotionEvent.ACTION_DOWN, 0);
        ShadowMediaRecorder recorder = shadowOf(currentRecorder(feedback));
        // The shadow recorder writes no audio, so these bytes are put in its output file by hand;
        // the cloud must later hold the same bytes.
        byte[] voice = "#!AMR\nvoice".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(recorder.getOutputPath())) {
            out.write(voice);
        }
        View time = ShadowDialog.getLatestDialog().findViewById(R.id.timeView);
        // The dialog's timer reaching 00:02 shows the press has passed the two-second minimum.
        waitFor(() -> "00:02".equals(text(time)));
        // A move that stays on the icon, then a lift, ends the recording and attaches the note.
        touch(record, MotionEvent.ACTION_MOVE, 0);
        touch(record, MotionEvent.ACTION_UP, 0);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.voice_layout).getVisibility());

        // Playback swaps in the animation until the note ends.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        feedback.findViewById(R.id.voice_layout).performClick();
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_voice_image_anim).getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.iv_voice_image).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.iv_voice_image_anim).getVisibility());

        tap(feedback.findViewById(R.id.btn_submit));
        // Success is read from the text shown in the activity's window.
        waitFor(() -> texts(feedback.getWindow().getDecorView()).contains("提交成功，非常感谢"));
        // The newest feedback on the cloud must carry the phone, the exact text and the voice
        // bytes written above.
        CloudServer.Feedback sent = last(CloudServer.feedbacks());
        assertEquals(phone, sent.phone);
        assertEquals("灯光太暗 please fix", sent.content);
        assertArrayEquals(voice, sent.voice);
    }

    @Test
    public void emptyFormCannotBeSent_textStopsAt140WeightedChars_shortNoteIsDropped() throws Exception {
        FeedbackActivity feedback = openFeedback(start());
        View submit = feedback.findViewById(R.id.btn_submit);
        // Count taken first; the taps on the disabled button must add nothing.
        int before = CloudServer.feedbacks().size();
        assertFalse(submit.isEnabled());
        tap(submit);
        // Whitespace alone does not enable sending; these three spaces stay in the field and count
        // in the length check below.
        type(feedback, "   ");
        assertFalse(submit.isEnabled());
        tap(submit);
        assertEquals(before, CloudServer.feedbacks().size());

        // 20 ASCII characters count as 10, so 130 Chinese ones fill the 140 and the rest is cut.
        type(feedback, "abcdefghijklmnopq");
        type(feedback, repeat('好', 135));
        assertTrue(submit.isEnabled());
        // tv_count shows how much of the 140 is left, so a full field reads 0.
        assertEquals("0", text(feedback.findViewById(R.id.tv_count)));
        assertEquals("   abcdefghijklmnopq" + repeat('好', 130),
                ((EditText) feedback.findViewById(R.id.edit_feedback_content)).getText().toString());

        // A press shorter than two seconds shows 说话时间太短 and attaches nothing.
        View record = feedback.findViewById(R.id.iv_record);
        // A press released at once, well under two seconds.
        touch(record, MotionEvent.ACTION_DOWN, 0);
        touch(record, MotionEvent.ACTION_UP, 0);
        assertEquals("说话时间太短", text(ShadowDialog.getLatestDialog().findViewById(R.id.textView)));
        assertEquals(View.GONE, feedback.findViewById(R.id.voice_layout).getVisibility());
        // After a second the short-press dialog has closed by itself.
        idle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Leaving the screen while a note records releases the microphone.
        touch(record, MotionEvent.ACTION_DOWN, 0);
        ShadowMediaRecorder recording = shadowOf(currentRecorder(feedback));
        // closeAll tears the screen down mid-recording; the recorder must end up released.
        closeAll();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
    }

    // ---- job 34 ----

    @Test
    public void newerReleaseIsDownloadedAndHandedToInstaller() throws Exception {
        // Version code 2 is above the baseline 1, and the notes must appear in the offer dialog.
        CloudServer.setNewestVersion(2, "1.1.0", "修复了若干问题");
        // The file name carries the version name; deleting it first makes the byte check prove a
        // fresh download.
        File apk = new File(ConfigStore.downloadDir + "SmartDeviceApp_1.1.0.apk");
        apk.delete();
        MainActivity main = start();
        Dialog offer = waitForDialog("发现新版本");
        assertTrue(texts(offer.getWindow().getDecorView()).contains("修复了若干问题"));

        // Confirming starts the download and shows its progress dialog.
        confirm();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在下载新版本"));
        // The install intent appears once the download completes, and by then the progress dialog
        // is closed.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertInstallerReads(install, apk);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noNewerReleaseOffersNothing_laterDeclines() throws Exception {
        MainActivity main = start();
        // With the baseline version 1, no dialog has appeared 1.5 s after start.
        waitMillis(1500);
        assertNull(ShadowDialog.getLatestDialog());

        CloudServer.setNewestVersion(3, "1.2.0", "新功能");
        File apk = new File(ConfigStore.downloadDir + "SmartDeviceApp_1.2.0.apk");
        // The offer in these tests appears after a start, so a new MainActivity is started to pick
        // up version 3.
        main = start();
        Dialog offer = waitForDialog("发现新版本");
        ((AlertDialog) offer).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitMillis(1000);
        assertFalse(offer.isShowing());
        // The declined offer is still the latest dialog, so no progress dialog was opened; no
        // intent and no file follow either.
        assertEquals(offer, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(apk.exists());
    }

    /** The download service, once bound with a url, fetches the APK with its progress notification and opens the installer. */
    @Test
    public void boundDownloadServiceFetchesTheApkAndOpensTheInstaller() throws Exception {
        File apk = new File(ConfigStore.downloadDir + "SmartDeviceApp_1.0.0.apk");
        apk.delete();
        // Binding with download_url and title is enough to start the download without
        // MainActivity.
        Intent bind = new Intent(App.getInstance(), DownloadService.class)
                .putExtra("download_url", "http://api.cloud.example/download/SmartDeviceApp_1.0.0.apk")
                .putExtra("title", "新版本");
        Robolectric.buildService(DownloadService.class, bind).create().bind();
        waitFor(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
        assertInstallerReads(shadowOf(App.getInstance()).getNextStartedActivity(), apk);
    }

    // ---- helpers ----

    /** The installer is handed the downloaded APK through the app's FileProvider, with the right to read it. */
    private static void assertInstallerReads(Intent install, File apk) throws Exception {
        // The data URI uses the app's FileProvider authority and a download path, ending in the
        // APK file name.
        assertEquals("content://com.belretra.smartdevice.fileprovider/download/" + apk.getName(), install.getDataString());
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file on disk must match what CloudServer serves, byte for byte.
        assertArrayEquals(CloudServer.apkBytes(), Files.readAllBytes(apk.toPath()));
    }

    private MainActivity start() {
        MainActivity main = startMain();
        // A short idle lets the work MainActivity posts at start run before the test goes on.
        idle(100);
        return main;
    }

    /** More tab, row 意见反馈. */
    private FeedbackActivity openFeedback(MainActivity main) {
        // Row 5 of the More list must be the feedback row; only the first line of its text is
        // compared.
        ListView rows = moreRows(main);
        assertEquals("意见反馈", texts(rows.getChildAt(5)).split("\n")[0]);
        clickRow(rows, 5);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        idle(100);
        return feedback;
    }

    /** Types at the cursor, as the keyboard does. */
    private static void type(Activity activity, String text) {
        EditText edit = activity.findViewById(R.id.edit_feedback_content);
        // Inserting at the selection start puts each call's text at the cursor, so successive
        // calls append as typing would.
        edit.getText().insert(edit.getSelectionStart(), text);
        idle();
    }

    private static android.media.MediaRecorder currentRecorder(FeedbackActivity feedback) throws Exception {
        // The activity's private recorder field is read by reflection, since the shadow must wrap
        // the live MediaRecorder instance.
        java.lang.reflect.Field f = FeedbackActivity.class.getDeclaredField("recorder");
        f.setAccessible(true);
        return (android.media.MediaRecorder) f.get(feedback);
    }

    private static Dialog waitForDialog(String text) {
        // Waits for a showing dialog whose window text contains the given text, not just any
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(c);
        return sb.toString();
    }

    private static <T> T last(List<T> list) {
        // Fails the test on an empty list instead of throwing an index error.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }
}
