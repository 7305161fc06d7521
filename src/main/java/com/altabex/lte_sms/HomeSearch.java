package com.altabex.lte_sms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.Utilities.adapter_discover_ap_list;
import com.altabex.lte_sms.Utilities.apm_discover_ap_utilities;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

/**
 * Search tab of the home screen: while the page is shown, apm_discover_ap_utilities broadcasts
 * "DISCOVER APP" and every REGISTER reply becomes a row in the router, AP or switch list.
 */
public class HomeSearch extends AppCompatActivity {

    /**
     * The receiver loop of search_device_by_brocast runs while this is true; leaving the page
     * clears it.
     */
    public static boolean execute_discover_thread = true;
    /**
     * adapter_discover_ap_list writes the number of shown rows of its kind into these.
     */
    public static TextView m_home_search_router_counting;
    public static TextView m_home_search_ap_counting;
    public static TextView m_home_search_switch_counting;

    private static HomeSearch this_instance;

    private long exitTime = 0;

    private SearchView mSearchView;
    private RecyclerView mRouterListView;
    private RecyclerView mApListView;
    private RecyclerView mSwitchListView;
    private adapter_discover_ap_list mRouterAdapter;
    private adapter_discover_ap_list mApAdapter;
    private adapter_discover_ap_list mSwitchAdapter;

    /**
     * Rows in the form adapter_discover_ap_list parses: "model(ip)op-mode(type)mac(flag)".
     */
    private final ArrayList<String> mRouterList = new ArrayList<>();
    private final ArrayList<String> mApList = new ArrayList<>();
    private final ArrayList<String> mSwitchList = new ArrayList<>();

    private apm_discover_ap_utilities search_ap_service = null;
    private boolean is_bound = false;

    private final ServiceConnection search_ap_connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("VigorAP", "HomeSearch: onServiceConnected()");
            if (service == null)
                return;
            search_ap_service = ((apm_discover_ap_utilities.local_binder) service).get_service();
            execute_discover_thread = true;
            search_ap_service.search_device_by_brocast();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            search_ap_service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        this_instance = this;

        mSearchView = findViewById(R.id.home_search_search);
        mRouterListView = findViewById(R.id.home_search_router_list);
        mApListView = findViewById(R.id.home_search_ap_list);
        mSwitchListView = findViewById(R.id.home_search_switch_list);
        m_home_search_router_counting = findViewById(R.id.home_search_router_counting);
        m_home_search_ap_counting = findViewById(R.id.home_search_ap_counting);
        m_home_search_switch_counting = findViewById(R.id.home_search_switch_counting);

        mRouterListView.setLayoutManager(new LinearLayoutManager(this));
        mApListView.setLayoutManager(new LinearLayoutManager(this));
        mSwitchListView.setLayoutManager(new LinearLayoutManager(this));
        mRouterListView.setNestedScrollingEnabled(false);
        mApListView.setNestedScrollingEnabled(false);
        mSwitchListView.setNestedScrollingEnabled(false);

        BottomNavigationView bottomNavigationView = findViewById(R.id.home_bottom_nav);
        // Selected before the listener is attached, so marking this tab does not navigate.
        bottomNavigationView.setSelectedItemId(R.id.search);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.profile:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeProfile.class));
                        overridePendingTransition(0, 0);
                        return true;
                    case R.id.search:
                        return true;
                    case R.id.support:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeSupport.class));
                        overridePendingTransition(0, 0);
                        return true;
                    case R.id.about:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeAbout.class));
                        overridePendingTransition(0, 0);
                        return true;
                }
                return false;
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mSearchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("VigorAP", "HomeSearch: onQueryTextChange()");
                filter_lists(newText);
                return true;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("VigorAP", "HomeSearch: onStart()");
        // Each showing searches afresh, so a device saved as a profile meanwhile gets its mark.
        mRouterList.clear();
        mApList.clear();
        mSwitchList.clear();
        update_ui();
        is_bound = bindService(new Intent(this, apm_discover_ap_utilities.class), search_ap_connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("VigorAP", "HomeSearch: onStop()");
        // Leaving the page ends the search: the loop flag is cleared and the receiver closed.
        execute_discover_thread = false;
        if (search_ap_service != null) {
            search_ap_service.close_rece_socket();
            search_ap_service = null;
        }
        if (is_bound) {
            unbindService(search_ap_connection);
            is_bound = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("VigorAP", "HomeSearch: onKeyDown()");

        // Back must be pressed twice within 2000 ms to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, R.string.toast_leave_app, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(getApplicationContext(), welcome_page.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CloseApp", true);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page the discovery rows open ProfileSetup from.
     */
    public static Context getContext() {
        return this_instance;
    }

    /**
     * Takes one discovered device on the main thread. Is_Router "1" goes to the router list, "0"
     * to the AP list and anything else to the switch list; the flag is "1" when a saved profile
     * already has the device's IP. A device that answers again with the same row is not added twice.
     */
    public static void add_ap(general_property.ap_info ap_device_info) {
        Log.d("VigorAP", "HomeSearch: add_ap()");
        HomeSearch page = this_instance;
        if (page == null)
            return;

        String flag = page.is_saved_profile_ip(ap_device_info.IP) ? "1" : "0";
        String row = ap_device_info.Model + "(" + ap_device_info.IP + ")" + ap_device_info.operaion_mode + "("
                + ap_device_info.Is_Router + ")" + ap_device_info.MAC + "(" + flag + ")";

        ArrayList<String> list;
        if (ap_device_info.Is_Router.equals("1"))
            list = page.mRouterList;
        else if (ap_device_info.Is_Router.equals("0"))
            list = page.mApList;
        else
            list = page.mSwitchList;

        if (!list.contains(row)) {
            list.add(row);
            page.update_ui();
        }
    }

    private boolean is_saved_profile_ip(String ip) {
        ProfileDataBaseHelper helper = new ProfileDataBaseHelper(this);
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("profile_info", new String[]{"_id"}, "profile_ip_domain_name = ?", new String[]{ip},
                null, null, null);
        boolean saved = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return saved;
    }

    /**
     * Like HomeProfile.updateUI: fresh adapters over the lists, then the typed search again.
     */
    private void update_ui() {
        mRouterAdapter = new adapter_discover_ap_list(this, mRouterList, null);
        mApAdapter = new adapter_discover_ap_list(this, mApList, null);
        mSwitchAdapter = new adapter_discover_ap_list(this, mSwitchList, null);
        mRouterListView.setAdapter(mRouterAdapter);
        mApListView.setAdapter(mApAdapter);
        mSwitchListView.setAdapter(mSwitchAdapter);
        // The adapters set these when they bind a row; an empty list binds none.
        m_home_search_router_counting.setText(String.valueOf(mRouterList.size()));
        m_home_search_ap_counting.setText(String.valueOf(mApList.size()));
        m_home_search_switch_counting.setText(String.valueOf(mSwitchList.size()));
        if (!mSearchView.getQuery().toString().isEmpty()) {
            filter_lists(mSearchView.getQuery().toString());
        }
    }

    private void filter_lists(String search_key) {
        mApAdapter.getFilter().filter(search_key);
        mRouterAdapter.getSecondFilter().filter(search_key);
        mSwitchAdapter.getThirdFilter().filter(search_key);
    }
}
