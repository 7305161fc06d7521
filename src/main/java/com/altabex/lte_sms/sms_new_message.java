/*
 * Shows a router's LTE SMS outbox as a list and lets the user write and send a new SMS to one or
 * more recipients, typed in or picked from contacts. Each action (reading the outbox, sending,
 * deleting an entry) builds a queue of FSMStates and starts a Client thread with the device's
 * TR-069 settings. Results come back as UpdateUIMessage objects through send_update_UI_message to
 * a main-thread handler, which drives the next step. The set_*_structs methods take no arguments;
 * they read phoneArr, send_index, delete_sms_index and the message field at call time. Sending to
 * several recipients runs one request per recipient, each started from the handler after the
 * previous one succeeds, and then the outbox is read again.
 */
package com.altabex.lte_sms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;
import com.altabex.lte_sms.R;
import com.altabex.lte_sms.Utilities.SwipeHelper;
import com.wafflecopter.multicontactpicker.ContactResult;
import com.wafflecopter.multicontactpicker.LimitColumn;
import com.wafflecopter.multicontactpicker.MultiContactPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;

public class sms_new_message extends AppCompatActivity {

    /**
     * Set to the running activity by set_sms_new_message_tr069_param before each request; the
     * swipe-delete dialog and its progress dialog use it as their context.
     */
    private static sms_new_message this_instance;
    private static String message_data[];

    private RelativeLayout  m_sms_new_message_shield;
    private static Context m_page_context;
    private RecyclerView    sms_new_message_recyclerview;
    private LinearLayoutManager mLayoutManager;
    private ImageView   m_sms_new_message_back_to_sms_inbox,
                        m_sms_new_message_add;
    private Button      m_sms_new_message_send;
    private EditText    m_sms_new_message_text_to_who,
                        m_sms_new_message_edit_text;

    /**
     * Number of rows in sms_new_message_list_view, kept in step by handle_outbox_data_ui and the
     * swipe delete, and read only to scroll to the last row. Being static, it outlives this
     * activity.
     */
    private static int total_sms_num = 0;

    private static String previous_message[] = new String[100];

    /**
     * Backing list of the RecyclerView adapter; handle_outbox_data_ui replaces it on every
     * successful outbox read, and it stays null until the first one.
     */
    private ArrayList<SMSNewMessageAdapter.new_message_member_data> sms_new_message_list_view;

    private String LTESMSOutboxCacheNumberOfEntries = null;
    private String LTESMSOutboxCache_Date = null;
    private String LTESMSOutboxCache_To = null;
    private String LTESMSOutboxCache_Msg = null;
    private String LTESMSOutboxCache_Delete = null;

    /**
     * Contacts chosen in the last picker session; passed back to the picker so they show
     * pre-selected, and replaced on each OK result.
     */
    private ArrayList<ContactResult> results = new ArrayList<>();
    /**
     * Index into phoneArr of the recipient now being sent. It is reset to 0 by a new picker result
     * and by each outbox read, and advanced by the handler after each successful send.
     */
    private int send_index = 0;

    /**
     * Recipient entries from splitting the To field on ";", each either a bare number or
     * "number(name)".
     */
    private List<String> phoneArr = new ArrayList<String>();

    /**
     * Request code that onActivityResult matches to tell the contact picker's result apart from
     * others.
     */
    private static final int CONTACT_PICKER_REQUEST = 991;

    private device_info dvi;

    String tr069_url;


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONTACT_PICKER_REQUEST) {
            if (resultCode == RESULT_OK) {

                // Clearing first means results holds only this pick, which is also what the next
                // picker session pre-selects.
                results.clear();
                // handle contact results
                results.addAll(MultiContactPicker.obtainResult(data));

                // An empty pick leaves the To field, phoneArr and send_index as they were.
                if (results.size() > 0) {
                    StringBuilder builder = new StringBuilder();

                    for (ContactResult result : results) {
                        // The picker also lists contacts without a phone number; those are skipped.
                        if (result.getPhoneNumbers().isEmpty())
                            continue;
                        Log.d("Vigor SMS", "getDisplayName:" + result.getDisplayName() + ", getPhoneNumbers:" + result.getPhoneNumbers().get(0).getNumber());
                        builder.append(result.getPhoneNumbers().get(0).getNumber());
                        builder.append("(" + result.getDisplayName() + ")");
                        builder.append(";");
                    }

                    // Dashes and spaces are removed from the whole string, names included: number
                    // "0912-345 678" with name "Ann Lee" becomes "0912345678(AnnLee);".
                    m_sms_new_message_text_to_who.setText(builder.toString().replaceAll("-", "").replaceAll(" ", ""));
                    // String.split drops the trailing empty piece, so
                    // "0912345678(Ann);0933111222(Bob);" gives two entries, not three.
                    phoneArr = Arrays.asList(m_sms_new_message_text_to_who.getText().toString().split(";"));

                    send_index = 0;
                }
            } else if (resultCode == RESULT_CANCELED) {
                System.out.println("User closed the picker without selecting items.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "SMS New Message: onCreate()");
        setContentView(R.layout.activity_sms_new_message);

        m_sms_new_message_shield     = findViewById(R.id.sms_new_message_shield);
        m_sms_new_message_back_to_sms_inbox = findViewById(R.id.sms_new_message_back_to_sms_inbox);
        m_sms_new_message_add = findViewById(R.id.sms_new_message_add);
        m_sms_new_message_text_to_who = findViewById(R.id.sms_new_message_text_to_who);

        sms_new_message_recyclerview = findViewById(R.id.sms_new_message_list_view);
        m_sms_new_message_edit_text = findViewById(R.id.sms_new_message_edit_text);
        m_sms_new_message_send = findViewById(R.id.sms_new_message_send);

        // The SwipeHelper gives each outbox row a red Delete button revealed by swiping; pressing
        // it asks for confirmation before anything is removed.
        new SwipeHelper(this, sms_new_message_recyclerview) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Delete",
                        0,
                        Color.parseColor("#FF3C30"),
                        new UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                final int delete_position = pos;
                                final AlertDialog.Builder builder = new AlertDialog.Builder(this_instance);
                                builder.setTitle("DELETE");
                                builder.setMessage("Do you delete this SMS?");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        Log.d("Vigor SMS", "SMS New Message: delete_position = " + delete_position);
                                        // The row is removed from the list and adapter at once,
                                        // before the device confirms;
                                        // SetSMSOutboxDeleteParamSuccess then only closes the
                                        // dialog.
                                        sms_new_message_list_view.remove(delete_position);
                                        total_sms_num--;
                                        sms_new_message_recyclerview.getAdapter().notifyItemRemoved(delete_position);

                                        // Outbox entries on the device are numbered from 1
                                        // (handle_outbox_data_ui loops from 1), so row 0 maps to
                                        // entry 1 and row 4 to entry 5.
                                        delete_sms_index = delete_position + 1;
                                        set_delete_new_sms_param();

                                        m_progress_dialog_saving = custom_progress_dialog.create_dialog(this_instance);
                                        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_apply_loading));
                                        m_progress_dialog_saving.show();

                                        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);

                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // On Cancel the row is rebound at the same position, so it
                                        // is redrawn and the list is left unchanged.
                                        sms_new_message_recyclerview.getAdapter().notifyItemChanged(delete_position);
                                    }
                                });
                                builder.show();
                            }
                        }
                ));
            }
        };
        m_sms_new_message_back_to_sms_inbox.setOnClickListener(btn_launch_back_to_sms_inbox);
        m_sms_new_message_add.setOnClickListener(btn_launch_add_contacts);
        m_sms_new_message_send.setOnClickListener(btn_launch_send_sms);

        // Touching the message box scrolls to the last row; returning false lets the EditText
        // still take focus and place the cursor.
        m_sms_new_message_edit_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sms_new_message_recyclerview.scrollToPosition(total_sms_num - 1);
                return false;
            }
        });

        // The Send button is enabled only while the message is non-empty; the recipient field is
        // checked only when Send is clicked.
        m_sms_new_message_edit_text.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    m_sms_new_message_send.setEnabled(true);
                }
                else
                    m_sms_new_message_send.setEnabled(false);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        // Touching the background hides the keyboard; returning false passes the touch on to other
        // handlers.
        m_sms_new_message_shield.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide_key_board();
                return false;
            }
        });


        // The outbox read starts before the loading dialog is shown; GetSMSOutboxSuccess,
        // DeviceNoResponse and the default case in the handler dismiss it.
        get_outbox_info();

        m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_loading));
        m_progress_dialog_saving.show();

        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);

        m_page_context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS", "SMS New Message: onStart()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS", "SMS New Message: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS", "SMS New Message: onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS", "SMS New Message: onStop()");
    }

    @Override
    protected void onDestroy() {
        super .onDestroy();
        Log.d("Vigor SMS", "SMS New Message: onDestroy()");
    }

    private void router_data_handler() {

        DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.RecipientNum");

    }

    private void handle_outbox_data_ui() {

        Log.d("Vigor SMS", "SMS Outbox: handle_outbox_data()");

        LTESMSOutboxCacheNumberOfEntries = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCacheNumberOfEntries");

        // A null or empty count leaves the current list and adapter untouched.
        if(LTESMSOutboxCacheNumberOfEntries != null && !LTESMSOutboxCacheNumberOfEntries.equals("")) {
            // A count that is not a plain integer makes Integer.parseInt throw
            // NumberFormatException.
            int sent_sms_number = Integer.parseInt(LTESMSOutboxCacheNumberOfEntries);
            Log.d("Vigor SMS", "sent_sms_number = " + sent_sms_number);

            sms_new_message_list_view = new ArrayList<>();
            total_sms_num = 0;
            // Entries are read by 1-based index from DataManager, from LTESMSOutboxCache.1 up to
            // LTESMSOutboxCache.n. The Delete field is only logged, not stored in the row.
            for(int i = 1; i <=  sent_sms_number; i ++) {

                LTESMSOutboxCache_Date = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache." + i + ".Date");
                LTESMSOutboxCache_To = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache." + i + ".To");
                LTESMSOutboxCache_Msg = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache." + i + ".Msg");
                LTESMSOutboxCache_Delete = DataManager.getStringParameter(DataManager.getCurrentSelectedCPEIndex(), "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache." + i + ".Delete");
                Log.d("Vigor SMS", "LTESMSOutboxCache_Date = " + LTESMSOutboxCache_Date);
                Log.d("Vigor SMS", "LTESMSOutboxCache_To = " + LTESMSOutboxCache_To);
                Log.d("Vigor SMS", "LTESMSOutboxCache_Msg = " + LTESMSOutboxCache_Msg);
                Log.d("Vigor SMS", "LTESMSOutboxCache_Delete = " + LTESMSOutboxCache_Delete);

                SMSNewMessageAdapter.new_message_member_data data = new SMSNewMessageAdapter.new_message_member_data();
                 data.message_body = LTESMSOutboxCache_Msg;
                 data.message_date = LTESMSOutboxCache_Date;
                 data.message_phone = LTESMSOutboxCache_To;
                sms_new_message_list_view.add(data);
                total_sms_num++;
            }

            // A new layout manager and adapter are set on every read, so the list shows the
            // freshly built sms_new_message_list_view; then it scrolls to the last row.
            sms_new_message_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            sms_new_message_recyclerview.setAdapter(new SMSNewMessageAdapter(this, sms_new_message_list_view));
            sms_new_message_recyclerview.scrollToPosition(total_sms_num - 1);
        }
    }

    /**
     * Re-splits the To field on every call, so phoneArr always follows the field's current text.
     * Then it starts the send request for the entry at send_index.
     */
    public void click_send_new_msg() {

        Log.d("Vigor SMS", "SMS New Message: btn_launch_send_sms()");
        phoneArr = Arrays.asList(m_sms_new_message_text_to_who.getText().toString().split(";"));
        String phone;
        int phone_index = phoneArr.get(send_index).indexOf("(");

        if(phone_index != -1) {
            phone = phoneArr.get(send_index).substring(0, phone_index);
        } else {
            phone = phoneArr.get(send_index).toString();
        }

        set_all_ltesmssend_param();
    }

    public static sms_new_message get_instance() {
        if(this_instance == null)
            this_instance = new sms_new_message();

        return this_instance;
    }

    /**
     * Runs at the start of every request. It resets outbox_reading to false, and only
     * get_outbox_info sets it back to true afterwards, so only outbox reads carry true. The
     * application context must be a device_info, or the cast throws ClassCastException.
     */
    public void set_sms_new_message_tr069_param() {
        Log.d("Vigor SMS", "SMS New Message: set_sms_new_message_tr069_param");
        this_instance = this;
        outbox_reading = false;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.sms_new_message);
        dvi = (device_info) sms_new_message.this.getApplicationContext();
        tr069_url = dvi.get_tr069_url();
    }

    public void get_outbox_info() {

        Log.d("Vigor SMS", "SMS New Message: get_outbox_info()");

        set_sms_new_message_tr069_param();
        outbox_reading = true;

        // The queue runs in order: one GetSMSOutbox message, then Done carrying
        // GetSMSOutboxSuccess, the action the handler matches.
        Queue<FSMStates> fsms = new LinkedList<FSMStates>();
        fsms.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.GetSMSOutbox, null));
        fsms.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.GetSMSOutboxSuccess));

        Client cpe_event = new Client(true,
                new Request(DataManager.getCurrentSelectedCPEIndex(), fsms, true, this),
                dvi.get_tr069_protocol(),
                tr069_url,
                dvi.get_device_mac(),
                dvi.get_device_account(),
                dvi.get_device_pwd(),
                true);
        //Run state machine in separate thread
        cpe_event.start();
    }

    /**
     * Sends the message to the single recipient at send_index. The four set messages go in this
     * order: recipient, data coding, text, then Send; Done carries SetAllLTESMSSendParamSuccess,
     * which advances to the next recipient.
     */
    public void set_all_ltesmssend_param() {

        Log.d("Vigor SMS", "SMS New Message: set_all_ltesmssend_param()");

        set_sms_new_message_tr069_param();

        Queue<FSMStates> fsms = new LinkedList<FSMStates>();
        fsms.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetRecipientNumBySNM, null));
        fsms.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetDataCodingBySNM, null));
        fsms.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetMsgBySNM, null));
        fsms.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetSendBySNM, null));
        fsms.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetAllLTESMSSendParamSuccess));

        Client cpe_event = new Client(true,
                new Request(DataManager.getCurrentSelectedCPEIndex(), fsms, true, this),
                dvi.get_tr069_protocol(),
                tr069_url,
                dvi.get_device_mac(),
                dvi.get_device_account(),
                dvi.get_device_pwd(),
                true);
        //Run state machine in separate thread
        cpe_event.start();

        // A new sending dialog is created and shown for each recipient, after the request thread
        // has started.
        m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_sending));
        m_progress_dialog_saving.show();

        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
    }

    public void set_delete_new_sms_param() {

        Log.d("Vigor SMS", "SMS New Message: set_delete_new_sms_param()");

        set_sms_new_message_tr069_param();

        Queue<FSMStates> fsms = new LinkedList<FSMStates>();
        // The device entry to delete comes from delete_sms_index, which the swipe dialog sets
        // before calling this method.
        fsms.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetSMSOutboxDelete, null));
        fsms.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetSMSOutboxDeleteParamSuccess));

        Client cpe_event = new Client(true,
                new Request(DataManager.getCurrentSelectedCPEIndex(), fsms, true, this),
                dvi.get_tr069_protocol(),
                tr069_url,
                dvi.get_device_mac(),
                dvi.get_device_account(),
                dvi.get_device_pwd(),
                true);
        //Run state machine in separate thread
        cpe_event.start();
    }


    private View.OnClickListener btn_launch_back_to_sms_inbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("Vigor SMS", "SMS New Message: btn_launch_back_to_sms_inbox()");

            // The keyboard is hidden before finish() so it does not stay open over the screen
            // returned to.
            hide_key_board();

            finish();
        }
    };

    private View.OnClickListener btn_launch_add_contacts = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("Vigor SMS", "SMS New Message: btn_launch_add_contacts()");

            // The picker opens only if READ_CONTACTS is already granted; otherwise a toast asks
            // the user to enable it in settings, and no permission request is made.
            if(ContextCompat.checkSelfPermission(sms_new_message.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                new MultiContactPicker.Builder(sms_new_message.this)
                        .theme(R.style.MyCustomPickerTheme)
                        .hideScrollbar(false)
                        .showTrack(true)
                        .searchIconColor(Color.WHITE)
                        .setChoiceMode(MultiContactPicker.CHOICE_MODE_MULTIPLE)
                        .handleColor(ContextCompat.getColor(sms_new_message.this, R.color.colorPrimary))
                        .bubbleColor(ContextCompat.getColor(sms_new_message.this, R.color.colorPrimary))
                        .bubbleTextColor(Color.WHITE)
                        .setTitleText("Select Contacts")
                        .setSelectedContacts(results) // pre-select the contacts picked last time
                        .setLoadingType(MultiContactPicker.LOAD_ASYNC)
                        .limitToColumn(LimitColumn.NONE)
                        .setActivityAnimations(android.R.anim.fade_in,
                                android.R.anim.fade_out,
                                android.R.anim.fade_in,
                                android.R.anim.fade_out)
                        .showPickerForResult(CONTACT_PICKER_REQUEST);
            } else
                Toast.makeText(sms_new_message.this, "Remember to go into settings and enable the contacts permission.", Toast.LENGTH_LONG).show();
        }
    };

    private View.OnClickListener btn_launch_send_sms = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // requireNonNull throws NullPointerException if either field returns null text,
            // instead of sending.
            String target_num = Objects.requireNonNull(m_sms_new_message_text_to_who.getText()).toString();
            String target_msg = Objects.requireNonNull(m_sms_new_message_edit_text.getText()).toString();

            // An empty recipient (or only ";" separators) or message only shows a toast, and no
            // request is started.
            if(target_num.replace(";", "").isEmpty() || target_msg.isEmpty())
                Toast.makeText(sms_new_message.this, "Please check SMS and phone number again", Toast.LENGTH_SHORT).show();
            else {
                hide_key_board();
                click_send_new_msg();
            }
        }
    };

    public ArrayList<Pair<String, String>> set_delete_outbox_structs(){
        Log.d("Vigor SMS", "SMS New Message: set_delete_structs()");

        ArrayList<Pair<String, String>> names_and_values = new ArrayList<Pair<String, String>>();

        // delete_sms_index starts at 0, and the swipe delete sets it to position + 1 (at least 1)
        // before calling set_delete_new_sms_param. Example: row 2 gives the pair
        // "InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache.3.Delete" = "1".
        if(delete_sms_index >= 0) {
            names_and_values.add(new Pair<String, String>("InternetGatewayDevice.X_00507F_LTE.LTESMSOutboxCache." + delete_sms_index + ".Delete", "1"));
        }

        return names_and_values;
    }

    public ArrayList<Pair<String, String>> set_recipient_num_structs(){
        Log.d("Vigor SMS", "SMS New Message: set_recipient_num_structs()");

        ArrayList<Pair<String, String>> names_and_values = new ArrayList<Pair<String, String>>();

        String phone;
        // Cuts off the "(name)" part: "0912345678(Ann)" gives "0912345678", and a bare
        // "0912345678" is used as it is.
        int phone_index = phoneArr.get(send_index).indexOf("(");

        if(phone_index != -1) {
            phone = phoneArr.get(send_index).substring(0, phone_index);
        } else {
            phone = phoneArr.get(send_index).toString();
        }

        Log.d("Vigor SMS", "phone=" + phone);
        names_and_values.add(new Pair<String, String>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.RecipientNum", phone));

        return names_and_values;
    }

    public ArrayList<Pair<String, String>> set_data_coding_structs(){
        Log.d("Vigor SMS", "SMS New Message: set_data_coding_structs()");

        ArrayList<Pair<String, String>> names_and_values = new ArrayList<Pair<String, String>>();

        String data_coding;

        // check_string returns 1 when every character is single-byte, 2 otherwise, and -1 for
        // empty text. So "Hello" gives GSM 7-bit, "Café" gives UCS-2, and empty text falls back to
        // GSM 7-bit.
        if(check_string(m_sms_new_message_edit_text.getText().toString()) == 1)
            data_coding = "English_Only_(GSM_7-bit)";
        else if(check_string(m_sms_new_message_edit_text.getText().toString()) == 2)
            data_coding = "Other_Languages_(UCS-2)";
        else
            data_coding = "English_Only_(GSM_7-bit)";

        names_and_values.add(new Pair<String, String>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.DataCoding", data_coding));

        return names_and_values;
    }

    public ArrayList<Pair<String, String>> set_msg_structs(){
        Log.d("Vigor SMS", "SMS New Message: set_msg_structs()");

        ArrayList<Pair<String, String>> names_and_values = new ArrayList<Pair<String, String>>();

        String msg = m_sms_new_message_edit_text.getText().toString();

        // The text is sent exactly as typed, with no trimming or splitting into parts.
        names_and_values.add(new Pair<String, String>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Msg", msg));

        return names_and_values;
    }

    public ArrayList<Pair<String, String>> set_send_structs(){
        Log.d("Vigor SMS", "SMS New Message: set_send_structs()");

        ArrayList<Pair<String, String>> names_and_values = new ArrayList<Pair<String, String>>();

        // Setting Send to "1" comes last in the send queue, after the recipient, coding and text
        // have been set.
        String send = "1";

        names_and_values.add(new Pair<String, String>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Send", send));

        return names_and_values;
    }

    private custom_progress_dialog m_progress_dialog_saving;
    /**
     * 1-based device index of the outbox entry to delete, set by the swipe dialog and read by
     * set_delete_outbox_structs.
     */
    int delete_sms_index = 0;
    /**
     * True while the latest request is an outbox read, so a failed read is not read again.
     */
    private boolean outbox_reading = false;

    @SuppressLint("HandlerLeak")
    private final Handler update_UI_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            UpdateUIMessage ui_message  = (UpdateUIMessage) msg.obj;
            switch(ui_message.getActionToDo()) {

                case SetRecipientNumSuccess:

                    Log.d("Vigor SMS", "SMS New Message: Set Recipient Number Success");

                    if(m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();

                    break;

                case SetAllLTESMSSendParamSuccess:

                    Log.d("Vigor SMS", "SMS New Message: Set All LTE SMS Send Parameter Success");

                    // With phoneArr ["0912(Ann)", "0933(Bob)"], the first success moves send_index
                    // to 1, which is less than 2, so Bob is sent. The second success moves it to
                    // 2, equal to the size, so both fields are cleared and the outbox is reloaded.
                    send_index ++;

                    if(phoneArr.size() > send_index)
                        click_send_new_msg();
                    else if(phoneArr.size() == send_index) {
                        m_sms_new_message_text_to_who.setText("");
                        m_sms_new_message_edit_text.setText("");
                        Log.d("Vigor SMS","phoneArr.size() == send_index");
                        get_outbox_info();
                    }

                    break;

                case GetSMSOutboxSuccess:

                    Log.d("Vigor SMS", "SMS New Message: Get SMS Outbox Success");

                    if(m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();

                    // Resetting here means a later send starts again from the first recipient in
                    // the To field.
                    send_index = 0;

                    handle_outbox_data_ui();
                    break;

                // The list was already updated locally when OK was pressed, so only the progress
                // dialog is closed here.
                case SetSMSOutboxDeleteParamSuccess:

                    if(m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();
                    break;

                case DeviceNoResponse:

                    Log.d("Vigor SMS", "SMS New Message:  Device no response");
                    if(m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();

                    Toast.makeText(sms_new_message.this, R.string.toast_device_no_response, Toast.LENGTH_SHORT).show();

                    // After no response, the outbox is read again so the list shows what the
                    // device holds, for example after a local delete. A failed read itself is
                    // not repeated, so an unreachable device does not loop.
                    if (!outbox_reading)
                        get_outbox_info();

                    break;
                // Any other action only closes the progress dialog, so the screen is not left
                // blocked.
                default:
                    if(m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();
                    break;
            }
        }
    };

    /**
     * Public entry used to report request progress. It wraps the UpdateUIMessage in an
     * android.os.Message so handleMessage processes it on the main thread, whatever thread calls
     * this.
     */
    public void send_update_UI_message(UpdateUIMessage msg) {
        Log.d("Vigor SMS", "SMS New Message: send_update_UI_message()");
        Message m = new Message();
        m.obj = msg;
        update_UI_handler.sendMessage(m);
    }

    public void hide_key_board() {
        Log.d("Vigor SMS", "SMS New Message: hide_key_board()");

        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean check_char(char c)
    {
        // A character counts as single-byte when its string form encodes to exactly one byte in
        // the platform default charset. On Android that charset is UTF-8, so only U+0000 to U+007F
        // pass: "A" gives 1 byte, "é" gives 2 and "中" gives 3. Half of a surrogate pair (an
        // emoji) alone encodes to a one-byte "?", so it never counts as single-byte.
        if(!Character.isSurrogate(c) && ("" + c).getBytes().length == 1)
            return true;
        else
            return false;
    }

    // Returns 1 if every character encodes to a single byte, 2 if any does not, -1 for null or empty input
    public static Integer check_string(String str)
    {
        // The loop stops at the first multi-byte character: for "Hi" it returns 1, and for "Hé" it
        // returns 2 on the second character.
        Integer response = -1;
        if(str != null)
        {
            for(int i=0;i<str.length();i++)
            {
                char ch = str.charAt(i);
                if(!check_char(ch))
                {
                    response = 2;
                    break;
                }
                // response becomes 1 after each passing character, so only a string that skips the
                // loop keeps -1.
                response = 1;
            }
        }
        return response;
    }

}
