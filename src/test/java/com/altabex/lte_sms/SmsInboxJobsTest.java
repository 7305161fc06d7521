/*
 * Drives sms_inbox and sms_content against a local router served by RouterStandIn with
 * sms_jobs.properties, and after each step checks both the screen and the router's parameter
 * values. Each test gets a fresh app and router in setUp. tearDown stops the router and waits
 * until ConnectionLock shows one free permit and no Client or Session thread is alive.
 * SmsNewMessageJobsTest also calls the static helpers openInbox, waitForInbox, rows, loadingShown
 * and clientsRunning, so a change to them affects both classes. Rows are read only through rows(),
 * because the RecyclerView has no children until it is measured and laid out.
 */
package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.Params.device_info;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.router.RouterStandIn;

/**
 * Jobs 8, 9 and 10 of the GUIDE: the SMS inbox read from the router stand-in, a conversation (marked
 * read, a reply sent) and deleting conversations; then the branches they rest on: the long-message
 * merge, the empty inbox and a router that does not answer.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsInboxJobsTest {
    private static final String ADDRESS = "127.0.0.20";
    /**
     * Common prefix of every router parameter these tests read or write; inbox(2, "Read") becomes
     * this plus "LTESMSInbox.2.Read".
     */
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
        // Waits, with a limit of 30000, for the lock to show one free permit and for every Client
        // and Session thread to end, so no request from this test is still running when the next
        // one starts.
        JobTestSupport.idleUntil("the sessions to end", 30000, () -> Constants.ConnectionLock.availablePermits() == 1 && !clientsRunning());
    }

    /** Opens sms_inbox with the Intent an online tile's tap gives it (ProfileAdapter), and waits for its rows. */
    static sms_inbox openInbox(Context app, String address) {
        // The global device fields the tile tap sets before it starts the inbox.
        ((device_info) app).set_device_tr069_suffix_url("/cwm/CRN.html");
        // Carries the profile's address, port, MAC, credentials and name as extras, under the same
        // keys a tile tap uses.
        Intent tile = new Intent(app, sms_inbox.class)
                .putExtra("profile_ip_domain_name", address)
                .putExtra("profile_port", 9069)
                .putExtra("profile_mac", "02AB34CD5607")
                .putExtra("profile_username", "admin")
                .putExtra("profile_password", "admin1234")
                .putExtra("profile_name", "Branch")
                .putExtra("param_from_pi", "param_from_pi");
        // setup() takes the activity through create, start and resume before waitForInbox waits
        // for its first read to finish.
        sms_inbox inbox = Robolectric.buildActivity(sms_inbox.class, tile).setup().get();
        waitForInbox(inbox);
        return inbox;
    }

    static void waitForInbox(sms_inbox inbox) {
        // Both conditions must hold: the connection lock is back at one free permit and no loading
        // dialog is showing.
        JobTestSupport.idleUntil("the inbox", 30000, () -> Constants.ConnectionLock.availablePermits() == 1
                && !loadingShown());
    }

    /** The rows a list shows, laid out on a phone-sized screen. */
    static List<View> rows(RecyclerView list) {
        // A RecyclerView creates no child views until it is measured and laid out. The exact 1080
        // by 1920 size fixes how many rows fit, and only rows laid out within that size are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static List<String> senders(sms_inbox inbox) {
        List<String> out = new ArrayList<>();
        // Each row's sender is the text of its sms_item_tel_num view.
        for (View row : rows(inbox.findViewById(R.id.sms_inbox_list_view)))
            out.add(((TextView) row.findViewById(R.id.sms_item_tel_num)).getText().toString());
        return out;
    }

    private static boolean unread(View row) {
        // A row counts as unread while its unread image is VISIBLE.
        return row.findViewById(R.id.sms_item_unread_img).getVisibility() == View.VISIBLE;
    }

    /** The page's loading dialog is up (the last dialog shown). */
    static boolean loadingShown() {
        // Only the most recent dialog is checked, so an older dialog still open does not count.
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing();
    }

    static boolean clientsRunning() {
        // Scans every thread in the JVM for a live Client or Session instance.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.isAlive() && (t instanceof com.altabex.lte_sms.Client.Client || t instanceof com.altabex.lte_sms.Client.Session))
                return true;
        return false;
    }

    private String inbox(int index, String field) {
        // For example, inbox(3, "From") reads the sender of entry 3; once that entry is deleted it
        // reads as the empty string.
        return router.get(LTE + "LTESMSInbox." + index + "." + field);
    }

    @Test
    public void tappingAnOnlineTileShowsOneRowPerSenderNewestFirstAndTheSearchFilters() {
        // Two senders whose conversations start with the same text.
        router.set(LTE + "LTESMSInbox.4.Msg", "Meeting moved to 10:30");
        router.set(LTE + "LTESMSInbox.4.SingleAllMsg", "Meeting moved to 10:30");
        JobTestSupport.addProfile(app, "Branch", "Router", ADDRESS, "02AB34CD5607", 9069, "admin", "admin1234");
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        // The tile is tapped only after HomeProfile.refreshStatus turns false, once the status
        // walk over the profiles has ended.
        JobTestSupport.idleUntil("the status walk", 30000, () -> !HomeProfile.refreshStatus);
        rows(home.findViewById(R.id.home_profile_list)).get(0).performClick();
        sms_inbox inbox = JobTestSupport.follow(home, sms_inbox.class);
        waitForInbox(inbox);

        assertEquals("Branch", ((TextView) inbox.findViewById(R.id.sms_inbox_profile_name_text)).getText().toString());
        // Each sender appears once, and the senders are ordered by their newest message, newest
        // first.
        assertEquals(Arrays.asList("0966000444", "0955000333", "0933000222", "0912000111"), senders(inbox));
        List<View> rows = rows(inbox.findViewById(R.id.sms_inbox_list_view));
        // Only the top sender's row has its unread image hidden; the other three rows still show
        // it.
        assertEquals(Arrays.asList(false, true, true, true), Arrays.asList(unread(rows.get(0)), unread(rows.get(1)), unread(rows.get(2)), unread(rows.get(3))));
        assertEquals(Arrays.asList("0966000444", "Server maintenance tonight, expect a short outage after midnight.", "07:30 AM"), JobTestSupport.texts(rows.get(0)));
        // A row shows the sender, the newest text of that conversation and its time, here 晚安 at
        // 09:02 PM, while the conversation itself opens oldest first.
        assertEquals(Arrays.asList("0933000222", "晚安", "09:02 PM"), JobTestSupport.texts(rows.get(2)));
        // With rows present, the empty image is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, inbox.findViewById(R.id.sms_inbox_no_sms_img).getVisibility());

        SearchView search = inbox.findViewById(R.id.sms_inbox_search_bar_searchview);
        // setQuery with submit false only changes the text and the filtering lands later, hence
        // the wait. The upper-case "LATE" still matches one sender, so the match ignores case.
        search.setQuery("LATE", false);
        JobTestSupport.idleUntil("the filter", 10000, () -> senders(inbox).size() == 1);
        assertEquals(Arrays.asList("0912000111"), senders(inbox));
        // "Meeting" matches the changed entry 4 and 0912000111's text; each of the two
        // conversations shows once, in list order.
        search.setQuery("meeting", false);
        JobTestSupport.idleUntil("the filter", 10000, () -> senders(inbox).size() < 4);
        assertEquals(Arrays.asList("0933000222", "0912000111"), senders(inbox));
        search.setQuery("nobody wrote this", false);
        JobTestSupport.idleUntil("the filter", 10000, () -> senders(inbox).isEmpty());
        // An empty filter result shows the no-result text.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.text_search_no_sms_result).getVisibility());
        // Clearing the query brings back all four senders.
        search.setQuery("", false);
        JobTestSupport.idleUntil("the filter", 10000, () -> senders(inbox).size() == 4);
    }

    @Test
    public void aSendersConversationIsMarkedReadOldestFirstAndTheReplyGoesToThatSender() {
        sms_inbox inbox = openInbox(app, ADDRESS);
        // Row 2 is 0933000222, whose messages are entries 2 and 4.
        rows(inbox.findViewById(R.id.sms_inbox_list_view)).get(2).performClick();
        sms_content content = JobTestSupport.follow(inbox, sms_content.class);

        assertEquals("0933000222", ((TextView) content.findViewById(R.id.sc_sms_from)).getText().toString());
        List<String> shown = new ArrayList<>();
        for (View row : rows(content.findViewById(R.id.sc_list_view))) shown.addAll(JobTestSupport.texts(row));
        // shown flattens every bubble's texts into one list; the older 你好，明天見 must come before 晚安.
        assertTrue(shown.toString(), shown.indexOf("你好，明天見") >= 0 && shown.indexOf("你好，明天見") < shown.indexOf("晚安"));
        // Opening the conversation marks both of that sender's entries read on the router in the
        // background. Entry 3, from another sender, stays unread, and the new-message count
        // becomes 3.
        JobTestSupport.idleUntil("mark as read", 30000, () -> "1".equals(inbox(2, "Read")) && "1".equals(inbox(4, "Read")));
        assertEquals("3", router.get(LTE + "LTEStatus.NewSMS"));
        assertEquals("0", inbox(3, "Read"));

        // Tapping Send with the reply field empty gives a toast and adds no outbox entry, so the
        // count stays 1.
        content.findViewById(R.id.sc_send).performClick();
        assertEquals("Please check SMS and phone number again", ShadowToast.getTextOfLatestToast());
        assertEquals("1", router.get(LTE + "LTESMSOutboxCacheNumberOfEntries"));

        EditText reply = content.findViewById(R.id.sc_edit_text);
        reply.setText("收到，謝謝");
        content.findViewById(R.id.sc_send).performClick();
        // The reply field is cleared once the send is done. The new outbox entry 2 then holds the
        // sender's number and the text, sent as UCS-2 because of the Chinese characters.
        JobTestSupport.idleUntil("the reply", 30000, () -> reply.getText().length() == 0);
        assertEquals("2", router.get(LTE + "LTESMSOutboxCacheNumberOfEntries"));
        assertEquals("0933000222", router.get(LTE + "LTESMSOutboxCache.2.To"));
        assertEquals("收到，謝謝", router.get(LTE + "LTESMSOutboxCache.2.Msg"));
        assertEquals("Other_Languages_(UCS-2)", router.get(LTE + "LTESMSSend.DataCoding"));
    }

    /** The senders whose entries the router still holds, in entry order. */
    private List<String> routerSenders() {
        // Entries 1 to 8 are checked because the router keeps all eight. A delete blanks an
        // entry's From instead of shrinking the list, which is why the entry count asserted below
        // stays 8.
        List<String> left = new ArrayList<>();
        for (int i = 1; i <= 8; i++)
            if (!inbox(i, "From").isEmpty()) left.add(inbox(i, "From"));
        return left;
    }

    @Test
    public void twoDeletesOnOneScreenThenSelectAllEmptyTheRoutersInbox() {
        sms_inbox inbox = openInbox(app, ADDRESS);
        inbox.findViewById(R.id.sms_inbox_search_bar_searchview).clearFocus();
        // Entries 1 and 3 go; the router keeps the other entries' numbers, which the screen still uses.
        rows(inbox.findViewById(R.id.sms_inbox_list_view)).get(3).performLongClick();
        // The long click starts the adapter's action mode; its menu, reached through
        // SMSInboxAdapter.mode_clone, holds the delete and select-all actions.
        SMSInboxAdapter.mode_clone.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Row 3 is 0912000111, whose entries are 1 and 3; the delete counts as done once entry 3's
        // From reads empty.
        JobTestSupport.idleUntil("the delete", 30000, () -> inbox(3, "From").isEmpty());
        // Idling the main looper lets the list rebind before the next row is picked by its
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        // After the first delete, row 2 is 0933000222, with entries 2 and 4.
        rows(inbox.findViewById(R.id.sms_inbox_list_view)).get(2).performLongClick();
        SMSInboxAdapter.mode_clone.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        JobTestSupport.idleUntil("the delete", 30000, () -> inbox(4, "From").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("0966000444", "0955000333"), senders(inbox));
        // Entries 5 to 8 remain, two for each remaining sender.
        assertEquals(Arrays.asList("0955000333", "0955000333", "0966000444", "0966000444"), routerSenders());
        assertEquals("8", router.get(LTE + "LTESMSInboxNumberOfEntries"));
        assertEquals("2", router.get(LTE + "LTEStatus.NewSMS"));

        // The long message shows once (as entry 6); its other part, entry 5, goes with it.
        rows(inbox.findViewById(R.id.sms_inbox_list_view)).get(0).performLongClick();
        // Select-all takes in both remaining senders, so one delete has to blank every entry the
        // router still holds.
        SMSInboxAdapter.mode_clone.getMenu().performIdentifierAction(R.id.menu_select_all, 0);
        SMSInboxAdapter.mode_clone.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        JobTestSupport.idleUntil("the delete", 30000, () -> routerSenders().isEmpty());
        assertEquals(0, senders(inbox).size());
        assertEquals("0", router.get(LTE + "LTEStatus.NewSMS"));
        // Once nothing is left, both the empty image and the empty-profile text are VISIBLE.
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.sms_inbox_no_sms_img).getVisibility());
        assertEquals(View.VISIBLE, inbox.findViewById(R.id.sms_inbox_empty_profile_text).getVisibility());
    }

    /** Parts of one long message that arrive within 5 s show once and are all marked read; copies further apart each stay. */
    @Test
    public void longMessagePartsWithinFiveSecondsShowOnce() {
        sms_inbox inbox = openInbox(app, ADDRESS);
        // Row 1 is 0955000333. Its two entries are parts of one long message and show as a single
        // bubble holding the full text.
        rows(inbox.findViewById(R.id.sms_inbox_list_view)).get(1).performClick();
        sms_content within = JobTestSupport.follow(inbox, sms_content.class);
        List<View> bubbles = rows(within.findViewById(R.id.sc_list_view));
        assertEquals(1, bubbles.size());
        assertTrue(JobTestSupport.texts(bubbles.get(0)).contains("Quarterly report is ready, please review the attached figures before Friday."));
        // Marking read covers both parts, entries 5 and 6, though only one bubble is shown.
        JobTestSupport.idleUntil("mark as read", 30000, () -> "1".equals(inbox(5, "Read")) && "1".equals(inbox(6, "Read")));
        assertEquals("every part is read", "3", router.get(LTE + "LTEStatus.NewSMS"));

        rows(inbox.findViewById(R.id.sms_inbox_list_view)).get(0).performClick();
        sms_content apart = JobTestSupport.follow(inbox, sms_content.class);
        // Row 0, 0966000444, keeps two bubbles because its two copies are more than 5 s apart.
        assertEquals(2, rows(apart.findViewById(R.id.sc_list_view)).size());
    }

    /** A refetch whose inbox entry count comes back empty, after rows were shown, shows no rows. */
    @Test
    public void aRefetchWithoutAnEntryCountAfterRowsShowsNoRows() {
        // A second inbox is built from the first one's Intent so that its ActivityController can
        // drive the lifecycle; it first shows the four senders.
        ActivityController<sms_inbox> shown = Robolectric.buildActivity(sms_inbox.class, openInbox(app, ADDRESS).getIntent()).setup();
        waitForInbox(shown.get());
        assertEquals(4, senders(shown.get()).size());
        router.set(LTE + "LTESMSInboxNumberOfEntries", "");
        // With the entry count blanked, going through pause, stop, restart and resume makes the
        // page read the inbox again, and the rows shown before must be cleared.
        shown.pause().stop().restart().resume();
        waitForInbox(shown.get());
        assertEquals(0, senders(shown.get()).size());
    }

    /** An empty inbox keeps the empty image; a router that does not answer is asked once more, then a toast. */
    @Test
    public void emptyInboxShowsTheEmptyImageAndNoAnswerIsRetriedOnceThenToasts() {
        // An entry count of 0 gives no rows, with the empty image and the empty-profile text
        // visible.
        router.set(LTE + "LTESMSInboxNumberOfEntries", "0");
        sms_inbox empty = openInbox(app, ADDRESS);
        assertEquals(0, senders(empty).size());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.sms_inbox_no_sms_img).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.sms_inbox_empty_profile_text).getVisibility());

        // With the router silent, requests get no answer. After 10 s of looper time there is no
        // toast yet and the loading dialog is still up, because the request is tried once more.
        // After 10 s more, the toast appears and the dialog is gone.
        router.setSilent(true);
        ShadowToast.reset();
        sms_inbox inbox = Robolectric.buildActivity(sms_inbox.class, empty.getIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("one retry before the toast", ShadowToast.getTextOfLatestToast());
        assertTrue(loadingShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Device no response", ShadowToast.getTextOfLatestToast());
        assertTrue(!loadingShown());
        router.stop();
    }
}
