/*
 * Shows the app licence text in a TextView inside a drawer layout. The text is read from a bundled
 * asset file each time the activity starts.
 */
package com.altabex.lte_sms;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.InputStream;

public class show_about_app_licence extends AppCompatActivity
{
    private Toolbar         m_custom_tool_bar;
    private NavigationView  m_navigation_view;
    private DrawerLayout    m_drawer_layout;

    /**
     * Set only when the asset read succeeds; otherwise it keeps the text from its layout.
     */
    private TextView        m_licence_content;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_about_app_licence);

        m_licence_content = findViewById(R.id.app_licence_context);

        m_drawer_layout     = findViewById(R.id.drawerLayout);
        m_navigation_view   = findViewById(R.id.navigation_view);
        m_custom_tool_bar   = findViewById(R.id.my_custom_tool_bar);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Log.d("VigorAP", "Main show app license:onStart()");

        // Runs on every onStart, so returning to this screen reads the asset again.
        read_assets_txt();
        set_drawer_and_toolbar();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        Log.d("VigorAP", "Main show app license:onStop()");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.d("VigorAP", "Main show app license:onDestroy()");
    }

    /**
     * Only logs.
     */
    private void read_license_file()
    {
        Log.d("VigorAP", "Main show app license:read_license_file()");


    }

    /**
     * Reads the whole asset into one byte array and shows it. Any IOException is printed and
     * leaves the view unchanged.
     */
    private void read_assets_txt()
    {
        String text = "";
        int read_done = 0;

        try
        {
            InputStream reader = getAssets().open("AltaBex_LICENSE_VigorSMS.txt");
            // The buffer is sized from available(), and a single read call fills it.
            int size = reader.available();
            byte[] buffer = new byte[size];
            reader.read(buffer);
            reader.close();

            // new String decodes with the platform default charset, which is UTF-8 on Android.
            text = new String(buffer);

            read_done = 1;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }


        // read_done becomes 1 only when open, read and close all finish without an IOException.
        if(read_done == 1)
        {
            m_licence_content.setText(text);
        }
    }

    /**
     * Only logs.
     */
    private void set_drawer_and_toolbar()
    {
        Log.d("VigorAP", "Main Info: On Start Finish");
    }

}
