/*
 * Shows one profile's name, IP or domain name and MAC address, all taken from the intent that
 * started it. It also links to the router commands and general settings screens. The edit icon
 * opens a dialog. Its OK button writes the new name to the shown field, to this activity's intent
 * and to the profile_info row keyed by general_property.db_primary_key. The back arrow just closes
 * the screen.
 */
package com.altabex.lte_sms;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The String fields hold the intent's values. The view fields are found once in
 * start_process_main_create() and used by the listeners.
 */
public class profile_management extends AppCompatActivity {

    //=========================================== Main Activity ===========================================
    //=========================================== Function ===========================================
    private String profile_name             = null;
    private String ip_domain_name           = null;
    /**
     * Read from the "profile_mac" extra and only shown.
     */
    private String DEVICE_MAC               = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {                                                // onCreate() life cycle.
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "Profile Management: onCreate()");
        // Must come before start_process_main_create(), which looks up views in this layout.
        setContentView(R.layout.activity_profile_management);
        start_process_main_create();
    }
    @Override
    protected void onStart() {                                                                          // onStart() life cycle.
        super.onStart();
        Log.d("Vigor SMS", "Profile Management: onStart()");
    }
    @Override
    protected void onResume() {                                                                         // onResume() life cycle.
        super.onResume();
        Log.d("Vigor SMS", "Profile Management: onResume()");
    }
    @Override
    protected void onPause() {                                                                          // onPause() life cycle.
        super.onPause();
        Log.d("Vigor SMS", "Profile Management: onPause()");
    }
    @Override
    protected void onStop() {                                                                           // onStop() life cycle.
        super.onStop();
        Log.d("Vigor SMS", "Profile Management: onStop()");
    }
    @Override
    protected void onDestroy() {                                                                        // onDestroy() life cycle.
        super.onDestroy();
        Log.d("Vigor SMS", "Profile Management: onDestroy()");
    }
    //------------------------------------------------------------------------------------------------
    private void start_process_main_create() {
        m_profile_management_back_to_sms_inbox              = findViewById(R.id.profile_management_back_to_sms_inbox);
        m_profile_management_router_commands_layout         = findViewById(R.id.profile_management_router_commands_layout);
        m_profile_management_general_settings_layout        = findViewById(R.id.profile_management_general_settings_layout);
        m_profile_management_profile_name                   = findViewById(R.id.profile_management_profile_name);
        m_profile_management_edit_profile_name              = findViewById(R.id.profile_management_edit_profile_name);
        m_profile_management_profile_ip_domain_name_info    = findViewById(R.id.profile_management_profile_ip_domain_name_info);
        m_profile_management_profile_mac_address_info       = findViewById(R.id.profile_management_profile_mac_address_info);
        //----------------------------------------------------------------------------------------------------------------------------------------------------
        m_profile_management_back_to_sms_inbox.setOnClickListener(btn_launch_sms_inbox);
        m_profile_management_router_commands_layout.setOnClickListener(btn_launch_router_commands);
        m_profile_management_general_settings_layout.setOnClickListener(btn_launch_general_settings);
        m_profile_management_edit_profile_name.setOnClickListener(btn_launch_edit_profile_name);
        //----------------------------------------------------------------------------------------------------------------------------------------------------
        Intent it = getIntent();
        profile_name    = it.getStringExtra("profile_name");
        DEVICE_MAC      = it.getStringExtra("profile_mac");
        ip_domain_name  = it.getStringExtra("profile_ip_domain_name");
        m_profile_management_profile_name.setText(profile_name);
        m_profile_management_profile_ip_domain_name_info.setText(ip_domain_name);
        m_profile_management_profile_mac_address_info.setText(DEVICE_MAC);
    }
    //------------------------------------------------------------------------------------------------
    //=========================================== Interface Declare ===========================================
    private ImageView m_profile_management_back_to_sms_inbox;
    private RelativeLayout m_profile_management_router_commands_layout;
    private RelativeLayout m_profile_management_general_settings_layout;
    private TextView m_profile_management_profile_name;
    private ImageView m_profile_management_edit_profile_name;
    private TextView m_profile_management_profile_ip_domain_name_info;
    private TextView m_profile_management_profile_mac_address_info;
    //=========================================== Listener Declare ===========================================
    private View.OnClickListener btn_launch_sms_inbox = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Return SMS Inbox sub-page.
            Log.d("Vigor SMS", "Profile Management: btn_launch_sms_inbox()");
            // Only closes this screen; a name edit is already written when OK is pressed.
            finish();
        }
    };

    private View.OnClickListener btn_launch_router_commands = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Launch Router Command sub-page.
            Log.d("Vigor SMS", "Profile Management: btn_launch_router_commands()");
            // No extras are passed, so the started screen gets nothing about this profile from the
            // intent.
            Intent intent = new Intent();
            intent.setClass(profile_management.this, router_commands.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener btn_launch_general_settings = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Launch General Settings sub-page.
            Log.d("Vigor SMS", "Profile Management: btn_launch_general_settings()");
            // No extras are passed; general_settings picks its device through DataManager and the
            // application's device_info.
            Intent intent = new Intent();
            intent.setClass(profile_management.this, general_settings.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener btn_launch_edit_profile_name = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Edit profile name.
            Log.d("Vigor SMS", "Profile Management: btn_launch_edit_profile_name()");
            // The dialog view is inflated anew each time, so its text box starts from the layout's
            // default, not from the current name.
            final View edit_profile_name_dialog = LayoutInflater.from(profile_management.this).inflate(R.layout.edit_profile_name, null);
            AlertDialog.Builder customDialog = new AlertDialog.Builder(v.getContext(), R.style.alert_dialog_ap_connect);
            customDialog
                    .setView(edit_profile_name_dialog)
                    .setPositiveButton(v.getContext().getResources().getString(R.string.text_btn_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Looked up in the dialog's own view, since the field is not part of
                            // the activity layout.
                            EditText edit = edit_profile_name_dialog.findViewById(R.id.new_profile_name);
                            // The new name is kept in the field, the intent (read again when the
                            // page is recreated) and the profile's row. An empty entry is kept as is.
                            profile_name = edit.getText().toString();
                            getIntent().putExtra("profile_name", profile_name);
                            ContentValues values = new ContentValues();
                            values.put("profile_name", profile_name);
                            // A new helper and database are opened for each save and closed right
                            // after. update() changes only rows whose _id equals the key, and its
                            // row count is not checked.
                            SQLiteDatabase db = new ProfileDataBaseHelper(profile_management.this).getWritableDatabase();
                            // The row comes from general_property's static field, not from any
                            // value in this screen's intent.
                            db.update("profile_info", values, "_id = ?", new String[]{String.valueOf(general_property.db_primary_key)});
                            db.close();
                            // The shown name is updated last, after the database write returns.
                            m_profile_management_profile_name.setText(profile_name);
                        }
                    })
                    .setNegativeButton(v.getContext().getResources().getString(R.string.text_btn_cancel), new DialogInterface.OnClickListener() {
                        // Does nothing beyond the dialog closing itself.
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    })
                    .show();
        }
    };
    //------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------
}
