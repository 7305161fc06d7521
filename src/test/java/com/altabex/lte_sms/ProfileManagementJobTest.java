/*
 * Drives the profile management page under Robolectric from start to finish. A profile row is
 * saved and recorded in general_property.db_primary_key as the current profile. The inbox is
 * started with the extras a home tile passes, and its management image leads to
 * profile_management. The test then checks the shown fields, renames the profile through the
 * dialog, and confirms the new name both in the database and after a recreate. Finally it follows
 * the Router Commands and General Settings rows and ends with the back arrow.
 */
package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.router.RouterStandIn;

/**
 * Job 13: from the inbox of a profile (opened as a home tile opens it, against the stand-in), the
 * management image shows the profile's name, IP and MAC; the rename dialog changes the name, which
 * the profile's row and a rotation keep; the two rows open Router Commands and General Settings;
 * the arrow returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileManagementJobTest {
    /**
     * Created fresh in setUp and stopped in tearDown, so each test has its own router on the
     * profile's address.
     */
    private RouterStandIn router;

    @Before
    public void setUp() throws Exception {
        // The same address is saved in the profile row and passed in the inbox intent, so the
        // pages are given the address this router is set up on.
        router = JobTestSupport.router("127.0.0.34", "router.properties");
    }

    @After
    public void tearDown() {
        // @After runs even when an assertion fails, so the router is stopped in every case.
        router.stop();
    }

    @Test
    public void managementShowsTheProfileRenamesAndOpensItsPages() {
        // The profile is written through this context, so the pages and the later
        // ProfileDataBaseHelper query work on the same database.
        Context app = JobTestSupport.freshApp();
        // as the home tile's tap records the profile it opens
        general_property.db_primary_key = (int) JobTestSupport.addProfile(app, "Office", "Router", "127.0.0.34",
                "02AB34CD56EF", 9069, "admin", "admin1234");
        // The extras repeat the saved row's values, so the management page is expected to show the
        // same name, IP and MAC as the row holds.
        Intent tile = new Intent(app, sms_inbox.class)
                .putExtra("profile_ip_domain_name", "127.0.0.34")
                .putExtra("profile_port", 9069)
                .putExtra("profile_mac", "02AB34CD56EF")
                .putExtra("profile_username", "admin")
                .putExtra("profile_password", "admin1234")
                .putExtra("profile_name", "Office")
                .putExtra("param_from_pi", "param_from_pi");
        // setup() takes the inbox through create, start and resume, so it begins loading at once.
        sms_inbox inbox = Robolectric.buildActivity(sms_inbox.class, tile).setup().get();
        RecyclerView senders = inbox.findViewById(R.id.sms_inbox_list_view);
        // Blocks for at most 20000 ms until the adapter is set and lists two senders, so the
        // management image is tapped only after the inbox has loaded.
        JobTestSupport.idleUntil("the inbox", 20000, () -> senders.getAdapter() != null && senders.getAdapter().getItemCount() == 2);

        inbox.findViewById(R.id.sms_inbox_profile_management_img).performClick();
        // Robolectric only records the started intent; getNextStartedActivity takes it off the
        // queue so it can be checked and then used to build the page.
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(profile_management.class.getName(), next.getComponent().getClassName());
        // The controller is kept, not just the activity, so recreate() can later rebuild the page
        // as a rotation would.
        ActivityController<profile_management> page = Robolectric.buildActivity(profile_management.class, next).setup();
        profile_management management = page.get();
        TextView name = management.findViewById(R.id.profile_management_profile_name);
        assertEquals("Office", name.getText().toString());
        assertEquals("127.0.0.34", ((TextView) management.findViewById(R.id.profile_management_profile_ip_domain_name_info)).getText().toString());
        assertEquals("02AB34CD56EF", ((TextView) management.findViewById(R.id.profile_management_profile_mac_address_info)).getText().toString());

        management.findViewById(R.id.profile_management_edit_profile_name).performClick();
        // Returns the framework AlertDialog shown most recently, which is the rename dialog opened
        // by the click above.
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.new_profile_name)).setText("Branch office");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any work the button posted to the main looper before the name view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Branch office", name.getText().toString());
        // the new name is kept: in the profile's row, and when a rotation builds the page again
        SQLiteDatabase db = new ProfileDataBaseHelper(app).getReadableDatabase();
        // The query takes the first row's profile_name; only one profile exists here, so no WHERE
        // clause is needed.
        assertEquals("Branch office", DatabaseUtils.stringForQuery(db, "SELECT profile_name FROM profile_info", null));
        db.close();
        // The rebuilt page gets the same intent, which still carries "Office", so showing "Branch
        // office" means the rename outlived the old instance.
        management = page.recreate().get();
        assertEquals("Branch office", ((TextView) management.findViewById(R.id.profile_management_profile_name)).getText().toString());

        management.findViewById(R.id.profile_management_router_commands_layout).performClick();
        // Each row's click queues one started activity; reading it right after the click keeps the
        // two intents apart.
        assertEquals(router_commands.class.getName(), shadowOf(management).getNextStartedActivity().getComponent().getClassName());
        management.findViewById(R.id.profile_management_general_settings_layout).performClick();
        assertEquals(general_settings.class.getName(), shadowOf(management).getNextStartedActivity().getComponent().getClassName());

        management.findViewById(R.id.profile_management_back_to_sms_inbox).performClick();
        // isFinishing turns true once finish() has been called, which shows the arrow closes this
        // page rather than starting another.
        assertTrue(management.isFinishing());
    }
}
