/*
 * Robolectric tests that drive the home pages as a user would: each test builds a real activity,
 * clicks its views, and uses follow to open the page that activity started. HomeProfile runs a
 * background status walk that holds the static HomeProfile.refreshStatus flag. Every test that
 * opens HomeProfile waits for that flag to clear before it moves on, and tearDown waits once more.
 * setUp resets shared static state through freshApp and grants the camera, location and contacts
 * permissions before any page is built.
 */
package com.altabex.lte_sms;

import static com.altabex.lte_sms.JobTestSupport.addProfile;
import static com.altabex.lte_sms.JobTestSupport.follow;
import static com.altabex.lte_sms.JobTestSupport.freshApp;
import static com.altabex.lte_sms.JobTestSupport.idleUntil;
import static com.altabex.lte_sms.JobTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 1, 2, 6, 16 and 17 of the GUIDE, run from the app's own pages: the start and leaving, the
 * bottom bar, the home search box, the support list and the about page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /** Addresses where nothing listens: the home page's status walk ends offline at once there. */
    private static final String NOTHING_A = "127.0.0.17";
    /**
     * A second address that is also unused, so the Office profile differs from the two lab
     * profiles by address as well as by name.
     */
    private static final String NOTHING_B = "127.0.0.18";

    /**
     * The application returned by freshApp; it is used for string resources and the profile
     * database.
     */
    private Context app;

    @Before
    public void setUp() {
        // Runs before any page is built, so locks and static session fields left by an earlier
        // test in the same process start fresh.
        app = freshApp();
        // granted at an earlier start, so the home page asks for nothing
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // Waits up to 20 s, even after a failed test, so a walk started here has let go of the
        // static refreshStatus flag before the next test runs.
        idleUntil("the status walk to end", 20000, () -> !HomeProfile.refreshStatus);
    }

    /** Job 1: the landing icon, HomeProfile after 1.5 s, and Back twice within 2 s leaves. */
    @Test
    public void startShowsLandingIconThenHomeAndBackTwiceLeaves() {
        // setup() runs create, start and resume, so the welcome page's delayed hand-off is queued
        // on the main looper but has not run yet.
        welcome_page welcome = Robolectric.buildActivity(welcome_page.class).setup().get();
        ImageView icon = welcome.findViewById(R.id.pre_login_icon);
        // getCreatedFromResId shows which drawable resource the icon was inflated from, so the
        // image is checked by resource rather than by pixels.
        assertEquals(R.drawable.landing_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Advances the main looper clock by 1400 ms, which is still under 1.5 s, so nothing has
        // started yet; the next 100 ms brings the total to exactly 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        HomeProfile home = follow(welcome, HomeProfile.class);
        // The welcome hand-off opened HomeProfile, which begins a status walk; Back is pressed
        // only after that walk ends.
        idleUntil("the status walk to end", 20000, () -> !HomeProfile.refreshStatus);

        // The first Back only shows the leave toast and starts nothing.
        pressBack(home);
        assertEquals(app.getString(R.string.toast_leave_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The looper clock does not move between the two presses, so the second press comes 0 ms
        // after the first, well inside the 2 s window.
        pressBack(home);

        Intent leave = shadowOf(home).getNextStartedActivity();
        assertEquals(welcome_page.class.getName(), leave.getComponent().getClassName());
        assertTrue(leave.getBooleanExtra("CloseApp", false));
        // The flag word is masked, so other flags on the Intent do not affect this check.
        assertTrue((leave.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Job 2: Profile -> Search -> Support -> About -> Profile, each tab replacing the last. */
    @Test
    public void bottomBarMovesBetweenHomePages() {
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        // Even with no saved profiles, HomeProfile starts a walk, so the test waits for it before
        // it leaves the page.
        idleUntil("the status walk to end", 20000, () -> !HomeProfile.refreshStatus);

        // Each tab call checks the bar colour on the current page, taps the item, checks that the
        // page is finishing and builds the next page. The chain therefore proves that every tab
        // replaces the page before it.
        HomeSearch search = tab(home, R.id.search, HomeSearch.class);
        HomeSupport support = tab(search, R.id.support, HomeSupport.class);
        HomeAbout about = tab(support, R.id.about, HomeAbout.class);
        tab(about, R.id.profile, HomeProfile.class);
        // Coming back to HomeProfile starts a new walk, so the test waits for it again.
        idleUntil("the status walk to end", 20000, () -> !HomeProfile.refreshStatus);
    }

    /** Job 6: the search box shows only the tiles whose name holds the text, any case. */
    @Test
    public void searchBoxFiltersTilesByName() {
        // All three profiles point at unused addresses, so the walk ends offline. Two of the names
        // hold "lab" in different letter case.
        addProfile(app, "Lab Router", "Router", NOTHING_A, "02AB34CD5601", 9069, "admin", "admin1234");
        addProfile(app, "Office", "Router", NOTHING_B, "02AB34CD5602", 9069, "admin", "admin1234");
        addProfile(app, "lab backup", "Router", NOTHING_A, "02AB34CD5603", 9069, "admin", "admin1234");
        HomeProfile home = Robolectric.buildActivity(HomeProfile.class).setup().get();
        idleUntil("the status walk to end", 20000, () -> !HomeProfile.refreshStatus);
        // With no query, the tiles appear in the order the rows were saved.
        assertEquals(List.of("Lab Router", "Office", "lab backup"), tileNames(home));

        SearchView box = home.findViewById(R.id.home_profile_search);
        // With submit set to false, the text only filters the list. "LAB" matches "Lab Router" and
        // "lab backup" whatever their case, and it leaves out "Office".
        box.setQuery("LAB", false);
        // The filter result may be posted later, so the test polls until two tiles remain instead
        // of reading at once.
        idleUntil("the filtered tiles", 5000, () -> tileNames(home).size() == 2);
        assertEquals(List.of("Lab Router", "lab backup"), tileNames(home));

        // An empty query brings all three tiles back.
        box.setQuery("", false);
        idleUntil("every tile again", 5000, () -> tileNames(home).size() == 3);
    }

    /** Job 16: one row per supported model, with its firmware and long-SMS support. */
    @Test
    public void supportListsModelsWithFirmwareAndLongSms() {
        HomeSupport support = Robolectric.buildActivity(HomeSupport.class).setup().get();
        RecyclerView list = support.findViewById(R.id.home_support_list);
        // The adapter holds one item per entry in general_property.supportModelList.
        assertEquals(general_property.supportModelList.size(), list.getAdapter().getItemCount());

        List<List<String>> rows = new ArrayList<>();
        // RecyclerView binds only the rows in view, so each position is scrolled to and the looper
        // idled before its holder is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // texts gives the row's visible, non-empty strings in tree order: the model, its
            // firmware and the long-SMS flag.
            rows.add(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        // The first row, the third row and the last row are pinned to exact strings, which also
        // checks the order of the list.
        assertEquals(List.of("Vigor2860L", "3.8.9.7", "NO"), rows.get(0));
        assertEquals(List.of("Vigor2862L", "3.9.4", "YES"), rows.get(2));
        assertEquals(List.of("Vigor2927L", "4.2.4", "YES"), rows.get(rows.size() - 1));
    }

    /** Job 17: the version, the licence page with the asset's text, and the Guide and Feedback links. */
    @Test
    public void aboutShowsVersionLicenceAndLinks() throws Exception {
        HomeAbout about = Robolectric.buildActivity(HomeAbout.class).setup().get();
        // The version label must show exactly this text.
        assertEquals("1.1.0", ((TextView) about.findViewById(R.id.home_about_version_value)).getText().toString());

        about.findViewById(R.id.home_about_license).performClick();
        show_about_app_licence licence = follow(about, show_about_app_licence.class);
        String asset;
        // The asset is read as UTF-8 straight from the APK's assets, so the check compares the
        // page with the file and not with a copy. try-with-resources closes the stream.
        try (InputStream in = app.getAssets().open("AltaBex_LICENSE_VigorSMS.txt")) {
            asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Without this check, an empty asset and an empty label would compare equal and the test
        // would pass on nothing.
        assertTrue(asset.length() > 0);
        assertEquals(asset, ((TextView) licence.findViewById(R.id.app_licence_context)).getText().toString());

        about.findViewById(R.id.home_about_guide).performClick();
        // getNextStartedActivity removes the Intent it returns, so each click's Intent is taken
        // before the next click.
        Intent guide = shadowOf(about).getNextStartedActivity();
        about.findViewById(R.id.home_about_feedback).performClick();
        Intent feedback = shadowOf(about).getNextStartedActivity();
        // Both links must be VIEW Intents for https addresses.
        for (Intent link : new Intent[]{guide, feedback}) {
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https", link.getData().getScheme());
        }
        // The Guide and Feedback links must point to different addresses.
        assertNotEquals(guide.getData(), feedback.getData());
    }

    private static void pressBack(Activity page) {
        // A down event and then an up event are sent, as a hardware key sends them, so the press
        // is seen whether the page handles Back on key down or on key up.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Taps a bottom-bar item on a light bar, so every item reads; the page finishes and the tab's page opens. */
    private static <T extends Activity> T tab(Activity from, int item, Class<T> page) {
        // The bar's background must be a MaterialShapeDrawable, and its fill must equal the
        // page_background colour.
        MaterialShapeDrawable bar = (MaterialShapeDrawable) from.findViewById(R.id.home_bottom_nav).getBackground();
        assertEquals(from.getColor(R.color.page_background), bar.getFillColor().getDefaultColor());
        from.findViewById(item).performClick();
        // Finishing is checked before follow, so a tab that opens its page without closing the
        // current one fails here.
        assertTrue(from.isFinishing());
        return follow(from, page);
    }

    /** The names on the tiles the home list shows. */
    static List<String> tileNames(HomeProfile home) {
        // Idles first so any pending adapter change is laid out. Only the children attached to the
        // RecyclerView are read, so only the tiles actually shown are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.home_profile_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View tile = list.getChildAt(i);
            names.add(((TextView) tile.findViewById(R.id.pi_profile_name)).getText().toString());
        }
        return names;
    }
}
