/*
 * Opens the drafts page from an inbox built by SmsInboxJobsTest.openInbox, using a router loaded
 * from sms_jobs.properties. It then checks how the draft list grows and what a draft shows once
 * opened. The test counts rows first, taps the header, and leaves and reopens drafts. It then
 * opens the first draft in sms_drafts_edit. tearDown waits until the lock has one permit and
 * SmsInboxJobsTest reports no clients running, so no session runs on into the next test.
 */
package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stubs.router.RouterStandIn;

/**
 * Job 12 of the GUIDE: from the inbox, the drafts page lists the sample drafts the code holds (a tap
 * on the header raises the count for the next opening), and a draft opens in sms_drafts_edit.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsDraftsJobsTest {
    private static final String ADDRESS = "127.0.0.22";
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
        JobTestSupport.idleUntil("the sessions to end", 30000, () -> Constants.ConnectionLock.availablePermits() == 1 && !SmsInboxJobsTest.clientsRunning());
    }

    /**
     * Taps the inbox's draft image and returns the drafts activity that the tap started.
     */
    private static sms_drafts_inbox openDrafts(sms_inbox inbox) {
        inbox.findViewById(R.id.sms_inbox_sms_draft_img).performClick();
        return JobTestSupport.follow(inbox, sms_drafts_inbox.class);
    }

    @Test
    public void theHeaderRaisesTheDraftCountAndADraftOpensInTheEditPage() throws Exception {
        sms_inbox inbox = SmsInboxJobsTest.openInbox(app, ADDRESS);
        sms_drafts_inbox drafts = openDrafts(inbox);
        RecyclerView list = drafts.findViewById(R.id.sms_draft_inbox_list_view);
        // A missing adapter counts as no drafts, so before is 0 on a page that never set one.
        int before = list.getAdapter() == null ? 0 : SmsInboxJobsTest.rows(list).size();
        // The empty image is visible only when nothing is listed.
        assertEquals(before == 0 ? View.VISIBLE : View.INVISIBLE, drafts.findViewById(R.id.empty_profile_image).getVisibility());

        drafts.findViewById(R.id.sms_inbox_profile_name_text).performClick();
        assertEquals("the count shows at the next opening", before, list.getAdapter() == null ? 0 : SmsInboxJobsTest.rows(list).size());

        // The arrow leaves the page, and the same inbox then opens a new drafts page.
        drafts.findViewById(R.id.sms_inbox_arrow_img).performClick();
        drafts = openDrafts(inbox);
        List<View> rows = SmsInboxJobsTest.rows(drafts.findViewById(R.id.sms_draft_inbox_list_view));
        // One header tap adds exactly one row: 0 drafts before gives 1 now.
        assertEquals(before + 1, rows.size());
        assertEquals(View.INVISIBLE, drafts.findViewById(R.id.empty_profile_image).getVisibility());
        // The first row shows recipient, date and text, in that order.
        assertEquals(Arrays.asList("1111111111", "2019/4/26", "Hello,\nI'm Vigor 2860Ln with LTE inside11111."), JobTestSupport.texts(rows.get(0)));

        rows.get(0).performClick();
        sms_drafts_edit edit = JobTestSupport.follow(drafts, sms_drafts_edit.class);
        // The edit page lists only the opened draft, with date and text but no recipient line.
        List<View> shown = SmsInboxJobsTest.rows(edit.findViewById(R.id.sms_new_message_list_view));
        assertEquals(1, shown.size());
        assertEquals(Arrays.asList("2019/4/26", "Hello,\nI'm Vigor 2860Ln with LTE inside11111."), JobTestSupport.texts(shown.get(0)));
        // The recipient reaches the edit page under its own key and shows in To.
        assertEquals("1111111111", ((TextView) edit.findViewById(R.id.sms_drafts_edit_text_to_who)).getText().toString());
    }
}
