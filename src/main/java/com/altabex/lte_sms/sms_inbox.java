/*
 * Shows the SMS inbox of one router profile, grouped by sender, and lets the user search, delete
 * conversations and move to the other SMS screens. onStart binds the views and reads the profile
 * extras. When the caller passed "param_from_pi", get_device_info fills the shared device_info and
 * starts a Client whose action queue fetches the inbox. Results come back as UpdateUIMessage
 * events on update_UI_handler. On VerificationSuccess, handle_router_data reads the entries from
 * DataManager into a sender-keyed map, and handle_update_ui builds the adapter from a date-sorted
 * copy. The static delete_sms takes the adapter's selection, trims the shared static structures
 * and sends a delete request whose paths come from set_delete_structs.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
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

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

public class sms_inbox extends AppCompatActivity {
    private static final String TAG = "Vigor SMS";

    /**
     * Number of distinct senders in sms_inbox_message_map after the last parse. handle_update_ui
     * loops over this many columns of received_from_dataset, and delete_sms counts it down once
     * for each removed sender.
     */
    private static int from_how_many_people;
    /**
     * Row 0 holds each sender key and row 1 that sender's message count as a string, one column
     * per sender in map order. It is sized to the raw entry count, which is never smaller than the
     * sender count, so every column index fits.
     */
    private static String[][] received_from_dataset;
    /**
     * One adapter row per sender, built by handle_update_ui. It is static so that delete_sms can
     * remove rows by the same index the adapter reports.
     */
    static ArrayList<SMSInboxAdapter.sms_inbox_data> sms_inbox_list_view_content;
    private static RecyclerView sms_inbox_recyclerview;

    private TextView m_sms_inbox_profile_name_text;
    private ImageView m_sms_inbox_arrow_img;
    private TextView m_sms_inbox_back_to_profile_btn;
    private static ImageView m_sms_inbox_no_sms_img;
    private static TextView m_sms_inbox_empty_profile_text;
    private ImageView m_sms_inbox_search_bar_search_icon;
    static SearchView m_sms_inbox_search_bar_searchview;
    private ImageButton m_sms_inbox_search_bar_microphone_icon;
    private ImageView m_sms_inbox_write_sms_img;
    private ImageView m_sms_inbox_sms_draft_img;
    private ImageView m_sms_inbox_profile_management_img;
    static TextView m_text_search_no_sms_result;

    /**
     * Set in onStart. The static delete_sms uses it to build the new adapter and the delete
     * request, so delete_sms must run only after onStart.
     */
    private static Context m_sms_inbox_context;
    private Timer time_exit;
    /**
     * Inbox entry numbers of the messages picked for deletion, copied from the adapter by
     * delete_sms and turned into Delete paths by set_delete_structs.
     */
    private static List<Integer> selected_sms_index = new ArrayList<>();

    /**
     * Messages grouped by sender number. LinkedHashMap keeps each sender in the order its first
     * message was parsed until sort_data_by_date reorders a copy.
     */
    static LinkedHashMap<String, ArrayList<sms_inbox_message_info>> sms_inbox_message_map = new LinkedHashMap<>();
    private sms_inbox_message_info sms_member_info_dataset;
    static SMSInboxAdapter.sms_inbox_data sms_inbox_data_set;

    // parameters for getting device information.
    private static device_info dvi;
    /**
     * Set to the running activity in get_device_info, so get_instance hands out that activity and
     * not a new object.
     */
    private static sms_inbox this_instance;
    private static String tr069_url;
    private custom_progress_dialog m_progress_dialog_saving;
    /**
     * Re-runs get_device_info in retry mode. update_UI_handler calls it after the first
     * authentication or no-response failure.
     */
    private Callable<Void> lastRequest;

    // Variables has initial values.
    private int has_sms_in_inbox = 0;
    private String profile_name;
    private String profile_mac;
    private String profile_ip_domain_name;
    private int profile_port;
    private String profile_username;
    private String profile_password;

    private int my_sms_num, their_sms_num;
    private int total_sms_num;

    // variables for getting xml data
    private int received_sms_number = 0, sent_sms_number = 0;
    private String param_from_pi = null;

    private String LTESMSInboxNumberOfEntries = null;
    private String LTESMSInbox_Date = null;
    private String LTESMSInbox_From = null;
    private String LTESMSInbox_Msg = null;
    private String LTESMSInbox_Delete = null;
    private String LTESMSInbox_Read = null;
    private String LTESMSInbox_SingleAllMsg;
    private String LTESMSInbox_IsLongMsg;
    private String LTESMSInbox_SingleAllMsg_comparison;
    private String LTESMSInbox_Date_comparison;

    private String LTESMSOutboxCacheNumberOfEntries = null;
    private String LTESMSOutboxCache_Date = null;
    private String LTESMSOutboxCache_From = null;
    private String LTESMSOutboxCache_Msg = null;
    private String LTESMSOutboxCache_Delete = null;

    private String DEVICE_MAC = null;
    private String DEVICE_SERIES = null;

    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static SMSInboxAdapter sms_inbox_adapter;
    // Extra that tells the profile page we came back from the inbox.
    private String back_to_profile_info_from_sms_inbox = "back_to_profile_info_from_sms_inbox";

    /**
     * True during the 2000 ms window after the first back press. A second press within the window
     * leaves for the profile page.
     */
    private Boolean try_exit = false;
    /**
     * Set by the first TimerTask when it runs. From then on onKeyDown builds a new task for each
     * press, because a TimerTask instance can be scheduled only once.
     */
    private Boolean has_task = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "SMS Inbox: onCreate()");
        setContentView(R.layout.activity_sms_inbox);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "SMS Inbox: onStart()");
        // The views must be bound here before the listeners below are attached, since every view
        // field is assigned inside start_process_main_create.
        start_process_main_create();
        // The password is published for the HTTP layer before any request starts in
        // get_device_info.
        HttpPacket.user_password = profile_password;

        // The fetch runs only when the caller passed "param_from_pi". A start without that extra
        // just shows the bound views.
        if (param_from_pi != null) {
            get_device_info(false);
        }

        // A new Timer on every start, so the back-press reset task is scheduled on the timer
        // belonging to this visible period.
        time_exit = new Timer();

        m_sms_inbox_search_bar_searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.d(TAG, "SMS Inbox: onQueryTextSubmit()");
                hide_key_board();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d(TAG, "SMS Inbox: onQueryTextChange()");
                // The adapter exists only after the first successful fetch. Text typed before then
                // filters nothing.
                if (sms_inbox_adapter != null) {
                    sms_inbox_adapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        m_sms_inbox_search_bar_searchview.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "SMS Inbox: onFocusChange()");
                // Focusing the search field ends any open selection mode, so the filter is not
                // applied to rows that are still marked.
                if (SMSInboxAdapter.mode_clone != null) {
                    SMSInboxAdapter.mode_clone.finish();
                }
            }
        });

        m_sms_inbox_context = this;
        m_text_search_no_sms_result.setVisibility(View.INVISIBLE);

        // Hides the empty-inbox image and text again on a restart once an earlier fetch has found
        // messages.
        if (has_sms_in_inbox > 0) {
            m_sms_inbox_no_sms_img.setVisibility(View.INVISIBLE);
            m_sms_inbox_empty_profile_text.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "SMS Inbox: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "SMS Inbox: onPause()");

        // Leaving the screen ends selection mode and empties the search query, so a later return
        // starts with the full, unfiltered list.
        if (SMSInboxAdapter.mode_clone != null) {
            SMSInboxAdapter.mode_clone.finish();
        }

        m_sms_inbox_search_bar_searchview.setQuery("", false);
        m_sms_inbox_search_bar_searchview.clearFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "SMS Inbox: onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "SMS Inbox: onDestroy()");
    }

    /**
     * Returns the context stored in onStart. It is null until the activity has started once.
     */
    public static Context getContext() {
        return m_sms_inbox_context;
    }

    private View.OnClickListener btn_launch_back_to_profile_info = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "SMS Inbox: btn_launch_back_to_profile_info()");

            // Clears the shared static list and map before leaving, so a later inbox does not show
            // this profile's senders.
            sms_inbox_list_view_content = new ArrayList<>();
            sms_inbox_message_map = new LinkedHashMap<>();

            Intent to_profile_info = new Intent();
            to_profile_info.setClass(sms_inbox.this, HomeProfile.class);
            to_profile_info.putExtra("back_to_profile_info_from_sms_inbox", back_to_profile_info_from_sms_inbox);
            startActivity(to_profile_info);
        }
    };

    private View.OnClickListener btn_write_new_message = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "SMS Inbox: btn_write_new_message()");

            Intent writing_new_sms = new Intent();
            writing_new_sms.setClass(sms_inbox.this, sms_new_message.class);
            // Only the host address is passed on. The new-message screen gets no port, MAC or
            // credentials from this extra.
            writing_new_sms.putExtra("profile_ip_domain_name", profile_ip_domain_name);
            startActivity(writing_new_sms);
        }
    };

    private View.OnClickListener btn_draft_inbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "SMS Inbox: btn_draft_inbox()");

            Intent to_draft_inbox = new Intent();
            to_draft_inbox.setClass(sms_inbox.this, sms_drafts_inbox.class);
            startActivity(to_draft_inbox);
        }
    };

    private View.OnClickListener btn_profile_management = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "SMS Inbox: btn_profile_management()");

            Intent to_profile_management = new Intent();
            to_profile_management.putExtra("profile_name", profile_name);
            to_profile_management.putExtra("profile_ip_domain_name", profile_ip_domain_name);
            to_profile_management.putExtra("profile_mac", profile_mac);
            to_profile_management.setClass(sms_inbox.this, profile_management.class);
            startActivity(to_profile_management);
        }
    };

    private View.OnClickListener btn_launch_search_icon = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "SMS Inbox: btn_launch_search_icon()");
            // Expands the SearchView and moves focus into its text field, which also triggers the
            // focus listener set in onStart.
            m_sms_inbox_search_bar_searchview.setFocusable(true);
            m_sms_inbox_search_bar_searchview.setIconified(false);
            m_sms_inbox_search_bar_searchview.requestFocusFromTouch();
        }
    };

    // Bind the views and read the profile settings passed in by the caller.
    private void start_process_main_create() {
        Log.d(TAG, "SMS Inbox: start_process_main_create()");

        sms_inbox_recyclerview = findViewById(R.id.sms_inbox_list_view);
        m_sms_inbox_profile_name_text = findViewById(R.id.sms_inbox_profile_name_text);
        m_sms_inbox_arrow_img = findViewById(R.id.sms_inbox_arrow_img);
        m_sms_inbox_back_to_profile_btn = findViewById(R.id.sms_inbox_back_to_profile_btn);

        m_sms_inbox_no_sms_img = findViewById(R.id.sms_inbox_no_sms_img);
        m_sms_inbox_empty_profile_text = findViewById(R.id.sms_inbox_empty_profile_text);

        m_sms_inbox_search_bar_search_icon = findViewById(R.id.sms_inbox_search_bar_search_icon);
        m_sms_inbox_search_bar_searchview = findViewById(R.id.sms_inbox_search_bar_searchview);
        m_sms_inbox_search_bar_microphone_icon = findViewById(R.id.sms_inbox_search_bar_microphone_icon);

        m_sms_inbox_write_sms_img = findViewById(R.id.sms_inbox_write_sms_img);
        m_sms_inbox_sms_draft_img = findViewById(R.id.sms_inbox_sms_draft_img);
        m_sms_inbox_profile_management_img = findViewById(R.id.sms_inbox_profile_management_img);

        m_text_search_no_sms_result = findViewById(R.id.text_search_no_sms_result);

        m_sms_inbox_arrow_img.setOnClickListener(btn_launch_back_to_profile_info);
        m_sms_inbox_back_to_profile_btn.setOnClickListener(btn_launch_back_to_profile_info);
        m_sms_inbox_write_sms_img.setOnClickListener(btn_write_new_message);
        m_sms_inbox_sms_draft_img.setOnClickListener(btn_draft_inbox);
        m_sms_inbox_profile_management_img.setOnClickListener(btn_profile_management);
        m_sms_inbox_search_bar_search_icon.setOnClickListener(btn_launch_search_icon);

        // get the info from the profile list page
        Intent intent = getIntent();
        param_from_pi = intent.getStringExtra("param_from_pi");
        profile_ip_domain_name = intent.getStringExtra("profile_ip_domain_name");
        profile_mac = intent.getStringExtra("profile_mac");
        // Port 443 is used when the caller sent no "profile_port".
        profile_port = intent.getIntExtra("profile_port",443);
        profile_username = intent.getStringExtra("profile_username");
        profile_password = intent.getStringExtra("profile_password");
        profile_name = intent.getStringExtra("profile_name");
        m_sms_inbox_profile_name_text.setText(profile_name);
    }

    /**
     * Rebuilds the sender map from the router parameters cached in DataManager for the selected
     * CPE. It must run after the GetSMSInbox request has completed. Entries are numbered from 1 to
     * LTESMSInboxNumberOfEntries. An entry with an empty Date is skipped. Part of a long message
     * is dropped when a later entry carries the same full text within 5 seconds. Integer.parseInt
     * throws when the entry count is not a number.
     */
    private void handle_router_data() {
        Log.d(TAG, "SMS Inbox: handle_router_data()");

        sms_inbox_list_view_content = new ArrayList<>();
        sms_inbox_message_map = new LinkedHashMap<>();
        // The sender count goes with the map, so a fetch without an entry count leaves no stale senders.
        from_how_many_people = 0;

        // Get mac value
        DEVICE_MAC = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.LANDevice.1.LANEthernetInterfaceConfig.1.MACAddress");
        DEVICE_SERIES = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.DeviceInfo.ModelName");
        LTESMSInboxNumberOfEntries = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInboxNumberOfEntries");
        LTESMSOutboxCacheNumberOfEntries = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCacheNumberOfEntries");

        // A null or empty entry count leaves the map empty and keeps received_from_dataset from an
        // earlier parse. from_how_many_people, already reset to 0, stops handle_update_ui from
        // reading it.
        if (LTESMSInboxNumberOfEntries != null && !LTESMSInboxNumberOfEntries.equals("")) {

            received_from_dataset = new String[2][Integer.parseInt(LTESMSInboxNumberOfEntries)];

            for (int i = 1; i <= Integer.parseInt(LTESMSInboxNumberOfEntries); i++) {

                // Get "Date" and "From"
                LTESMSInbox_Date = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".Date");
                LTESMSInbox_From = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".From");

                // judge stays 0 to keep this entry and becomes 1 to drop it as a duplicate
                // long-message part.
                int judge = 0;
                if (!LTESMSInbox_Date.equals("")) {
                    // Counts every entry with a date, including long-message parts dropped below.
                    received_sms_number++;

                        // Get "Msg"
                        LTESMSInbox_Msg = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".Msg");

                        // Get "Delete"
                        LTESMSInbox_Delete = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".Delete");

                        // Get "Read"
                        LTESMSInbox_Read = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".Read");

                        // Get "SingleAllMsg"
                        LTESMSInbox_SingleAllMsg = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".SingleAllMsg");

                        // Get "IsLongMsg"
                        LTESMSInbox_IsLongMsg = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + i + ".IsLongMsg");

                        // Skip a long message part when a later entry with the same full text arrived within 5 seconds.
                        if (LTESMSInbox_IsLongMsg.equals("1")) {
                            // Only the first later entry with the same SingleAllMsg is checked,
                            // and the break stops there whether or not the dates are close.
                            // Example: parts at entries 3 and 4 share one text and are 2 seconds
                            // apart, so entry 3 is dropped and entry 4 is kept, unless entry 4
                            // itself matches a later one.
                            for (int j = i + 1; j <= Integer.parseInt(LTESMSInboxNumberOfEntries); j++) {
                                LTESMSInbox_SingleAllMsg_comparison = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + j + ".SingleAllMsg");
                                LTESMSInbox_Date_comparison = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + j + ".Date");

                                if (LTESMSInbox_SingleAllMsg.equals(LTESMSInbox_SingleAllMsg_comparison)) {
                                    // Both dates must parse. A null from convert_to_unix_time
                                    // makes intValue throw a NullPointerException.
                                    if (Math.abs(convert_to_unix_time(LTESMSInbox_Date).intValue() - convert_to_unix_time(LTESMSInbox_Date_comparison).intValue()) < 5) {
                                        judge = 1;
                                    }
                                    break;
                                }
                            }
                        }

                        if (judge == 0) {
                            // add to the structures
                            if (!LTESMSInbox_SingleAllMsg.equals("")) {
                                // The full text in SingleAllMsg is preferred as the shown message.
                                // Msg is used only when SingleAllMsg is empty. Each record keeps
                                // its entry number i so that a later delete can target it.
                                sms_member_info_dataset = new sms_inbox_message_info(LTESMSInbox_Date,
                                        LTESMSInbox_From,
                                        LTESMSInbox_SingleAllMsg,
                                        LTESMSInbox_Delete,
                                        LTESMSInbox_Read,
                                        LTESMSInbox_SingleAllMsg,
                                        i,
                                        Integer.valueOf(VIEW_TYPE_MESSAGE_RECEIVED));
                            } else
                                sms_member_info_dataset = new sms_inbox_message_info(LTESMSInbox_Date,
                                        LTESMSInbox_From,
                                        LTESMSInbox_Msg,
                                        LTESMSInbox_Delete,
                                        LTESMSInbox_Read,
                                        LTESMSInbox_SingleAllMsg,
                                        i,
                                        Integer.valueOf(VIEW_TYPE_MESSAGE_RECEIVED));

                            // add_to_map creates the sender's list on first sight, so the map's
                            // key order is the order of each sender's first kept message.
                            add_to_map(sms_inbox_message_map, sms_member_info_dataset.get_sms_from(), sms_member_info_dataset);
                        }
                }
            }


        if (sms_inbox_message_map.size() != 0)
            has_sms_in_inbox++;

        // One sender per map key, so this is also the number of columns filled in
        // received_from_dataset below.
        from_how_many_people = sms_inbox_message_map.size();

        int position_count = 0;

        for (Map.Entry<String, ArrayList<sms_inbox_message_info>> entry : sms_inbox_message_map.entrySet()) {
            received_from_dataset[0][position_count] = entry.getKey();
            // The count is stored as a string. handle_update_ui parses it back with
            // Integer.parseInt.
            received_from_dataset[1][position_count] = String.valueOf(sms_inbox_message_map.get(entry.getKey()).size());
            position_count++;
        }
        }
    }

    /**
     * Turns the parsed map into adapter rows and attaches a new SMSInboxAdapter built from the
     * date-sorted map. It reads from_how_many_people, received_from_dataset and
     * sms_inbox_message_map as left by handle_router_data, so it must run after it.
     */
    private void handle_update_ui() {
        Log.d(TAG, "SMS Inbox: handle_update_ui()");

        // A parse that found senders, now or earlier, makes this true. The ternaries below then
        // show or hide the empty-inbox views by the current sender count.
        if (has_sms_in_inbox > 0) {
            // The empty-inbox image and text show again when this fetch found no sender.
            m_sms_inbox_no_sms_img.setVisibility(from_how_many_people > 0 ? View.INVISIBLE : View.VISIBLE);
            m_sms_inbox_empty_profile_text.setVisibility(from_how_many_people > 0 ? View.INVISIBLE : View.VISIBLE);

            sms_inbox_list_view_content = new ArrayList<>();

            for (int i = 0; i < from_how_many_people; i++) {
                my_sms_num = 0;
                // Only received messages are counted, so my_sms_num stays 0 and total_sms_num
                // equals their_sms_num.
                their_sms_num = Integer.parseInt(received_from_dataset[1][i]);
                total_sms_num = my_sms_num + their_sms_num;

                for (int j = 0; j < sms_inbox_message_map.get(received_from_dataset[0][i]).size(); j++) {
                    // A new row object is built for each message, so the row kept for a sender is
                    // the one filled from its last message in map order. Example: a sender with
                    // three messages yields one row with total_sms_num 3 and the third message's
                    // text and date.
                    sms_inbox_data_set = new SMSInboxAdapter.sms_inbox_data();
                    sms_inbox_data_set.my_sms_num = my_sms_num;
                    sms_inbox_data_set.their_sms_num = their_sms_num;
                    sms_inbox_data_set.total_sms_num = total_sms_num;
                    sms_inbox_data_set.message_from = sms_inbox_message_map.get(received_from_dataset[0][i]).get(j).get_sms_from();
                    sms_inbox_data_set.message_date = sms_inbox_message_map.get(received_from_dataset[0][i]).get(j).get_sms_date();
                    sms_inbox_data_set.message_from_num = received_from_dataset[0][i];
                    sms_inbox_data_set.message_msg = sms_inbox_message_map.get(received_from_dataset[0][i]).get(j).get_sms_msg();
                    sms_inbox_data_set.isSelected = false;
                    sms_inbox_data_set.single_all_msg = sms_inbox_message_map.get(received_from_dataset[0][i]).get(j).get_sms_single_all_msg();
                    sms_inbox_data_set.read = sms_inbox_message_map.get(received_from_dataset[0][i]).get(j).get_sms_read();
                }

                sms_inbox_list_view_content.add(sms_inbox_data_set);
            }

            // The adapter gets the sorted map, not sms_inbox_list_view_content. The cast holds
            // because sort_data_by_date always returns a LinkedHashMap.
            sms_inbox_adapter = new SMSInboxAdapter(this,(LinkedHashMap<String, ArrayList<sms_inbox_message_info>>)sort_data_by_date(sms_inbox_message_map));
            sms_inbox_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            sms_inbox_recyclerview.setAdapter(sms_inbox_adapter);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "SMS Inbox: onKeyDown()");
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // With a query present, back only clears the search. The two-press exit applies only
            // when the field is empty.
            if ( m_sms_inbox_search_bar_searchview.getQuery().toString().equals("")) {

                if (!try_exit) {
                    try_exit = true;

                    Toast.makeText(sms_inbox.this, R.string.toast_back_to_profile_info, Toast.LENGTH_SHORT).show();

                    // A TimerTask can be scheduled only once. has_task is set when the task runs,
                    // so later back presses schedule a fresh task.
                    if (has_task)
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                try_exit = false;
                            }
                        };
                    // After 2000 ms the task clears try_exit, so a second press more than 2
                    // seconds after the first just shows the toast again.
                    time_exit.schedule(task, 2000);

                }
                else
                {
                    // Clears the shared static data before going back to the profile page, as the
                    // back-to-profile button does.
                    sms_inbox_list_view_content = new ArrayList<>();
                    sms_inbox_message_map = new LinkedHashMap<>();

                    Intent to_profile_info = new Intent();
                    to_profile_info.setClass(sms_inbox.this, HomeProfile.class);
                    to_profile_info.putExtra("back_to_profile_info_from_sms_inbox", back_to_profile_info_from_sms_inbox);
                    startActivity(to_profile_info);
                }
            }
            else {
                m_sms_inbox_search_bar_searchview.setQuery("", false);
                m_sms_inbox_search_bar_searchview.clearFocus();
            }
        }

        return false;
    }

    /**
     * Returns the activity stored by get_device_info. Before any fetch it creates and keeps a
     * plain sms_inbox object.
     */
    public static sms_inbox get_instance() {

        if (null == this_instance) {
            this_instance = new sms_inbox();
        }

        return this_instance;
    }

    private int failCount = 0;

    /**
     * With retry false, it sets the account and password on the shared device_info, shows the
     * loading dialog, resets failCount and stores lastRequest. With retry true, it only sends the
     * request again. Both modes refresh the target address from the profile fields and start a new
     * Client.
     */
    private void get_device_info(boolean retry) {
        Log.d(TAG, "SMS Inbox: get_device_info()");
        // Setting up device information
        this_instance = this;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.sms_inbox);
        // The application object must be a device_info, or this cast throws ClassCastException.
        dvi = (device_info) getApplicationContext();

        get_target_ap_info(dvi);

        if (!retry) {
            dvi.set_device_account(profile_username);
            dvi.set_device_pwd(profile_password);

            HttpPacket.caller_dvi = dvi;
        }

        // Send GetSMSInbox, then finish by reporting VerificationSuccess. That event is what makes
        // update_UI_handler parse and render the result.
        Queue<FSMStates> action_queue = new LinkedList<>();
        action_queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetSMSInbox,null));
        action_queue.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.VerificationSuccess));

        // Kept in a static field because the static delete_sms sends its request to the same URL.
        tr069_url = dvi.get_tr069_url();
        // A client send and receive the xml
        com.altabex.lte_sms.Client.Client conn_client = new Client(true, new Request(DataManager.getCurrentSelectedCPEIndex(), action_queue, true, sms_inbox.this), dvi.get_tr069_protocol(), tr069_url, dvi.get_device_mac(), dvi.get_device_account(), dvi.get_device_pwd(), true);
        conn_client.start();

        if (!retry){
        m_progress_dialog_saving = custom_progress_dialog.create_dialog(sms_inbox.this);
        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_apply_loading));

        m_progress_dialog_saving.show();

        // Resetting here gives each user-started fetch one automatic retry, however many failures
        // the previous fetch had.
        failCount = 0;
            lastRequest = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    get_device_info(true);
                    return null;
                }
            };
        }
        // On a retry the dialog from the first call is passed again, since
        // m_progress_dialog_saving is not recreated.
        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
    }

    /**
     * Copies the profile's address, port, MAC and name into the shared device_info that the Client
     * reads, and marks the target as a router in general_property.
     */
    public void get_target_ap_info(device_info dvi) {
        Log.d(TAG, "SMS Inbox: get_target_ap_info");

        dvi.set_device_ip(profile_ip_domain_name);
        dvi.set_device_port(profile_port);
        dvi.set_device_mac(profile_mac);
        dvi.set_device_profile_name(profile_name);
        general_property.is_router = true;
    }

    /**
     * Wraps the event in a Message so that its handling in update_UI_handler runs on the handler's
     * looper thread, not the caller's.
     */
    public void send_update_UI_message(UpdateUIMessage event) {
        Log.d(TAG, "SMS Inbox: send_update_UI_message()");
        Message update_ui_message_post = new Message();
        update_ui_message_post.obj = event;
        update_UI_handler.sendMessage(update_ui_message_post);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs there and may touch views.
     */
    private final Handler update_UI_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            UpdateUIMessage update_ui_message = (UpdateUIMessage) msg.obj;

            switch (update_ui_message.getActionToDo()){
                case AuthenticationComplete:
                    if(update_ui_message.isSuccessful()){
                        Log.d(TAG, "SMS Inbox: Authentication Succeed");
                    }else{
                        // The first failure re-runs lastRequest. The second failure, when
                        // failCount reaches 2, stops with a toast and closes the dialog. Example:
                        // a fail makes failCount 1 and sends a retry, and a second fail makes it 2
                        // and ends the attempt.
                        failCount++;
                        if(failCount >= 2){
                            Toast.makeText(sms_inbox.this, R.string.toast_authentication_failed, Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "SMS Inbox: Authentication failed");
                            if(m_progress_dialog_saving != null){
                                m_progress_dialog_saving.dismiss();
                            }
                        }
                        else{
                            try {
                                Log.d(TAG, "SMS Inbox: " + " Use hash PW retry");
                                lastRequest.call();
                            } catch (Exception e){
                                e.printStackTrace();
                                Log.d(TAG, "SMS Inbox: " + " Device no response");
                                Toast.makeText(sms_inbox.this, sms_inbox.getContext().getResources().getString(R.string.toast_device_no_response) , Toast.LENGTH_SHORT).show();
                                if(m_progress_dialog_saving != null){
                                    m_progress_dialog_saving.dismiss();
                                }
                            }
                        }
                    }
                    break;

                case VerificationSuccess:
                    Log.d(TAG, "SMS Inbox: Verification success");
                    if(m_progress_dialog_saving != null){
                        m_progress_dialog_saving.dismiss();
                    }

                    // Parse first, then render. handle_update_ui depends on the map and sender
                    // count that handle_router_data has just rebuilt.
                    handle_router_data();
                    handle_update_ui();

                    break;

                // Shares failCount with authentication failures, so one failure of each kind
                // together also reaches the limit of 2.
                case DeviceNoResponse:
                    failCount++;

                    if(failCount >= 2){
                        Log.d(TAG, "SMS Inbox: " + " Device no response");
                        Toast.makeText(sms_inbox.this, R.string.toast_device_no_response , Toast.LENGTH_SHORT).show();
                        if(m_progress_dialog_saving != null) {
                            m_progress_dialog_saving.dismiss();
                        }
                    }
                    else {
                        try {
                            lastRequest.call();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d(TAG, "SMS Inbox: " + " Device no response");
                            Toast.makeText(sms_inbox.this, sms_inbox.getContext().getResources().getString(R.string.toast_device_no_response), Toast.LENGTH_SHORT).show();
                            if (m_progress_dialog_saving != null) {
                                m_progress_dialog_saving.dismiss();
                            }
                        }
                    }
                break;
            }
        }
    };

    /**
     * Builds a single path-value pair that sets the admin password parameter to the profile
     * password.
     */
    public ArrayList<Pair<String, String>> get_set_admin_password_structs() {
        Log.d(TAG, "SMS Inbox: get_set_admin_password_structs()");
        ArrayList<Pair<String, String>> data_list = new ArrayList<Pair<String, String>>();
        String path;
        String value;

        path = "InternetGatewayDevice.X_00507F_System.AdminmodePassword.Password";
        value = profile_password;
        data_list.add(new Pair<>(path, value));

        return data_list;
    }

    /**
     * Groups a message under its sender, creating the list the first time a key is seen.
     */
    public static void add_to_map(LinkedHashMap<String, ArrayList<sms_inbox_message_info>> map, String key, sms_inbox_message_info info) {

        if (!map.containsKey(key))
            map.put(key, new ArrayList<sms_inbox_message_info>());

        map.get(key).add(info);
    }

    /**
     * Puts info2 at index1 and info1 at index2 in the key's list. Both indexes must already exist.
     * For an absent key the new empty list makes set throw IndexOutOfBoundsException.
     */
    public static void swap_two_data_in_map(LinkedHashMap<String, ArrayList<sms_inbox_message_info>> map, String key, int index1, int index2, sms_inbox_message_info info1, sms_inbox_message_info info2) {

        if (!map.containsKey(key))
            map.put(key, new ArrayList<sms_inbox_message_info>());

        map.get(key).set(index1, info2);
        map.get(key).set(index2, info1);
    }

    /**
     * Removes the conversations marked in the adapter and asks the router to delete their entries.
     * It is static and relies on onStart and a finished fetch having set m_sms_inbox_context, dvi,
     * tr069_url and sms_inbox_adapter.
     */
    public static void delete_sms() {
        Log.d(TAG, "SMS Inbox: delete_sms()");

        // The adapter's three lists are used by position. For row i, item_selected_list holds 1
        // when the row is marked and phone_number_selected_list holds its sender key.
        List<Integer> selected_flag_list = sms_inbox_adapter.item_selected_list;
        List<String> phone_number_List = sms_inbox_adapter.phone_number_selected_list;
        selected_sms_index = sms_inbox_adapter.sms_index_selected_list;

        // Walks from the end so that removing row i does not shift the rows still to be checked.
        for (int i = selected_flag_list.size() - 1; i >= 0; i--) {
            int selected_flag = selected_flag_list.get(i);
            String from = phone_number_List.get(i);

            if (selected_flag == 1) {
                sms_inbox_list_view_content.remove(i);
                // Removing the sender's key drops all its messages from the map, not only the one
                // shown in the row.
                sms_inbox_message_map.remove(from);
                sms_inbox_adapter.notifyItemRemoved(i);
                from_how_many_people--;
            }
        }

        // A new adapter is built from the trimmed map, which also drops its selection lists and
        // leaves the sender order by latest date.
        sms_inbox_adapter = new SMSInboxAdapter(m_sms_inbox_context,(LinkedHashMap<String, ArrayList<sms_inbox_message_info>>)sort_data_by_date(sms_inbox_message_map));
        sms_inbox_recyclerview.setLayoutManager(new LinearLayoutManager(m_sms_inbox_context));
        sms_inbox_recyclerview.setAdapter(sms_inbox_adapter);
        sms_inbox_adapter.notifyDataSetChanged();

        // Send SetDelete, then finish by reporting SetAllLTESMSSendParamSuccess.
        // set_delete_structs supplies the Delete paths from selected_sms_index, which was taken
        // from the adapter above.
        Queue<FSMStates> action_queue = new LinkedList<>();
        action_queue.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetDelete,null));
        action_queue.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetAllLTESMSSendParamSuccess));
        // A client send and receive the xml
        Client conn_client = new Client(true, new Request(DataManager.getCurrentSelectedCPEIndex(), action_queue, true, m_sms_inbox_context), dvi.get_tr069_protocol(), tr069_url,  dvi.get_device_mac(),  dvi.get_device_account(),  dvi.get_device_pwd(), true);
        conn_client.start();

        // The empty-inbox image and text show once the last sender is deleted.
        if (from_how_many_people == 0) {
            m_sms_inbox_no_sms_img.setVisibility(View.VISIBLE);
            m_sms_inbox_empty_profile_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one Delete-flag pair set to "1" for each selected inbox entry number. Entry numbers
     * start at 1, so a value of 0 is skipped. Example: entries 2 and 5 give the paths
     * "...LTESMSInbox.2.Delete" and "...LTESMSInbox.5.Delete".
     */
    public ArrayList<Pair<String, String>> set_delete_structs(){
        Log.d(TAG, "SMS Inbox: set_delete_structs()");
        ArrayList<Pair<String, String>> data_list = new ArrayList<Pair<String, String>>();
        int value;
        String path;

        for(int i = 0 ; i < selected_sms_index.size() ; i++){
            value = selected_sms_index.get(i);
            if(value != 0){
                path = "InternetGatewayDevice.X_00507F_LTE.LTESMSInbox." + value + ".Delete";
                data_list.add(new Pair<>(path,"1"));
            }
        }

        return data_list;
    }

    /**
     * The first back-press task. Besides clearing try_exit, it sets has_task so that onKeyDown
     * builds a fresh task for each later press.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            try_exit = false;
            has_task = true;
        }
    };

    /**
     * Sorts each sender's messages by parsed date, oldest first, and returns a new LinkedHashMap
     * with the senders ordered newest first. The per-sender sort changes the lists inside the
     * given map as well.
     */
    private static Map<String, ArrayList<sms_inbox_message_info>> sort_data_by_date(Map<String, ArrayList<sms_inbox_message_info>> map) {
        Log.d(TAG, "SMS Inbox: sort_data_by_date()");
        for (Map.Entry<String, ArrayList<sms_inbox_message_info>> entry : map.entrySet()) {
            ArrayList<sms_inbox_message_info> entry_arraylist = map.get(entry.getKey());

            // Sort in each sender.
            for (int i = 0; i < entry_arraylist.size(); i++) {
                for (int j = i + 1; j < entry_arraylist.size(); j++) {
                    // Exchange sort: whenever an earlier slot holds a later date, the pair is
                    // swapped. Because entry_arraylist is the same list the swap writes into, the
                    // comparisons that follow see the new order. Every date must parse, or
                    // unboxing the null result throws.
                    if (convert_to_unix_time(entry_arraylist.get(i).get_sms_date()) > convert_to_unix_time(entry_arraylist.get(j).get_sms_date())) {
                        swap_two_data_in_map((LinkedHashMap<String, ArrayList<sms_inbox_message_info>>) map, entry.getKey(), i, j, entry_arraylist.get(i), entry_arraylist.get(j));
                    }
                }
            }
        }

        // Order the senders by the date of their latest message.
        List<Map.Entry<String, ArrayList<sms_inbox_message_info>>> entry_list = new LinkedList<>(map.entrySet());

        Collections.sort(entry_list, new Comparator<Map.Entry<String, ArrayList<sms_inbox_message_info>>>() {
            @Override
            public int compare(Map.Entry<String, ArrayList<sms_inbox_message_info>> sender_a, Map.Entry<String, ArrayList<sms_inbox_message_info>> sender_b) {
                // Compares each sender's last message, which is its newest after the sort above.
                // The date strings are compared as text. With the zero-padded "yyyy/MM/dd
                // HH:mm:ss" form used by convert_to_unix_time, text order matches time order.
                return sender_a.getValue().get(sender_a.getValue().size() - 1).get_sms_date().compareTo(sender_b.getValue().get(sender_b.getValue().size() - 1).get_sms_date());
            }
        });

        // Newest sender first.
        Map<String, ArrayList<sms_inbox_message_info>> sorted_map = new LinkedHashMap<>();
        // Walking the ascending list backwards puts the sender with the most recent message first
        // in the insertion-ordered result.
        for (Map.Entry<String, ArrayList<sms_inbox_message_info>> entry_reversed : reversed_list_iterator.reversed_list_iterator(entry_list)) {
            sorted_map.put(entry_reversed.getKey(), entry_reversed.getValue());
        }
        return sorted_map;
    }

    /**
     * Closes the soft keyboard using the focused view's window token. Nothing happens when no view
     * has focus.
     */
    public void hide_key_board() {
        Log.d(TAG, "SMS Inbox: hide_key_board()");
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Parses "yyyy/MM/dd HH:mm:ss" in the default time zone and returns whole seconds since the
     * epoch, truncated to int. A null input or a text that does not parse returns null. Example:
     * two texts 3 seconds apart give values that differ by 3.
     */
    public static Integer convert_to_unix_time(String time_info) {
        if (time_info != null) {
            try {
                // A new formatter is built on each call. Example: two texts that differ only in
                // the seconds field, 10 and 13, convert to values 3 apart, which the duplicate
                // check in handle_router_data treats as under 5.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                Date date = formatter.parse(time_info);
                // getTime is in milliseconds, so dividing by 1000 gives seconds, and the cast to
                // int drops the remainder.
                return (int) (date.getTime() / 1000);
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }
}
