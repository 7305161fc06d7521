/*
 * Shows the About tab of the home screens: it fills in the version label, opens the licence screen
 * or one of two web pages when their rows are tapped, and swaps to the other home tabs through the
 * bottom navigation bar. The back key needs two presses within two seconds before it asks
 * welcome_page to close the app.
 */
package com.altabex.lte_sms;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class HomeAbout extends AppCompatActivity {

    private ConstraintLayout mLicense, mGuide, mFeedback;
    private TextView mVersion;

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_about);

        mVersion = findViewById(R.id.home_about_version_value);
        mLicense = findViewById(R.id.home_about_license);
        mGuide = findViewById(R.id.home_about_guide);
        mFeedback = findViewById(R.id.home_about_feedback);

        BottomNavigationView bottomNavigationView = findViewById(R.id.home_bottom_nav);
        // Selected before the listener is attached, so marking About here does not trigger
        // navigation.
        bottomNavigationView.setSelectedItemId(R.id.about);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Other tabs finish this activity before starting their own, and
                // overridePendingTransition(0, 0) turns off the switch animation. About is already
                // showing, so it returns true with no action; an unknown id returns false, leaving
                // the item unselected.
                switch (menuItem.getItemId()) {
                    case R.id.profile:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeProfile.class));
                        overridePendingTransition(0, 0);
                        return true;
                    case R.id.search:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeSearch.class));
                        overridePendingTransition(0, 0);
                        return true;
                    case R.id.support:
                        finish();
                        startActivity(new Intent(getApplicationContext(), HomeSupport.class));
                        overridePendingTransition(0, 0);
                        return true;
                    case R.id.about:
                        return true;
                }
                return false;
            }
        });

        mVersion.setText("1.1.0");

        mLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent show_app_licence_page_intent = new Intent(getApplicationContext(), show_about_app_licence.class);
                startActivity(show_app_licence_page_intent);
            }
        });

        mGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the link to whichever app handles web URIs; if no such app
                // exists, startActivity throws ActivityNotFoundException.
                Intent guideIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/support/knowledge-base/7476"));
                startActivity(guideIntent);
            }
        });

        mFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent feedbackIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.vendor.example/support/contact/"));
                startActivity(feedbackIntent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("VigorAP", "HomeAbout: onKeyDown()");

        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows
            // and exitTime becomes 10000; a press at 11500 gives 1500, which exits.
            if((System.currentTimeMillis() - exitTime) > 2000){
                Toast.makeText(this, R.string.toast_leave_app, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Second back press within two seconds: ask the welcome page to close the app
                Intent exit_intent = new Intent(getApplicationContext(), welcome_page.class);
                // If welcome_page is still in the task, CLEAR_TOP finishes the activities above
                // it, this one included.
                exit_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                exit_intent.putExtra("CloseApp", true);
                startActivity(exit_intent);
            }
            // Returning true consumes the back key, so the default handling does not finish the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
