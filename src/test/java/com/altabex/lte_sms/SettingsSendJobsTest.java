/*
 * Exercises the Send buttons of General Settings and Router Commands under Robolectric and reads
 * back the values the router holds after each send. openFromInbox follows the path a user takes:
 * from an inbox intent through profile_management to the chosen page. pick drives a row's list
 * dialog, and waitForToast watches the loading dialog close and then checks the toast. A further
 * test checks that General Settings keeps its tab and pick across a stop and restart. Another
 * makes the router silent to check the no-response path.
 */
package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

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

import stubs.router.RouterStandIn;

/** Jobs 14 and 15: the Send buttons of General Settings and Router Commands, reached from the inbox an online tile opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSendJobsTest {
    /**
     * Used both for the router and for the intent extras, so the pages are given the address this
     * router is set up on.
     */
    private static final String ADDRESS = "127.0.0.40";
    private RouterStandIn router;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = JobTestSupport.freshApp();
        // router.properties supplies the starting values; the no-response test expects
        // RebootEnable still to read "0" after its send.
        router = JobTestSupport.router(ADDRESS, "router.properties");
    }

    @After
    public void tearDown() {
        router.stop();
        // One free permit means no session still holds ConnectionLock; waiting up to 30000 ms here
        // keeps work from one test from running into the next.
        JobTestSupport.idleUntil("the session to end", 30000, () -> Constants.ConnectionLock.availablePermits() == 1);
    }

    /** The inbox as an online tile opens it -> profile management -> the given page, as a user goes. */
    private <T extends Activity> T openFromInbox(Class<T> page, int rowId) {
        Intent tile = new Intent(app, sms_inbox.class)
                .putExtra("profile_ip_domain_name", ADDRESS)
                .putExtra("profile_port", 9069)
                .putExtra("profile_mac", "02AB34CD56EF")
                .putExtra("profile_username", "admin")
                .putExtra("profile_password", "admin1234")
                .putExtra("profile_name", "Office")
                .putExtra("param_from_pi", "param_from_pi");
        sms_inbox inbox = Robolectric.buildActivity(sms_inbox.class, tile).setup().get();
        RecyclerView senders = inbox.findViewById(R.id.sms_inbox_list_view);
        // Ready means the adapter is set and the lock is back to one permit, so the inbox's own
        // session has let go before management is opened.
        JobTestSupport.idleUntil("the inbox", 30000, () -> senders.getAdapter() != null
                && Constants.ConnectionLock.availablePermits() == 1);
        inbox.findViewById(R.id.sms_inbox_profile_management_img).performClick();
        // JobTestSupport.follow is given the activity that was clicked and the expected page
        // class, and returns an instance of that class; the same step is repeated for the row's
        // page.
        profile_management management = JobTestSupport.follow(inbox, profile_management.class);
        management.findViewById(rowId).performClick();
        return JobTestSupport.follow(management, page);
    }

    /** Opens a row's pick list and taps the entry at index. */
    private static void pick(Activity page, int rowId, int index) {
        page.findViewById(rowId).performClick();
        // The row opens an androidx AlertDialog holding a list; getLatestDialog returns it as the
        // most recent dialog.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a view for the entry, which getView builds from the adapter.
        // Position and id are both index, so index 14 on the monthly day list is the fifteenth
        // entry, read back below as "15".
        items.performItemClick(items.getAdapter().getView(index, null, items), index, index);
        // Lets the dialog's click handling run before the next pick or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForToast(String text) {
        // The Send click shows a loading dialog, which is captured first so the wait can watch it
        // close.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The toast is checked only after the dialog has closed, with up to 30000 ms for the send
        // to finish.
        JobTestSupport.idleUntil("toast " + text, 30000, () -> !loading.isShowing());
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generalSettingsSendsTheShownTabsCycle() {
        general_settings page = openFromInbox(general_settings.class, R.id.profile_management_general_settings_layout);
        pick(page, R.id.monthly_day_layout, 14);
        pick(page, R.id.monthly_at_layout, 8);
        assertEquals("15", ((TextView) page.findViewById(R.id.monthly_day_selector_text)).getText().toString());
        page.findViewById(R.id.btn_send).performClick();
        waitForToast("Settings sent");
        // Sending from the first tab sets QuotaMode to Monthly, so the mode follows the tab that
        // is shown.
        assertEquals("Monthly", router.get(Constants.LTEGerneral_QuotaMode));
        assertEquals("15", router.get(Constants.LTEGerneral_Monthly_CycleDay));
        assertEquals(page.getResources().getStringArray(R.array.monthly_at_array)[8], router.get(Constants.LTEGerneral_Monthly_CycleHour));

        ((TabLayout) page.findViewById(R.id.general_settings_tabs)).getTabAt(1).view.performClick();
        // Idling lets the tab click move the pager before the custom rows are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        pick(page, R.id.custom_days_layout, 6);
        pick(page, R.id.custom_hours_layout, 12);
        pick(page, R.id.custom_today_is_day_layout, 2);
        // Clears the first send's toast, so the second check cannot pass on the earlier "Settings
        // sent".
        ShadowToast.reset();
        page.findViewById(R.id.btn_send).performClick();
        waitForToast("Settings sent");
        assertEquals("Custom", router.get(Constants.LTEGerneral_QuotaMode));
        assertEquals(page.getResources().getStringArray(R.array.custom_days_array)[6], router.get(Constants.LTEGerneral_Custom_CycleDays));
        assertEquals(page.getResources().getStringArray(R.array.custom_hours_array)[12], router.get(Constants.LTEGerneral_Custom_CycleHours));
        assertEquals(page.getResources().getStringArray(R.array.custom_day_in_the_cycle_array)[2], router.get(Constants.LTEGerneral_Custom_CurDay));

        page.findViewById(R.id.btn_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void generalSettingsKeepsItsTabAndPickWhenTheUserComesBack() {
        // Built without an intent or a router, since this test sends nothing and only checks state
        // across lifecycle steps.
        ActivityController<general_settings> screen = Robolectric.buildActivity(general_settings.class).setup();
        ((TabLayout) screen.get().findViewById(R.id.general_settings_tabs)).getTabAt(1).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(screen.get(), R.id.custom_days_layout, 6);
        // The same instance goes through pause, stop, restart, start and resume, as when the user
        // leaves and returns; the page is not recreated.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 is the second tab, the one chosen before leaving.
        assertEquals(1, ((ViewPager) screen.get().findViewById(R.id.general_settings_pagers)).getCurrentItem());
        assertEquals(app.getResources().getStringArray(R.array.custom_days_array)[6],
                ((TextView) screen.get().findViewById(R.id.custom_days_selector_text)).getText().toString());
    }

    @Test
    public void routerCommandsSendsTheRebootSwitchAndPin() {
        router_commands page = openFromInbox(router_commands.class, R.id.profile_management_router_commands_layout);
        ((TabLayout) page.findViewById(R.id.router_commands_tabs)).getTabAt(1).view.performClick();
        // Tab 1 holds the reboot-on-SMS switch and PIN; idling lets the pager settle before they
        // are found.
        shadowOf(Looper.getMainLooper()).idle();
        ((Switch) page.findViewById(R.id.reboot_sms_reboot_on_sms_message_enable_switch)).performClick();
        ((EditText) page.findViewById(R.id.reboot_sms_password_pin)).setText("2468");
        page.findViewById(R.id.btn_send).performClick();
        waitForToast("Settings sent");
        // One tap turns the switch on, and it reaches the router as "1".
        assertEquals("1", router.get(Constants.LTERouterCommands_RebootEnable));
        assertEquals("2468", router.get(Constants.LTERouterCommands_RebootPasswordPin));
    }

    @Test
    public void noResponseClosesTheDialogWithTheToast() {
        router_commands page = openFromInbox(router_commands.class, R.id.profile_management_router_commands_layout);
        // From here the router gives no reply, so the send can only end when the page stops
        // waiting.
        router.setSilent(true);
        page.findViewById(R.id.btn_send).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Advances the main looper's clock by 10 s without real time passing; by then the loading
        // dialog must have closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(loading.isShowing());
        assertEquals(app.getString(R.string.toast_device_no_response), ShadowToast.getTextOfLatestToast());
        // The router still holds "0", so the unanswered send changed nothing.
        assertEquals("0", router.get(Constants.LTERouterCommands_RebootEnable));
    }
}
