/*
 * Creates and opens the SQLite database "profile_info" at version 1. onCreate builds a single
 * profile_info table with an autoincrementing _id and one column per profile property, all TEXT
 * except the INTEGER port. onUpgrade does nothing, so a higher version number leaves the existing
 * schema unchanged.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProfileDataBaseHelper extends SQLiteOpenHelper {
    private static final String mDataBase = "profile_info";
    private static final int mVersion = 1;

    /**
     * Lets the caller choose the database name, cursor factory and version, instead of the
     * defaults used below.
     */
    public ProfileDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int Version)
    {
        super(context,name,factory,Version);
    }

    public ProfileDataBaseHelper(Context context){
        super(context,mDataBase,null,mVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; later column changes won't reach
        // existing installs, since onUpgrade is empty.
        String sql = "CREATE TABLE profile_info("
                +"_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                +"profile_name TEXT,"
                +"profile_device_type TEXT,"
                +"profile_ip_domain_name TEXT,"
                +"profile_mac TEXT,"
                +"profile_port INTEGER,"
                +"profile_username TEXT,"
                +"profile_password TEXT,"
                +"profile_op_mode TEXT,"
                +"profile_device_model TEXT,"
                +"profile_device_name TEXT,"
                +"profile_status TEXT,"
                +"profile_device_series TEXT,"
                +"profile_sms_number TEXT,"
                +"profile_sms_load TEXT, "
                +"profile_physical_mode TEXT, "
                +"profile_link_status TEXT, "
                +"profile_new_sms TEXT"
                +")";
        db.execSQL(sql);
    }
}
