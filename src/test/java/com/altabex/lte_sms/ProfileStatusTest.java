package com.altabex.lte_sms;

import static com.altabex.lte_sms.JobTestSupport.freshApp;
import static com.altabex.lte_sms.JobTestSupport.idleUntil;
import static com.altabex.lte_sms.JobTestSupport.texts;
import static com.altabex.lte_sms.JobTestSupport.wifi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.router.RouterStandIn;

/**
 * Job 5 of the GUIDE: the home page's status walk through Client/Session against router stand-ins
 * (data files in src/test/resources/router), on opening and on swipe-to-refresh, and the branches
 * it rests on: the SMS load and WAN lines, an address where nothing listens, a wrong password
 * (retried once), a router that demands the hash password, and no Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileStatusTest {
    private static final String OFFICE = "127.0.0.10";
    private static final String NO_SIM = "127.0.0.11";
    private static final String WAN5_LTE = "127.0.0.12";
    private static final String NO_LTE = "127.0.0.13";
    private static final String WRONG_PW = "127.0.0.14";
    private static final String HASH = "127.0.0.15";
    private static final String NOTHING = "127.0.0.19";

    private Context app;
    private final List<RouterStandIn> routers = new ArrayList<>();

    @Before
    public void setUp() {
        app = freshApp();
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        walkEnds();
        for (RouterStandIn router : routers) router.stop();
    }

    /** Job 5: opening probes the profile, the tile and banner and row show it; a swipe probes again; the tile opens the inbox. */
    @Test
    public void statusWalkOnOpeningAndOnSwipe() throws Exception {
        RouterStandIn office = router(OFFICE, "router.properties");
        saveProfile("Office", OFFICE, "02AB34CD56EF", "admin1234");
        HomeProfile home = open();

        View tile = tiles(home).get(0);
        assertTrue(texts(tile).toString(), texts(tile).containsAll(List.of("Office", "Office LTE", OFFICE)));
        assertEquals(R.drawable.ic_online, statusIcon(tile));
        assertEquals("2", badge(tile));
        assertEquals(List.of("1 Network", "Online 1", "Offline 0", "No LTE 0", "No Sim 0"), banner(home));
        assertEquals(List.of("Office|1|Vigor2862L|Office LTE|Ready|LTE|Up|2"), rows());

        office.set("InternetGatewayDevice.X_00507F_LTE.LTEStatus.NewSMS", "150");
        swipeDown(home.findViewById(R.id.home_profile_refresh_layout));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));   // the page keeps the spinner 1 s
        assertEquals(1, logCount("HomeProfile: onRefresh()"));
        walkEnds();
        assertEquals("99+", badge(tiles(home).get(0)));
        assertEquals(List.of("Office|1|Vigor2862L|Office LTE|Ready|LTE|Up|150"), rows());

        tiles(home).get(0).performClick();
        Intent inbox = shadowOf(home).getNextStartedActivity();
        assertEquals(sms_inbox.class.getName(), inbox.getComponent().getClassName());
        assertEquals(OFFICE, inbox.getStringExtra("profile_ip_domain_name"));
    }

    /** "Not ready" is no SIM; any other SMS load is online with an LTE line (WAN3, else WAN5) and no LTE without one. */
    @Test
    public void smsLoadAndWanLinesDecideTheState() throws Exception {
        router(NO_SIM, "status_no_sim.properties");
        router(WAN5_LTE, "status_wan5_lte.properties");
        router(NO_LTE, "status_no_lte.properties");
        saveProfile("No SIM", NO_SIM, "02AB34CD5611", "admin1234");
        saveProfile("WAN5", WAN5_LTE, "02AB34CD5612", "admin1234");
        saveProfile("No LTE", NO_LTE, "02AB34CD5613", "admin1234");
        HomeProfile home = open();

        List<View> tiles = tiles(home);
        assertEquals(R.drawable.ic_no_sim_yellow, statusIcon(tiles.get(0)));
        assertEquals(R.drawable.ic_online, statusIcon(tiles.get(1)));
        assertEquals(R.drawable.ic_offline_red, statusIcon(tiles.get(2)));
        assertEquals(List.of("3 Networks", "Online 1", "Offline 0", "No LTE 1", "No Sim 1"), banner(home));
        assertEquals(List.of(
                "No SIM|1|Vigor2862L|Branch No SIM|Not ready|LTE|Down|0",
                "WAN5|1|Vigor2862L|Branch WAN5|Initializing|LTE|Up|0",
                "No LTE|1|Vigor2862L|Branch No LTE|Initializing|unknown|unknown|0"), rows());

        tiles.get(0).performClick();
        tiles.get(2).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * In one walk: a router that demands the hash password (the profile gives its MAC) ends online
     * through the page's own retry; a wrong password is retried once, then offline; an address
     * where nothing listens is offline. Offline tiles do not open the inbox.
     */
    @Test
    public void retriesAndOfflineRouters() throws Exception {
        router(HASH, "status_hash.properties");
        router(WRONG_PW, "router.properties");
        saveProfile("Hash", HASH, "02AB34CD5614", "admin1234");
        saveProfile("Wrong", WRONG_PW, "02AB34CD56EF", "not-the-password");
        saveProfile("Nothing", NOTHING, "02AB34CD5619", "admin1234");
        HomeProfile home = open();

        List<View> tiles = tiles(home);
        assertEquals(R.drawable.ic_online, statusIcon(tiles.get(0)));
        assertEquals("5", badge(tiles.get(0)));
        assertEquals(R.drawable.ic_offline_gray, statusIcon(tiles.get(1)));
        assertEquals(R.drawable.ic_offline_gray, statusIcon(tiles.get(2)));
        assertEquals(List.of("3 Networks", "Online 1", "Offline 2", "No LTE 0", "No Sim 0"), banner(home));
        assertEquals(List.of(
                "Hash|1|Vigor2862L|Hash Router|Ready|LTE|Up|5",
                "Wrong|0|unknown|None|unknown|unknown|unknown|0",
                "Nothing|0|unknown|None|unknown|unknown|unknown|0"), rows());
        assertEquals(2, logCount("HomeProfile: Use hash PW retry"));      // Hash and Wrong, once each
        assertEquals(1, logCount("HomeProfile: Authentication Failed"));  // Wrong, after its retry

        tiles.get(1).performClick();
        tiles.get(2).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Without Wi-Fi the walk stops at once and every tile is offline. */
    @Test
    public void noWifiEveryTileOffline() throws Exception {
        router(OFFICE, "router.properties");
        saveProfile("Office", OFFICE, "02AB34CD56EF", "admin1234");
        saveProfile("Office again", OFFICE, "02AB34CD56EF", "admin1234");
        wifi(app, false);
        HomeProfile home = open();

        for (View tile : tiles(home)) assertEquals(R.drawable.ic_offline_gray, statusIcon(tile));
        assertEquals(List.of("2 Networks", "Online 0", "Offline 2", "No LTE 0", "No Sim 0"), banner(home));
        assertEquals(List.of("Office|0|unknown|None|null|null|null|null", "Office again|0|unknown|None|null|null|null|null"), rows());
    }

    private RouterStandIn router(String address, String dataFile) throws Exception {
        RouterStandIn router = JobTestSupport.router(address, dataFile);
        routers.add(router);
        return router;
    }

    /** A router profile on the plain port, user admin. */
    private void saveProfile(String name, String ip, String mac, String password) {
        JobTestSupport.addProfile(app, name, "Router", ip, mac, 9069, "admin", password);
    }

    private static HomeProfile open() {
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        walkEnds();
        return home;
    }

    private static void walkEnds() {
        idleUntil("the status walk to end", 30000, () -> !HomeProfile.refreshStatus);
    }

    /**
     * A finger pulling the list down from its top. Robolectric draws no frames, so the end of the
     * spinner's move, which the next drawn frame would report to the spinner view, is reported here.
     */
    private static void swipeDown(SwipeRefreshLayout layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, 5 + 40 * i, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, 405, 0));
        assertTrue(layout.isRefreshing());
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++)
            if (layout.getChildAt(i).getAnimation() != null) animationEnd.invoke(layout.getChildAt(i));
    }

    private static List<View> tiles(HomeProfile home) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.home_profile_list);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        assertEquals(list.getAdapter().getItemCount(), out.size());
        return out;
    }

    private static int statusIcon(View tile) {
        return shadowOf(((ImageView) tile.findViewById(R.id.pi_online)).getDrawable()).getCreatedFromResId();
    }

    /** The new-SMS badge's text, or null while it is hidden. */
    private static String badge(View tile) {
        if (tile.findViewById(R.id.pi_new_sms).getVisibility() != View.VISIBLE) return null;
        return ((TextView) tile.findViewById(R.id.pi_new_sms_num_text)).getText().toString();
    }

    private static List<String> banner(HomeProfile home) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.home_profile_banner_total_num, R.id.home_profile_banner_online_num,
                R.id.home_profile_banner_offline_num, R.id.home_profile_banner_nolte_num, R.id.home_profile_banner_nosim_num})
            out.add(((TextView) home.findViewById(id)).getText().toString());
        return out;
    }

    private static long logCount(String message) {
        return ShadowLog.getLogsForTag("VigorAP").stream().filter(item -> message.equals(item.msg)).count();
    }

    /** Each row as name|status|model|device name|SMS load|line|link|new SMS, in _id order. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        SQLiteDatabase db = new ProfileDataBaseHelper(app).getReadableDatabase();
        try (Cursor c = db.query("profile_info", new String[]{"profile_name", "profile_status", "profile_device_model",
                "profile_device_name", "profile_sms_load", "profile_physical_mode", "profile_link_status", "profile_new_sms"},
                null, null, null, null, "_id")) {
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
