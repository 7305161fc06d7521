/*
 * Shows the about screen, where tapping the profile arrow closes it and tapping the support row
 * opens support_list. The click listeners are held in fields, and start_process_main_create
 * attaches them to views looked up in the layout set in onCreate.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

public class about_app extends AppCompatActivity {

    private View.OnClickListener btn_launch_back_to_profile_info = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("Vigor SMS", "About APP: btn_launch_back_to_profile_info()");
            // Closes this screen instead of starting another, so the user returns to the screen
            // beneath it.
            about_app.this.finish();
        }
    };

    /**
     * Each tap starts a new support_list screen on top of this one.
     */
    private View.OnClickListener btn_launch_support_list = new View.OnClickListener() {
        public void onClick(View v) {
            Log.d("Vigor SMS", "About APP: btn_launch_support_list()");

            Intent intent = new Intent();
            intent.setClass(about_app.this, support_list.class );
            startActivity(intent);

        }
    };

    private Context m_page_context;

    private ImageView m_about_app_img_profile_arrow;
    private RelativeLayout m_about_app_support_list_shell;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "About APP: onCreate()");
        setContentView(R.layout.activity_about_app);
        // Must come after setContentView, because the view lookups inside it need the inflated
        // layout; an id missing from that layout would give null and make the listener calls
        // throw.
        start_process_main_create();

        m_page_context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS", "About APP: onStart()");

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS", "About APP: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS", "About APP: onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS", "About APP: onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS", "About APP: onDestroy()");
    }

    private void start_process_main_create() {
        Log.d("Vigor SMS", "About APP: start_process_main_create()");
        m_about_app_img_profile_arrow = findViewById(R.id.about_app_img_profile_arrow);
        m_about_app_support_list_shell = findViewById(R.id.about_app_support_list_shell);

        m_about_app_img_profile_arrow.setOnClickListener(btn_launch_back_to_profile_info);
        m_about_app_support_list_shell.setOnClickListener(btn_launch_support_list);
    }

}
