/*
 * Shows a scrollable list of supported device models, each row giving a model name, a firmware
 * version and a long-SMS value, and hosts the bottom navigation bar that switches between the
 * app's home screens. onCreate builds SupportDevice rows from three parallel lists in
 * general_property, matched by position, and hands them to SupportListAdapter for a vertical
 * RecyclerView. A second Back press within two seconds of the first sends the user to welcome_page
 * with a close request instead of leaving this screen.
 */
package com.altabex.lte_sms;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class HomeSupport extends AppCompatActivity {

    private SupportListAdapter mSupportListAdapter;
    /**
     * Time in milliseconds of the last Back press that showed the leave toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private long exitTime = 0;
    RecyclerView mSupportListView;
    /**
     * Filled once in onCreate and passed by reference to the adapter, so the adapter reads this
     * same list.
     */
    private ArrayList<SupportDevice> mSupportList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_support);
        mSupportListView = findViewById(R.id.home_support_list);
        BottomNavigationView bottomNavigationView = findViewById(R.id.home_bottom_nav);
        // Marks this screen's tab before the listener is attached, so this call does not trigger
        // navigation.
        bottomNavigationView.setSelectedItemId(R.id.support);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case  R.id.profile:
                        // Each other tab finishes this activity before starting its target, and
                        // the zero transition animations make the tab switch look like an in-place
                        // swap without stacking activities.
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeProfile.class));
                        overridePendingTransition(0,0);
                        return true;
                    case  R.id.about:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeAbout.class));
                        overridePendingTransition(0,0);
                        return true;
                    // Selecting the current tab is consumed with no action.
                    case  R.id.support:
                        return true;
                    case  R.id.search:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeSearch.class));
                        overridePendingTransition(0,0);
                        return true;
                }
                return false;
            }
        });
        for (String modelName : general_property.supportModelList) {
            SupportDevice supportDevice = new SupportDevice(modelName);
            // The version and long-SMS entries are read at the index of the model name's first
            // occurrence, so the three lists must stay aligned by position; e.g. the model at
            // index 2 reads supportVersionList.get(2) and supportLongSMSList.get(2).
            supportDevice.setFwVersion(general_property.supportVersionList.get(general_property.supportModelList.indexOf(modelName)));
            supportDevice.setLongSms(general_property.supportLongSMSList.get(general_property.supportModelList.indexOf(modelName)));
            mSupportList.add(supportDevice);
        }


        mSupportListAdapter = new SupportListAdapter(mSupportList);
        mSupportListView.setLayoutManager(new LinearLayoutManager(this));
        mSupportListView.setAdapter(mSupportListAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("VigorAP", "HomeSearch: onKeyDown()");

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms
            // differs by 1500, which is not over 2000, so the else branch runs; a press at 12500
            // ms would show the toast again.
            if((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, R.string.toast_leave_app, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(getApplicationContext(), welcome_page.class);
                // CLEAR_TOP with the CloseApp extra goes back to the welcome_page instance already
                // in the task, removing the activities above it, and leaves closing to that
                // screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CloseApp", true);
                startActivity(intent);
            }
            // Back is always consumed here, so the default finish of this activity never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each SupportDevice to one row of support_list_item, reading the list it was given on
     * every bind.
     */
    private class SupportListAdapter extends RecyclerView.Adapter<SupportListAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView modelName;
            TextView fwVersion;
            TextView longSms;

            public ViewHolder(View view) {
                super(view);
                modelName = view.findViewById(R.id.support_list_item_model);
                fwVersion = view.findViewById(R.id.support_list_item_fwVersion);
                longSms = view.findViewById(R.id.support_list_item_long_sms);
            }
        }

        private final List<SupportDevice> supportList;

        public SupportListAdapter(ArrayList<SupportDevice> data) {
            supportList = data;
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.support_list_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SupportDevice supportDevice = supportList.get(position);
            holder.modelName.setText(supportDevice.getModelName());
            holder.fwVersion.setText(supportDevice.getFwVersion());
            holder.longSms.setText(supportDevice.getLongSms());
        }

        @Override
        public int getItemCount() {
            return supportList.size();
        }
    }

    /**
     * Holds the three display strings for one row; fwVersion and longSms stay null until their
     * setters run, and onCreate sets both.
     */
    private class SupportDevice {

        private String modelName;
        private String fwVersion;
        private String longSms;

        SupportDevice(String modelName) {
            this.modelName = modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public void setFwVersion(String fwVersion) {
            this.fwVersion = fwVersion;
        }

        public void setLongSms(String longSms) {
            this.longSms = longSms;
        }

        public String getFwVersion() {
            return fwVersion;
        }

        public String getModelName() {
            return modelName;
        }

        public String getLongSms() {
            return longSms;
        }
    }
}
