package com.altabex.lte_sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.Utilities.apm_discover_ap_utilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.router.RouterStandIn;

/**
 * Job 7: the Search page sends "DISCOVER APP" to the address the setting lte_sms.discover_address
 * gives and lists the stand-ins that answer. The router stand-in answers on 127.0.0.30; the AP
 * stand-in on 127.0.0.31 is reached by the service's second probe address (brocast_subnet_ip).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryJobTest {
    private final List<RouterStandIn> devices = new ArrayList<>();
    private ActivityController<HomeSearch> page;
    private apm_discover_ap_utilities service;
    /**
     * True while the page is resumed. tearDown pauses and stops the page only then, because the
     * first test has already stopped it once.
     */
    private boolean shown;

    @Before
    public void setUp() {
        JobTestSupport.freshApp();
    }

    @After
    public void tearDown() throws Exception {
        // The page is taken down before the wait, so that leaving it can end the search.
        if (shown) page.pause().stop();
        if (page != null) page.destroy();
        awaitSearchEnd();
        for (RouterStandIn device : devices) device.stop();
        System.clearProperty("lte_sms.discover_address");
    }

    @Test
    public void searchListsRouterAndApFiltersAndAddsTheRouter() throws Exception {
        HomeSearch search = open("127.0.0.30", "127.0.0.31", "router.properties", "discovery_ap.properties");
        RecyclerView routers = search.findViewById(R.id.home_search_router_list);
        RecyclerView aps = search.findViewById(R.id.home_search_ap_list);
        RecyclerView switches = search.findViewById(R.id.home_search_switch_list);
        // Discovery replies arrive asynchronously, so the test polls for up to 10 seconds until
        // each list lays out one row.
        JobTestSupport.idleUntil("both devices listed", 10000, () -> rows(routers) == 1 && rows(aps) == 1);

        assertEquals(Arrays.asList("Vigor2862L", "127.0.0.30", "UNKnown"), JobTestSupport.texts(routers));
        assertEquals(Arrays.asList("AP903", "127.0.0.31", "AP"), JobTestSupport.texts(aps));
        assertEquals(0, rows(switches));
        assertEquals("1", ((TextView) search.findViewById(R.id.home_search_router_counting)).getText().toString());
        assertEquals("1", ((TextView) search.findViewById(R.id.home_search_ap_counting)).getText().toString());
        assertEquals("0", ((TextView) search.findViewById(R.id.home_search_switch_counting)).getText().toString());
        // No profile exists yet for this router, so it shows the add-profile icon.
        assertEquals(R.drawable.ic_add_profile, imageOf(routers));

        SearchView box = search.findViewById(R.id.home_search_search);
        // "ap9" matches the AP's name "AP903" but nothing in the router's row, so only the AP list
        // keeps its row.
        box.setQuery("ap9", false);
        JobTestSupport.idleUntil("the filter", 5000, () -> rows(routers) == 0 && rows(aps) == 1);
        box.setQuery("", false);
        JobTestSupport.idleUntil("the filter cleared", 5000, () -> rows(routers) == 1 && rows(aps) == 1);

        // Tapping the AP only shows a toast; peekNextStartedActivity confirms that no activity was
        // started.
        aps.getChildAt(0).performClick();
        assertEquals("Not support. Cannot add network for AP.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).peekNextStartedActivity());

        // Tapping the router opens ProfileSetup filled from the reply; the Search page is left.
        routers.getChildAt(0).performClick();
        // The page is paused before the next activity is followed and stopped after it, in the
        // order Android would use when the page is left.
        page.pause();
        ProfileSetup setup = JobTestSupport.follow(search, ProfileSetup.class);
        page.stop();
        shown = false;
        awaitSearchEnd();
        // The flag is cleared once the page is left, and the joined thread has ended.
        assertFalse("leaving the page stops the search", HomeSearch.execute_discover_thread);

        assertEquals("Vigor2862L", text(setup, R.id.setup_edit_profile));
        assertEquals("127.0.0.30", text(setup, R.id.setup_edit_ip));
        assertEquals("02AB34CD56EF", text(setup, R.id.setup_edit_mac));
        ((EditText) setup.findViewById(R.id.setup_edit_port)).setText("9069");
        setup.findViewById(R.id.setup_create_profile).performClick();
        assertEquals(HomeProfile.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // The saved profile is read straight from the profile_info table and matched by IP
        // address.
        SQLiteDatabase db = new ProfileDataBaseHelper(setup).getReadableDatabase();
        Cursor row = db.query("profile_info", new String[]{"profile_name", "profile_mac", "profile_port", "profile_device_type"},
                "profile_ip_domain_name = ?", new String[]{"127.0.0.30"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(Arrays.asList("Vigor2862L", "02AB34CD56EF", "9069", "Router"),
                Arrays.asList(row.getString(0), row.getString(1), row.getString(2), row.getString(3)));
        row.close();
        db.close();

        // Back on the Search page the search runs afresh and the router now carries the profile mark.
        page.restart().resume();
        shown = true;
        JobTestSupport.idleUntil("the devices listed again", 10000, () -> rows(routers) == 1 && rows(aps) == 1);
        assertEquals(R.drawable.ic_include_profile, imageOf(routers));
        assertEquals(R.drawable.ic_add_profile, imageOf(aps));
    }

    @Test
    public void aSwitchIsListedButNotSupported() throws Exception {
        HomeSearch search = open("127.0.0.32", null, "discovery_switch.properties");
        RecyclerView switches = search.findViewById(R.id.home_search_switch_list);
        JobTestSupport.idleUntil("the switch listed", 10000, () -> rows(switches) == 1);
        assertEquals(Arrays.asList("P2280x", "127.0.0.32"), JobTestSupport.texts(switches));
        assertEquals("1", ((TextView) search.findViewById(R.id.home_search_switch_counting)).getText().toString());

        switches.getChildAt(0).performClick();
        assertEquals("Not support. Cannot add network for switch.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).peekNextStartedActivity());

        // The receiver closed while the page still searches (flag still set) ends the search thread.
        service.close_rece_socket();
        awaitSearchEnd();
        // The flag is still true, so it was closing the receiver, not leaving the page, that ended
        // the thread.
        assertTrue(HomeSearch.execute_discover_thread);
    }

    /**
     * Starts one stand-in per data file (first on address, second on second), points the setting at
     * address, and shows the Search page with the discovery service bound as Android would bind it.
     */
    private HomeSearch open(String address, String second, String... dataFiles) throws Exception {
        // dataFiles[0] belongs to address and dataFiles[1] to second; when second is null, only
        // the first file is read.
        devices.add(JobTestSupport.router(address, dataFiles[0]));
        if (second != null) devices.add(JobTestSupport.router(second, dataFiles[1]));
        System.setProperty("lte_sms.discover_address", address);
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service. Its binder from onBind is registered with the shadow
        // application, so the page's bindService call receives it without a real bind.
        service = Robolectric.setupService(apm_discover_ap_utilities.class);
        if (second != null) service.brocast_subnet_ip = second;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, apm_discover_ap_utilities.class),
                service.onBind(null));
        // setup() runs create, start and resume, which begins the search.
        page = Robolectric.buildActivity(HomeSearch.class).setup();
        shown = true;
        return page.get();
    }

    /**
     * The static thread is null if no search ran. Otherwise join waits up to 5 seconds, and the
     * test fails if the thread is still alive.
     */
    private static void awaitSearchEnd() throws InterruptedException {
        Thread thread = apm_discover_ap_utilities.search_device_thread;
        if (thread != null) {
            thread.join(5000);
            assertFalse("the search thread ends", thread.isAlive());
        }
    }

    /** Rows the list shows once laid out. */
    private static int rows(RecyclerView list) {
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out in a 1000 by 2000 area first. The count is of laid-out rows, not of adapter items.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getAdapter() == null ? 0 : list.getChildCount();
    }

    private static int imageOf(RecyclerView list) {
        ImageView image = list.getChildAt(0).findViewById(R.id.search_device_image_view);
        // Through the shadow, this reads the resource id that the row's image drawable was created
        // from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
