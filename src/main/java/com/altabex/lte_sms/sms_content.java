/*
 * Shows one SMS conversation passed in through the launch extras, lets the user type a reply, and
 * sends that reply and a mark-as-read update to the device as TR069 parameter sets. Each request
 * is a queue of FSMStates handed to a Request and run by a new Client thread, configured from the
 * device_info application object. The struct methods return parameter name/value pairs for
 * LTESMSSend and LTESMSInbox, and they read the sender label, the edit field and m_list_data when
 * they are called. Results arrive through send_update_UI_message, which posts to a Handler that
 * dismisses the progress dialog and clears the input.
 */
package com.altabex.lte_sms;

import android.content.Context;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Queue;

// SMS Content Page
public class sms_content extends AppCompatActivity {
    /**
     * These are passed as the last constructor argument of sms_inbox_message_info below: 1 for
     * messages sent from this screen, 2 for messages loaded from the launch extras.
     */
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;

    // Element On Screen
    private RelativeLayout m_sc_shield;
    private RecyclerView m_sc_recycler_view;
    private RelativeLayout m_sc_btn_back_sms_inbox, m_sc_unread_shell;
    private TextView m_sc_sms_from;
    private EditText m_sc_edit_text;
    private Button m_sc_send;

    // Data
    private device_info dvi;
    private int sms_list_num = 0, my_sms_num = 0, their_sms_num = 0;
    /**
     * A parallel list of copies: loaded messages are copied here with the received view type, and
     * sent messages are appended. The adapter is given m_list_data, not this list.
     */
    private ArrayList<sms_inbox_message_info> sc_list_view_content;
    /**
     * Deserialized from the "m_list_data" extra and handed to the adapter. Sent messages are
     * appended here too, and set_markasread_structs reads its indexes.
     */
    private ArrayList<sms_inbox_message_info> m_list_data;
    /**
     * Set to the live activity each time a request is prepared, so get_instance returns the screen
     * that last sent or marked messages.
     */
    static private sms_content this_instance;
    /**
     * Static, so the count is shared by every instance and grows by one per sent message.
     */
    private static int total_sms_num;
    private custom_progress_dialog m_progress_dialog_saving;



    /**
     * Assigned only at the end of onCreate, so getContext returns null until the first instance
     * has been created.
     */
    private static Context m_sms_content_context;

    // TR069
    String tr069_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS","SMS Content: onCreate()");

        setContentView(R.layout.activity_sms_content);
        m_sc_shield = findViewById(R.id.sc_shield);
        m_sc_recycler_view = findViewById(R.id.sc_list_view);
        m_sc_sms_from = findViewById(R.id.sc_sms_from);
        m_sc_btn_back_sms_inbox = findViewById(R.id.sc_btn_back_sms_inbox);
        m_sc_edit_text = findViewById(R.id.sc_edit_text);
        m_sc_send = findViewById(R.id.sc_send);
        m_sc_unread_shell = findViewById(R.id.sc_unread_shell);

        m_sc_btn_back_sms_inbox.setOnClickListener(btn_launch_back_to_sms_inbox);
        m_sc_send.setOnClickListener(btn_launch_send_sms);


        // Returning false leaves the touch unconsumed, so the field still focuses and places the
        // cursor as usual.
        m_sc_edit_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        m_sc_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the field has text. Clearing the field
                // after a successful send therefore disables it again.
                if (s.length() > 0) {
                    m_sc_send.setEnabled(true);
                } else {
                    m_sc_send.setEnabled(false);
                }
            }
        });

        // The shield and the list hide the keyboard on touch but return false, so taps and scrolls
        // still reach them.
        m_sc_shield.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide_key_board();
                return false;
            }
        });
        m_sc_recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide_key_board();
                return false;
            }
        });
        m_sc_unread_shell.setVisibility(View.INVISIBLE);
        // Loads the messages, and may start a mark-as-read request, before the static context is
        // recorded on the next line.
        start_process_main_create();
        m_sms_content_context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS","SMS Content: onStart()");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS","SMS Content: onResume()");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS","SMS Content: onPause()");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS","SMS Content: onStop()");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS","SMS Content: onDestroy()");
    }

    /**
     * Returns the context of the most recently created instance, or null if none has been created
     * yet.
     */
    public static Context getContext(){
        Log.d("Vigor SMS","SMS Content: getContext");
        return m_sms_content_context;
    }


    // Button Action
    private View.OnClickListener btn_launch_back_to_sms_inbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("Vigor SMS","SMS Content: btn_launch_back_to_sms_inbox()");
            // The keyboard is hidden while the window is still attached, before finish() tears it
            // down.
            hide_key_board();
            sms_content.this.finish();
        }
    };

    private View.OnClickListener btn_launch_send_sms = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Log.d("Vigor SMS", "SMS Content: btn_launch_send_sms()");

            // Empty input shows a toast; nothing is appended and no request is sent.
            if (Objects.requireNonNull(m_sc_edit_text.getText()).toString().isEmpty()) {
                Toast.makeText(sms_content.this, "Please check SMS and phone number again", Toast.LENGTH_SHORT).show();
            } else {
                // Local time in 24-hour form, year first, with '/' between date parts.
                String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
                if (sc_list_view_content == null) {
                    sc_list_view_content = new ArrayList<>();
                }
                // Passes the current list size as the position, so with 3 messages already shown
                // the new one gets 3, its index after the append below.
                sms_inbox_message_info to_add = new sms_inbox_message_info(time, "0912345678", m_sc_edit_text.getText().toString(), "0", "0", "0", m_list_data.size(), VIEW_TYPE_MESSAGE_SENT);
                m_list_data.add(m_list_data.size(), to_add);
                sc_list_view_content.add(to_add);

                total_sms_num++;

                // A new adapter over m_list_data redraws the whole list, including the appended
                // message, and the scroll brings the last row into view.
                m_sc_recycler_view.setLayoutManager(new LinearLayoutManager(sms_content.this));
                m_sc_recycler_view.setAdapter(new SMSContentAdapter(sms_content.this, m_list_data));
                m_sc_recycler_view.scrollToPosition(m_list_data.size() - 1);
                hide_key_board();
                // The edit field still holds the typed text here; set_msg_structs and
                // set_data_coding_structs read it, and it is cleared only when the handler reports
                // success.
                set_all_ltesmssend_param();
            }
        }
    };

    // Method Here
    // Process main create
    private void start_process_main_create() {
        Log.d("Vigor SMS", "SMS Content: start_process_main_create()");
        // With no extras nothing is loaded and m_list_data stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sc_list_view_content = new ArrayList<>();
            // Unchecked cast from the Serializable extra. The sender label below comes from
            // element 0, so the list must hold at least one entry when the extra is present.
            m_list_data = (ArrayList<sms_inbox_message_info>) extras.getSerializable("m_list_data");
            m_sc_sms_from.setText(m_list_data.get(0).get_sms_from());
            for (int i = 0; i < m_list_data.size(); i++) {
                // Copies each loaded message with its list position and the received view type.
                sms_inbox_message_info to_add = new sms_inbox_message_info(m_list_data.get(i).get_sms_date(), m_list_data.get(i).get_sms_from(), m_list_data.get(i).get_sms_msg(), m_list_data.get(i).get_sms_delete(), m_list_data.get(i).get_sms_read(), m_list_data.get(i).get_sms_single_all_msg(), i, VIEW_TYPE_MESSAGE_RECEIVED);
                sc_list_view_content.add(to_add);
            }
            m_sc_recycler_view.setLayoutManager(new LinearLayoutManager(this));
            m_sc_recycler_view.setAdapter(new SMSContentAdapter(sms_content.this, m_list_data));
            m_sc_recycler_view.scrollToPosition(m_list_data.size() - 1);

            // The mark-as-read request is sent only when there are messages to mark.
            if (m_list_data.size()> 0)
            {
                set_sms_markasread_param();
            }
        }
    }




    // Get this instance
    public static sms_content get_instance() {
        if (this_instance == null) {
            this_instance = new sms_content();
        }
        return this_instance;
    }



    // Set into tr069 parameter
    public void set_sms_new_message_tr069_param() {
        Log.d("Vigor SMS", "SMS Content: set_sms_new_message_tr069_param");
        this_instance = this;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.sms_content);
        dvi = (device_info) getApplicationContext();
        tr069_url = dvi.get_tr069_url();
    }

    public void set_all_ltesmssend_param() {
        Log.d("Vigor SMS", "SMS Content: set_all_ltesmssend_param()");
        set_sms_new_message_tr069_param();

        // The states are queued in order: recipient, data coding, message text, send trigger. The
        // final Done state carries SetAllLTESMSSendParamSuccess, the action the handler below
        // reacts to.
        Queue<FSMStates> actions = new LinkedList<>();
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetRecipientNumBySMSContent, null));
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetDataCodingBySMSContent, null));
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetMsgBySMSContent, null));
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetSendBySMSContent, null));
        actions.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetAllLTESMSSendParamSuccess));
        Request msg = new Request(DataManager.getCurrentSelectedCPEIndex(), actions, true, this);
        new Client(true, msg, dvi.get_tr069_protocol(), tr069_url, dvi.get_device_mac(), dvi.get_device_account(), dvi.get_device_pwd(), true).start();
        // The sending dialog is shown after the client thread starts. It is dismissed by the
        // handler on success or DeviceNoResponse, and EventDispatcher also gets it for its loading
        // timer.
        m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_sending));
        m_progress_dialog_saving.show();
        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
    }

    /**
     * Same request flow as sending, but with a single mark-as-read state and no progress dialog.
     */
    public void set_sms_markasread_param(){
        Log.d("Vigor SMS", "SMS Content: set_sms_markasread_param()");
        set_sms_new_message_tr069_param();
        Queue<FSMStates> actions = new LinkedList<>();
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetMarkasReadBySMSContent, null));
        actions.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetSMSMarkasReadParamSuccess));
        Request msg = new Request(DataManager.getCurrentSelectedCPEIndex(), actions, true, this);
        new Client(true, msg, dvi.get_tr069_protocol(), tr069_url, dvi.get_device_mac(), dvi.get_device_account(), dvi.get_device_pwd(), true).start();
    }

    public ArrayList<Pair<String, String>> set_recipient_num_structs() {
        Log.d("Vigor SMS", "SMS Content: set_recipient_num_structs()");
        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        // The recipient is the header text, which was set from the first loaded message's sender.
        returnList.add(new Pair<>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.RecipientNum", m_sc_sms_from.getText().toString()));
        return returnList;
    }


    public ArrayList<Pair<String, String>> set_data_coding_structs() {
        Log.d("Vigor SMS", "SMS Content: set_data_coding_structs()");
        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        String options = "English_Only_(GSM_7-bit)";
        // check_string result 1 or any value other than 2 keeps GSM 7-bit; only 2 selects UCS-2.
        // For example, a result of 2 sends "Other_Languages_(UCS-2)".
        if (sms_new_message.check_string(m_sc_edit_text.getText().toString()) == 1) {
            options = "English_Only_(GSM_7-bit)";
        } else if (sms_new_message.check_string(m_sc_edit_text.getText().toString()) == 2) {
            options = "Other_Languages_(UCS-2)";
        }
        returnList.add(new Pair<>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.DataCoding", options));
        return returnList;
    }

    public ArrayList<Pair<String, String>> set_msg_structs() {
        Log.d("Vigor SMS", "SMS Content: set_msg_structs()");
        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        // Reads the field at call time, so the text must not be cleared before this runs.
        returnList.add(new Pair<>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Msg", m_sc_edit_text.getText().toString()));
        return returnList;
    }

    public ArrayList<Pair<String, String>> set_send_structs() {
        Log.d("Vigor SMS", "SMS Content: set_send_structs()");
        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        // Writing "1" to Send is the last parameter in the send queue, after recipient, coding and
        // message.
        returnList.add(new Pair<>("InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Send", "1"));
        return returnList;
    }

    public ArrayList<Pair<String, String>> set_markasread_structs() {
        Log.d("Vigor SMS", "SMS Content: set_markasread_structs()");

        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        int sms_index;
        // Builds one MarkasRead pair per message whose index is non-zero. For example, indexes 3,
        // 0 and 5 yield pairs for LTESMSInbox.3 and LTESMSInbox.5.
        for(int i=0; i < m_list_data.size(); i++){

            sms_index = m_list_data.get(i).get_sms_index();
            if(sms_index != 0)
                returnList.add(new Pair<>("InternetGatewayDevice.X_00507F_LTE.LTESMSInbox."+sms_index+".MarkasRead", "1"));
        }

        return returnList;
    }



    /**
     * Can be called from a worker thread. The message is handed to update_UI_handler, which
     * processes it on its own Looper thread.
     */
    public void send_update_UI_message(UpdateUIMessage msg)
    {
        Log.d("Vigor SMS","SMS Content: send_update_UI_message()");
        Message message = new Message();
        message.obj = msg;
        update_UI_handler.sendMessage(message);
    }

    /**
     * Created with the activity, so it is bound to the Looper of the thread that constructed it,
     * and view updates in handleMessage run there.
     */
    private final Handler update_UI_handler =  new Handler()
    {
        @Override
        public void handleMessage(Message messageFromArmada)
        {
            UpdateUIMessage msg;
            msg = (UpdateUIMessage)messageFromArmada.obj;
            // Actions not listed in the switch are ignored.
            switch(msg.getActionToDo())
            {
                case SetAllLTESMSSendParamSuccess:
                    Log.d("Vigor SMS","SMS Content: Set All LTE SMS Send Parameter Success");
                    if(m_progress_dialog_saving!=null)
                        m_progress_dialog_saving.dismiss();
                    // Clearing the field also disables the send button through the text watcher.
                    m_sc_edit_text.setText("");
                    break;
                case DeviceNoResponse:
                    Log.d("Vigor SMS","SMS Content:  Device no response");
                    if(m_progress_dialog_saving!=null)
                        m_progress_dialog_saving.dismiss();
                    break;
                case SetSMSMarkasReadParamSuccess:
                    Log.d("Vigor SMS","SMS Content: Set SMS MarkasRead Parameter Success");
                    break;
            }
        }
    };


    public void hide_key_board() {
        Log.d("Vigor SMS","SMS Content: hide_key_board()");
        // Without a focused view there is no window token to use, and the keyboard is left as it
        // is.
        View focused_view = getCurrentFocus();
        if (focused_view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused_view.getWindowToken(), 0);
        }
    }



    /**
     * Adds nothing beyond RelativeLayout's context constructor.
     */
    public class create_page_view extends RelativeLayout {
        public create_page_view(Context context) {
            super(context);
        }

    }

}
