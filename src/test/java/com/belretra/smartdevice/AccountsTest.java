package com.belretra.smartdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.CloudServer;
import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts (jobs 3-9 and 36): log in, register, reset and change the password, log out, edit the
 * profile and the avatar, SMS code auto-fill; from the app's start against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    static final String SMS_SENDER = "1069015354140444";
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private MainActivity main;

    @BeforeClass
    public static void startStandIns() {
        StandIns.startAll();
    }

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    @Test
    public void job3_logIn() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret1");
        logIn(phone, "secret1");

        User user = App.getInstance().getLoginUser();
        assertEquals(phone, user.getUserAccount());
        assertEquals(String.valueOf(user.getId()), PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals("你好，" + phone, text(fragment(HomeFragment.class), R.id.tv_dispaly));
        assertEquals(phone, text(fragment(MoreFragment.class), R.id.tv_dispaly));
        assertEquals("退出当前账号", text(fragment(MoreFragment.class), R.id.btn_login_logout));
    }

    @Test
    public void job4_registerNewPhone() {
        String phone = newPhone();
        LoginActivity login = openLogin();
        click(login, R.id.tv_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone_num, phone);
        click(register, R.id.btn_verification_code);
        await(() -> CloudServer.lastCode(phone) != null);
        type(register, R.id.et_verification_code, CloudServer.lastCode(phone));
        type(register, R.id.et_password, "newpass1");
        click(register, R.id.btn_submit);
        await(register::isFinishing);

        assertTrue(login.isFinishing());
        assertTrue(App.getInstance().isLogin());
        assertNotNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals(phone, text(fragment(MoreFragment.class), R.id.tv_dispaly));
        assertEquals("你好，" + phone, text(fragment(HomeFragment.class), R.id.tv_dispaly));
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
        await(() -> CloudServer.lastCode(phone) != null);
        type(forget, R.id.et_verification_code, CloudServer.lastCode(phone));
        type(forget, R.id.et_password, "resetpw2");
        click(forget, R.id.btn_submit);
        await(forget::isFinishing);
        assertEquals("密码设置成功，请重新登录", ShadowToast.getTextOfLatestToast());

        LoginActivity again = next(forget, LoginActivity.class);
        type(again, R.id.account, phone);
        type(again, R.id.password, "resetpw2");
        click(again, R.id.btn_login);
        await(again::isFinishing);
        assertTrue(App.getInstance().isLogin());
    }

    @Test
    public void job6_logOutThenTheSavedAccountIsRestored() {
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret6");
        logIn(phone, "secret6");

        MoreFragment more = fragment(MoreFragment.class);
        more.getView().findViewById(R.id.btn_login_logout).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(App.getInstance().isLogin());
        assertNull(PushServiceFactory.getCloudPushService().getBoundAccount());
        assertEquals("你好，新朋友！", text(fragment(HomeFragment.class), R.id.tv_dispaly));
        assertEquals("请登录", text(more, R.id.tv_dispaly));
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
        await(() -> "小明".equals(App.getInstance().getLoginUser().getNickName()));
        // no new picture: the shown avatar stays
        assertNotNull(((ImageView) info.findViewById(R.id.iv_portrait)).getDrawable());
        assertEquals("小明", text(fragment(MoreFragment.class), R.id.tv_dispaly));
        assertEquals("你好，小明", text(fragment(HomeFragment.class), R.id.tv_dispaly));

        info.finish();
        MyInfoActivity reloaded = openMyInfo();
        assertEquals("小明", text(reloaded, R.id.et_nickname));
        assertEquals("女", text(reloaded, R.id.tv_gender));
        assertEquals("xm@example.com", text(reloaded, R.id.et_email));
        assertEquals("杭州", text(reloaded, R.id.et_address));
        assertEquals(phone, text(reloaded, R.id.tv_phone_num));
    }

    @Test
    public void job8_changeAvatarFromTheAlbum() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String phone = newPhone();
        CloudServer.seedUser(phone, "secret8");
        logIn(phone, "secret8");
        MyInfoActivity info = openMyInfo();

        click(info, R.id.iv_portrait);
        clickInDialog("从相册选择");
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.png")));
        // the system crop screen writes the cropped picture where it is told
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "png", new File(out.getPath()));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(() -> App.getInstance().getLoginUser().getPortrait().startsWith("avatar/"));

        info.finish();
        MyInfoActivity reloaded = openMyInfo();
        ImageView avatar = (ImageView) reloaded.findViewById(R.id.iv_portrait);
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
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
        await(modify::isFinishing);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());

        // the old password is refused with the server's message, the new one logs in
        LoginActivity login = next(modify, LoginActivity.class);
        assertEquals(phone, text(login, R.id.account));
        type(login, R.id.password, "secret9");
        click(login, R.id.btn_login);
        await(() -> snackbar(login) != null);
        assertEquals("密码错误", snackbar(login));
        assertFalse(login.isFinishing());
        type(login, R.id.password, "changed9");
        click(login, R.id.btn_login);
        await(login::isFinishing);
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
        await(() -> CloudServer.lastCode(phone) != null);
        String code = CloudServer.lastCode(phone);
        SmsInbox.receive(register, SMS_SENDER, "您的验证码是" + code);
        await(() -> code.equals(text(register, R.id.et_verification_code)));

        click(login, R.id.tv_forgot_pwd);
        ForgetPwdActivity forget = next(login, ForgetPwdActivity.class);
        type(forget, R.id.et_phone_num, phone);
        click(forget, R.id.btn_verification_code);
        await(() -> !code.equals(CloudServer.lastCode(phone)));
        String code2 = CloudServer.lastCode(phone);
        SmsInbox.receive(forget, SMS_SENDER, "您的验证码是" + code2);
        await(() -> code2.equals(text(forget, R.id.et_verification_code)));
    }

    @Test
    public void loginInputRules() {
        LoginActivity login = openLogin();
        type(login, R.id.account, "");
        type(login, R.id.password, "");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        done(login, R.id.password);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, R.id.account, "13700000000");
        done(login, R.id.password);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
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
        for (String bad : new String[]{"12345678901", "1380000000", "19912345678"}) {
            type(register, R.id.et_phone_num, bad);
            click(register, R.id.btn_verification_code);
            assertEquals(bad, "请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
            assertNull(CloudServer.lastCode(bad));
        }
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
        settle();
        assertFalse("不该保存".equals(App.getInstance().getLoginUser().getNickName()));

        click(info, R.id.ll_modify_pwd);
        ModifyPasswordActivity modify = next(info, ModifyPasswordActivity.class);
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
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        controllers.add(c);
        main = c.get();
        shadowOf(main).clearNextStartedActivities();
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(3);
        idle();
        return fragment(MoreFragment.class);
    }

    private LoginActivity openLogin() {
        MoreFragment more = startAtMoreTab();
        more.getView().findViewById(R.id.btn_login_logout).performClick();
        return next(main, LoginActivity.class);
    }

    private void logIn(String phone, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.account, phone);
        type(login, R.id.password, password);
        click(login, R.id.btn_login);
        await(login::isFinishing);
        assertTrue(App.getInstance().isLogin());
    }

    /** More tab, row 个人信息. */
    private MyInfoActivity openMyInfo() {
        ListView rows = (ListView) fragment(MoreFragment.class).getView().findViewById(R.id.lv_more_items);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        return next(main, MyInfoActivity.class);
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        idle();
        return c.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void done(Activity activity, int id) {
        ((EditText) activity.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static String snackbar(Activity activity) {
        TextView view = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    /** Taps the button with this text in the dialog on top (the ActionSheet). */
    private static void clickInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label + " not in the dialog", button);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's requests to the stand-in finish. */
    private static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** Runs the main looper (its clock moving with real time) until the condition holds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String newPhone() {
        return String.format("137%08d", new Random().nextInt(100000000));
    }

    /** Stands in for the phone's SMS inbox (content://sms): keeps messages, answers the app's query. */
    public static class SmsInbox extends ContentProvider {
        private final List<Object[]> messages = new ArrayList<>();

        static void receive(Activity activity, String address, String body) {
            ContentValues values = new ContentValues();
            values.put("address", address);
            values.put("body", body);
            activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            long id = messages.size() + 1;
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
            for (int i = messages.size() - 1; i >= 0; i--) {
                Object[] m = messages.get(i);
                if (m[1].equals(args[0]) && String.valueOf(m[3]).equals(args[1])) {
                    cursor.addRow(m);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
