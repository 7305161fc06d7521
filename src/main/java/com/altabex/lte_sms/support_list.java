/*
 * Screen whose one action is an arrow that opens HomeProfile. onCreate sets the layout, then
 * start_process_main_create finds the arrow and attaches the click listener. The layout must come
 * first so that findViewById can see the arrow view. The other lifecycle methods only log.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class support_list extends AppCompatActivity {

    /*
    * Variables define
    * */
    private Context m_page_context;
    private ImageView m_support_list_img_profile_arrow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "Support List: onCreate()");
        setContentView(R.layout.activity_support_list);
        start_process_main_create();
        // Assigned after the widgets are bound, so it is still null while
        // start_process_main_create runs.
        m_page_context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("Vigor SMS", "Support List: onStart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Vigor SMS", "Support List: onResume()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Vigor SMS", "Support List: onPause()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("Vigor SMS", "Support List: onStop()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("Vigor SMS", "Support List: onDestroy()");
    }


    /*
    * Page Object Initial bind
    * Page Graphic
    * Page Widget
    * Page Event
    * */
    private void start_process_main_create() {
        Log.d("Vigor SMS", "Support List: start_process_main_create()");
        m_support_list_img_profile_arrow = findViewById(R.id.support_list_img_profile_arrow);
        m_support_list_img_profile_arrow.setOnClickListener(btn_launch_back_to_about_app);
    }

    private View.OnClickListener btn_launch_back_to_about_app = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d("Vigor SMS", "Support List: btn_launch_back_to_about_app()");
            // Starts HomeProfile with no intent flags and without calling finish(), so this screen
            // stays in the back stack under the new one.
            Intent intent = new Intent();
            intent.setClass(support_list.this, HomeProfile.class);
            startActivity(intent);
        }
    };
}
