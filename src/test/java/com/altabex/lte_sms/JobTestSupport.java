/*
 * Static helpers that the job test classes share. freshApp resets static locks and session fields
 * that would otherwise carry over between Robolectric tests in one process, and it adds a
 * connected Wi-Fi network. addProfile writes profile rows straight through ProfileDataBaseHelper.
 * idleUntil and follow drive the main looper and the hand-offs between pages. texts turns a view
 * tree into the strings it shows. Tests call freshApp in setUp, before building any page, so each
 * page starts from this state.
 */
package com.altabex.lte_sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.altabex.lte_sms.Params.HttpPacket;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.function.BooleanSupplier;

import stubs.router.RouterStandIn;

/** What the job tests share: the router stand-in, Wi-Fi, saved profiles, and running the main looper. */
public final class JobTestSupport {
    /**
     * A private constructor, so the class cannot be instantiated.
     */
    private JobTestSupport() {
    }

    /** Starts the stand-in on a loopback address with a data file from src/test/resources/router. */
    public static RouterStandIn router(String address, String dataFile) throws Exception {
        // The path starts from the root of the test classpath, so data files must live under a
        // router folder there.
        return RouterStandIn.start(address, JobTestSupport.class.getResourceAsStream("/router/" + dataFile));
    }

    /** Puts the app's process in the state a fresh start has: Wi-Fi connected, no lock held. */
    public static Context freshApp() {
        Context app = RuntimeEnvironment.getApplication();
        // A new one-permit semaphore replaces the old one, so a permit still held by an earlier
        // test cannot block this test's requests.
        Constants.ConnectionLock = new Semaphore(1);
        Constants.ProcessingLock = false;
        // Cleared here so that a wait on this flag sees only the walks this test starts.
        HomeProfile.refreshStatus = false;
        // Clears the static session fields on HttpPacket so no login from an earlier test carries
        // over.
        HttpPacket.user_password = null;
        HttpPacket.caller_dvi = null;
        wifi(app, true);
        return app;
    }

    /**
     * When on is true, adds a connected Wi-Fi network with id 100. When it is false, clears every
     * network so the app sees no connection.
     */
    public static void wifi(Context context, boolean on) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (on) {
            shadowOf(cm).addNetwork(ShadowNetwork.newInstance(100), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).clearAllNetworks();
        }
    }

    /** Saves a profile row as ProfileSetup does, and returns its _id. */
    public static long addProfile(Context context, String name, String type, String ip, String mac, int port,
                                  String username, String password) {
        // Opens its own helper and database and closes the database after the insert, so pages
        // opened later open theirs fresh.
        SQLiteDatabase db = new ProfileDataBaseHelper(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("profile_name", name);
        values.put("profile_device_type", type);
        values.put("profile_ip_domain_name", ip);
        values.put("profile_mac", mac);
        values.put("profile_port", port);
        values.put("profile_username", username);
        values.put("profile_password", password);
        // The columns that the form does not fill get fixed first values: "unknown", "None", and a
        // status of "0".
        values.put("profile_op_mode", "unknown");
        values.put("profile_device_model", "unknown");
        values.put("profile_device_name", "None");
        values.put("profile_status", "0");
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        long id = db.insert("profile_info", null, values);
        db.close();
        return id;
    }

    /** Runs the main looper, and lets the session threads work, until the condition holds. */
    public static void idleUntil(String what, long timeoutMillis, BooleanSupplier condition) {
        // The deadline uses wall-clock time, not looper time, because the work being waited on
        // runs on real threads.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // idle runs every task queued on the main looper, including results that background
            // threads posted there.
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so a condition that already holds returns
            // without sleeping.
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after the condition, so the condition gets one more
            // check after the time runs out before the wait fails.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                // The 20 ms sleep gives the background threads real time to run between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Creates and shows the activity that the page started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the Intent, so calling follow twice needs two starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails with the received Intent in the message, or null, when nothing started or a
        // different page started.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + next);
        // The received Intent is passed on, so its extras reach the new page. setup() runs create,
        // start and resume.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Every text that a view tree shows, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped together with all its children, whether it is
        // INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText extends TextView, so typed text is collected too. Empty texts are dropped, so
        // blank labels do not shift positions.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        // Children are visited in index order, depth first, so the list follows the layout order.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
