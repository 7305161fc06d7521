package com.altabex.lte_sms.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Pair;

import com.altabex.lte_sms.Client.Session;
import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.Params.CPE;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The values read from the devices, kept per CPE index (sessions store them on their own thread,
 * pages read them on the main thread), the currently selected CPE, and the log of set-parameter
 * requests in the app's database.
 */
public class DataManager {
    private static final Map<Integer, Map<String, String>> parameters = new ConcurrentHashMap<>();
    private static CPE currentSelectedCPE = null;
    private static int currentSelectedCPEIndex = 0;

    public static void storeParameter(int cpeIndex, String name, String value) {
        Map<String, String> cpeParameters = parameters.get(cpeIndex);
        if (cpeParameters == null) {
            parameters.putIfAbsent(cpeIndex, new ConcurrentHashMap<String, String>());
            cpeParameters = parameters.get(cpeIndex);
        }
        cpeParameters.put(name, value);
    }

    /**
     * Returns "" for a name never stored.
     */
    public static String getStringParameter(int cpeIndex, String name) {
        Map<String, String> cpeParameters = parameters.get(cpeIndex);
        if (cpeParameters == null || !cpeParameters.containsKey(name))
            return "";
        return cpeParameters.get(name);
    }

    /**
     * Returns 0 for a name never stored or a value that is not a number.
     */
    public static int getIntegerParameter(int cpeIndex, String name) {
        try {
            return Integer.parseInt(getStringParameter(cpeIndex, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Null while no CPE is selected.
     */
    public static CPE getCurrentSelectedCPE(Context context) {
        return currentSelectedCPE;
    }

    public static int getCurrentSelectedCPEIndex() {
        return currentSelectedCPEIndex;
    }

    /**
     * Logs a set-parameter request (the device MAC, the parameter names and the start time) and
     * hands the row id to the session, which finishes the row when the response comes.
     */
    public static void addSetParamLog(ArrayList<Pair<String, String>> sets, Session session) {
        StringBuilder names = new StringBuilder();
        for (Pair<String, String> set : sets) {
            if (names.length() > 0)
                names.append(",");
            names.append(set.first);
        }
        ContentValues values = new ContentValues();
        values.put("MAC", session.getMAC());
        values.put("Parameters", names.toString());
        values.put("StartTime", System.currentTimeMillis());
        values.put("Status", "Sent");
        SetParamLogHelper helper = new SetParamLogHelper(session.getCallerContext());
        try {
            session.setSetParamLogId(helper.getWritableDatabase().insert(Constants.DB_SET_PARAM_LOG, null, values));
        } finally {
            helper.close();
        }
    }

    public static void updateParamLogFinishTime(Context context, long id, String status) {
        ContentValues values = new ContentValues();
        values.put("FinishTime", System.currentTimeMillis());
        values.put("Status", status);
        SetParamLogHelper helper = new SetParamLogHelper(context);
        try {
            helper.getWritableDatabase().update(Constants.DB_SET_PARAM_LOG, values, "_id = ?", new String[]{String.valueOf(id)});
        } finally {
            helper.close();
        }
    }

    private static class SetParamLogHelper extends SQLiteOpenHelper {
        SetParamLogHelper(Context context) {
            super(context, Constants.DATABASE_NAME, null, Constants.DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + Constants.DB_SET_PARAM_LOG + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, MAC TEXT, Parameters TEXT, "
                    + "StartTime INTEGER, FinishTime INTEGER, Status TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
