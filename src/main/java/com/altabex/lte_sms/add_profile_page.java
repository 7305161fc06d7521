/*
 * Collects a new profile's address, port, username, password and name, resolves the address on a
 * background thread, and passes the values to profile_info when that address is not already saved.
 * Next starts convert_domain_name_to_ip and a non-cancelable progress dialog. The result comes
 * back as an UpdateUIMessage through send_update_UI_message onto the main-thread handler. On
 * success, set_profile_info checks for empty fields, reads the saved profiles from the
 * PROFILE_INFO table and compares their stored addresses with the resolved one. convert_ip_status
 * links the two outcomes, so a failure that arrives after a success is ignored.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.altabex.lte_sms.Params.UpdateUIMessage;

public class add_profile_page extends AppCompatActivity {

    /**
     * Instance returned by get_instance; convert_domain_name_to_ip_procedure points it at the live
     * activity before each lookup starts.
     */
    private static add_profile_page this_instance;

    /**
     * 0 while a lookup is pending and 1 once its success has been handled; the fail branch acts
     * only while it is 0.
     */
    private int convert_ip_status;

    /**
     * Set at the end of onCreate and read through getContext, which returns null before that
     * point.
     */
    private static Context m_page_context;

    private String get_profile_ip_domain_name;
    private String get_profile_port;
    private String get_profile_username;
    private String get_profile_password;
    private String get_profile_name;

    private Button m_btn_next;
    private Button m_btn_cancel;
    private EditText m_ip_domain_name;
    private EditText m_port;
    private EditText m_username;
    private EditText m_password;
    private EditText m_profile_name;
    private ImageView m_profile_show_hide_password_image;

    /**
     * Toggle state for the password field: 1 after a tap made the text visible, 0 otherwise; each
     * tap flips it.
     */
    private int show_hide_password = 0;

    /**
     * Each marker is put as an extra under its own name, so the key and the value are the same
     * text; it shows whether the Next path or the Cancel path started profile_info.
     */
    private String back_to_profile_info_from_apa_next = "back_to_profile_info_from_apa_next";
    private String back_to_profile_info_from_apa_cancel = "back_to_profile_info_from_apa_cancel";

    private static String DATABASE_TABLE = "PROFILE_INFO";
    private SQLiteDatabase db = null;
    private ProfileDataBaseHelper profile_data_base_helper = null;
    Cursor cursor;

    /**
     * Only the first MAX_NUMBER_OF_PROFILE rows of the table are compared, and of the nine slots
     * in each row only slot 0 is filled, with the stored address.
     */
    private static final int MAX_NUMBER_OF_PROFILE = 3;
    private static final int MAX_NUMBER_OF_PROFILE_DATA = 9;
    private static String profile_ip_domain_name_list[][] = new String[MAX_NUMBER_OF_PROFILE][MAX_NUMBER_OF_PROFILE_DATA];

    /**
     * Non-null while the saving dialog is showing; both handler branches dismiss it and set it to
     * null, so the next press of Next builds a new one.
     */
    private custom_progress_dialog m_progress_dialog_saving = null;

    /**
     * Created together with the activity, so it handles messages on the main thread, where it may
     * change views and show toasts.
     */
    private final Handler update_UI_handler = new Handler() {
        public void handleMessage(Message msg) {
            UpdateUIMessage ui_message = (UpdateUIMessage) msg.obj;
            switch (ui_message.getActionToDo()) {
                case ConvertToIPSuccess:
                {
                    Log.d("Vigor SMS", "Add profile: ConvertToIPSuccess");
                    set_profile_info();
                    if (m_progress_dialog_saving != null) {
                        m_progress_dialog_saving.dismiss();
                        m_progress_dialog_saving = null;
                    }
                    // Set after set_profile_info has run, so any later fail message for this
                    // lookup is dropped.
                    convert_ip_status = 1;
                    break;
                }

                case ConvertToIPFail:
                {
                    Log.d("Vigor SMS", "Add profile: ConvertToIPFail");
                    // Reports a failure only while the lookup is still pending; the toast quotes
                    // the text as typed, not a resolved address.
                    if (convert_ip_status == 0) {
                        Toast.makeText(add_profile_page.this, getContext().getResources().getString(R.string.toast_can_not_connect_to) +
                                " \"" + m_ip_domain_name.getText().toString() + "\"" + "\n" +
                                getContext().getResources().getString(R.string.toast_please_check_connection_or_typo), Toast.LENGTH_LONG).show();
                        if (m_progress_dialog_saving != null) {
                            m_progress_dialog_saving.dismiss();
                            m_progress_dialog_saving = null;
                        }
                    }
                    break;
                }
            }
        }
    };

    private View.OnClickListener btn_launch_next = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("Vigor SMS", "Add profile: btn_launch_next()");
            convert_domain_name_to_ip_procedure();
        }
    };

    private View.OnClickListener btn_launch_cancel = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("Vigor SMS", "Add profile: btn_launch_cancel()");
            Intent intent = new Intent();
            intent.setClass(add_profile_page.this, profile_info.class );
            intent.putExtra("back_to_profile_info_from_apa_cancel", back_to_profile_info_from_apa_cancel);
            startActivity(intent);

        }
    };

    /**
     * HideReturnsTransformationMethod shows the password as plain text,
     * PasswordTransformationMethod masks it, and the icon changes with each state.
     */
    private View.OnClickListener btn_launch_show_hide_password = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("Vigor SMS", "Add profile: btn_launch_show_hide_password()");
            if (show_hide_password == 1) {
                m_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                m_profile_show_hide_password_image.setImageResource(R.drawable.ic_password_visibility_png);
                show_hide_password = 0;
            } else {
                m_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                m_profile_show_hide_password_image.setImageResource(R.drawable.ic_password_invisibility_png);
                show_hide_password = 1;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "Add profile: onCreate()");
        setContentView(R.layout.activity_add_profile_page);

        m_btn_next = findViewById(R.id.btn_next);
        m_btn_cancel = findViewById(R.id.btn_cancel);
        m_ip_domain_name = findViewById(R.id.profile_ip_domain_name);
        m_port = findViewById(R.id.profile_port);
        m_username = findViewById(R.id.profile_username);
        m_password = findViewById(R.id.profile_password);
        m_profile_name = findViewById(R.id.profile_name);
        m_profile_show_hide_password_image = findViewById(R.id.profile_show_hide_password_image);

        m_btn_next.setOnClickListener(btn_launch_next);
        m_btn_cancel.setOnClickListener(btn_launch_cancel);
        m_profile_show_hide_password_image.setOnClickListener(btn_launch_show_hide_password);

        m_page_context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS", "Add profile: onStart()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS", "Add profile: onResume()");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS", "Add profile: onPause()");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS", "Add profile: onStop()");
        // The database is opened only inside set_profile_info, which first closes the one it
        // opened before. It is closed on stop as well as on destroy.
        closeDatabase();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS", "Add profile: onDestroy()");
        closeDatabase();
    }

    private void openDatabase()
    {
        Log.d("Vigor SMS", "Add profile: openDatabase()");
        profile_data_base_helper = new ProfileDataBaseHelper(this);

        // Open a database for reading and writing
        db = profile_data_base_helper.getWritableDatabase();
    }

    private void closeDatabase()
    {
        Log.d("Vigor SMS", "Add profile: closeDatabase()");

        // The null checks let this run before the first save has opened anything.
        if (db != null) db.close();
        if (cursor != null) cursor.close();
    }

    private static Context getContext() {
        Log.d("Vigor SMS", "Add profile: getContext");
        return m_page_context;
    }

    private void handle_add_new_profile() {
        Log.d("Vigor SMS", "Add profile: handle_add_new_profile()");
        Intent intent = new Intent(this, profile_info.class);

        intent.putExtra("get_profile_ip_domain_name", get_profile_ip_domain_name);
        intent.putExtra("get_profile_port", get_profile_port);
        intent.putExtra("get_profile_username", get_profile_username);
        intent.putExtra("get_profile_password", get_profile_password);
        intent.putExtra("get_profile_name", get_profile_name);
        intent.putExtra("back_to_profile_info_from_apa_next", back_to_profile_info_from_apa_next);

        startActivity(intent);
    }

    /**
     * Returns the static instance; if no lookup has yet pointed it at the live activity, the first
     * call builds one with new.
     */
    public static add_profile_page get_instance()
    {
      if (this_instance == null)
      {
          this_instance = new add_profile_page();
      }

      return this_instance;
    }

    /**
     * Entry point for Next: it resets the status, registers this activity and the page state,
     * starts the lookup thread and then shows the dialog. Starting the thread first is harmless,
     * because its result is handled on this same main thread only after this method has returned.
     */
    public void convert_domain_name_to_ip_procedure() {
        Log.d("Vigor SMS", "Add profile: convert_domain_name_to_ip_procedure()");
        convert_ip_status = 0;
        add_profile_page.this_instance = add_profile_page.this;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.add_profile_page);
        convert_domain_name_to_ip convert = new convert_domain_name_to_ip(m_ip_domain_name.getText().toString());
        convert.start();

        // A dialog left open by an earlier press is reused rather than stacked.
        if (m_progress_dialog_saving == null) {
            m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
            m_progress_dialog_saving.set_message(getString(R.string.dialog_message_apply_loading));
            m_progress_dialog_saving.show();
        }
        if (m_progress_dialog_saving != null)
            EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
    }

    /**
     * Can be called from any thread, because it only queues the message and the handler reads it
     * on the main thread.
     */
    public void send_update_UI_message(UpdateUIMessage ui_message) {
        Log.d("Vigor SMS", "Add profile: send_update_UI_message()");
        Message msg = new Message();
        msg.obj = ui_message;
        update_UI_handler.sendMessage(msg);
    }

    private void set_profile_info() {
        Log.d("Vigor SMS", "Add profile: set_profile_info()");
        // Read before the field checks; the success message is sent only after the lookup has
        // stored its address.
        String ip = convert_domain_name_to_ip.get_converted_ip();

        // Fields are checked in screen order, and only the first empty one is reported; text made
        // only of spaces passes the check.
        if (m_ip_domain_name.getText().toString().equals("")) {
            Toast.makeText(this, getContext().getResources().getString(R.string.toast_please_enter_ip_domain_name), Toast.LENGTH_SHORT).show();
        } else if (m_port.getText().toString().equals("")) {
            Toast.makeText(this, getContext().getResources().getString(R.string.toast_please_enter_port), Toast.LENGTH_SHORT).show();
        } else if (m_username.getText().toString().equals("")) {
            Toast.makeText(this, getContext().getResources().getString(R.string.toast_please_enter_username), Toast.LENGTH_SHORT).show();
        } else if (m_password.getText().toString().equals("")) {
            Toast.makeText(this, getContext().getResources().getString(R.string.toast_please_enter_password), Toast.LENGTH_SHORT).show();
        } else if (m_profile_name.getText().toString().equals("")) {
            Toast.makeText(this, getContext().getResources().getString(R.string.toast_please_enter_profile_name), Toast.LENGTH_SHORT).show();
        } else {
            // A Next pressed again after a refused duplicate opens them anew.
            closeDatabase();
            openDatabase();
            // Reads every saved profile; column 1 of each row is the stored address used in the
            // duplicate check below.
            cursor = db.query(DATABASE_TABLE, new String[] {"_id", "profile_ip_domain_name", "profile_port", "profile_username", "profile_password",
                            "profile_name", "profile_device_series", "profile_sms_load", "profile_sms_number", "profile_new_sms",
                            "profile_physical_mode", "profile_link_status"},
                    null, null, null, null, null );

            get_profile_ip_domain_name = ip;
            get_profile_port = m_port.getText().toString();
            get_profile_username = m_username.getText().toString();
            get_profile_password = m_password.getText().toString();
            get_profile_name = m_profile_name.getText().toString();

            int i, get_ip_count = 0;
            for (i = 0; i < MAX_NUMBER_OF_PROFILE; i++) {
                if (cursor.moveToNext() == true) {
                    profile_ip_domain_name_list[i][0] = cursor.getString(1);
                    if (profile_ip_domain_name_list[i][0].equals(get_profile_ip_domain_name)) {
                        get_ip_count ++;
                    }
                }
            }

            if (get_ip_count == 0) {
                handle_add_new_profile();
            } else {
                Toast.makeText(this, getContext().getResources().getString(R.string.toast_this_ip_domain_name_is_already_exist), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
