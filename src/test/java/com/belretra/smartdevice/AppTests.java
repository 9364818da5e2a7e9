/*
 * Static helpers shared by the app's Robolectric tests. logIn seeds an account on CloudServer and
 * writes the same token and user into App. open and next build activities and record their
 * controllers in one static list, which closeAll destroys newest first. The waiting helpers
 * alternate short real sleeps with advancing the main looper's clock: network and device work runs
 * on real threads, while UI callbacks run only when the looper is idled. The view helpers find
 * texts, rows, dialogs and fragments by id or by label. The static state outlives a single test,
 * so each test must end with closeAll.
 */
package com.belretra.smartdevice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.belretra.smartdevice.bean.User;
import com.belretra.smartdevice.ui.ControlDeviceActivity;
import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.fragments.MoreFragment;
import com.belretra.smartdevice.util.CryptoUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.DeviceCloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: an account, opening and closing screens, waiting on the main looper, reading views. */
final class AppTests {

    /**
     * Every controller started through open(), oldest first, so closeAll can tear them down in
     * reverse.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Counter behind newPhone. It is never reset, so every call in a run gives a different number.
     */
    private static int phones;

    static String newPhone() {
        // Eleven digits: 137 followed by the counter zero-padded to eight. For example, the third
        // call gives 13700000003.
        return String.format("137%08d", ++phones);
    }

    /** Logs a new account in the way LoginCallback and LoginUserInfoCallback leave it (guide seen); returns its phone. */
    static String logIn() {
        String phone = newPhone();
        // The user is seeded before CloudServer is asked for this phone's token.
        CloudServer.seedUser(phone, "secret1");
        App app = App.getInstance();
        app.setProperty("guide.shown", "1");
        // The server's token is kept under private_token after passing through
        // CryptoUtils.desEncrypt; guide.shown is set alongside it.
        app.setProperty("private_token", CryptoUtils.desEncrypt("belretra_token", CloudServer.tokenFor(phone)));
        User user = new User();
        // Every account made here gets id 1, an empty nickname and portrait, and gender 1.
        user.setId(1);
        user.setUserAccount(phone);
        user.setNickName("");
        user.setPortrait("");
        user.setGender(1);
        app.saveUserInfo(user);
        return phone;
    }

    static MainActivity startMain() {
        return open(MainActivity.class, null);
    }

    /** Starts the activity (an intent that names a class must name this one); closeAll() destroys it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // An intent with no component, as in searchWithNoDeviceTimesOut, is accepted as it is;
        // only a named class is checked against type.
        if (intent != null && intent.getComponent() != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        // setup() drives the activity through create to resume, and idle() then runs whatever
        // those steps posted before the activity is returned.
        c.setup();
        idle();
        return c.get();
    }

    /** Starts the activity the screen asked for, which must be of this type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each call consumes one queued start from the source screen, and the class check also
        // catches a screen that started something else.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Destroys the opened screens, newest first: util.UiUtils caches the tab fragments app-wide. */
    static void closeAll() {
        // Newest first, so screens opened later go before the ones beneath them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            try {
                // Screens that finished themselves may already be destroyed and are skipped. A
                // controller that throws while pausing a finished screen is ignored.
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        // Cleared so the next test starts with an empty list, even though the field is static.
        opened.clear();
    }

    /** Pauses and resumes the opened screen, as when a screen opened above it closes again. */
    static void pauseAndResume(Activity activity) {
        // Matches by identity. An activity not opened through open() is never paused, but the
        // looper is idled all the same.
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                c.pause().resume();
            }
        }
        idle();
    }

    /** Opens the device's control screen and waits until it is logged in and its first heartbeat answered. */
    static ControlDeviceActivity openControl(MainActivity main, String name) {
        // The heartbeat count is captured before the tap, so only a heartbeat sent after this
        // screen opens ends the wait.
        final int heartbeats = DeviceCloudServer.heartbeats;
        tapDevice(main, name);
        ControlDeviceActivity control = next(main, ControlDeviceActivity.class);
        // Waits until the latest dialog is no longer showing and the server has counted a new
        // heartbeat.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && DeviceCloudServer.heartbeats > heartbeats);
        return control;
    }

    static void tapDevice(MainActivity main, String name) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // A RecyclerView has children only after a layout pass, so the window is measured and laid
        // out before the search.
        layout(main);
        // Only laid-out children are searched, so a device outside the 480 by 1600 window is
        // reported as not on Home.
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (name.equals(text(item, R.id.tv_pro))) {
                item.findViewById(R.id.rl_grid_itemd).performClick();
                return;
            }
        }
        throw new AssertionError("not on Home: " + name);
    }

    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // An exact 480 by 1600 pixel window, so every test lays out the same number of rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    static void tab(MainActivity main, int position) {
        ((AHBottomNavigation) main.findViewById(R.id.bottom_navigation)).setCurrentItem(position);
        // Runs the work posted by the tab switch before callers look for the tab's fragment.
        idle();
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        // Returns the first attached fragment of the type, and fails if that tab has not been
        // shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Shows the More tab; its rows. */
    static ListView moreRows(MainActivity main) {
        // Position 3 of the bottom navigation is the tab holding MoreFragment.
        tab(main, 3);
        return fragment(main, MoreFragment.class).getView().findViewById(R.id.lv_more_items);
    }

    static void clickRow(ListView rows, int position) {
        // Builds the row view from the adapter and passes the position as both position and id, so
        // listeners reading the id get the position.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(Fragment fragment, int id) {
        return text(fragment.getView(), id);
    }

    static String text(View parent, int id) {
        // Assumes the id belongs to a TextView: a wrong view type fails the cast, and an id that
        // is not found fails on null instead of giving empty text.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown texts under the view, one a line. */
    static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // Hidden TextViews are skipped. Children of every group are walked depth first, in order,
        // whatever the group's own visibility.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's posted work run before the caller checks the result.
        idle();
    }

    /** Taps the button with this text in the dialog on top (the ActionSheet). */
    static void clickInDialog(String label) {
        // Idles first, so a dialog posted by the previous action is showing before the lookup.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        View button = find(dialog.getWindow().getDecorView(), label);
        assertNotNull(label + " not in the dialog", button);
        button.performClick();
        idle();
    }

    private static View find(View view, String label) {
        // contentEquals also matches styled text. The first match in depth-first order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger event at the middle of the view, dx to the side. */
    static void touch(View v, int action, float dx) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. dx moves the x position off the view's centre, so
        // a move event can slide sideways.
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f + dx, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        // Returned to MotionEvent's pool once dispatched, since obtain took it from there.
        e.recycle();
        idle();
    }

    static void tap(View v) {
        // A down then an up at the centre, each followed by idle, so work posted after the down
        // runs before the up.
        touch(v, MotionEvent.ACTION_DOWN, 0);
        touch(v, MotionEvent.ACTION_UP, 0);
    }

    static void idle() {
        // Runs the main-looper tasks that are due now, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due, so
        // delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper (its clock moving along) for this much real time, so background work can finish. */
    static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Each 20 ms of looper time is paired with a 20 ms real sleep, so delayed UI tasks and
            // background threads move forward together.
            idle(20);
            sleep();
        }
    }

    /** Runs the main looper (its clock moving along) until the condition holds; background threads and HTTP run for real. */
    static void waitFor(BooleanSupplier condition) {
        // 20000 ms is the default limit.
        waitFor(condition, 20000);
    }

    static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // The failure message carries the latest toast, which shows what the screen last
                // reported.
                fail("timed out after " + timeoutMs + " ms; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The sleep gives background threads time to post their results, and the next 50 ms of
            // looper time then runs them.
            sleep();
            idle(50);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Interruption becomes an unchecked exception, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /** A provider of the phone's own data that takes no changes; stand-ins answer its queries. */
    abstract static class PhoneProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Reports a successful creation; answering queries is left to subclasses.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update change nothing and report no Uri or rows, so the
            // provider's data never changes.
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
