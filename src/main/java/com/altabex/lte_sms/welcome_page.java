/*
 * Splash screen that shows the landing icon and, 1500 ms later, starts HomeProfile. When launched
 * with the boolean extra CloseApp set to true, it instead finishes and ends the process.
 */
package com.altabex.lte_sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

public class welcome_page extends Activity {

    /*
    * Variables define
    * */
    private ImageView m_pre_login_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "Welcome Page: open APP");
        setContentView(R.layout.activity_welcome_page);

        Bundle bundle = getIntent().getExtras();
        // getBoolean defaults to false, so a missing key keeps the splash running; System.exit(0)
        // stops the process, so the code below never runs in that case.
        if(bundle!=null && getIntent().getExtras().getBoolean("CloseApp", false)){
            finish();
            //close the app
            System.exit(0);
        }


        /*
        * Page Widget
        * ImageView
        * */
        m_pre_login_icon = findViewById(R.id.pre_login_icon);


        /*
        * Page Resource
        * Image
        * */
        m_pre_login_icon.setImageResource(R.drawable.landing_icon);
        Log.d("Vigor SMS", "Welcome Page: Create Finish");

        // Handler() uses the calling thread's Looper, here the main thread, so the Runnable runs
        // on the UI thread; this page is not finished and stays under HomeProfile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent().setClass(welcome_page.this, HomeProfile.class));
            }
        }, 1500);

    }
}
