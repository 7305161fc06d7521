/*
 * Opens a single SMS draft passed in through the launch extras. It writes the draft's recipient
 * into the "to" field and shows the draft as the only row of a RecyclerView through
 * SMSDraftsEditAdapter. The back button only finishes the activity.
 */
package com.altabex.lte_sms;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class sms_drafts_edit extends AppCompatActivity {
    private RecyclerView sms_drafts_edit_recyclerview;
    private ArrayList<SMSDraftsEditAdapter.sms_drafts_inbox_data> sms_drafts_edit_list_view;

    /**
     * These keep null, or 0 for the count, when the matching extra is absent, because each getter
     * is given the current field as its default.
     */
    private String drafts_message_body;
    private String drafts_recipient_num;
    private String drafts_date;
    private Integer total_drafts_message_num = 0;
    private ImageView m_sms_drafts_edit_back_to_sms_drafts_inbox;
    private ImageView m_sms_drafts_edit_add;
    private EditText m_sms_drafts_edit_text_to_who;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS","SMS Drafts Edit: onCreate()");

        setContentView(R.layout.activity_sms_drafts_edit);
        // Runs after setContentView, so the findViewById calls inside it can find their views.
        start_process_main_create();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS","SMS Drafts Edit: onStart()");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS","SMS Drafts Edit: onResume()");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS","SMS Drafts Edit: onPause()");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS","SMS Drafts Edit: onStop()");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS","SMS Drafts Edit: onDestroy()");
    }

    private void start_process_main_create() {
        Log.d("Vigor SMS","SMS Drafts Edit: start_process_main_create()");

        //Global View
        sms_drafts_edit_recyclerview = findViewById(R.id.sms_new_message_list_view);
        m_sms_drafts_edit_back_to_sms_drafts_inbox = findViewById(R.id.sms_drafts_edit_back_to_sms_drafts_inbox);
        m_sms_drafts_edit_text_to_who = findViewById(R.id.sms_drafts_edit_text_to_who);
        m_sms_drafts_edit_add = findViewById(R.id.sms_drafts_edit_add);

        //Button
        m_sms_drafts_edit_back_to_sms_drafts_inbox.setOnClickListener(btn_launch_back_to_sms_drafts_inbox);


        //Bundle
        Bundle extras = getIntent().getExtras();
        // With no extras the recipient field stays empty and the list gets no adapter.
        if (extras != null) {
            drafts_message_body = extras.getString("drafts_message_body", drafts_message_body);
            drafts_recipient_num = extras.getString("drafts_recipient_num", drafts_recipient_num);
            drafts_date = extras.getString("drafts_date", drafts_date);
            total_drafts_message_num = extras.getInt("total_drafts_message_num", total_drafts_message_num);
            m_sms_drafts_edit_text_to_who.setText(drafts_recipient_num);


            sms_drafts_edit_list_view = new ArrayList<>();
            // The draft's body, recipient, date and count are wrapped into one row object.
            SMSDraftsEditAdapter.sms_drafts_inbox_data to_add = new SMSDraftsEditAdapter.sms_drafts_inbox_data(drafts_message_body, drafts_recipient_num, drafts_date, total_drafts_message_num);
            sms_drafts_edit_list_view.add(to_add);

            sms_drafts_edit_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            // The adapter receives a one-element list, so exactly one draft row is shown.
            sms_drafts_edit_recyclerview.setAdapter(new SMSDraftsEditAdapter(sms_drafts_edit.this, sms_drafts_edit_list_view));

        }
    }
    private View.OnClickListener btn_launch_back_to_sms_drafts_inbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("Vigor SMS","SMS Drafts Edit: btn_launch_back_to_sms_drafts_inbox()");
            // Finishing returns to whichever activity launched this one; nothing is saved.
            sms_drafts_edit.this.finish();
        }
    };



}
