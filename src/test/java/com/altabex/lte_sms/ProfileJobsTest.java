/*
 * Robolectric tests for adding, editing, deleting and limiting profiles through HomeProfile and
 * ProfileSetup. A test either saves rows with addProfile or fills the form, builds HomeProfile,
 * and waits for its walk with walkEnds. It then clicks tiles, buttons or dialog rows and reads the
 * database back through rows() as pipe-joined strings. Every profile points at an address where
 * nothing listens, so the banner's offline count matches the number of tiles. setUp resets state
 * with freshApp and grants permissions, and tearDown waits for any walk still running.
 */
package com.altabex.lte_sms;

import static com.altabex.lte_sms.JobTestSupport.addProfile;
import static com.altabex.lte_sms.JobTestSupport.follow;
import static com.altabex.lte_sms.JobTestSupport.freshApp;
import static com.altabex.lte_sms.JobTestSupport.idleUntil;
import static com.altabex.lte_sms.JobTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 3 and 4 of the GUIDE from the app's own pages: adding a profile in ProfileSetup (its checks,
 * the empty-MAC confirmation, the limit of three), and editing or deleting one from a tile's long
 * press. The profiles name an address where nothing listens, so each status walk ends offline.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private static final String NOTHING = "127.0.0.16";

    private Context app;

    @Before
    public void setUp() {
        // Resets static locks and session fields before any page is built.
        app = freshApp();
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // Waits for a walk still running, even after a failed test, so its static flag is clear
        // when the next test starts.
        walkEnds();
    }

    /** Job 3: from the empty-list image, a filled form with an empty MAC is confirmed and saved. */
    @Test
    public void addProfileFromEmptyListImage() {
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        walkEnds();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_empty_profile_img).getVisibility());
        // The banner uses the singular "Network" for zero as well as for one; the plural appears
        // from three.
        assertEquals("0 Network", text(home, R.id.home_profile_banner_total_num));

        home.findViewById(R.id.home_empty_profile_img).performClick();
        ProfileSetup setup = follow(home, ProfileSetup.class);
        // These labels mark ProfileSetup in its creation mode, as opposed to its edit mode.
        assertEquals("New Network", text(setup, R.id.setup_create_new_profile));
        assertEquals("Create", text(setup, R.id.setup_create_profile));
        // The user-name field is left untouched, yet the saved row holds "admin", so the field
        // starts with that value.
        type(setup, R.id.setup_edit_profile, "Lab Router");
        type(setup, R.id.setup_edit_ip, NOTHING);
        type(setup, R.id.setup_edit_port, "9069");
        type(setup, R.id.setup_edit_password, "secret");
        setup.findViewById(R.id.setup_create_profile).performClick();

        // The MAC field is empty, so Create asks for confirmation instead of saving.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("Empty MAC field"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the save and the start of HomeProfile run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The empty MAC is stored as an empty string, which shows as nothing between two bars.
        assertEquals(List.of("Lab Router|Router|" + NOTHING + "||9069|admin|secret"), rows());
        HomeProfile back = follow(setup, HomeProfile.class);
        walkEnds();
        assertEquals(View.GONE, back.findViewById(R.id.home_empty_profile_img).getVisibility());
        assertEquals("1 Network", text(back, R.id.home_profile_banner_total_num));
        // The single profile is unreachable, so the walk counts it offline.
        assertEquals("Offline 1", text(back, R.id.home_profile_banner_offline_num));
        List<String> tile = texts(tiles(back).get(0));
        assertTrue(tile.toString(), tile.contains("Lab Router") && tile.contains(NOTHING));
    }

    /** The checks in their order, one toast each; Cancel on the MAC question saves nothing; a MAC saves at once. */
    @Test
    public void emptyFieldsAreRefusedInOrder() {
        ProfileSetup setup = Robolectric.buildActivity(ProfileSetup.class).setup().get();
        type(setup, R.id.setup_edit_port, "99999999999");
        // The field accepts at most five characters, so eleven nines become "99999".
        assertEquals("a port longer than five digits is refused by the field", "99999", text(setup, R.id.setup_edit_port));
        // Port, user name and password are cleared so that every check can fail in turn.
        type(setup, R.id.setup_edit_port, "");
        type(setup, R.id.setup_edit_user_name, "");
        type(setup, R.id.setup_edit_password, "");
        // Each step holds the expected toast, the field id as a string and the value for that
        // field. The loop clicks, checks the toast and then fills that field, so the next click
        // passes that check and stops at the next one. The steps must stay in the page's check
        // order.
        String[][] steps = {
                {"Profile Name Should Not Be Empty!", "" + R.id.setup_edit_profile, "Office"},
                {"IP/Domain Should Not Be Empty!", "" + R.id.setup_edit_ip, NOTHING},
                {"Port Should Not Be Empty!", "" + R.id.setup_edit_port, "9069"},
                {"Username Should Not Be Empty!", "" + R.id.setup_edit_user_name, "admin"},
                {"Password Should Not Be Empty!", "" + R.id.setup_edit_password, "admin1234"}};
        for (String[] step : steps) {
            setup.findViewById(R.id.setup_create_profile).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            type(setup, Integer.parseInt(step[1]), step[2]);
        }
        assertEquals(List.of(), rows());

        // Every field is now filled except the MAC, so the confirmation comes up; Cancel must save
        // nothing and open nothing.
        setup.findViewById(R.id.setup_create_profile).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), rows());
        assertNull(shadowOf(setup).getNextStartedActivity());

        type(setup, R.id.setup_edit_mac, "02AB34CD5601");
        setup.findViewById(R.id.setup_create_profile).performClick();
        // With a MAC filled in, no new dialog is shown: the latest dialog is still the one that
        // was cancelled, and the row is saved at once.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(List.of("Office|Router|" + NOTHING + "|02AB34CD5601|9069|admin|admin1234"), rows());
        follow(setup, HomeProfile.class);
    }

    /** Job 4, Edit: ProfileSetup opens as "Edit Network" / "Save" with the row's values and updates that row. */
    @Test
    public void editFromLongPressUpdatesTheRow() {
        addProfile(app, "Office", "Router", NOTHING, "02AB34CD5601", 9069, "admin", "admin1234");
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        walkEnds();

        // Dialog row 0 of the first tile must read "Edit".
        chooseAction(home, 0, 0, "Edit");
        ProfileSetup setup = follow(home, ProfileSetup.class);
        assertEquals("Edit Network", text(setup, R.id.setup_create_new_profile));
        assertEquals("Save", text(setup, R.id.setup_create_profile));
        assertEquals("Office", text(setup, R.id.setup_edit_profile));
        assertEquals(NOTHING, text(setup, R.id.setup_edit_ip));
        assertEquals("02AB34CD5601", text(setup, R.id.setup_edit_mac));
        assertEquals("9069", text(setup, R.id.setup_edit_port));
        assertEquals("admin1234", text(setup, R.id.setup_edit_password));

        type(setup, R.id.setup_edit_profile, "Head Office");
        setup.findViewById(R.id.setup_create_profile).performClick();
        // Only the name changed, and there is still one row, so the save updated the row instead
        // of adding one.
        assertEquals(List.of("Head Office|Router|" + NOTHING + "|02AB34CD5601|9069|admin|admin1234"), rows());
        HomeProfile back = follow(setup, HomeProfile.class);
        walkEnds();
        assertTrue(texts(tiles(back).get(0)).contains("Head Office"));
    }

    /** Job 4, Delete, and the limit: three profiles refuse a fourth; after a Delete the set-up image opens again. */
    @Test
    public void deleteRecountsAndFreesTheLimit() {
        // Three saved profiles reach the limit, so the set-up button refuses a fourth.
        addProfile(app, "One", "Router", NOTHING, "02AB34CD5601", 9069, "admin", "admin1234");
        addProfile(app, "Two", "Router", NOTHING, "02AB34CD5602", 9069, "admin", "admin1234");
        addProfile(app, "Three", "Router", NOTHING, "02AB34CD5603", 9069, "admin", "admin1234");
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        walkEnds();
        assertEquals("3 Networks", text(home, R.id.home_profile_banner_total_num));
        home.findViewById(R.id.home_profile_setup_profile).performClick();
        assertEquals(app.getString(R.string.profile_limit), ShadowToast.getTextOfLatestToast());
        // After the refusal toast, no activity is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        // Dialog row 1 of the second tile, "Two", must read "Delete".
        chooseAction(home, 1, 1, "Delete");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows().size());
        // The deleted row is found by its name prefix, so the check does not depend on which _id
        // it had.
        assertTrue(rows().toString(), rows().stream().noneMatch(r -> r.startsWith("Two|")));
        assertEquals(2, tiles(home).size());
        assertEquals("2 Networks", text(home, R.id.home_profile_banner_total_num));
        // Both remaining profiles are unreachable, so the offline count drops together with the
        // total.
        assertEquals("Offline 2", text(home, R.id.home_profile_banner_offline_num));

        // With two profiles left, the set-up button opens ProfileSetup again.
        home.findViewById(R.id.home_profile_setup_profile).performClick();
        follow(home, ProfileSetup.class);
    }

    /** A Delete while the search box filters the tiles stays done when the box is cleared. */
    @Test
    public void deleteWhileFilteredStaysDeleted() {
        addProfile(app, "One", "Router", NOTHING, "02AB34CD5601", 9069, "admin", "admin1234");
        addProfile(app, "Two", "Router", NOTHING, "02AB34CD5602", 9069, "admin", "admin1234");
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        walkEnds();
        SearchView box = home.findViewById(R.id.home_profile_search);
        // "two" leaves a single tile, so tile 0 in the filtered list is "Two".
        box.setQuery("two", false);
        idleUntil("the filtered tiles", 5000, () -> tiles(home).size() == 1);

        chooseAction(home, 0, 1, "Delete");
        shadowOf(Looper.getMainLooper()).idle();
        // The banner recounts while the filter is still on.
        assertEquals("Offline 1", text(home, R.id.home_profile_banner_offline_num));
        box.setQuery("", false);
        // Waits for any tile to appear and then checks the exact count, so a late refill cannot
        // pass with a stale list.
        idleUntil("the filter cleared", 5000, () -> tiles(home).size() > 0);
        assertEquals(1, tiles(home).size());
        assertTrue(texts(tiles(home).get(0)).contains("One"));
    }

    /** Long-presses a tile and picks the dialog row that shows the label. */
    private static void chooseAction(HomeProfile home, int tile, int row, String label) {
        // performLongClick returns true only if a listener handled the press.
        assertTrue(tiles(home).get(tile).performLongClick());
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row's label is checked before the click, so a change in the dialog's order fails
        // here instead of doing the wrong action.
        assertEquals(label, actions.getListView().getAdapter().getItem(row));
        // The row is clicked with a null view and with the row index as both its position and its
        // id.
        actions.getListView().performItemClick(null, row, row);
    }

    private static void walkEnds() {
        idleUntil("the status walk to end", 20000, () -> !HomeProfile.refreshStatus);
    }

    private static List<View> tiles(HomeProfile home) {
        // Idles first so pending adapter changes are laid out. Only the attached children are
        // returned, so these are the tiles currently shown.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.home_profile_list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity page, int id, String value) {
        ((EditText) page.findViewById(id)).setText(value);
    }

    /** Each profile_info row as name|type|ip|mac|port|username|password, in _id order. */
    private List<String> rows() {
        // The columns are joined in the order they are queried. The port is read with getString,
        // so it appears as "9069".
        List<String> out = new ArrayList<>();
        SQLiteDatabase db = new ProfileDataBaseHelper(app).getReadableDatabase();
        // try-with-resources closes the cursor, and the database is closed after it.
        try (Cursor c = db.query("profile_info", new String[]{"profile_name", "profile_device_type", "profile_ip_domain_name",
                "profile_mac", "profile_port", "profile_username", "profile_password"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                List<String> cells = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) cells.add(c.getString(i));
                out.add(String.join("|", cells));
            }
        }
        db.close();
        return out;
    }
}
