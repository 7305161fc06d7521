/*
 * Shows the stored router profiles as a list and refreshes each profile's LTE and SMS status from
 * its device. Rows live in the PROFILE_INFO SQLite table. `cursor` feeds the list built by
 * handle_update_ui, while `res` drives a walk: get_profile_status loads a row, get_device_info
 * queues six status reads plus a Done step and starts a Client, and the result returns through
 * send_update_UI_message to update_UI_handler. That handler stores the readings with
 * handle_router_data, then moves the walk to the next row or, after the last row, rebuilds the
 * list. refresh_action and get_router_data_status are shared by these steps and decide which
 * branch each result takes.
 */
package com.altabex.lte_sms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class profile_info extends AppCompatActivity {
    /**
     * Set to the page at the end of onCreate and read by getContext and the static delete_profile;
     * null until the first onCreate.
     */
    private static Context m_page_context;
    /**
     * Set by get_device_info before each request, so get_instance returns the page that sent it.
     */
    private static profile_info this_instance;
    static TextView m_text_search_no_profile_result;
    static SearchView m_profile_info_search_bar_searchview;
    private TextView m_btn_add_profile;
    private ImageView m_btn_menu;
    private static ImageView m_empty_profile_image;
    private static TextView m_empty_profile_text;
    private static RecyclerView profile_info_recyclerview;
    /**
     * Rebuilt from cursor by handle_update_ui; delete_profile removes entries by the same
     * positions the adapter marks as selected.
     */
    private static ArrayList<ProfileAdapterOld.profile_data> profile_list_view_content;
    private ImageView m_profile_info_search_bar_search_icon;
    private ImageButton m_profile_info_search_bar_microphone_icon;
    private static ProfileAdapterOld profile_info_adapter;
    /**
     * try_exit stays true for two seconds after a first back press; has_task turns true once the
     * first TimerTask has run (see onKeyDown).
     */
    private static Boolean try_exit = false;
    private static Boolean has_task = false;
    Timer time_exit;
    private String get_profile_name;
    private String get_profile_ip_domain_name;
    private String get_profile_port;
    private String get_profile_username;
    private String get_profile_password;
    private static String DATABASE_TABLE = "PROFILE_INFO";
    private static SQLiteDatabase db = null;
    private static ProfileDataBaseHelper profile_data_base_helper = null;
    /**
     * Static so the static delete_profile can reach them; cursor holds the whole table for the
     * list, the add limit and the success count check.
     */
    private static Cursor cursor = null;
    private String get_profile_id;
    private long id;
    private Callable<Void> lastRequest;
    /**
     * Compared with cursor's row count before the add page is opened.
     */
    private static final int MAX_NUMBER_OF_PROFILE = 3;
    private static final int MAX_NUMBER_OF_PROFILE_DATA = 9;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1 while res is being walked row by row, 0 otherwise; a VerificationSuccess result uses it to
     * choose between continuing a walk and starting one.
     */
    private int refresh_action = 0;
    /**
     * Counts VerificationSuccess results; when it reaches cursor's row count while the dialog is
     * shown, the dialog closes and it goes back to 0.
     */
    private int count = 0;
    /**
     * 0 from the start of each request until its VerificationSuccess is handled, then 1;
     * handle_router_data and the DeviceNoResponse case branch on it.
     */
    private int get_router_data_status = 0;
    /**
     * Non-null when the add page sent back a new profile in the intent extras; handle_router_data
     * then inserts a row instead of only updating one.
     */
    private String back_to_profile_info_from_apa_next = null;
    private String back_to_profile_info_from_apa_cancel = null;
    private String back_to_profile_info_from_sms_inbox = null;
    private String WAN3_PhysicalMode = "";
    private String WAN3_LinkStatus = "";
    private String MAC = "";
    private String DEVICE_SERIES = "";
    private String LTEStatus_SMSLoad = "";
    private String how_many_sms_in_inbox = "";
    private String LTEStatus_NewSMS = "";
    /**
     * Reused for every write; both fill paths put the same eleven non-id columns, so no key from
     * an earlier write is left behind.
     */
    private ContentValues profileValues = new ContentValues();
    /**
     * Cursor for the refresh walk, kept apart from cursor so re-querying the list does not move
     * the walk position.
     */
    private Cursor res = null;
    private int failCount = 0;
    private custom_progress_dialog m_progress_dialog_saving = null;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the page, and results posted from the Client are handled there one at a time.
     */
    private final Handler update_UI_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            UpdateUIMessage data = (UpdateUIMessage) msg.obj;
            Constants.UpdateUIAction action = data.getActionToDo();

            switch (action) {

                // Only a failure acts here, with a toast and by closing the dialog; this case does
                // not move a walk on.
                case AuthenticationComplete:
                    if (data.isSuccessful()) {
                        Log.d("Vigor SMS", "Profile Info: Authentication Succeed");
                    } else {
                        Toast.makeText(profile_info.this, R.string.toast_authentication_failed, Toast.LENGTH_SHORT).show();
                        Log.d("Vigor SMS", "Profile Info: Authentication failed");
                        if (m_progress_dialog_saving != null) {
                            m_progress_dialog_saving.dismiss();
                            m_progress_dialog_saving = null;
                        }
                    }
                    break;
                case VerificationSuccess:
                    Log.d("Vigor SMS", "Profile Info: Verification success");
                    // Marks the current request as answered before handle_router_data decides how
                    // to store its readings.
                    count++;
                    get_router_data_status = 1;
                    handle_router_data();

                    // On the single-profile path, the list is rebuilt and a full refresh of every
                    // stored profile begins. During a refresh, the walk moves on to the next row
                    // of res, unless onStop closed res; onStart then starts a new walk.
                    if (refresh_action == 0) {
                        handle_update_ui();
                        profile_info_refresh();
                    } else if (!res.isClosed()) {
                        get_other_profile_data();
                    }

                    // Example: with three stored rows, the third success makes count 3, equal to
                    // the row count, so the dialog closes.
                    if (cursor.getCount() == count){
                        if (m_progress_dialog_saving != null) {
                            m_progress_dialog_saving.dismiss();
                            m_progress_dialog_saving = null;
                            count = 0;
                        }
                    }
                    break;
                case DeviceNoResponse:
                    Log.d("Vigor SMS", "Profile Info: Device no response");
                    // Acts only if no success has been handled since the current request started;
                    // handle_router_data then writes the stored values with -1 in the three SMS
                    // columns, and the walk moves to the next row.
                    if (get_router_data_status == 0) {
                        Toast.makeText(profile_info.this, R.string.toast_device_no_response, Toast.LENGTH_SHORT).show();
                        if (res != null && !res.isClosed()) {
                            handle_router_data();
                            get_other_profile_data();
                        }
                        if (m_progress_dialog_saving != null) {
                            m_progress_dialog_saving.dismiss();
                            m_progress_dialog_saving = null;
                        }
                    }
                    break;
                case ConnectFail:
                    Log.d("Vigor SMS", "Profile Info: Connect fail.");
                    Toast.makeText(profile_info.this, R.string.toast_connect_failed, Toast.LENGTH_LONG).show();
                    // Runs whatever get_router_data_status holds; the res check keeps
                    // handle_router_data from reading a closed walk cursor.
                    if (res != null && !res.isClosed()) {
                        handle_router_data();
                        get_other_profile_data();
                    }

                    if (m_progress_dialog_saving != null) {
                        m_progress_dialog_saving.dismiss();
                        m_progress_dialog_saving = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // Button event to launch add profile() page
    private View.OnClickListener btn_launch_add_profile = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("Vigor SMS", "Profile Info: btn_launch_add_profile()");

            // Refuse to add a profile when the limit has been reached
            if (cursor.getCount() >= MAX_NUMBER_OF_PROFILE) {
                Toast.makeText(profile_info.this, profile_info.getContext().getResources().getString(R.string.toast_profile_is_full), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                intent.setClass(profile_info.this, add_profile_page.class);
                startActivity(intent);
            }
        }
    };


    // Button event to manage search icon
    private View.OnClickListener btn_launch_search_icon = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("Vigor SMS", "Profile Info: btn_launch_search_icon()");
            // Opens the search field and gives it focus, as if the user had touched it.
            m_profile_info_search_bar_searchview.setFocusable(true);
            m_profile_info_search_bar_searchview.setIconified(false);
            m_profile_info_search_bar_searchview.requestFocusFromTouch();
        }
    };


    // Button event to manage menu icon
    private View.OnClickListener btn_launch_menu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("Vigor SMS", "Profile Info: btn_launch_menu()");
            Intent intent = new Intent();
            intent.setClass(profile_info.this, about_app.class);
            startActivity(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "Profile Info: onCreate()");
        setContentView(R.layout.activity_profile_info);


        mSwipeRefreshLayout = findViewById(R.id.swipeToRefresh4Maps);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 設定播放動畫的時間
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Vigor SMS", "Profile Info: onRefresh()");
                        mSwipeRefreshLayout.setRefreshing(false);
                        profile_info_refresh();

                    }
                }, 2000);
            }
        });


        // Used by onKeyDown to clear the exit flag after two seconds; cancelled in onDestroy.
        this.time_exit = new Timer();
        // Opens the database
        openDatabase();
        // Every getString index in this class relies on this projection order: 0 is _id, 1 to 5
        // are address, port, username, password and name, 6 is series, 7 to 9 are the SMS columns,
        // and 10 and 11 are physical mode and link status.
        cursor = db.query(DATABASE_TABLE, new String[]{"_id", "profile_ip_domain_name", "profile_port", "profile_username", "profile_password"
                , "profile_name", "profile_device_series", "profile_sms_load", "profile_sms_number", "profile_new_sms", "profile_physical_mode", "profile_link_status"}
                , null, null, null, null, null);

        // refresh_action is always 0 on a new page, so the views are bound here before the search
        // bar listeners below are attached to them.
        if (refresh_action == 0) {
            start_process_main_create();
        }

        // Taken from the intent extras read just above; it is null when the page was not started
        // with a profile password.
        HttpPacket.user_password = get_profile_password;

        // Arriving from the add page with a new profile starts its verification right away;
        // onStart skips the refresh in that case. A recreated page (savedInstanceState set) has
        // already verified it.
        if (back_to_profile_info_from_apa_next != null && savedInstanceState == null) {
            get_device_info(false);
        }


        /* Actions in search bar
         *  onQueryTextChange: trigger function when the string be changed
         *  onQueryTextSubmit: trigger function when devices' soft keyboard enter has been touched
         *  onFocusChange: trigger function when the searchview is focuesd
         */
        m_profile_info_search_bar_searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String str) {
                Log.d("Vigor SMS", "Profile Info: onQueryTextSubmit()");
                hide_key_board();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String str) {
                Log.d("Vigor SMS", "Profile Info: onQueryTextChange()");
                // Each text change filters the current adapter; there is no adapter until
                // handle_update_ui finds at least one row.
                if (profile_info_adapter != null)
                    profile_info_adapter.getFilter().filter(str);
                return true;
            }
        });

        m_profile_info_search_bar_searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("Vigor SMS", "Profile Info: onFocusChange()");
                // Focusing the search bar ends the adapter's mode_clone when one is set.
                if (ProfileAdapterOld.mode_clone != null) {
                    ProfileAdapterOld.mode_clone.finish();
                }
            }
        });

        m_page_context = this;

    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS", "Profile Info: onStart()");
        m_text_search_no_profile_result.setVisibility(View.INVISIBLE);
        // Opens the database
        openDatabase();
        cursor = db.query(DATABASE_TABLE, new String[]{"_id", "profile_ip_domain_name", "profile_port", "profile_username", "profile_password"
                , "profile_name", "profile_device_series", "profile_sms_load", "profile_sms_number", "profile_new_sms", "profile_physical_mode", "profile_link_status"}
                , null, null, null, null, null);
        // Read from the current intent, which onNewIntent replaces, so a return from the add page
        // is seen here.
        back_to_profile_info_from_apa_next = getIntent().getStringExtra("back_to_profile_info_from_apa_next");
        // cursor was queried just above, so handle_update_ui reads it from its first row.
        handle_update_ui();
        // A walk that onStop cut short (refresh_action still 1) starts again as well.
        if (back_to_profile_info_from_apa_next == null || refresh_action == 1) {
            profile_info_refresh();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS", "Profile Info: onResume()");


    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS", "Profile Info: onPause()");
        // Leaving the page ends the adapter's mode_clone when one is set.
        if (ProfileAdapterOld.mode_clone != null) {
            ProfileAdapterOld.mode_clone.finish();
        }
        // The search text is emptied without submitting it.
        m_profile_info_search_bar_searchview.setQuery("", false);
        m_profile_info_search_bar_searchview.clearFocus();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS", "Profile Info: onStop()");
        // Closes db, cursor and res together; a result that arrives later still reaches
        // handle_router_data, which opens the database again before writing.
        closeDatabase();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS", "Profile Info: onDestroy()");
        // Closes the database
        closeDatabase();
        // Stops the exit Timer so its thread does not outlive the page.
        time_exit.cancel();

    }


    // To open database
    private void openDatabase() {
        Log.d("Vigor SMS", "Profile Info: openDatabase()");
        // A new helper is built on each call, and the static db reference is replaced.
        profile_data_base_helper = new ProfileDataBaseHelper(this);
        db = profile_data_base_helper.getWritableDatabase();
    }


    // To close database
    private void closeDatabase() {
        Log.d("Vigor SMS", "Profile Info: closeDatabase()");
        // Each handle is checked on its own, because res stays null until the first walk.
        if (db != null) {
            db.close();
        }

        if (cursor != null) {
            cursor.close();
        }

        if (res != null) {
            res.close();
        }
    }


    // To get the context
    public static Context getContext() {
        // Returns the page last set in onCreate; the handler and click listeners here use it for
        // string resources.
        return m_page_context;
    }


    private void profile_info_refresh() {
        Log.d("Vigor SMS", "Profile Info: profile_info_refresh()");
        // Opens the database
        openDatabase();
        // A query separate from cursor, so the walk position survives the re-query of cursor after
        // each write.
        res = db.query(DATABASE_TABLE, new String[]{"_id", "profile_ip_domain_name", "profile_port", "profile_username", "profile_password", "profile_name", "profile_device_series", "profile_sms_load", "profile_sms_number", "profile_new_sms", "profile_physical_mode", "profile_link_status"}, null, null, null, null, null, null);

        if (res != null) {
            get_first_profile_data();
        }
    }


    private void get_first_profile_data() {
        Log.d("Vigor SMS", "Profile Info: get_first_profile_data()");
        // An empty table leaves refresh_action unchanged and sends no request.
        if (res.moveToFirst()) {
            // Marks the walk as running, so each success moves it on instead of starting a new
            // one.
            refresh_action = 1;
            get_profile_status();
        }
    }


    private void get_other_profile_data() {
        Log.d("Vigor SMS", "Profile Info: get_other_profile_data()");
        // Example: with rows 0, 1 and 2, the results for rows 0 and 1 move on with moveToNext, and
        // the result for row 2 finds isLast true and ends the walk.
        if (res.isLast()) {
            refresh_action = 0;
            // handle_router_data re-queried cursor just before, so the rebuilt list shows the
            // values written for the last row.
            handle_update_ui();
            if (m_progress_dialog_saving != null) {
                m_progress_dialog_saving.dismiss();
                m_progress_dialog_saving = null;
            }
        } else {
            if (res.moveToNext()) {
                get_profile_status();
            }
        }
    }


    /**
     * Reads the first seven columns by position: _id, address, port, username, password, name and
     * series, in the order the projection of profile_info_refresh names them. The password is also
     * set on HttpPacket before the request.
     */
    private void get_profile_status() {
        Log.d("Vigor SMS", "Profile Info: get_profile_status()");
        get_profile_id = res.getString(0);
        get_profile_ip_domain_name = res.getString(1);
        get_profile_port = res.getString(2);
        get_profile_username = res.getString(3);
        get_profile_password = res.getString(4);
        get_profile_name = res.getString(5);
        DEVICE_SERIES = res.getString(6);

        HttpPacket.user_password = get_profile_password;
        get_device_info(false);
    }


    @Override
    // Resume it
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("Vigor SMS", "Profile Info: onNewIntent had been called");
        // Replaces the stored intent so onStart and start_process_main_create read the new extras.
        setIntent(intent);
        // Binds the views again and reloads the profile extras from the new intent.
        start_process_main_create();
    }


    // To process when the main page is generated
    private void start_process_main_create() {
        Log.d("Vigor SMS", "Profile Info: start_process_main_create()");
        m_btn_add_profile = this.findViewById(R.id.btn_add_profile);
        m_text_search_no_profile_result = this.findViewById(R.id.text_search_no_profile_result);
        m_empty_profile_image = this.findViewById(R.id.empty_profile_image);
        m_empty_profile_text = this.findViewById(R.id.text_empty_profile);
        profile_info_recyclerview = this.findViewById(R.id.profile_list_view);
        m_profile_info_search_bar_search_icon = this.findViewById(R.id.profile_info_search_bar_search_icon);
        m_profile_info_search_bar_searchview = this.findViewById(R.id.profile_info_search_bar_searchview);
        m_profile_info_search_bar_microphone_icon = this.findViewById(R.id.profile_info_search_bar_microphone_icon);
        m_btn_menu = this.findViewById(R.id.btn_menu);
        m_btn_add_profile.setOnClickListener(btn_launch_add_profile);
        m_profile_info_search_bar_search_icon.setOnClickListener(btn_launch_search_icon);
        m_btn_menu.setOnClickListener(btn_launch_menu);

        // These extras describe one profile and feed the first request when the add page returns
        // with back_to_profile_info_from_apa_next set.
        Intent intent = getIntent();
        get_profile_ip_domain_name = intent.getStringExtra("get_profile_ip_domain_name");
        get_profile_port = intent.getStringExtra("get_profile_port");
        get_profile_username = intent.getStringExtra("get_profile_username");
        get_profile_password = intent.getStringExtra("get_profile_password");
        get_profile_name = intent.getStringExtra("get_profile_name");
        back_to_profile_info_from_apa_next = intent.getStringExtra("back_to_profile_info_from_apa_next");
        back_to_profile_info_from_apa_cancel = intent.getStringExtra("back_to_profile_info_from_apa_cancel");
        back_to_profile_info_from_sms_inbox = intent.getStringExtra("back_to_profile_info_from_sms_inbox");

    }


    private void handle_router_data() {
        Log.d("Vigor SMS", "Profile Info: handle_router_data()");
        // Every read uses the CPE index that DataManager reports as selected, the one the finished
        // request filled.
        WAN3_PhysicalMode = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                , "InternetGatewayDevice.X_00507F_Status.WAN.3." + "Line");

        WAN3_LinkStatus = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                , "InternetGatewayDevice.X_00507F_Status.WAN.3." + "LinkStatus");

        MAC = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                , "InternetGatewayDevice.LANDevice.1.LANEthernetInterfaceConfig.1." + "MACAddress");

        DEVICE_SERIES = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                , "InternetGatewayDevice.DeviceInfo." + "ModelName");

        // 1 means the request succeeded; 0 means the device did not answer, so the row keeps its
        // stored values with -1 SMS markers.
        if (get_router_data_status == 1) {
            // A device counts as LTE if its lowercased model name contains "l" (for example
            // "X100L" gives "x100l") or if WAN3 reports the LTE physical mode.
            if (DEVICE_SERIES.toLowerCase().contains("l") || WAN3_PhysicalMode.equals(getContext().getResources().getString(R.string.text_router_wan3_physical_mode_lte))) {
                if (WAN3_LinkStatus.equals(getContext().getResources().getString(R.string.text_router_wan3_link_status_up))) {
                    LTEStatus_SMSLoad = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                            , "InternetGatewayDevice.X_00507F_LTE." + "LTEStatus.SMSLoad");

                    how_many_sms_in_inbox = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                            , "InternetGatewayDevice.X_00507F_LTE." + "LTESMSInboxSimpleNumberOfEntries");

                    LTEStatus_NewSMS = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex()
                            , "InternetGatewayDevice.X_00507F_LTE." + "LTEStatus.NewSMS");


                    // Counts are kept only when the SMS store reports ready and the value parses
                    // as a number; in every other case both become "0".
                    if (LTEStatus_SMSLoad.equals(getContext().getResources().getString(R.string.text_router_sms_load_ready))) {
                        how_many_sms_in_inbox = is_numeric(how_many_sms_in_inbox) ? how_many_sms_in_inbox : "0";
                        LTEStatus_NewSMS = is_numeric(LTEStatus_NewSMS) ? LTEStatus_NewSMS : "0";
                    } else {
                        how_many_sms_in_inbox = "0";
                        LTEStatus_NewSMS = "0";
                    }

                } else {
                    how_many_sms_in_inbox = "0";
                    LTEStatus_NewSMS = "0";
                }
            } else {
                // For a device that is not LTE, the SMS load is blanked and both counts become
                // "0".
                LTEStatus_SMSLoad = "";
                how_many_sms_in_inbox = "0";
                LTEStatus_NewSMS = "0";
            }

            // 0 here is the single-profile path from the add page: the new profile becomes a new
            // row, and id receives its row id, or -1 if the insert fails.
            if (refresh_action == 0) {
                if (back_to_profile_info_from_apa_next != null) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.toast_add_new_profile, null);
                    Toast mToast = new Toast(getApplicationContext());
                    mToast.setView(layout);
                    mToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, -5);
                    mToast.show();
                    insert_data_into_database();
                    // The database may have been closed in onStop while the result was on its way.
                    if (!db.isOpen()) {
                        openDatabase();
                    }
                    id = db.insert(DATABASE_TABLE, null, profileValues);
                }
            } else {
                // During a walk the readings only fill profileValues; the update below writes them
                // to the walked row.
                insert_data_into_database();
            }
        } else {
            // Column indexes 10 and 11 are profile_physical_mode and profile_link_status in the
            // projection that profile_info_refresh names.
            profileValues.put("profile_ip_domain_name", res.getString(1));
            profileValues.put("profile_port", res.getString(2));
            profileValues.put("profile_username", res.getString(3));
            profileValues.put("profile_password", res.getString(4));
            profileValues.put("profile_name", res.getString(5));
            profileValues.put("profile_device_series", res.getString(6));
            profileValues.put("profile_sms_load", "-1");
            profileValues.put("profile_sms_number", "-1");
            profileValues.put("profile_new_sms", "-1");
            profileValues.put("profile_physical_mode", res.getString(10));
            profileValues.put("profile_link_status", res.getString(11));
        }

        // Opens a fresh helper and handle before writing, whatever state onStop left the database
        // in.
        profile_data_base_helper = new ProfileDataBaseHelper(this);
        db = profile_data_base_helper.getWritableDatabase();

        // Targets the row whose _id get_profile_status read most recently.
        db.update(DATABASE_TABLE, profileValues, "_id = " + get_profile_id, null);

        // Queried again so the handler's count check and the next handle_update_ui see this write.
        cursor = db.query(DATABASE_TABLE, new String[]{"_id", "profile_ip_domain_name", "profile_port", "profile_username", "profile_password"
                , "profile_name", "profile_device_series", "profile_sms_load", "profile_sms_number", "profile_new_sms", "profile_physical_mode", "profile_link_status"}
                , null, null, null, null, null);

    }


    /**
     * Fills profileValues from the current fields and does not write anything; the caller inserts
     * or updates with it.
     */
    private void insert_data_into_database() {
        Log.d("Vigor SMS", "Profile Info: insert_data_into_database()");
        profileValues.put("profile_ip_domain_name", get_profile_ip_domain_name);
        profileValues.put("profile_port", get_profile_port);
        profileValues.put("profile_username", get_profile_username);
        profileValues.put("profile_password", get_profile_password);
        profileValues.put("profile_name", get_profile_name);
        profileValues.put("profile_device_series", DEVICE_SERIES);
        profileValues.put("profile_sms_load", LTEStatus_SMSLoad);
        profileValues.put("profile_sms_number", how_many_sms_in_inbox);
        profileValues.put("profile_new_sms", LTEStatus_NewSMS);
        profileValues.put("profile_physical_mode", WAN3_PhysicalMode);
        profileValues.put("profile_link_status", WAN3_LinkStatus);
    }


    // To control the UI of profile_info page
    private void handle_update_ui() {
        Log.d("Vigor SMS", "Profile Info: handle_update_ui()");
        // With no rows, the list and the empty-state views are left as they are.
        if (cursor.getCount() > 0) {

            m_empty_profile_image.setVisibility(View.INVISIBLE);
            m_empty_profile_text.setVisibility(View.INVISIBLE);
            profile_list_view_content = new ArrayList<ProfileAdapterOld.profile_data>();

            // Reads forward from the cursor's position, so it needs a cursor fresh from a query;
            // if moveToNext fails, an empty profile_data is still added.
            for (int i = 0; i < cursor.getCount(); i++) {
                ProfileAdapterOld.profile_data profile_data = new ProfileAdapterOld.profile_data();

                if (cursor.moveToNext()) {
                    profile_data.profile_id = cursor.getString(0);
                    profile_data.profile_ip_domain_name = cursor.getString(1);
                    profile_data.profile_port = cursor.getString(2);
                    profile_data.profile_username = cursor.getString(3);
                    profile_data.profile_password = cursor.getString(4);
                    profile_data.profile_name = cursor.getString(5);
                    profile_data.profile_device_series = cursor.getString(6);
                    profile_data.profile_sms_load = cursor.getString(7);
                    profile_data.profile_sms_number = cursor.getString(8);
                    profile_data.profile_new_sms = cursor.getString(9);
                    profile_data.profile_physical_mode = cursor.getString(10);
                    profile_data.profile_link_status = cursor.getString(11);
                }

                profile_list_view_content.add(profile_data);
            }

            // Each rebuild creates a new adapter over the full list and replaces the old one.
            profile_info_adapter = new ProfileAdapterOld(this, profile_list_view_content);
            profile_info_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            profile_info_recyclerview.setAdapter(profile_info_adapter);
        }
    }


    @Override
    // To detect the back key
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("Vigor SMS", "Profile Info: onKeyDown()");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With an empty search bar, back starts or completes the exit; otherwise it only
                // clears the search.
                if (m_profile_info_search_bar_searchview.getQuery().toString().equals("")) {
                    if (!try_exit) {
                        try_exit = true;
                        Toast.makeText(profile_info.this, getContext().getResources().getString(R.string.toast_leave_app), Toast.LENGTH_SHORT).show();
                        // java.util.Timer rejects a TimerTask scheduled twice. has_task is set when
                        // the task runs, so later back presses schedule a fresh task.
                        if (has_task)
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    try_exit = false;
                                }
                            };
                        time_exit.schedule(task, 2000);
                    } else {
                        // A second press within the two-second window returns to welcome_page with
                        // CloseApp set, clearing the pages above it.
                        Intent intent = new Intent(getApplicationContext(), welcome_page.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("CloseApp", true);
                        startActivity(intent);
                    }
                } else {
                    m_profile_info_search_bar_searchview.setQuery("", false);
                    m_profile_info_search_bar_searchview.clearFocus(); // To clear the search bar focused condition
                }
                break;
        }
        // Every key, back included, is reported as not consumed.
        return false;
    }

    public static profile_info get_instance() {
        // If no page has sent a request yet, a bare instance is created with new and kept.
        if (this_instance == null) {
            this_instance = new profile_info();
        }

        return this_instance;
    }

    /**
     * The first reset task; once it runs, has_task makes later exits schedule a fresh TimerTask.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try_exit = false;
            has_task = true;
        }
    };

    private void get_device_info(boolean silent) {
        Log.d("Vigor SMS", "Profile Info: get_device_info()");
        this_instance = this;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.profile_info);
        Queue<FSMStates> stateQueue = new LinkedList<>();

        // The application object is cast to device_info, which carries the target address and
        // credentials for the Client.
        device_info device_info = (device_info) getApplicationContext();
        get_target_ap_info(device_info);

        // Every call in this class passes false, so credentials are set and the dialog path below
        // runs.
        if (!silent) {
            device_info.set_device_account(get_profile_username);
            device_info.set_device_pwd(get_profile_password);
            HttpPacket.caller_dvi = device_info;
        }

        // Six reads are sent in this order, then a Done step carrying VerificationSuccess, which
        // ends up in update_UI_handler.
        stateQueue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetWAN3PhysicalMode, null));
        stateQueue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetWAN3LinkStatus, null));
        stateQueue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetDeviceInfo, null));
        stateQueue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetNewSMS, null));
        stateQueue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetSMSNumInInbox, null));
        stateQueue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetSMSLoad, null));
        stateQueue.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.VerificationSuccess));

        // The request goes to the CRN page under the device's TR-069 URL.
        String url = device_info.get_tr069_url() + "/cwm/CRN.html";
        Request request = new Request(DataManager.getCurrentSelectedCPEIndex(), stateQueue, true, profile_info.this);
        new Client(true, request, device_info.get_tr069_protocol(), url, device_info.get_device_mac(), device_info.get_device_account(), device_info.get_device_pwd()).start();

        // A dialog is created only if none is showing, so a walk keeps one dialog across its rows.
        if (!silent) {
            if (m_progress_dialog_saving == null) {
                m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
                m_progress_dialog_saving.set_message(getString(R.string.dialog_message_apply_loading));
                m_progress_dialog_saving.show();
            }
            failCount = 0;
        }
        if (m_progress_dialog_saving != null) {
            EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
        }
        // Reset after the Client starts; results reach the handler only on this page's looper, so
        // none of them is handled before this line.
        get_router_data_status = 0;
    }


    public void get_target_ap_info(device_info device_info) {
        Log.d("Vigor SMS", "Profile Info: get_target_ap_info");
        device_info.set_device_ip(get_profile_ip_domain_name);
        // Integer.parseInt throws NumberFormatException if the port is null or not a whole number.
        device_info.set_device_port(Integer.parseInt(get_profile_port));
        device_info.set_device_profile_name(get_profile_name);
        // Also sets the shared is_router flag on general_property.
        general_property.is_router = true;
    }


    public void send_update_UI_message(UpdateUIMessage data) {
        Log.d("Vigor SMS", "Profile Info: send_update_UI_message()");
        // May be called from any thread; the Message carries the UpdateUIMessage to
        // update_UI_handler's thread.
        Message msg = new Message();
        msg.obj = data;
        update_UI_handler.sendMessage(msg);
    }


    // Judge the input value is numeric or not
    public static boolean is_numeric(String value) {
        Log.d("Vigor SMS", "Profile Info: is_numeric()");
        if (value == null) {
            return false;
        }

        try {
            // Example: "12" and "3.5" parse and return true, while "" and "abc" throw and return
            // false; a null value returns false before parsing.
            Double.parseDouble(value);
        } catch (NumberFormatException exception) {
            return false;
        }

        return true;
    }


    // delete profile data from the database
    public static void delete_profile() {
        Log.d("Vigor SMS", "Profile Info: delete_profile()");

        // Both lists are indexed by list position: 1 in item_selected_list marks a selected row,
        // and selected_id_list holds that row's _id.
        final List<Integer> item_selected_list = profile_info_adapter.item_selected_list;
        final List<String> selected_id_list = profile_info_adapter.selected_id_list;

        // Walks from the end so that removals do not shift positions still to come; example: with
        // selections [1,0,1], index 2 is removed before index 0.
        for (int i = item_selected_list.size() - 1; i >= 0; i--) {
            if (item_selected_list.get(i) == 1) {
                profile_list_view_content.remove(i);
                profile_info_adapter.notifyItemRemoved(i);
                db.delete(DATABASE_TABLE, "_id = ?", new String[]{selected_id_list.get(i)});
            }
        }
        // Closed and opened again so the re-query below runs on a fresh handle.
        db.close();

        profile_data_base_helper = new ProfileDataBaseHelper(m_page_context);
        db = profile_data_base_helper.getWritableDatabase();

        cursor.close();
        cursor = db.query(DATABASE_TABLE, new String[]{"_id", "profile_ip_domain_name", "profile_port", "profile_username", "profile_password"
                , "profile_name", "profile_device_series", "profile_sms_load", "profile_sms_number", "profile_new_sms", "profile_physical_mode", "profile_link_status"}
                , null, null, null, null, null);

        if (cursor.getCount() == 0) {
            // Clearing the table's SQLITE_SEQUENCE entry makes AUTOINCREMENT ids start again from
            // 1 once the table is empty.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + DATABASE_TABLE + "'");
            // Shows the empty-state views after a 150 ms delay.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    m_empty_profile_image.setVisibility(View.VISIBLE);
                    m_empty_profile_text.setVisibility(View.VISIBLE);
                }
            }, 150);

        }
    }


    public void hide_key_board() {
        Log.d("Vigor SMS", "Profile Info: hide_key_board()");
        View view = this.getCurrentFocus();
        // With nothing focused there is no window token, and the keyboard is left alone.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
