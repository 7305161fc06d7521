/*
 * Shows a list of sample SMS drafts whose length comes from a process-wide counter, or leaves the
 * empty-state image and text showing when that counter is zero. onCreate inflates the layout and
 * calls start_process_main_create. That method binds the widgets and listeners, then copies the
 * first drafts_list_num of nine hard-coded body, recipient and date values into three parallel
 * static arrays. It wraps each index in an SMSDraftsInboxAdapter.sms_drafts_inbox_data and hands
 * the list to a RecyclerView. Tapping the profile name raises the counter, and the back arrow
 * finishes the activity.
 */
package com.altabex.lte_sms;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class sms_drafts_inbox extends AppCompatActivity {

    /*
    * Variables define
    * */
    //Sample drafts
    String my_draft_1 = "Hello,\nI'm Vigor 2860Ln with LTE inside11111.";
    String my_draft_2 = "Hello,\nI'm Vigor 2860Ln with LTE inside22222.";
    String my_draft_3 = "Hello,\nI'm Vigor 2860Ln with LTE inside33333.";
    String my_draft_4 = "Hello,\nI'm Vigor 2860Ln with LTE inside44444.";
    String my_draft_5 = "Hello,\nI'm Vigor 2860Ln with LTE inside55555.";
    String my_draft_6 = "Hello,\nI'm Vigor 2860Ln with LTE inside66666.";
    String my_draft_7 = "Hello,\nI'm Vigor 2860Ln with LTE inside77777.";
    String my_draft_8 = "Hello,\nI'm Vigor 2860Ln with LTE inside88888.";
    String my_draft_9 = "Hello,\nI'm Vigor 2860Ln with LTE inside99999.";

    /**
     * Recipient N pairs with my_draft_N and draft_date_N at array index N-1; for drafts 2, 3, 7
     * and 9 the string "No recipient" is passed in place of a number.
     */
    String recipient_num_1 = "1111111111";
    String recipient_num_2 = "No recipient";
    String recipient_num_3 = "No recipient";
    String recipient_num_4 = "4444444444";
    String recipient_num_5 = "5555555555";
    String recipient_num_6 = "6666666666";
    String recipient_num_7 = "No recipient";
    String recipient_num_8 = "8888888888";
    String recipient_num_9 = "No recipient";

    String draft_date_1 = "2019/4/26";
    String draft_date_2 = "2019/5/25";
    String draft_date_3 = "2019/6/24";
    String draft_date_4 = "2019/7/23";
    String draft_date_5 = "2019/8/22";
    String draft_date_6 = "2019/9/21";
    String draft_date_7 = "2019/10/20";
    String draft_date_8 = "2019/11/19";
    String draft_date_9 = "2019/12/18";
    //Drafts func
    private static String[] drafts_message_body, drafts_recipient_num, drafts_date;
    /**
     * Static, so it starts at 0 and keeps its value across instances of this activity for the life
     * of the process; it decides how many samples are listed and is raised only by the
     * profile-name tap.
     */
    private static int drafts_list_num;
    /**
     * Copy of drafts_list_num taken at creation; it sizes the three arrays and is passed to every
     * data item as the list total.
     */
    private int total_drafts_message_num = 0;
    //Page widgets
    private ImageView m_sms_inbox_arrow_img, m_empty_profile_image;
    private TextView m_sms_inbox_profile_name_text, m_sms_draft_inbox_empty_draft_text;
    private RecyclerView sms_drafts_inbox_recyclerview;
    private SMSDraftsInboxAdapter sms_drafts_inbox_adapter;
    private ArrayList<SMSDraftsInboxAdapter.sms_drafts_inbox_data> sms_drafts_inbox_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "SMS Drafts Inbox: onCreate()");
        // The layout must be set before start_process_main_create, because its findViewById calls
        // look up views in this content.
        setContentView(R.layout.activity_sms_drafts_inbox);
        start_process_main_create();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS", "SMS Drafts Inbox: onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS", "SMS Drafts Inbox: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS", "SMS Drafts Inbox: onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS", "SMS Drafts Inbox: onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS", "SMS Drafts Inbox: onDestroy()");
    }

    /*
    * Page Object Initial bind
    * Page Graphic
    * Page Widget
    * Page Event
    * */

    private void start_process_main_create() {
        // With a zero count nothing below the listeners runs, so no adapter is set and the empty
        // image and text keep the visibility given by the layout.
        Log.d("Vigor SMS", "SMS Drafts Inbox: start_process_main_create()");

        sms_drafts_inbox_recyclerview = findViewById(R.id.sms_draft_inbox_list_view);
        m_sms_inbox_arrow_img = findViewById(R.id.sms_inbox_arrow_img);
        m_sms_inbox_profile_name_text = findViewById(R.id.sms_inbox_profile_name_text);
        m_empty_profile_image = findViewById(R.id.empty_profile_image);
        m_sms_draft_inbox_empty_draft_text = findViewById(R.id.sms_draft_inbox_empty_draft_text);

        m_sms_inbox_arrow_img.setOnClickListener(btn_launch_back_to_sms_inbox);
        m_sms_inbox_profile_name_text.setOnClickListener(btn_search_profile);
        // Example: with drafts_list_num 3, arrays of length 3 receive samples 1 to 3, the guards
        // for indexes 3 to 8 all fail, and three items are listed.
        if (drafts_list_num > 0) {
            m_empty_profile_image.setVisibility(View.INVISIBLE);
            m_sms_draft_inbox_empty_draft_text.setVisibility(View.INVISIBLE);
            sms_drafts_inbox_list_view = new ArrayList<SMSDraftsInboxAdapter.sms_drafts_inbox_data>();
            total_drafts_message_num = drafts_list_num;
            drafts_message_body = new String[total_drafts_message_num];
            drafts_recipient_num = new String[total_drafts_message_num];
            drafts_date = new String[total_drafts_message_num];
            // Index 0 is written without a guard because this branch already needs a count of at
            // least 1; each later index has its own guard so no write goes past the array's end.
            drafts_message_body [0] = my_draft_1;
            drafts_recipient_num [0] = recipient_num_1;
            drafts_date [0] = draft_date_1;
            if (drafts_list_num > 1) {
                drafts_message_body [1] = my_draft_2;
                drafts_recipient_num [1] = recipient_num_2;
                drafts_date [1] = draft_date_2;
            }
            if (drafts_list_num > 2) {
                drafts_message_body [2] = my_draft_3;
                drafts_recipient_num [2] = recipient_num_3;
                drafts_date [2] = draft_date_3;
            }
            if (drafts_list_num > 3) {
                drafts_message_body [3] = my_draft_4;
                drafts_recipient_num [3] = recipient_num_4;
                drafts_date [3] = draft_date_4;
            }
            if (drafts_list_num > 4) {
                drafts_message_body [4] = my_draft_5;
                drafts_recipient_num [4] = recipient_num_5;
                drafts_date [4] = draft_date_5;
            }
            if (drafts_list_num > 5) {
                drafts_message_body [5] = my_draft_6;
                drafts_recipient_num [5] = recipient_num_6;
                drafts_date [5] = draft_date_6;
            }
            if (drafts_list_num > 6) {
                drafts_message_body [6] = my_draft_7;
                drafts_recipient_num [6] = recipient_num_7;
                drafts_date [6] = draft_date_7;
            }
            if (drafts_list_num > 7) {
                drafts_message_body [7] = my_draft_8;
                drafts_recipient_num [7] = recipient_num_8;
                drafts_date [7] = draft_date_8;
            }
            // The guards stop at index 8, so with a count above 9 the arrays hold null from index
            // 9 on, and those nulls are passed into the items built below.
            if (drafts_list_num > 8) {
                drafts_message_body [8] = my_draft_9;
                drafts_recipient_num [8] = recipient_num_9;
                drafts_date [8] = draft_date_9;
            }
            for (int i = 0; i < drafts_list_num; i++) {
                // Every item gets the same total, the count at creation, not its own position in
                // the list.
                SMSDraftsInboxAdapter.sms_drafts_inbox_data drafts_data_item = new SMSDraftsInboxAdapter.sms_drafts_inbox_data(drafts_message_body[i], drafts_recipient_num[i], drafts_date[i], total_drafts_message_num);
                sms_drafts_inbox_list_view.add(drafts_data_item);
            }
            // LinearLayoutManager(this) stacks the rows vertically, one row per draft item.
            sms_drafts_inbox_recyclerview.setLayoutManager(new LinearLayoutManager(this));
            sms_drafts_inbox_recyclerview.setAdapter(new SMSDraftsInboxAdapter(this, sms_drafts_inbox_list_view));
        }
    }

    /**
     * finish() closes this screen and returns to the activity beneath it in the back stack.
     */
    private View.OnClickListener btn_launch_back_to_sms_inbox = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("Vigor SMS", "SMS Drafts Inbox: btn_launch_back_to_sms_inbox()");
            finish();
        }
    };

    private View.OnClickListener btn_search_profile = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("Vigor SMS", "=====SMS Drafts Inbox: btn_search_profile()=====FIXME!!!");
            // Only the static count changes; the list on screen is not rebuilt, and the new value
            // is read when start_process_main_create runs on the next creation of this activity.
            drafts_list_num += 1;
        }
    };
}
