/*
 * Lets the user create a new device profile or edit an existing one, and stores it as a row of the
 * profile_info table through ProfileDataBaseHelper. onCreate fills the form from Intent extras,
 * preferring values from a device picked in discovery over stored profile values. It also opens a
 * writable database, which onStop closes and onRestart reopens. Tapping the create button checks
 * the fields in a fixed order and may ask the user to confirm an empty MAC. saveProfile then
 * inserts a row when the incoming _id was -1, or updates that row otherwise, and opens
 * HomeProfile.
 */
package com.altabex.lte_sms;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

public class ProfileSetup extends AppCompatActivity {

    Button mCreateProfileBtn;
    TextView mCreateProfileTitle;
    ImageView mSetupExit;
    RadioGroup mDeviceType;
    TextInputEditText mEditProfile, mEditIpDomain, mEditMAC, mEditPort, mEditUserName, mEditPassword;
    RadioButton mDeviceTypeAP, mDeviceTypeRouter;
    TextInputLayout mEditPortLayout;

    /**
     * Created anew on every openDatabase call, so each reopen after onRestart goes through a fresh
     * helper.
     */
    private ProfileDataBaseHelper mProfileDataBaseHelper;
    private final String mProfileTable = "profile_info";
    /**
     * Row _id from the "_id" extra; -1 (the default when the extra is absent) marks a new profile,
     * and any other value is the row that saveProfile updates.
     */
    private int id;
    private SQLiteDatabase db = null;
    /**
     * One instance is reused by insertProfileData and updateProfileData; both put the same eleven
     * keys on every call, so no value from an earlier save is carried into the next write.
     */
    private final ContentValues mContentValues = new ContentValues();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_setup);
        Log.d("VigorAP","Profile Setup: onCreate()");

        mCreateProfileBtn = findViewById(R.id.setup_create_profile);
        mCreateProfileTitle = findViewById(R.id.setup_create_new_profile);
        mSetupExit = findViewById(R.id.setup_exit);
        mDeviceType = findViewById(R.id.setup_device_type);
        mDeviceTypeAP = findViewById(R.id.setup_AP);
        mDeviceTypeRouter = findViewById(R.id.setup_Router);
        mEditPortLayout = findViewById(R.id.setup_edit_port_layout);

        mEditProfile = findViewById(R.id.setup_edit_profile);
        mEditIpDomain = findViewById(R.id.setup_edit_ip);
        mEditMAC = findViewById(R.id.setup_edit_mac);
        mEditPort = findViewById(R.id.setup_edit_port);
        mEditUserName = findViewById(R.id.setup_edit_user_name);
        mEditPassword = findViewById(R.id.setup_edit_password);

        Intent intent = getIntent();
        // This value decides between create mode and edit mode for the rest of the activity.
        id = intent.getIntExtra("_id", -1);

        String profile_name = intent.getStringExtra("profile_name");
        String profile_ip_domain_name = intent.getStringExtra("profile_ip_domain_name");
        String profile_mac = intent.getStringExtra("profile_mac");
        // Without a "profile_port" extra the port field shows 443.
        int profile_port = intent.getIntExtra("profile_port", 443);
        String profile_username = intent.getStringExtra("profile_username");
        String profile_password = intent.getStringExtra("profile_password");

        // Model name, IP address and MAC address of a device picked from the discovery list.
        final String selected_model_name = intent.getStringExtra("discover_device_adapter_selected_model_name");
        String selected_ap_ip = intent.getStringExtra("discover_device_adapter_selected_ap_ip");
        String selected_mac = intent.getStringExtra("discover_device_adapter_selected_mac");

        // Each value from discovery replaces the matching stored profile value only when it is
        // non-null; otherwise the stored value is shown.
        if(selected_model_name == null){
            mEditProfile.setText(profile_name);
        }else{
            mEditProfile.setText(selected_model_name);
        }

        if(selected_ap_ip == null){
            mEditIpDomain.setText(profile_ip_domain_name);
        }else{
            mEditIpDomain.setText(selected_ap_ip);
        }

        if(selected_mac == null){
            mEditMAC.setText(profile_mac);
        }else{
            mEditMAC.setText(selected_mac);
        }

        // Integer.toString yields plain digits, e.g. 443 becomes "443", which saveProfile later
        // turns back into an int with Integer.parseInt.
        mEditPort.setText(Integer.toString(profile_port));

        // A missing username or password extra puts "admin" in the field.
        if(profile_username == null){
            mEditUserName.setText("admin");
        }else{
            mEditUserName.setText(profile_username);
        }

        if(profile_password == null){
            mEditPassword.setText("admin");
        }else{
            mEditPassword.setText(profile_password);
        }

        // Only the labels change in edit mode; the insert-or-update choice is made later in
        // saveProfile from the same id.
        if(id != -1){
            mCreateProfileBtn.setText("Save");
            mCreateProfileTitle.setText("Edit Network");
        }

        // Opened here so that db is ready before any save click can reach insertProfileData or
        // updateProfileData.
        openDatabase();

        mCreateProfileBtn.setOnClickListener(btn_save_profile);
        mSetupExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no discovered model the activity opens HomeProfile; when it was started
                // from discovery, it finishes and returns to the activity beneath it.
                if(selected_model_name == null){
                    startActivity(new Intent(ProfileSetup.this,HomeProfile.class));
                }else {
                    finish();
                }
            }
        });

        // The device type group is hidden and set to Router, so the save handler reads "Router"
        // unless other code checks the AP button.
        mDeviceType.setVisibility(View.GONE);
        mDeviceType.check(R.id.setup_Router);

        mEditPortLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        closeDatabase();
        super.onDestroy();
    }

    /**
     * Closes db whenever the activity leaves the screen; onRestart reopens it, so a save made
     * after returning still has an open database.
     */
    @Override
    protected void onStop() {
        closeDatabase();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // Reopening before super.onRestart restores the db that onStop closed.
        openDatabase();
        super.onRestart();
    }

    private void openDatabase() {
        Log.d("VigorAP", "Profile Setup: openDatabase()");
        mProfileDataBaseHelper = new ProfileDataBaseHelper(this);
        // getWritableDatabase opens or creates the database; the handle is kept in db for the
        // insert and update calls.
        db = mProfileDataBaseHelper.getWritableDatabase();
    }

    private void closeDatabase() {
        Log.d("VigorAP", "Profile Setup: closeDatabase()");
        // db is null only before the first openDatabase; the helper itself is not closed here.
        if (db != null) {
            db.close();
        }
    }

    /**
     * Reads all six fields and derives the device type from the checked radio button. It then
     * shows a Toast for the first empty required field, in the order profile, IP/domain, port,
     * username, password.
     */
    private final View.OnClickListener btn_save_profile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // requireNonNull throws NullPointerException if a field returns null text rather than
            // an empty Editable.
            String eProfile = Objects.requireNonNull(mEditProfile.getText()).toString();
            String eIpDomain = Objects.requireNonNull(mEditIpDomain.getText()).toString();
            String eMAC = Objects.requireNonNull(mEditMAC.getText()).toString();
            String ePort = Objects.requireNonNull(mEditPort.getText()).toString();
            String eUsername = Objects.requireNonNull(mEditUserName.getText()).toString();
            String ePassword = Objects.requireNonNull(mEditPassword.getText()).toString();

            int radioId = mDeviceType.getCheckedRadioButtonId();
            // Any checked id other than setup_Router, including no selection (-1), yields "AP".
            final String eDeviceType = radioId == R.id.setup_Router ? "Router" : "AP";

            if(eProfile.isEmpty()){

                Toast.makeText(ProfileSetup.this,"Profile Name Should Not Be Empty!",Toast.LENGTH_SHORT).show();

            }else if(eIpDomain.isEmpty()){

                Toast.makeText(ProfileSetup.this,"IP/Domain Should Not Be Empty!",Toast.LENGTH_SHORT).show();

            }else if(ePort.isEmpty()) {

                Toast.makeText(ProfileSetup.this,"Port Should Not Be Empty!",Toast.LENGTH_SHORT).show();

            }else if(eUsername.isEmpty()){

                Toast.makeText(ProfileSetup.this,"Username Should Not Be Empty!",Toast.LENGTH_SHORT).show();

            }else if(ePassword.isEmpty()){

                Toast.makeText(ProfileSetup.this,"Password Should Not Be Empty!",Toast.LENGTH_SHORT).show();

            }else if(eMAC.isEmpty()){

                // An empty MAC is allowed but needs confirmation: OK saves with the empty string,
                // and Cancel does nothing, leaving the form as it is.
                AlertDialog.Builder alert = new AlertDialog.Builder(view.getContext());
                alert.setTitle("Empty MAC field");
                alert.setMessage("MAC Address is required to create connection if your Mesh Root supports Hash Password. Some models force using Hash Password like Vigor2927/Vigor2866.");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        saveProfile(eProfile,eDeviceType,eIpDomain,eMAC,ePort,eUsername,ePassword);
                    }
                });
                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alert.show();

            }else{

                // All checks passed with a non-empty MAC, so the profile is saved without a
                // dialog.
                saveProfile(eProfile,eDeviceType,eIpDomain,eMAC,ePort,eUsername,ePassword);
            }

        }
    };

    /**
     * Sets the eleven columns for a new row; op mode, device model, device name and status get
     * fixed starting values ("unknown", "unknown", "None", "0").
     */
    private void insertProfileData(String editProfile, String eDeviceType, String editIpDomain, String editMAC, int editPort, String editUserName, String editPassword){

            mContentValues.put("profile_name", editProfile);
            mContentValues.put("profile_device_type", eDeviceType);
            mContentValues.put("profile_ip_domain_name", editIpDomain);
            mContentValues.put("profile_mac", editMAC);
            mContentValues.put("profile_port", editPort);
            mContentValues.put("profile_username", editUserName);
            mContentValues.put("profile_password", editPassword);
            mContentValues.put("profile_op_mode", "unknown");
            mContentValues.put("profile_device_model", "unknown");
            mContentValues.put("profile_device_name", "None");
            mContentValues.put("profile_status", "0");

            // The result of insert (the new row id, or -1 on failure) is not checked.
            db.insert(mProfileTable, null, mContentValues);
    }

    /**
     * Writes the same eleven columns as insertProfileData to the row whose _id equals id, so
     * editing also resets op mode, device model, device name and status to their starting values.
     */
    private void updateProfileData(String editProfile, String eDeviceType, String editIpDomain, String editMAC, int editPort, String editUserName, String editPassword){

            mContentValues.put("profile_name", editProfile);
            mContentValues.put("profile_device_type", eDeviceType);
            mContentValues.put("profile_ip_domain_name", editIpDomain);
            mContentValues.put("profile_mac", editMAC);
            mContentValues.put("profile_port", editPort);
            mContentValues.put("profile_username", editUserName);
            mContentValues.put("profile_password", editPassword);
            mContentValues.put("profile_op_mode", "unknown");
            mContentValues.put("profile_device_model", "unknown");
            mContentValues.put("profile_device_name", "None");
            mContentValues.put("profile_status", "0");

            // id is an int, so the where clause takes the form "_id = 7" for id 7.
            db.update(mProfileTable, mContentValues, "_id = " + id, null);
    }

    /**
     * Turns the port text into an int, stores the profile, then starts HomeProfile; this activity
     * is not finished here.
     */
    private void saveProfile(String editProfile, String eDeviceType, String editIpDomain, String editMAC, String editPort, String editUserName, String editPassword){

        // The port field has already passed the non-empty check; a value such as "8443" becomes
        // 8443.
        int iPort = Integer.parseInt(editPort);

        // -1 means the activity was opened without a row to edit.
        if(id == -1) {                          //Insert

            insertProfileData(editProfile,eDeviceType,editIpDomain,editMAC,iPort,editUserName,editPassword);

        }else{                                  //Update

            updateProfileData(editProfile,eDeviceType,editIpDomain,editMAC,iPort,editUserName,editPassword);
        }

        startActivity(new Intent(ProfileSetup.this, HomeProfile.class));
    }

}
