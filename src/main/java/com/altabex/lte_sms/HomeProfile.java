/*
 * Shows the saved device profiles as a two-column grid and keeps banner counts of online, offline,
 * no-LTE and no-SIM profiles, probing each profile's device in turn to refresh those states.
 * Profiles are loaded from the profile_info SQLite table into mProfileList, which the adapter, the
 * search filter and the status handler all share. A probe walk starts in onStart or on
 * pull-to-refresh and sends one queued request set per profile through a Client. It advances only
 * when updateUIHandler handles that profile's result, and the result cases that advance it write
 * the outcome back to the table before probing the next index. The static refreshStatus flag marks
 * a walk in progress, so onStart and refresh do not start a second walk on top of it.
 */
package com.altabex.lte_sms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;
import com.altabex.lte_sms.Utilities.apm_discover_ap_utilities;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

public class HomeProfile extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the two must stay equal for the result to be handled.
     */
    private static final int PERMISSION_REQUEST = 1;

    private ProfileAdapter mProfileAdapter = null;
    private RecyclerView mProfileListView;
    private ImageView mEmptyProfileImg;
    private ImageView mSetupProfile;
    private TextView mEmptyProfileText;
    private TextView mTotalProfileNum;
    private TextView mOnlineProfileNum;
    private TextView mOfflineProfileNum;
    private TextView mNoLTEProfileNum;
    private TextView mNoSimProfileNum;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private SearchView mSearchView;
    private TabLayout mTabLayout;

    /**
     * Time in milliseconds of the last back press that showed the leave toast; starting at 0 makes
     * the very first press always count as a first press.
     */
    private long exitTime = 0;

    private ProfileDataBaseHelper mProfileDataBaseHelper;
    /**
     * Table read by getProfileDataBase and updateProfileNum; updateProfileStatus writes to the
     * same table by its literal name, so a rename has to change both.
     */
    private final String mProfileTable = "profile_info";
    /**
     * Opened in onCreate and onRestart and closed in onStop and onDestroy; methods that may run
     * after a close check isOpen and reopen it first.
     */
    private SQLiteDatabase db = null;
    private Cursor cursor = null;
    /**
     * Reused by every updateProfileStatus call; each call puts the same eight keys, so the values
     * of a previous profile are always overwritten rather than carried into the next update.
     */
    private final ContentValues mContentValues = new ContentValues();
    /**
     * Replaced with a new list by each getProfileDataBase call; probeIndex counts positions in
     * this list, while each Profile also keeps its table _id.
     */
    private ArrayList<Profile> mProfileList = new ArrayList<>();

    /**
     * Position in mProfileList of the profile being probed; the handler increments it after a
     * counted result, and getProfileModel resets it to 0 once it passes the end.
     */
    private int probeIndex = 0;
    /**
     * Running banner counts for the current walk; every path that starts or restarts a walk sets
     * all four back to 0 together with their labels.
     */
    private int online = 0;
    private int offline = 0;
    private int nolte = 0;
    private int nosim = 0;
    /**
     * Table _id of the profile in flight, captured in getProfileModel, so the handler updates the
     * right row even though list position and _id differ.
     */
    private int probedProfileId;
    /**
     * True from the start of a probe walk until the walk passes the last profile or Wi-Fi is
     * reported unavailable; being static, it keeps its value across instances of this screen.
     */
    public static boolean refreshStatus;
    /**
     * Set by onStart when a walk is already running; the next result the handler receives then
     * restarts the walk from index 0 instead of being counted.
     */
    private boolean needRestartReq;
    private boolean isConnected = false;

    //For search AP on LAN
    private apm_discover_ap_utilities search_ap_service = null;
    public static boolean execute_discover_thread = true;
    public static ArrayList<general_property.ap_info> broadcastAP = new ArrayList<>();
    private Intent search_ap = null;
    /**
     * Failed logins for the current profile; reset on each non-retry probe, and the second failure
     * gives that profile up as offline.
     */
    private int failCount=0;

    /**
     * Last started instance of this screen, set in onStart and returned by get_instance.
     */
    private static HomeProfile this_instance;

    /**
     * Re-runs getProfileModel for one index as a retry; rebuilt on each non-retry probe, so it
     * always targets the profile most recently started.
     */
    private Callable<Void> loading_request;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_profile);

        // Choosing another tab finishes this screen before starting the target with no transition,
        // so tabs replace each other instead of stacking; choosing this screen's own tab just
        // returns true.
        BottomNavigationView mBottomNavView = findViewById(R.id.home_bottom_nav);
        mSetupProfile = findViewById(R.id.home_profile_setup_profile);
        mProfileListView = findViewById(R.id.home_profile_list);
        mSwipeRefreshLayout = findViewById(R.id.home_profile_refresh_layout);
        mSearchView = findViewById(R.id.home_profile_search);
        mEmptyProfileImg = findViewById(R.id.home_empty_profile_img);
        mEmptyProfileText = findViewById(R.id.home_empty_profile_text);
        mTotalProfileNum = findViewById(R.id.home_profile_banner_total_num);
        mOnlineProfileNum = findViewById(R.id.home_profile_banner_online_num);
        mOfflineProfileNum = findViewById(R.id.home_profile_banner_offline_num);
        mNoLTEProfileNum = findViewById(R.id.home_profile_banner_nolte_num);
        mNoSimProfileNum = findViewById(R.id.home_profile_banner_nosim_num);
        mTabLayout = findViewById(R.id.home_profile_tablayout);

        // First argument is the unselected tab text colour, second the selected one.
        mTabLayout.setTabTextColors(getResources().getColor(R.color.unselected_gray), getResources().getColor(R.color.default_theme));

        // Set before the listener is attached, so marking this screen's own tab triggers no
        // navigation.
        mBottomNavView.setSelectedItemId(R.id.profile);
        mBottomNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.profile:
                        return true;
                    case R.id.search:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeSearch.class));
                        overridePendingTransition(0, 0);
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

        // Setup opens only while general_property.profile_num is under 3: counts 0, 1 or 2 open
        // it, 3 or more show the limit toast. profile_num comes from the table row count read in
        // getProfileDataBase and updateProfileNum.
        mSetupProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Limits the number of profiles
                if (general_property.profile_num < 3){
                    Intent intent = new Intent(HomeProfile.this, ProfileSetup.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(HomeProfile.this, R.string.profile_limit,Toast.LENGTH_SHORT ).show();
                }
            }
        });

        // No limit check here; this image is visible only when the table has no rows, as
        // getProfileDataBase sets it.
        mEmptyProfileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeProfile.this, ProfileSetup.class);
                startActivity(intent);
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 1000 ms delay the spinner is always stopped, but a new walk starts only
                // when refreshStatus is false; a pull during a running walk just ends the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (!refreshStatus) {
                            Log.d("VigorAP", "HomeProfile: onRefresh()");
                            // Reloading first means profiles added or removed since the last load
                            // are part of the new walk.
                            getProfileDataBase();
                            refreshStatus = true;
                            probeIndex = 0;
                            online = 0;
                            offline = 0;
                            nolte = 0;
                            nosim = 0;
                            mOnlineProfileNum.setText("Online 0");
                            mOfflineProfileNum.setText("Offline 0");
                            mNoLTEProfileNum.setText("No LTE 0");
                            mNoSimProfileNum.setText("No Sim 0");
                            getProfileModel(probeIndex, false);
                        }
                    }
                }, 1000);
            }
        });

        // Opened here, before onStart, because onStart queries the table straight away.
        openDatabase();

        // Typing filters the current adapter as the text changes; submitting only hides the
        // keyboard, since the filter is already applied.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d("VigorAP","HomeProfile: onQueryTextSubmit()");
                hide_key_board();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("VigorAP","HomeProfile: onQueryTextChange()");
                // mProfileAdapter starts as null and is first set by getProfileDataBase in
                // onStart.
                if (mProfileAdapter != null) {
                    mProfileAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        mProfileListView.setNestedScrollingEnabled(false);

        // Permissions are requested only when camera or fine location is missing; the request also
        // asks for contacts.
        if (!check_permissions()){
            request_permissions();
        }else{
            Log.d("VigorAP", "HomeProfile: Start request_permissions checked");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeDatabase();
    }

    @Override
    protected void onStop() {
        super.onStop();
        closeDatabase();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onStart when the user returns, so the database closed in onStop is
        // open again when onStart queries it.
        openDatabase();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.HomeProfile);
        this_instance = this;
        // Reloaded on every start, so profiles changed in the setup screens show on return.
        getProfileDataBase();
        // A walk still running from before the stop is not restarted here; needRestartReq makes
        // the handler restart it from index 0 at its next result, over the list just loaded.
        if (refreshStatus){
            needRestartReq = true;
        }else {
            refreshStatus = true;
            probeIndex = 0;
            online = 0;
            offline = 0;
            nolte = 0;
            nosim = 0;
            mOnlineProfileNum.setText("Online 0");
            mOfflineProfileNum.setText("Offline 0");
            mNoLTEProfileNum.setText("No LTE 0");
            mNoSimProfileNum.setText("No Sim 0");
            getProfileModel(probeIndex, false);
            mProfileListView.setClickable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("VigorAP", "HomeProfile: onKeyDown()");
        // Leaving needs two presses within 2000 ms: a press at time t shows the toast and stores
        // t; a second press at t+1500 starts welcome_page with CLEAR_TOP and CloseApp, while one
        // at t+2500 only shows the toast again. Returning true consumes the key, so the default
        // back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(HomeProfile.this, R.string.toast_leave_app, Toast.LENGTH_SHORT).show();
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

    @SuppressLint("MissingPermission")
    private boolean is_connect_network() {
        Log.d("VigorAP", "HomeProfile: is_connect_network()");
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //Return all current alive networks (wifi, cellular, etc.) as a network list if it has value
        Network[] allNetworks = connectivityManager.getAllNetworks();
        boolean connected = false;
        //Iterate through all the networks and check
        for (Network network : allNetworks) {
            NetworkInfo activNetworkInfo = connectivityManager.getNetworkInfo(network);
            //If connecting or connected or not mobile network
            if (activNetworkInfo.isConnectedOrConnecting() && activNetworkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
                connected = true;
            }else {
                connected = false;
            }
        }
        Log.d("VigorAP", "HomeProfile: is_connect_network():"+ Boolean.toString(connected));
        return connected;
    }

    private void discoverDeviceByBroadcast(){
        Log.d("VigorAP", "HomeProfile: discoverDeviceByBroadcast()");
        execute_discover_thread = true;
        search_ap_service.home_profile_search_device_by_broadcast();
    }

    /**
     * Marks profiles that match a discovered device as online and recounts all four banner counts
     * from scratch. A profile matches when its address equals the device IP and the Is_Router flag
     * agrees with its type, "0" with "AP" and "1" with "Router"; any other flag value matches
     * nothing. A matched profile also takes the device's model, MAC and operation mode.
     */
    public void add_ap(general_property.ap_info ap_device_info) {
        online = 0;
        offline = 0;
        nolte = 0;
        nosim = 0;
        for (Profile profile : mProfileList) {
            boolean isIpSame = ap_device_info.IP.equals(profile.getIpDomainName());

            boolean isClassApEqual = ap_device_info.Is_Router.equals("0") && profile.getDeviceType().equals("AP");
            boolean isClassRouterEqual = ap_device_info.Is_Router.equals("1") && profile.getDeviceType().equals("Router");

            if (isIpSame && (isClassApEqual || isClassRouterEqual)) {
                profile.setOnline(true);
                profile.setModel(ap_device_info.Model);
                profile.setMac(ap_device_info.MAC);
                profile.setOpMode(ap_device_info.operaion_mode);
            }
            // Each profile lands in exactly one bucket, checked in order online, no LTE, no SIM,
            // then offline; a profile flagged both no LTE and no SIM counts only as no LTE.
            if (profile.isOnline()) {
                online++;
            }else if (profile.isNoLTE()){
                nolte++;
            }else if (profile.isNoSim()){
                nosim++;
            }else {
                offline++;
            }
            // Rewritten on each pass, so the last pass leaves the final totals; with an empty list
            // the counts reset but the labels keep their earlier text.
            mOnlineProfileNum.setText("Online " + online);
            mOfflineProfileNum.setText("Offline " + offline);
            mNoLTEProfileNum.setText("No LTE " + nolte);
            mNoSimProfileNum.setText("No Sim " + nosim);
        }
        // Rebuilds the adapter so the grid shows the new online flags and keeps any search filter.
        updateUI();
    }

    //Update profile number
    public void updateProfileNum() {
        // Recomputes the total from the table row count and the four status counts from the flags
        // already on mProfileList, without probing any device.
        Log.d("VigorAP", "HomeProfile: updateProfileNum()");
        online = 0;
        offline = 0;
        nolte = 0;
        nosim = 0;
        // Reopening covers calls that come after onStop closed the database.
        if (!db.isOpen()) {
            openDatabase();
        }

        cursor = db.query(mProfileTable, new String[]{"*"}, null, null, null, null, null, null);
        // Keeps the global count that gates the setup button in step with the table.
        general_property.profile_num = cursor.getCount();
        //If profile list not empty
        if (cursor.getCount()!=0){
            if (cursor.getCount()== 1){
                mTotalProfileNum.setText("1 Network");
            }
        }
        else{
            mEmptyProfileImg.setVisibility(View.VISIBLE);
            mEmptyProfileText.setVisibility(View.VISIBLE);
            mSetupProfile.setVisibility(View.GONE);
            mTotalProfileNum.setText("0 Network");
            mOnlineProfileNum.setText("Online 0");
            mOfflineProfileNum.setText("Offline 0");
            mNoLTEProfileNum.setText("No LTE 0");
            mNoSimProfileNum.setText("No Sim 0");
            mTotalProfileNum.setText("1 Network");
        }
        // Sets the final total label whatever the branches above wrote: 0 rows gives "0 Network",
        // 1 gives "1 Network", 2 gives "2 Networks".
        mTotalProfileNum.setText(cursor.getCount() + (cursor.getCount() > 1 ? " Networks" : " Network"));
        cursor.close();
        // Same bucket order as add_ap: online first, then no LTE, no SIM, and offline last.
        for (Profile profile : mProfileList) {
            //If device is found online
            if (profile.isOnline()) {
                online++;
            }else if (profile.isNoLTE()){
                nolte++;
            }else if (profile.isNoSim()){
                nosim++;
            }else {
                offline++;
            }
            mOnlineProfileNum.setText("Online " + online);
            mOfflineProfileNum.setText("Offline " + offline);
            mNoLTEProfileNum.setText("No LTE " + nolte);
            mNoSimProfileNum.setText("No Sim " + nosim);
        }
    }

    /**
     * Builds a new adapter over the current mProfileList on each call, so list and flag changes
     * appear. A new adapter starts unfiltered, so non-empty search text is applied again; with
     * "lab" typed, a probe result redraws the grid still filtered to "lab".
     */
    private void updateUI() {
        Log.d("VigorAP", "HomeProfile: updateUI()");
        mProfileAdapter = new ProfileAdapter(mProfileList);
        mProfileListView.setLayoutManager(new GridLayoutManager(HomeProfile.this, 2));
        mProfileListView.setAdapter(mProfileAdapter);
        if (!mSearchView.getQuery().toString().isEmpty()) {
            mProfileAdapter.getFilter().filter(mSearchView.getQuery());
        }
    }

    //Retrieve profile data from database
    private void getProfileDataBase() {
        // Builds mProfileList anew from the table row by row, so status set on earlier Profile
        // objects is not carried over; also switches the empty state and sets the total label.
        Log.d("VigorAP", "HomeProfile: getProfileDataBase()");
        cursor = db.query(mProfileTable, new String[]{"*"}, null, null, null, null, null, null);
        // Keeps profile_num in step with the table for the setup limit.
        general_property.profile_num = cursor.getCount();
        mProfileList = new ArrayList<>();
        // With rows, the setup button shows and the empty-state image and text hide; with none,
        // the reverse. Three rows give "3 Networks", one gives "1 Network".
        if (cursor.getCount() > 0) {
            mEmptyProfileImg.setVisibility(View.GONE);
            mEmptyProfileText.setVisibility(View.GONE);
            mSetupProfile.setVisibility(View.VISIBLE);
            if (cursor.getCount() == 1){
                mTotalProfileNum.setText("1 Network");
            }else {
                mTotalProfileNum.setText(cursor.getCount() + " Networks");
            }

            //Iterate through profile list and acquire its attributes
            while (cursor.moveToNext()) {
                // Each column is looked up by name, so the order of columns in the table does not
                // matter.
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
                String deviceType = cursor.getString(cursor.getColumnIndex("profile_device_type"));
                String ipDomainName = cursor.getString(cursor.getColumnIndex("profile_ip_domain_name"));
                String mac = cursor.getString(cursor.getColumnIndex("profile_mac"));
                int port = cursor.getInt(cursor.getColumnIndex("profile_port"));
                String username = cursor.getString(cursor.getColumnIndex("profile_username"));
                String password = cursor.getString(cursor.getColumnIndex("profile_password"));
                String op_mode = cursor.getString(cursor.getColumnIndex("profile_op_mode"));
                String device_model = cursor.getString(cursor.getColumnIndex("profile_device_model"));
                //Instantiate a profile using the profiles attributes
                Profile profile = new Profile(profileName, deviceType, ipDomainName, port, username, password);

                profile.setMac(mac);
                // The table _id is kept on the profile so a later probe can update the matching
                // row through probedProfileId.
                profile.setId(id);
                profile.setOpMode(op_mode);
                profile.setModel(device_model);
                //Add profiles to the list
                mProfileList.add(profile);
            }
        }
        else {
            mEmptyProfileImg.setVisibility(View.VISIBLE);
            mEmptyProfileText.setVisibility(View.VISIBLE);
            mSetupProfile.setVisibility(View.GONE);
            mTotalProfileNum.setText("0 Network");
            mOnlineProfileNum.setText("Online 0");
            mOfflineProfileNum.setText("Offline 0");
        }
        // Closed before the cursor field is reused by other queries.
        cursor.close();
        //Set the adaptor to the profile list
        mProfileAdapter = new ProfileAdapter(mProfileList);
        mProfileListView.setLayoutManager(new GridLayoutManager(HomeProfile.this, 2));
        mProfileListView.setAdapter(mProfileAdapter);

        // Clears the keyboard and search focus after each reload.
        hide_key_board();
    }

    /**
     * Probes the profile at index, one profile at a time. The handler advances probeIndex and
     * calls this again for the next index, and an index past the end finishes the walk.
     * isRetry is true only for the authentication retry, which probes the same index again
     * without rebuilding the key, the credentials or failCount.
     */
    private void getProfileModel(int index, boolean isRetry){
        Log.d("VigorAP", "HomeProfile: getProfileModel()");

        if (index < mProfileList.size()){
            // Stays true until the handler clears it when this profile's result arrives.
            mProfileList.get(index).setConnecting(true);
            device_info dvi = new device_info();
            // Saved for the handler, which receives results without any index or id.
            probedProfileId = mProfileList.get(index).getId();
            dvi.set_device_model(mProfileList.get(index).getDeviceType());
            dvi.set_device_ip(mProfileList.get(index).getIpDomainName());
            dvi.set_device_mac(mProfileList.get(index).getMac());
            dvi.set_device_port(mProfileList.get(index).getPort());

            // On a first attempt the key is derived from type and MAC, and the credentials are
            // copied into dvi and into the static HttpPacket fields.
            if (!isRetry){
                create_fuu_key(dvi);
                dvi.set_device_account(mProfileList.get(index).getUsername());
                dvi.set_device_pwd(mProfileList.get(index).getPassword());
                HttpPacket.user_password = mProfileList.get(index).getPassword();
                HttpPacket.caller_dvi = dvi;
            }
            //set the tr069 suffix url for applicable device
            if (mProfileList.get(index).getDeviceType().contains("AP")){
                dvi.set_device_tr069_suffix_url("/cwm/VigorApp.html");
            }else{
                dvi.set_device_tr069_suffix_url("/cwm/CRN.html");
            }

            // Values from the previous probe are cleared and the grid redrawn before any reply, so
            // a device that never answers does not keep showing old data.
            mProfileList.get(index).setModel("unknown");
            mProfileList.get(index).setDeviceName("None");
            mProfileList.get(index).setOnline(false);
            mProfileList.get(index).setNewSMS("0");
            updateUI();

            // Requests run in queue order: device info, SMS load, WAN3 mode and link, WAN5 mode
            // and link, then the new SMS count; the final Done entry carries the StatusOnline
            // action for which the handler's first case reads the collected parameters.
            Queue<FSMStates> queue = new LinkedList<>();
            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetDeviceInfo, null));
            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetSMSLoad, null));

            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetWAN3PhysicalMode, null));
            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetWAN3LinkStatus, null));

            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetWAN5PhysicalMode, null));
            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetWAN5LinkStatus, null));

            queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetNewSMS, null));
            queue.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.StatusOnline));

            String finalUrl = !dvi.get_device_ip().equals("") ? dvi.get_tr069_url() : "https://" + dvi.get_device_ip() + ":9069/cwm/VigorApp.html";
            // The Request uses the current selected CPE index, the same index the handler passes
            // to DataManager to read the results; once started, the walk continues only from the
            // handler.
            Client client = new Client(true, new Request(DataManager.getCurrentSelectedCPEIndex(), queue, true, this), dvi.get_tr069_protocol(), finalUrl, dvi.get_device_mac(),
                    dvi.get_device_account(), dvi.get_device_pwd(), true);
            client.start();
        }else{
            // Past the last profile the walk ends, including an empty list where index 0 is
            // already past the end: the index is reset, the grid redrawn and refreshStatus cleared
            // so refresh or onStart can begin a new walk.
            probeIndex =0;
            updateUI();
            refreshStatus = false;
            needRestartReq = false;
        }
        // Also runs after the end branch on a non-retry call, so failCount starts at 0 for each
        // new profile; the callable captures this index for the retry.
        if (!isRetry){
            failCount=0;
            loading_request = new Callable<Void>(){
                @Override
                public Void call() throws Exception {
                    getProfileModel(index,true);
                    return null;
                }
            };
        }
    }

    /**
     * Writes one probe result into the row whose _id equals id; status "1" is written when the
     * device replied and "0" for no reply or a failed login. Reopening lets a result handled after
     * onStop closed the database still be saved.
     */
    private void updateProfileStatus(int id, String op_mode, String device_model, String device_name, String status, String sms_load,
                                     String physical_mode, String link_status, String newSMS){
        if (!db.isOpen()) {
            openDatabase();
        }
        mContentValues.put("profile_op_mode", op_mode);
        mContentValues.put("profile_device_model", device_model);
        mContentValues.put("profile_device_name",device_name);
        mContentValues.put("profile_status",status);
        mContentValues.put("profile_sms_load",sms_load);
        mContentValues.put("profile_physical_mode",physical_mode);
        mContentValues.put("profile_link_status",link_status);
        mContentValues.put("profile_new_sms",newSMS);
        // Only the eight keys put above change; other columns keep their values, and if no row has
        // that id nothing is updated.
        db.update("profile_info",mContentValues,"_id = " + id,null);
    }

    /**
     * Builds the device key from a type prefix, chosen by the same "AP" test as the URL suffix,
     * followed by the MAC's six byte pairs in reverse order, lowercased and separated by fixed
     * two-digit fillers. For MAC "AABBCCDDEEFF" the pairs ff, ee, dd, cc, bb, aa give
     * "ff03ee16dd24cc23bb20aa".
     */
    private void create_fuu_key(device_info ap_device_info){
        Log.d("VigorAP", "HomeProfile: create_fuu_key()");
        String key = "";
        if (!ap_device_info.get_device_model().contains("AP")) {
            key = "Vigor Rout";
        }else{
            key = "AltaBex AP";
        }
        // A MAC shorter than 12 characters is replaced by twelve zeros, so the substrings below
        // stay in range; a longer one is read from its first 12 characters.
        String mac_part = "000000000000";
        boolean is_valid_mac = false;
        for (int i=0;i<12;i++){
            if (ap_device_info.get_device_mac().length()>=12){
                is_valid_mac = true;
            }
        }
        if (is_valid_mac){
            mac_part = ap_device_info.get_device_mac();
        }

        mac_part = mac_part.substring(10,12).toLowerCase()+"03"+mac_part.substring(8,10).toLowerCase()+"16"+
                mac_part.substring(6,8).toLowerCase()+"24"+mac_part.substring(4,6).toLowerCase()+"23"+
                mac_part.substring(2,4).toLowerCase()+"20"+mac_part.substring(0,2).toLowerCase();

        key = key+mac_part;
        ap_device_info.set_fuu_key(key);
    }

    /**
     * Passes a result to updateUIHandler as a Message, so the handling runs on the handler's
     * thread even when this is called from another thread.
     */
    public void send_update_UI_message(UpdateUIMessage uiMessage) {
        Log.d("VigorAP", "HomeProfile: send_update_UI_message()");
        Message msg = new Message();
        msg.obj = uiMessage;
        updateUIHandler.sendMessage(msg);
    }

    /**
     * Returns the instance recorded by the latest onStart.
     */
    public static HomeProfile get_instance(){
        if (this_instance==null){
            this_instance=new HomeProfile();
        }
        return this_instance;
    }

    //Database operations
    private void openDatabase() {
        Log.d("VigorAP", "HomeProfile: openDatabase()");
        // A new helper is made on each open, paired with the close in closeDatabase.
        mProfileDataBaseHelper = new ProfileDataBaseHelper(this);
        db = mProfileDataBaseHelper.getWritableDatabase();
    }

    private void closeDatabase() {
        Log.d("VigorAP", "HomeProfile: closeDatabase()");
        // Both are null-checked, so closing works even before any query has set the cursor.
        if (null != cursor) {
            cursor.close();
        }
        if (null != db) {
            db.close();
        }
    }

    //Hide keyboard when not in use
    public void hide_key_board(){
        Log.d("VigorAP", "HomeProfile: hide_key_board()");
        // Only a focused view has a window token to hide the keyboard from; the search view's
        // focus is cleared either way.
        View check_foucs_view = this.getCurrentFocus();
        if (check_foucs_view!=null){
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(check_foucs_view.getWindowToken(), 0);
        }
        mSearchView.clearFocus();
    }

    /**
     * Handles one probe result at a time on the looper of the thread that built this activity,
     * applying it to probeIndex and probedProfileId and moving the walk on by calling
     * getProfileModel again.
     */
    private final Handler updateUIHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            UpdateUIMessage updateUIMessage = (UpdateUIMessage) msg.obj;
            switch (updateUIMessage.getActionToDo()){
                case StatusOnline:
                    Log.d("VigorAP", "HomeProfile: Status Online.");
                    String op_mode = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_Operation_Mode_AP");
                    String device_model = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.DeviceInfo.ModelName");
                    String device_name = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_System.Management.RouterName");
                    String sms_load = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTEStatus.SMSLoad");
                    String wan3_physical_mode = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_Status.WAN.3.Line");
                    String wan3_link_status = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_Status.WAN.3.LinkStatus");
                    String wan5_physical_mode = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_Status.WAN.5.Line");
                    String wan5_link_status = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_Status.WAN.5.LinkStatus");
                    String newSMS = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTEStatus.NewSMS");

                    // WAN3 is checked first: if it reports LTE its mode and link status are
                    // stored; otherwise WAN5 if it reports LTE; otherwise both are stored as
                    // unknown. Status is "1" in all three because the device replied.
                    if(wan3_physical_mode.equals("LTE")){
                        updateProfileStatus(probedProfileId, op_mode, device_model, device_name, "1", sms_load,
                                wan3_physical_mode, wan3_link_status, newSMS);
                    }else if(wan5_physical_mode.equals("LTE")){
                        updateProfileStatus(probedProfileId, op_mode, device_model, device_name, "1", sms_load,
                                wan5_physical_mode, wan5_link_status, newSMS);
                    }else{
                        updateProfileStatus(probedProfileId, op_mode, device_model, device_name, "1", sms_load,
                                "unknown", "unknown", newSMS);
                    }
                    // probeIndex is still the index of the profile just probed; it only advances
                    // further down.
                    mProfileList.get(probeIndex).setConnecting(false);
                    mProfileList.get(probeIndex).setModel(device_model);
                    mProfileList.get(probeIndex).setDeviceName(device_name);
                    mProfileList.get(probeIndex).setNewSMS(newSMS);

                    // A restart requested by onStart drops this result from the counts and reruns
                    // from index 0; the table row was still updated above.
                    if (needRestartReq){
                        needRestartReq = false;
                        probeIndex = 0;
                        online = 0;
                        offline = 0;
                        nolte = 0;
                        nosim = 0;
                        mOnlineProfileNum.setText("Online 0");
                        mOfflineProfileNum.setText("Offline 0");
                        mNoLTEProfileNum.setText("No LTE 0");
                        mNoSimProfileNum.setText("No Sim 0");
                    }else {
                        // "Ready" counts online and "Not ready" counts no SIM; any other SMS load
                        // falls back on the WAN mode, where LTE on WAN3 or WAN5 counts online and
                        // anything else counts no LTE. A load of "unknown" with WAN5 in LTE
                        // therefore counts online.
                        switch (sms_load){
                            case "Ready":
                            case "Not ready":
                                if (sms_load.equals("Ready")){
                                    online ++;
                                    mProfileList.get(probeIndex).setOnline(true);
                                }else{
                                    nosim ++;
                                    mProfileList.get(probeIndex).setNoSim(true);
                                }
                                break;
                            default:
                                if (wan3_physical_mode.equals("LTE") || wan5_physical_mode.equals("LTE")){
                                    online ++;
                                    mProfileList.get(probeIndex).setOnline(true);
                                }else {
                                    nolte ++;
                                    mProfileList.get(probeIndex).setNoLTE(true);
                                }
                                break;
                        }
                        // The grid is redrawn before probeIndex advances; the offline label is
                        // left alone because this path never counts offline.
                        updateUI();
                        probeIndex++;
                        mOnlineProfileNum.setText("Online " + online);
                        mNoLTEProfileNum.setText("No LTE " + nolte);
                        mNoSimProfileNum.setText("No Sim " + nosim);
                    }
                    getProfileModel(probeIndex,false);
                    break;
                // A device that did not answer is stored with status "0" and placeholder values,
                // counted offline, and the walk moves to the next profile.
                case  DeviceNoResponse:
                    Log.d("VigorAP", "HomeProfile: Device no response");
                    String device_model_1 = "unknown";
                    String device_name_1 = "None";
                    String op_mode_1 = "unknown";
                    String sms_load_1 = "unknown";
                    String physical_mode_1 = "unknown";
                    String link_status_1 = "unknown";
                    String newSMS_1 = "0";
                    updateProfileStatus(probedProfileId, op_mode_1, device_model_1, device_name_1, "0", sms_load_1,
                            physical_mode_1, link_status_1, newSMS_1);
                    mProfileList.get(probeIndex).setConnecting(false);
                    mProfileList.get(probeIndex).setOnline(false);
                    mProfileList.get(probeIndex).setDeviceName(device_name_1);
                    if (needRestartReq){
                        needRestartReq = false;
                        probeIndex = 0;
                        online = 0;
                        offline = 0;
                        nolte = 0;
                        nosim = 0;
                        mOnlineProfileNum.setText("Online 0");
                        mOfflineProfileNum.setText("Offline 0");
                        mNoLTEProfileNum.setText("No LTE 0");
                        mNoSimProfileNum.setText("No Sim 0");
                    }else{
                        updateUI();
                        probeIndex++;
                        offline++;
                        mOfflineProfileNum.setText("Offline " + offline);
                    }
                    getProfileModel(probeIndex,false);
                    break;
                case  AuthenticationComplete:
                    // A successful login only logs; this case does not move the walk on.
                    if (updateUIMessage.isSuccessful()) {
                        Log.d("VigorAP", "HomeProfile: Authentication Succeed");
                    }else {
                        // The first failure (failCount 1) retries the same index through
                        // loading_request; the second (failCount 2) records the profile offline as
                        // for no response and probes the next index. The next non-retry
                        // getProfileModel resets failCount.
                        failCount++;
                        if (failCount >= 2) {
                            Log.d("VigorAP", "HomeProfile: Authentication Failed");
                            String device_model_2 = "unknown";
                            String device_name_2 = "None";
                            String op_mode_2 = "unknown";
                            String sms_load_2 = "unknown";
                            String physical_mode_2 = "unknown";
                            String link_status_2 = "unknown";
                            String newSMS_2 = "0";

                            updateProfileStatus(probedProfileId, op_mode_2, device_model_2, device_name_2, "0", sms_load_2,
                                    physical_mode_2, link_status_2, newSMS_2);
                            mProfileList.get(probeIndex).setConnecting(false);
                            mProfileList.get(probeIndex).setOnline(false);
                            mProfileList.get(probeIndex).setDeviceName(device_name_2);

                            if (needRestartReq){
                                needRestartReq = false;
                                probeIndex = 0;
                                online = 0;
                                offline = 0;
                                nolte = 0;
                                nosim = 0;
                                mOnlineProfileNum.setText("Online 0");
                                mOfflineProfileNum.setText("Offline 0");
                                mNoLTEProfileNum.setText("No LTE 0");
                                mNoSimProfileNum.setText("No Sim 0");
                            }else{
                                updateUI();
                                probeIndex++;
                                offline++;
                                mOfflineProfileNum.setText("Offline " + offline);
                            }
                            getProfileModel(probeIndex,false);
                        } else {
                            try {
                                Log.d("VigorAP", "HomeProfile: Use hash PW retry");
                                loading_request.call();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("VigorAP", "HomeProfile: Device no response");
                            }
                        }
                    }
                    break;
                case WiFiISNotAvailable:
                    Log.d("VigorAP", "HomeProfile: WiFi is not available.");
                    // Ends the walk: every profile is marked offline and not connecting, and the
                    // offline label shows the list size, so 3 profiles give "Offline 3"; the other
                    // labels and probeIndex are left unchanged.
                    refreshStatus = false;
                    for (int i=0;i<mProfileList.size();i++){
                        mProfileList.get(i).setConnecting(false);
                        mProfileList.get(i).setOnline(false);
                    }
                    mOfflineProfileNum.setText("Offline " + mProfileList.size());
                    updateUI();
                    break;
                default:
                    Log.d("VigorAP", "HomeProfile: handle other situations");
                    break;
            }
        }
    };


    /*Permissions - Begin*/
    /**
     * Check camera and fine location permissions
     */
    public boolean check_permissions() {
        // True only when both camera and fine location are granted; contacts, though requested, is
        // not checked here.
        Log.d("VigorAP", "check_permissions()");
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);
        int fineLocationResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        return ((cameraResult == PackageManager.PERMISSION_GRANTED) &&
                (fineLocationResult == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Request camera, fine location and contacts permissions
     */
    private void request_permissions() {
        Log.d("VigorAP", "Login Page: request_permissions()");
        // Asked as one request; grantResults in the callback follows this array order, index 0
        // camera, 1 fine location, 2 contacts.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS
        }, PERMISSION_REQUEST);
    }


    /**
     * Use to handle the result when user grant the permission
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST:
                // The toast appears only when camera and fine location are both granted; nothing
                // happens on denial.
                if (grantResults.length > 0) {
                    boolean getCameraPermissions = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean getFinePermissions = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (getCameraPermissions && getFinePermissions) {
                        Toast.makeText(this, getResources().getString(R.string.toast_GPS_permission_granted), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    /*Permissions - End*/

}
