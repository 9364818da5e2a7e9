/*
 * End-to-end account tests that run under Robolectric. Each test starts the app at its launcher,
 * drives its screens by setting text and performing clicks, and waits on CloudServer for
 * server-side effects such as issued verification codes or saved profile fields. The private
 * helpers at the bottom build the shared paths: start on the More tab, open the login screen, log
 * in, open the profile screen. Screens are chained by taking each newly started activity from the
 * one before it.
 */
package com.belretra.smartdevice;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.ui.ForgetPwdActivity;
import com.belretra.smartdevice.ui.LoginActivity;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.ModifyPasswordActivity;
import com.belretra.smartdevice.ui.MyInfoActivity;
import com.belretra.smartdevice.ui.RegisterActivity;
import com.belretra.smartdevice.ui.fragments.HomeFragment;
import com.belretra.smartdevice.ui.fragments.MoreFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.CloudServer;
import standin.StandIns;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts (jobs 3-9 and 36): log in, register, reset and change the password, log out, edit the
 * profile and the avatar, SMS code auto-fill; from the app's start against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Sender address given to every injected SMS; SmsInbox.query returns only rows whose address
     * equals the first selection argument.
     */
    static final String SMS_SENDER = "1069015354140444";
    /**
     * Main screen of the current test. startAtMoreTab sets it, and fragments and follow-up screens
     * are looked up from it.
     */
    private MainActivity main;

    @BeforeClass
    public static void startStandIns() {
        // Starts the servers the app talks to, once before any test runs.
        StandIns.startAll();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included, so no screen of one test is left
        // open for the next.
        closeAll();
    }

    @Test
    public void job3_logIn() {
        String phone = newPhone();
        // The user exists on the server before the app sees it, so this test exercises only the
        // login path.
        CloudServer.seedUser(phone, "secret1");
        logIn(phone, "secret1");

        User user = App.getInstance().getLoginUser();
        assertEquals(phone, user.getUserAccount());
        // After login the push account is bound to the user's numeric id written as text.
        assertEquals(String.valueOf(user.getId()), PushServiceFactory.getCloudPushService().getBoundAccount());
        // Both tabs now show the logged-in phone, and the More tab's button offers logout.
        assertEquals("你好，" + phone, text(fragment(main, HomeFragment.class), R.id.tv_dispaly));
        assertEquals(phone, text(fragment(main, MoreFragment.class), R.id.tv_dispaly));
        assertEquals("退出当前账号", text(fragment(main, MoreFragment.class), R.id.btn_login_logout));
    }

    @Test
    public void job4_registerNewPhone() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone_num, phone);
        click(register, R.id.btn_verification_code);
        // Waits until the server has issued a code for this phone, then types that code as a user
        // would.
        waitFor(() -> CloudServer.lastCode(phone) != null);
        type(register, R.id.et_verification_code, CloudServer.lastCode(phone));
        type(register, R.id.et_password, "newpass1");
        click(register, R.id.btn_submit);
        // The submission reaches the server asynchronously, so the test waits for the register
        // screen to finish before it asserts.
        waitFor(register::isFinishing);

        // A successful registration also closes the login screen underneath it and leaves the user
        // logged in and bound for push.
        assertTrue(login.isFinishing());
        assertTrue(App.getInstance().isLogin());
        assertNotNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals(phone, text(fragment(main, MoreFragment.class), R.id.tv_dispaly));
        assertEquals("你好，" + phone, text(fragment(main, HomeFragment.class), R.id.tv_dispaly));
    }

    @Test
    public void job5_forgottenPasswordThenLogInWithTheNewOne() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "oldpass1");
        LoginActivity login = openLogin();
        click(login, R.id.tv_forgot_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone_num, phone);
        click(forget, R.id.btn_verification_code);
        waitFor(() -> CloudServer.lastCode(phone) != null);
        type(forget, R.id.et_verification_code, CloudServer.lastCode(phone));
        type(forget, R.id.et_password, "resetpw2");
        click(forget, R.id.btn_submit);
        waitFor(forget::isFinishing);
        // A toast confirms the reset, and the reset screen then opens a fresh login screen.
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // Logging in on that new screen with the reset password shows that the server took the
        // change.
        LoginActivity again = next(forget, LoginActivity.class);
        type(again, R.id.account, phone);
        type(again, R.id.password, "resetpw2");
        click(again, R.id.btn_login);
        waitFor(again::isFinishing);
        assertTrue(App.getInstance().isLogin());
    }

    @Test
    public void job6_logOutThenTheSavedAccountIsRestored() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret6");
        logIn(phone, "secret6");

        MoreFragment more = fragment(main, MoreFragment.class);
        // Logout asks for confirmation: idle lets the dialog appear and confirm accepts it.
        more.getView().findViewById(R.id.btn_login_logout).performClick();
        idle();
        confirm();

        assertFalse(App.getInstance().isLogin());
        // Logging out unbinds the push account.
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals("你好，新朋友！", text(fragment(main, HomeFragment.class), R.id.tv_dispaly));
        assertEquals("请登录", text(more, R.id.tv_dispaly));
        // The same button now opens the login screen, which must come filled with the last account
        // and password.
        more.getView().findViewById(R.id.btn_login_logout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals(phone, text(login, R.id.account));
        assertEquals("secret6", text(login, R.id.password));
    }

    @Test
    public void job7_editProfileAndSeeItAfterReload() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret7");
        logIn(phone, "secret7");
        MyInfoActivity info = openMyInfo();

        type(info, R.id.et_nickname, "小明");
        click(info, R.id.ll_gender);
        clickInDialog("女");
        type(info, R.id.et_email, "xm@example.com");
        type(info, R.id.et_address, "杭州");
        click(info, R.id.action_save);
        // Saving is asynchronous; the wait ends once the app's logged-in user carries the new
        // nickname.
        waitFor(() -> "小明".equals(App.getInstance().getLoginUser().getNickName()));
        // no new picture: the shown avatar stays
        assertNotNull(((ImageView) info.findViewById(R.id.iv_portrait)).getDrawable());
        assertEquals("小明", text(fragment(main, MoreFragment.class), R.id.tv_dispaly));
        assertEquals("你好，小明", text(fragment(main, HomeFragment.class), R.id.tv_dispaly));

        info.finish();
        // A new profile screen must show the saved values, not the fields still being edited on
        // the old one.
        MyInfoActivity reloaded = openMyInfo();
        assertEquals("小明", text(reloaded, R.id.et_nickname));
        assertEquals("女", text(reloaded, R.id.tv_gender));
        assertEquals("xm@example.com", text(reloaded, R.id.et_email));
        assertEquals("杭州", text(reloaded, R.id.et_address));
        assertEquals(phone, text(reloaded, R.id.tv_phone_num));
    }

    @Test
    public void job8_changeAvatarFromTheAlbum() throws Exception {
        // The avatar flow runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret8");
        logIn(phone, "secret8");
        MyInfoActivity info = openMyInfo();

        click(info, R.id.iv_portrait);
        clickInDialog("从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        // The album pick is answered by hand with a file url, as if the user had chosen that
        // photo.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.png")));
        // the system crop screen writes the cropped picture where it is told
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A real 200x200 PNG is written at the crop output path so the app has a readable image to
        // upload.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The portrait value turning into an avatar/ path marks the end of the upload.
        waitFor(() -> App.getInstance().getLoginUser().getPortrait().startsWith("avatar/"));

        info.finish();
        MyInfoActivity reloaded = openMyInfo();
        ImageView avatar = (ImageView) reloaded.findViewById(R.id.iv_portrait);
        // The reopened screen loads the portrait asynchronously, so the test waits for a bitmap
        // drawable instead of asserting at once.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void job9_changePasswordThenOnlyTheNewOneLogsIn() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret9");
        logIn(phone, "secret9");
        MyInfoActivity info = openMyInfo();
        click(info, R.id.ll_modify_pwd);
        ModifyPasswordActivity modify = next(info, ModifyPasswordActivity.class);
        type(modify, R.id.old_password, "secret9");
        type(modify, R.id.new_password, "changed9");
        click(modify, R.id.btn_confirm);
        waitFor(modify::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // the old password is refused with the server's message, the new one logs in
        LoginActivity login = next(modify, LoginActivity.class);
        assertEquals(phone, text(login, R.id.account));
        type(login, R.id.password, "secret9");
        click(login, R.id.btn_login);
        // The server's refusal arrives asynchronously and is shown in a snackbar, so the test
        // waits for its text; the login screen must stay open.
        waitFor(() -> snackbar(login) != null);
        assertEquals("密码错误", snackbar(login));
        assertFalse(login.isFinishing());
        type(login, R.id.password, "changed9");
        click(login, R.id.btn_login);
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLogin());
    }

    @Test
    public void job36_smsCodeFillsTheCodeFieldInRegisterAndForgetPwd() {
        Robolectric.buildContentProvider(SmsInbox.class).create("sms");
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret36");
        LoginActivity login = openLogin();

        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone_num, phone);
        click(register, R.id.btn_verification_code);
        waitFor(() -> CloudServer.lastCode(phone) != null);
        String code = CloudServer.lastCode(phone);
        // The code is embedded in message text, so the screen has to pick it out of the body to
        // fill the field.
        SmsInbox.receive(register, SMS_SENDER, "您的验证码是" + code);
        waitFor(() -> code.equals(text(register, R.id.et_verification_code)));

        click(login, R.id.tv_forgot_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone_num, phone);
        click(forget, R.id.btn_verification_code);
        // Waits for a second, different code so the fill check below cannot pass on the first one.
        waitFor(() -> !code.equals(CloudServer.lastCode(phone)));
        String code2 = CloudServer.lastCode(phone);
        SmsInbox.receive(forget, SMS_SENDER, "您的验证码是" + code2);
        waitFor(() -> code2.equals(text(forget, R.id.et_verification_code)));

        // Closed, neither screen watches the inbox any more.
        closeAll();
        assertTrue(shadowOf(login.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }

    @Test
    public void loginInputRules() {
        LoginActivity login = openLogin();
        // With both fields empty the login button is disabled, but the Done key still runs the
        // checks and the toast names the first empty field.
        type(login, R.id.account, "");
        type(login, R.id.password, "");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        done(login, R.id.password);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.account, "13700000000");
        done(login, R.id.password);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A 5-character and a 17-character password both enable the button; the 6-16 length check
        // runs on click, shows a toast and keeps the screen open.
        for (String bad : new String[]{"12345", "12345678901234567"}) {
            type(login, R.id.password, bad);
            assertTrue(login.findViewById(R.id.btn_login).isEnabled());
            click(login, R.id.btn_login);
            assertEquals("密码长度为6-16个字符", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerPhoneAndPasswordRules() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        click(register, R.id.btn_verification_code);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Each malformed number is refused on the device: the assertion message names the bad
        // input, and the server must never issue a code for it.
        for (String bad : new String[]{"12345678901", "1380000000", "19912345678"}) {
            type(register, R.id.et_phone_num, bad);
            click(register, R.id.btn_verification_code);
            assertEquals(bad, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            assertNull(CloudServer.lastCode(bad));
        }
        // A valid phone and some code pass the earlier checks, so only the 5-character password
        // can cause the length toast.
        type(register, R.id.et_phone_num, newPhone());
        type(register, R.id.et_verification_code, "123456");
        type(register, R.id.et_password, "12345");
        click(register, R.id.btn_submit);
        assertEquals("密码长度为6-16个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void profileRules_badEmailAndShortPasswordsAreRefused() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "secretR");
        logIn(phone, "secretR");
        MyInfoActivity info = openMyInfo();
        type(info, R.id.et_nickname, "不该保存");
        type(info, R.id.et_email, "not-an-email");
        click(info, R.id.action_save);
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        // Gives any save a second to happen before checking that the invalid profile was not
        // stored.
        waitMillis(1000);
        assertFalse("不该保存".equals(App.getInstance().getLoginUser().getNickName()));

        click(info, R.id.ll_modify_pwd);
        ModifyPasswordActivity modify = next(info, ModifyPasswordActivity.class);
        // The spaces show that the length check applies to the trimmed old password: "  12345  "
        // is 9 characters raw but 5 once trimmed.
        type(modify, R.id.old_password, "  12345  ");
        type(modify, R.id.new_password, "changedR");
        click(modify, R.id.btn_confirm);
        assertEquals("密码长度为6-16个字符", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.old_password, "secretR");
        type(modify, R.id.new_password, "short");
        click(modify, R.id.btn_confirm);
        assertEquals("密码长度为6-16个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
    }

    // ---- driving the app ----

    /** Starts the app at its launcher and shows the More tab. */
    private MoreFragment startAtMoreTab() {
        main = startMain();
        // Forgets activities started during launch, so the next started activity seen later is one
        // the test caused.
        shadowOf(main).clearNextStartedActivities();
        tab(main, 3);
        return fragment(main, MoreFragment.class);
    }

    private LoginActivity openLogin() {
        MoreFragment more = startAtMoreTab();
        // While logged out, the More tab's button opens the login screen.
        more.getView().findViewById(R.id.btn_login_logout).performClick();
        return next(main, LoginActivity.class);
    }

    private void logIn(String phone, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.account, phone);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        // Login is asynchronous; the login screen finishing marks success, which is then confirmed
        // on the App state.
        waitFor(login::isFinishing);
        assertTrue(App.getInstance().isLogin());
    }

    /** More tab, row 个人信息. */
    private MyInfoActivity openMyInfo() {
        clickRow(moreRows(main), 0);
        return next(main, MyInfoActivity.class);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs pending main-thread work after the click so the next assertion sees its effects.
        idle();
    }

    /**
     * No idle step here: setText alone is enough, and text watchers on the field run
     * synchronously.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void done(Activity activity, int id) {
        ((EditText) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static String snackbar(Activity activity) {
        // Uses the design library's snackbar text id; null means no snackbar has been shown in
        // this activity.
        TextView view = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Stands in for the phone's SMS inbox (content://sms): keeps messages, answers the app's query. */
    public static class SmsInbox extends PhoneProvider {
        /**
         * Rows in column order _id, address, body, read, date, appended in arrival order.
         */
        private final List<Object[]> messages = new ArrayList<>();

        static void receive(Activity activity, String address, String body) {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids start at 1 and equal the list size after the add. Adding the id to the time
            // keeps dates distinct and increasing even for messages inserted in the same
            // millisecond.
            long id = messages.size() + 1;
            // read is stored as 0, so every new message is unread.
            messages.add(new Object[]{id, values.getAsString("address"), values.getAsString("body"), 0,
                    System.currentTimeMillis() + id});
            Uri row = Uri.parse("content://sms/inbox/" + id);
            getContext().getContentResolver().notifyChange(row, null);
            return row;
        }

        /** Unread messages of one sender ("address=? and read=?"), newest first. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "address", "body", "read", "date"});
            // Walks the list backwards so the newest message comes first.
            for (int i = messages.size() - 1; i >= 0; i--) {
                Object[] m = messages.get(i);
                // args[0] is the sender and args[1] the read flag as text, so "0" matches the
                // stored 0 through String.valueOf.
                if (m[1].equals(args[0]) && String.valueOf(m[3]).equals(args[1])) {
                    cursor.addRow(m);
                }
            }
            return cursor;
        }
    }
}
