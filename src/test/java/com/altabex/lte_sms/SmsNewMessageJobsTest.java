/*
 * Drives sms_new_message, opened from the inbox's write image, against a local router and checks
 * the outbox both on screen and on the router. send() types the recipients and the text, then
 * waits for the page to clear its fields and reload the outbox. swipeAndTapUnderlay plays a touch
 * swipe to reach a row's delete button. SmsInboxJobsTest's helpers supply opening, row reading and
 * the idle checks. ContactsStandIn is registered as the contacts provider only in the picker test,
 * which runs MultiContactPickerActivity and hands its result back to the page.
 */
package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.wafflecopter.multicontactpicker.MultiContactPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.router.RouterStandIn;

/**
 * Job 11 of the GUIDE: sms_new_message shows the router's outbox, sends to each recipient of "a;b",
 * deletes a swiped row's entry; then the data coding by the text, and the contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsNewMessageJobsTest {
    private static final String ADDRESS = "127.0.0.21";
    private static final String LTE = "InternetGatewayDevice.X_00507F_LTE.";
    private RouterStandIn router;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = JobTestSupport.freshApp();
        router = JobTestSupport.router(ADDRESS, "sms_jobs.properties");
    }

    @After
    public void tearDown() {
        router.stop();
        // Same wait as in SmsInboxJobsTest: the lock back at one free permit and no Client or
        // Session thread alive.
        JobTestSupport.idleUntil("the sessions to end", 30000, () -> Constants.ConnectionLock.availablePermits() == 1 && !SmsInboxJobsTest.clientsRunning());
    }

    /** From the inbox, the write image opens sms_new_message, which loads the outbox. */
    private sms_new_message openNewMessage() {
        sms_inbox inbox = SmsInboxJobsTest.openInbox(app, ADDRESS);
        inbox.findViewById(R.id.sms_inbox_write_sms_img).performClick();
        sms_new_message page = JobTestSupport.follow(inbox, sms_new_message.class);
        // Opening the page starts its outbox read, so the page is returned only once no loading
        // dialog is showing.
        waitUntilIdle();
        return page;
    }

    private static void waitUntilIdle() {
        JobTestSupport.idleUntil("the page's request", 30000, () -> !SmsInboxJobsTest.loadingShown());
    }

    private static List<List<String>> outbox(sms_new_message page) {
        List<List<String>> out = new ArrayList<>();
        for (View row : SmsInboxJobsTest.rows(page.findViewById(R.id.sms_new_message_list_view)))
            out.add(JobTestSupport.texts(row));
        return out;
    }

    /** Types To and the text, taps Send, and waits until the fields are cleared and the outbox shows rows rows. */
    private static void send(sms_new_message page, String to, String text, int rows) {
        ((EditText) page.findViewById(R.id.sms_new_message_text_to_who)).setText(to);
        ((EditText) page.findViewById(R.id.sms_new_message_edit_text)).setText(text);
        page.findViewById(R.id.sms_new_message_send).performClick();
        // The wait needs all four conditions: the To field cleared, no loading dialog, the lock
        // free again and the outbox list at rows rows. rows is the total after the send, so
        // sending to a;b on a one-entry outbox needs 3.
        JobTestSupport.idleUntil("the send and reload", 30000, () -> ((EditText) page.findViewById(R.id.sms_new_message_text_to_who)).getText().length() == 0
                && !SmsInboxJobsTest.loadingShown() && Constants.ConnectionLock.availablePermits() == 1 && outbox(page).size() == rows);
    }

    private String outboxEntry(int index, String field) {
        // For example, outboxEntry(2, "To") reads LTESMSOutboxCache.2.To under the common prefix.
        return router.get(LTE + "LTESMSOutboxCache." + index + "." + field);
    }

    /** A finger swipes the row to the left while the screen redraws, then taps the uncovered button. */
    private static void swipeAndTapUnderlay(RecyclerView list, int position) {
        // The finger goes down 20 px in from the row's right edge at mid-height, then moves left
        // in ten steps of 6% of the row width, 60% in all. On a 1080 px row that runs from 1060
        // down to 412 in steps of 64.8 px.
        View row = SmsInboxJobsTest.rows(list).get(position);
        float y = row.getTop() + row.getHeight() / 2f;
        float start = row.getWidth() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, start - i * row.getWidth() * 0.06f, y, 0));
            // A frame is drawn after each move, as a screen would draw while the finger moves.
            drawFrame(list);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, start - row.getWidth() * 0.6f, y, 0));
        // Twenty steps of 50 ms give one second of looper time, with a frame drawn at each step,
        // for the row to finish moving after the finger lifts.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawFrame(list);
        }
        t = SystemClock.uptimeMillis();
        // The tap lands 20 px in from the list's right edge, at the row's height, where the swiped
        // row has uncovered its button.
        float x = list.getWidth() - 20;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void drawFrame(RecyclerView list) {
        // Drawing onto a throwaway bitmap of the list's size runs the list's draw pass, including
        // any item decorations.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void sendingToTwoRecipientsThenDeletingASwipedRowChangesTheRoutersOutbox() {
        sms_new_message page = openNewMessage();
        // The router starts with one outbox entry; its row shows the number, the text and the
        // time.
        assertEquals(Arrays.asList(Arrays.asList("0912000111", "OK, see you there", "2024/03/01 09:20:05")), outbox(page));

        // Send with both fields empty gives a toast and sends nothing.
        page.findViewById(R.id.sms_new_message_send).performClick();
        assertEquals("Please check SMS and phone number again", ShadowToast.getTextOfLatestToast());

        // "a;b" becomes two outbox entries, 2 and 3, each with one recipient and the same text.
        send(page, "0977000555;0988000666", "Dinner at 7?", 3);
        assertEquals("", ((EditText) page.findViewById(R.id.sms_new_message_edit_text)).getText().toString());
        assertEquals("3", router.get(LTE + "LTESMSOutboxCacheNumberOfEntries"));
        assertEquals(Arrays.asList("0977000555", "Dinner at 7?"), Arrays.asList(outboxEntry(2, "To"), outboxEntry(2, "Msg")));
        assertEquals(Arrays.asList("0988000666", "Dinner at 7?"), Arrays.asList(outboxEntry(3, "To"), outboxEntry(3, "Msg")));
        List<List<String>> shown = outbox(page);
        assertEquals(3, shown.size());
        assertEquals(Arrays.asList("0977000555", "Dinner at 7?"), shown.get(1).subList(0, 2));
        assertEquals(Arrays.asList("0988000666", "Dinner at 7?"), shown.get(2).subList(0, 2));
        // Every dialog shown so far must be closed once the send and reload have ended.
        for (android.app.Dialog shownDialog : ShadowDialog.getShownDialogs())
            assertTrue("no loading dialog is left on the page", !shownDialog.isShowing());

        swipeAndTapUnderlay(page.findViewById(R.id.sms_new_message_list_view), 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The swipe's button opens a confirmation, and only its positive button deletes the entry.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JobTestSupport.idleUntil("the outbox delete", 30000, () -> "2".equals(router.get(LTE + "LTESMSOutboxCacheNumberOfEntries")));
        waitUntilIdle();
        // After entry 1 is deleted the router renumbers, so the former entries 2 and 3 become 1
        // and 2; the inbox instead blanks its deleted entries.
        assertEquals(Arrays.asList("0977000555", "0988000666"), Arrays.asList(outboxEntry(1, "To"), outboxEntry(2, "To")));
        assertEquals(2, outbox(page).size());
        assertEquals("0977000555", outbox(page).get(0).get(0));
    }

    /** GSM 7-bit for a text of single-byte characters, UCS-2 once any character is not. */
    @Test
    public void theDataCodingFollowsTheText() {
        sms_new_message page = openNewMessage();
        // Plain ASCII text goes as GSM 7-bit, while é, CJK or an emoji (a surrogate pair in Java)
        // switch it to UCS-2. Each send adds one outbox entry, so the expected row count goes 2,
        // 3, 4 and the new message is entry 2, 3 and then 4.
        send(page, "0900111222", "See you at 7, OK?", 2);
        assertEquals("English_Only_(GSM_7-bit)", router.get(LTE + "LTESMSSend.DataCoding"));
        assertEquals("See you at 7, OK?", outboxEntry(2, "Msg"));
        send(page, "0900111222", "Café 晚安", 3);
        assertEquals("Other_Languages_(UCS-2)", router.get(LTE + "LTESMSSend.DataCoding"));
        assertEquals("Café 晚安", outboxEntry(3, "Msg"));
        send(page, "0900111222", "See you 😀", 4);
        assertEquals("Other_Languages_(UCS-2)", router.get(LTE + "LTESMSSend.DataCoding"));
        assertEquals("See you 😀", outboxEntry(4, "Msg"));
    }

    /** A router that stops answering costs the opening page one toast, not an endless re-read of the outbox. */
    @Test
    public void anUnreachableRouterIsNotAskedForTheOutboxAgainAndAgain() throws Exception {
        sms_inbox inbox = SmsInboxJobsTest.openInbox(app, ADDRESS);
        // The router is stopped after the inbox has loaded, so only the new page's outbox read
        // fails.
        router.stop();
        ShadowToast.reset();
        inbox.findViewById(R.id.sms_inbox_write_sms_img).performClick();
        JobTestSupport.follow(inbox, sms_new_message.class);
        JobTestSupport.idleUntil("the failed read", 30000, () -> ShadowToast.shownToastCount() > 0);
        // After the first toast, half a second of real time and a looper drain give any repeated
        // read time to fail and post a second toast, which the count of 1 would catch.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(!SmsInboxJobsTest.loadingShown() && !SmsInboxJobsTest.clientsRunning());
    }

    /** A contacts provider holding one contact with a phone number, as the phone's would. */
    public static class ContactsStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns the same single row for any query. Its three values fill the projection's
            // columns in order, so MatrixCursor needs the projection to name exactly three
            // columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"7", "Amy Lin", "0911-222 333"});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** With the contacts permission the add image opens the picker, whose choice fills To as "number(name);"; without it, a toast. */
    @Test
    public void theAddImageOpensThePickerOnlyWithTheContactsPermission() {
        sms_new_message page = openNewMessage();
        // Without READ_CONTACTS, the add image only shows a toast.
        shadowOf((Application) app).denyPermissions(Manifest.permission.READ_CONTACTS);
        page.findViewById(R.id.sms_new_message_add).performClick();
        assertEquals("Remember to go into settings and enable the contacts permission.", ShadowToast.getTextOfLatestToast());

        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registering under ContactsContract.AUTHORITY makes the picker's contact queries reach
        // ContactsStandIn.
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        page.findViewById(R.id.sms_new_message_add).performClick();
        // The picker must have been started for a result, or nothing would come back to the To
        // field.
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(opened);
        assertEquals(MultiContactPickerActivity.class.getName(), opened.intent.getComponent().getClassName());

        MultiContactPickerActivity picker = Robolectric.buildActivity(MultiContactPickerActivity.class, opened.intent).setup().get();
        ListView contacts = findList(picker.getWindow().getDecorView());
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        clickText(picker.getWindow().getDecorView(), "Done");
        // The picker's first item is clicked, then Done, and its result code and Intent are handed
        // to the page as a returning activity would hand them.
        shadowOf(page).receiveResult(opened.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        EditText to = page.findViewById(R.id.sms_new_message_text_to_who);
        // The number loses its dash and space and the name loses its space: 0911-222 333 and Amy
        // Lin become 0911222333(AmyLin);.
        assertEquals("0911222333(AmyLin);", to.getText().toString());
        send(page, to.getText().toString(), "Hello Amy", 2);
        // The name in parentheses and the trailing semicolon are dropped on send, so only the
        // number reaches RecipientNum and the outbox entry.
        assertEquals("0911222333", router.get(LTE + "LTESMSSend.RecipientNum"));
        assertEquals("0911222333", outboxEntry(2, "To"));
    }

    private static ListView findList(View view) {
        // Searches depth-first and returns the first ListView found, or null when there is none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    private static void clickText(View view, String text) {
        // Walks the whole tree depth-first and clicks each Button whose text equals text.
        if (view instanceof android.widget.Button && text.contentEquals(((android.widget.Button) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
    }
}
