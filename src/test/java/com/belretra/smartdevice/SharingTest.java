/*
 * Drives the share-with-family screens through their real UI and checks both what the screens show
 * and what CloudServer recorded. For every test, setUp starts all servers, logs in and gives the
 * account two devices, and tearDown calls closeAll. openShares reaches the share list from the
 * main screen's More tab, and openDetails goes one level deeper. Deletions always go through
 * swipeAndDelete, which sends finger events to the activity instead of calling adapters directly.
 * The main activity is kept in a field, so a test that opens the share list twice launches it only
 * once.
 */
package com.belretra.smartdevice;

import static com.belretra.smartdevice.AppTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.belretra.smartdevice.ui.MainActivity;
import com.belretra.smartdevice.ui.NewShareActivity;
import com.belretra.smartdevice.ui.ShareDetailsActivity;
import com.belretra.smartdevice.ui.ShareFamilyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CloudServer;
import standin.StandIns;

/**
 * Jobs 30-32 from the app's start (More -> 分享给家人), logged in with two devices on the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    /**
     * The number returned by logIn; every addDeviceFor, addShareFor and sharesOf call passes it to
     * CloudServer to choose the account.
     */
    private String phone;
    /**
     * Null until openShares first runs; later calls reuse it because the screens they open return
     * to it.
     */
    private MainActivity main;

    /** Stands in for the phone's contacts: every contact is 李四 with one number. */
    public static class ContactsStandIn extends PhoneProvider {
        /**
         * Answers both lookups made after a contact pick. A URI whose path starts with /contacts/
         * gets one row whose _ID is the URI's last segment and whose name is fixed. Any other URI
         * gets one phone row whose CONTACT_ID is args[0], so a non-contact query without at least
         * one selection argument throws here.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME});
                contact.addRow(new Object[]{uri.getLastPathSegment(), "李四"});
                return contact;
            }
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The number carries dashes; job31 expects the share record to hold it without them.
            phones.addRow(new Object[]{args[0], "139-0000-0001"});
            return phones;
        }
    }

    /**
     * The codes 10001 and 30001 give two devices; job31 relies on their grid order, picking the
     * first and checking the second stays out of the share.
     */
    @Before
    public void setUp() {
        StandIns.startAll();
        phone = logIn();
        CloudServer.addDeviceFor(phone, "卧室灯", 10001);
        CloudServer.addDeviceFor(phone, "客厅灯", 30001);
    }

    @After
    public void tearDown() {
        // JUnit runs this even when a test fails, so closeAll always follows setUp.
        closeAll();
    }

    @Test
    public void job30_myShares_listShowsShareAndSwipeDeletesIt() throws Exception {
        CloudServer.addShareFor(phone, "周末分享", "13900000009");
        ShareFamilyActivity family = openShares();
        RecyclerView list = family.findViewById(R.id.recyclerView);
        // The rows appear only after the load finishes, so the child count is polled instead of
        // asserted at once.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).contains("周末分享"));

        swipeAndDelete(family, list, 0);
        // The adapter count is read here rather than the child count, because a removed row's view
        // can stay attached while RecyclerView animates it away.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("[]", CloudServer.sharesOf(phone));
    }

    @Test
    public void job31_newShare_toContactAndTypedNumber_opensShareSheet() throws Exception {
        // Registers ContactsStandIn under the contacts authority, so the queries the app makes
        // after the pick are answered by it.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        ShareFamilyActivity family = openShares();
        // Both account devices must be in family.devices before the new-share screen opens; its
        // grid is expected to show exactly those two.
        waitFor(() -> family.devices.size() == 2);
        family.findViewById(R.id.ll_new_share).performClick();
        NewShareActivity share = next(family, NewShareActivity.class);
        RecyclerView grid = share.findViewById(R.id.recyclerView);
        waitFor(() -> grid.getChildCount() == 2);
        // Only the first device is picked; the check at the end that the second is absent proves
        // unpicked devices are left out.
        grid.getChildAt(0).findViewById(R.id.rl_grid_itemd).performClick();

        share.findViewById(R.id.iv_contact).performClick();
        Intent pick = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a pick of contact id 7. The registered provider answers the follow-up lookups
        // with the fixed name and the dashed number.
        shadowOf(share).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        EditText phoneEdit = share.findViewById(R.id.et_phone_num);
        // One character is appended at a time, as keystrokes would be, so text-change handling
        // runs once for each character. The field ends as name, comma, number, comma.
        for (char c : "13900000002".toCharArray()) {
            phoneEdit.append(String.valueOf(c));
        }
        assertEquals("李四,13900000002,", phoneEdit.getText().toString());

        share.findViewById(R.id.btn_share).performClick();
        // The first tap has no share name, so only the prompt toast is expected.
        assertEquals("请编辑一个分享名称", ShadowToast.getTextOfLatestToast());
        ((EditText) share.findViewById(R.id.et_sharename)).setText("家人共享");
        share.findViewById(R.id.btn_share).performClick();
        waitFor(() -> "分享列表已创建".equals(ShadowToast.getTextOfLatestToast()));
        // The chooser is read from the started-activity queue only after a further second of
        // idling past the success toast.
        idle(1000);

        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and its text must begin with the
        // share name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("家人共享"));
        String shares = CloudServer.sharesOf(phone);
        // The picked contact is stored under its name with the dashes removed from its number. The
        // typed number is stored as both mobile and name. Passing shares as the message prints the
        // whole record if the assertion fails.
        assertTrue(shares, shares.contains("\"share_name\":\"家人共享\"")
                && shares.contains("\"mobile\":\"13900000001\",\"name\":\"李四\"")
                && shares.contains("\"mobile\":\"13900000002\",\"name\":\"13900000002\""));
        assertFalse(shares.contains("客厅灯"));
    }

    /** A picked device stays picked, and no other shows as picked, while its row scrolls away and back. */
    @Test
    public void pickedDeviceKeepsItsCheckAcrossScrolling() {
        // Ten more devices make twelve, so scrolling moves row 0 off screen and its view can be
        // recycled for another row.
        for (int i = 0; i < 10; i++) {
            CloudServer.addDeviceFor(phone, "灯" + i, 10001);
        }
        ShareFamilyActivity family = openShares();
        waitFor(() -> family.devices.size() == 12);
        family.findViewById(R.id.ll_new_share).performClick();
        NewShareActivity share = next(family, NewShareActivity.class);
        RecyclerView grid = share.findViewById(R.id.recyclerView);
        // Both the full adapter count and at least one attached child are needed, because only
        // some of the twelve rows may be laid out.
        waitFor(() -> grid.getAdapter().getItemCount() == 12 && grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.rl_grid_itemd).performClick();

        // The list clamps at its end, so the large offset reaches the bottom, and the same offset
        // back reaches the top.
        grid.scrollBy(0, 10000);
        idle();
        assertOnlyFirstChecked(grid);
        grid.scrollBy(0, -10000);
        idle();
        assertOnlyFirstChecked(grid);
    }

    /**
     * Only rows now attached are inspected. Each checkbox must be checked exactly when its adapter
     * position is 0, so a recycled view with a stale check fails, and so does a lost check on row
     * 0.
     */
    private static void assertOnlyFirstChecked(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            assertEquals(grid.getChildAdapterPosition(row) == 0, ((CheckBox) row.findViewById(R.id.cb_choice)).isChecked());
        }
    }

    @Test
    public void job32_shareDetails_removeRecipientAndShareAgain() throws Exception {
        CloudServer.addShareFor(phone, "周末分享", "13900000003", "13900000004");
        ShareDetailsActivity details = openDetails(openShares());
        RecyclerView list = details.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 4);
        assertTrue(texts(list).contains("卧室灯\n分享给 13900000003"));

        swipeAndDelete(details, list, 0);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertFalse(CloudServer.sharesOf(phone).contains("\"device_name\":\"卧室灯\",\"mobile\":\"13900000003\""));

        // After the delete, row 0 holds the first device with the other recipient. Tapping it
        // starts a chooser whose wrapped intent carries the text.
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        Intent send = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("卧室灯分享给 13900000004"));
    }

    /** The lists keep the rows the screen shows: rows deleted one after another each remove their own record. */
    @Test
    public void deletesInTurnRemoveTheRowsShown() throws Exception {
        // Deleting at position 0 twice must remove first one row and then the next, and leave the
        // server with no shares.
        CloudServer.addShareFor(phone, "第一个", "13900000005");
        CloudServer.addShareFor(phone, "第二个", "13900000006");
        ShareFamilyActivity family = openShares();
        RecyclerView shares = family.findViewById(R.id.recyclerView);
        waitFor(() -> shares.getChildCount() == 2);
        swipeAndDelete(family, shares, 0);
        waitFor(() -> shares.getAdapter().getItemCount() == 1);
        swipeAndDelete(family, shares, 0);
        waitFor(() -> shares.getAdapter().getItemCount() == 0);
        assertEquals("[]", CloudServer.sharesOf(phone));

        CloudServer.addShareFor(phone, "第三个", "13900000007");
        ShareDetailsActivity details = openDetails(openShares());
        RecyclerView members = details.findViewById(R.id.recyclerView);
        // One share with one recipient gives two member rows, one for each account device.
        waitFor(() -> members.getChildCount() == 2);
        swipeAndDelete(details, members, 0);
        waitFor(() -> members.getAdapter().getItemCount() == 1);
        swipeAndDelete(details, members, 0);
        waitFor(() -> members.getAdapter().getItemCount() == 0);
        // After both rows are deleted, the recipient's number appears nowhere in the account's
        // shares.
        assertFalse(CloudServer.sharesOf(phone).contains("13900000007"));
    }

    /** Main screen (started once, later ones are back on it) -> More tab -> 分享给家人. */
    private ShareFamilyActivity openShares() {
        if (main == null) {
            main = startMain();
        }
        // Row 1 of the More list opens the share screen.
        ListView rows = moreRows(main);
        idle(100);
        clickRow(rows, 1);
        return next(main, ShareFamilyActivity.class);
    }

    /** Taps the first share in the list. */
    private ShareDetailsActivity openDetails(ShareFamilyActivity family) {
        RecyclerView list = family.findViewById(R.id.recyclerView);
        // Assumes the list holds exactly one share; with more rows, the wait condition never
        // holds.
        waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ll_item).performClick();
        return next(family, ShareDetailsActivity.class);
    }

    /** Swipes the row left by finger, then taps the delete button it reveals. */
    private static void swipeAndDelete(Activity activity, RecyclerView list, int position) {
        // Lets any previous removal and layout finish, so findViewByPosition returns the row now
        // at that position.
        idle(500);
        View row = list.getLayoutManager().findViewByPosition(position);
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch point is the row's vertical centre, 4 pixels in from its right edge. Window
        // coordinates are used because the events go to the activity's window.
        float y = at[1] + row.getHeight() / 2f;
        float x = at[0] + row.getWidth() - 4;
        long down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        // Five moves of 40 pixels drag the finger 200 pixels left in total, and the up event lands
        // at x - 200, where the drag ends.
        for (int i = 1; i <= 5; i++) {
            touch(activity, down, MotionEvent.ACTION_MOVE, x - 40 * i, y);
        }
        touch(activity, down, MotionEvent.ACTION_UP, x - 200, y);
        // The swipe reveals the delete button inside the same row, and its location is read again
        // because the swipe moved it.
        View delete = row.findViewById(R.id.delete);
        delete.getLocationInWindow(at);
        // A new down time starts a separate gesture: a tap at the button's horizontal centre, on
        // the same line as the swipe.
        down = SystemClock.uptimeMillis();
        touch(activity, down, MotionEvent.ACTION_DOWN, at[0] + delete.getWidth() / 2f, y);
        touch(activity, down, MotionEvent.ACTION_UP, at[0] + delete.getWidth() / 2f, y);
    }

    /**
     * Uses the gesture's down time and the current uptime as the event time, sends the event
     * through the activity's normal touch path, then recycles it because obtain takes events from
     * a shared pool.
     */
    private static void touch(Activity activity, long downTime, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }
}
