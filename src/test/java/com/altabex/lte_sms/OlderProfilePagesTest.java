/*
 * Each test starts a RouterStandIn from router.properties in setUp and stops it in tearDown.
 * saveOldProfile plants rows before a page opens, so that page's walk includes them. savedRows
 * reads the database back in COLUMNS order and _id order. Verification, address lookup and the
 * walk run off the main thread and post their results back, so most checks poll with idleUntil
 * instead of idling once.
 */
package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.recyclerview.widget.RecyclerView;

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
 * Job 18: add_profile_page resolves the address and hands the profile to profile_info, which
 * verifies it with the router stand-in (127.0.0.36), saves it and walks every saved profile; the
 * list filters, deletes the selected rows and opens the inbox, about_app and support_list. A
 * profile saved earlier for 127.0.0.37, where nothing answers, ends "Connect fail" in that walk.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderProfilePagesTest {
    /**
     * The column order that saveOldProfile writes and savedRows reads. Index 4 is
     * profile_sms_load, which the stop-and-restart test reads.
     */
    private static final String[] COLUMNS = {"profile_name", "profile_ip_domain_name", "profile_port", "profile_device_series",
            "profile_sms_load", "profile_sms_number", "profile_new_sms", "profile_physical_mode", "profile_link_status"};
    private RouterStandIn router;
    private Context app;

    @Before
    public void setUp() throws Exception {
        // The router starts before freshApp, so it is already listening when any page makes its
        // first request.
        router = JobTestSupport.router("127.0.0.36", "router.properties");
        app = JobTestSupport.freshApp();
    }

    @After
    public void tearDown() {
        router.stop();
    }

    @Test
    public void addVerifyWalkSearchDeleteAndOpen() {
        // Saved before any page opens, so the walk after verification covers this profile as well
        // as the new one.
        saveOldProfile("Branch", "127.0.0.37");
        add_profile_page add = Robolectric.buildActivity(add_profile_page.class).setup().get();
        fill(add, "127.0.0.36", "admin1234");
        add.findViewById(R.id.btn_next).performClick();
        // The address lookup runs off the main thread, so the test polls until the page has
        // started its next activity.
        JobTestSupport.idleUntil("the address resolved", 10000, () -> shadowOf(add).peekNextStartedActivity() != null);

        profile_info list = JobTestSupport.follow(add, profile_info.class);
        RecyclerView rows = list.findViewById(R.id.profile_list_view);
        // Only the walk's last step redraws Branch as unreachable.
        JobTestSupport.idleUntil("verification and the walk", 30000, () -> JobTestSupport.texts(laidOut(rows)).contains("Connect fail"));
        // Each row shows five texts: initials, name, model, status and new-message count. Branch
        // keeps the model it was saved with but now shows "Connect fail" and "0".
        assertEquals(Arrays.asList("BR", "Branch", "Vigor2620L", "Connect fail", "0", "OF", "Office", "Vigor2862L", "Ready", "2"),
                JobTestSupport.texts(rows));
        // The failed walk overwrote Branch's load, number and new-message values with "-1". Office
        // holds the values that the router returned.
        assertEquals(Arrays.asList(
                Arrays.asList("Branch", "127.0.0.37", "9069", "Vigor2620L", "-1", "-1", "-1", "LTE", "Up"),
                Arrays.asList("Office", "127.0.0.36", "9069", "Vigor2862L", "Ready", "4", "2", "LTE", "Up")), savedRows());

        SearchView search = list.findViewById(R.id.profile_info_search_bar_searchview);
        // "off" matches Office and not Branch, so one row remains.
        search.setQuery("off", false);
        JobTestSupport.idleUntil("the filter", 5000, () -> rows.getAdapter().getItemCount() == 1);
        // Position 1 of the texts is the name, after the two-letter initials.
        assertEquals("Office", JobTestSupport.texts(laidOut(rows)).get(1));
        search.setQuery("", false);
        JobTestSupport.idleUntil("the filter cleared", 5000, () -> rows.getAdapter().getItemCount() == 2);

        // A long press on the first row, Branch, starts action mode. Its menu is reached through
        // the static ProfileAdapterOld.mode_clone to trigger delete.
        laidOut(rows).getChildAt(0).performLongClick();
        ProfileAdapterOld.mode_clone.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // Idles so the delete and the list refresh run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, savedRows().size());
        assertEquals("Office", savedRows().get(0).get(0));
        assertEquals(Arrays.asList("OF", "Office", "Vigor2862L", "Ready", "2"), JobTestSupport.texts(laidOut(rows)));

        // Tapping the remaining row, Office, opens the inbox with that profile's connection
        // details as extras.
        rows.getChildAt(0).performClick();
        Intent inbox = shadowOf(list).getNextStartedActivity();
        assertEquals(sms_inbox.class.getName(), inbox.getComponent().getClassName());
        assertEquals("127.0.0.36", inbox.getStringExtra("profile_ip_domain_name"));
        // The default of 443 differs from the saved port, so a missing extra fails this check.
        assertEquals(9069, inbox.getIntExtra("profile_port", 443));
        assertEquals("admin1234", inbox.getStringExtra("profile_password"));

        list.findViewById(R.id.btn_add_profile).performClick();
        assertEquals(add_profile_page.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // Walks the menu chain: the list opens about_app, about_app opens support_list, the
        // support page's arrow starts HomeProfile, and the about page's arrow finishes that page.
        list.findViewById(R.id.btn_menu).performClick();
        about_app about = JobTestSupport.follow(list, about_app.class);
        about.findViewById(R.id.about_app_support_list_shell).performClick();
        support_list support = JobTestSupport.follow(about, support_list.class);
        support.findViewById(R.id.support_list_img_profile_arrow).performClick();
        assertEquals(HomeProfile.class.getName(), shadowOf(support).getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.about_app_img_profile_arrow).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void anUnresolvableNameIsNotHandedOn() {
        add_profile_page add = Robolectric.buildActivity(add_profile_page.class).setup().get();
        fill(add, "no-such-router.invalid", "admin1234");
        add.findViewById(R.id.btn_next).performClick();
        // No answer comes for a name that does not resolve: the page's 10 s timer reports it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Can not connect to \"no-such-router.invalid\"\nPlease check the connection or the spelling",
                ShadowToast.getTextOfLatestToast());
        // Nothing is started for an address that does not resolve.
        assertNull(shadowOf(add).peekNextStartedActivity());
    }

    @Test
    public void aProfileThatFailsVerificationIsNotSaved() {
        // The page gets a wrong password in the extras and verifies it as soon as it is created.
        profile_info list = Robolectric.buildActivity(profile_info.class, handed("wrong-password")).setup().get();
        JobTestSupport.idleUntil("the refusal", 20000, () -> "Authentication failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(savedRows().isEmpty());
        // Nothing was saved, so the empty-list image shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_profile_image).getVisibility());
    }

    /** Rotating after the new profile is saved does not verify and save it again. */
    @Test
    public void aRecreatedPageDoesNotSaveTheProfileAgain() {
        ActivityController<profile_info> page = Robolectric.buildActivity(profile_info.class, handed("admin1234")).setup();
        JobTestSupport.idleUntil("the profile saved", 20000, () -> savedRows().size() == 1);

        // recreate rebuilds the page from the same Intent, extras included, so the page must know
        // that this profile is already saved.
        page.recreate();
        // Waits until the latest dialog is closed, then checks that the row count is still 1.
        JobTestSupport.idleUntil("no verification", 20000, () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, savedRows().size());
    }

    /** A walk's result that reaches the page after it stopped is dropped, and the walk starts again on return. */
    @Test
    public void aWalkCutShortByStopStartsAgain() {
        saveOldProfile("Branch", "127.0.0.37");
        // Takes the only permit on the lock, so the walk's request waits here until it is
        // released.
        Constants.ConnectionLock.acquireUninterruptibly();   // holds the walk's request until the page is stopped
        ActivityController<profile_info> page = Robolectric.buildActivity(profile_info.class).setup();
        // The page is paused and stopped before the permit comes back, so the result arrives while
        // the page is stopped.
        page.pause().stop();
        Constants.ConnectionLock.release();
        JobTestSupport.idleUntil("the result", 20000,
                () -> app.getString(R.string.toast_device_no_response).equals(ShadowToast.getTextOfLatestToast()));
        // profile_sms_load still holds the planted "Ready", so the late result was not written.
        assertEquals("Ready", savedRows().get(0).get(4));

        page.restart().resume();
        // Once "-1" appears in profile_sms_load, the walk has run again after the restart.
        JobTestSupport.idleUntil("the walk again", 20000, () -> "-1".equals(savedRows().get(0).get(4)));
    }

    /**
     * The extras that add_profile_page would hand on. The port is a string, and the last extra
     * marks the arrival as coming from that page.
     */
    private Intent handed(String password) {
        return new Intent(app, profile_info.class)
                .putExtra("get_profile_ip_domain_name", "127.0.0.36")
                .putExtra("get_profile_port", "9069")
                .putExtra("get_profile_username", "admin")
                .putExtra("get_profile_password", password)
                .putExtra("get_profile_name", "Office")
                .putExtra("back_to_profile_info_from_apa_next", "back_to_profile_info_from_apa_next");
    }

    private static void fill(add_profile_page add, String address, String password) {
        ((EditText) add.findViewById(R.id.profile_ip_domain_name)).setText(address);
        ((EditText) add.findViewById(R.id.profile_port)).setText("9069");
        ((EditText) add.findViewById(R.id.profile_username)).setText("admin");
        ((EditText) add.findViewById(R.id.profile_password)).setText(password);
        ((EditText) add.findViewById(R.id.profile_name)).setText("Office");
    }

    /** A row as profile_info saves one, last seen ready. */
    private void saveOldProfile(String name, String address) {
        ContentValues values = new ContentValues();
        // Values in COLUMNS order, all as strings, including the port and the counts.
        List<String> row = Arrays.asList(name, address, "9069", "Vigor2620L", "Ready", "3", "0", "LTE", "Up");
        for (int i = 0; i < COLUMNS.length; i++) values.put(COLUMNS[i], row.get(i));
        values.put("profile_username", "admin");
        values.put("profile_password", "admin1234");
        SQLiteDatabase db = new ProfileDataBaseHelper(app).getWritableDatabase();
        db.insert("profile_info", null, values);
        db.close();
    }

    private List<List<String>> savedRows() {
        // Every column is read with getString, so numbers come back as text, for example "9069".
        SQLiteDatabase db = new ProfileDataBaseHelper(app).getReadableDatabase();
        Cursor cursor = db.query("profile_info", COLUMNS, null, null, null, null, "_id");
        List<List<String>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            List<String> row = new ArrayList<>();
            for (int i = 0; i < COLUMNS.length; i++) row.add(cursor.getString(i));
            rows.add(row);
        }
        cursor.close();
        db.close();
        return rows;
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // measure with a spec of 0 (UNSPECIFIED) and then a layout of 1000 by 2000 make the
        // RecyclerView attach children for its rows, so they can be read without a window. The
        // same list is returned so calls can be chained.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }
}
