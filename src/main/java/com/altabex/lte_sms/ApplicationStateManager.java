/*
 * Keeps one process-wide record of which screen is showing and maps it back to that screen's
 * activity object. Screens call setState to record themselves, and other code reads
 * getCurrentState or getCurrentContext to reach whichever activity is current.
 */
package com.altabex.lte_sms;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

public class ApplicationStateManager {

    /**
     * Static, so all callers share one value; it reads HomeProfile until setState is first called.
     */
    private static AppStates current_state = AppStates.HomeProfile;
    public enum AppStates{
        HomeProfile, profile_info, add_profile_page, sms_inbox, sms_content, sms_new_message, general_settings, router_commands
    }
    public static void setState(AppStates state) {

        current_state = state;

    };

    public static AppStates getCurrentState() {

        return current_state;
    }

    /**
     * Case labels name AppStates constants, while inside each branch the same names resolve to the
     * package's activity classes and their get_instance(). A null state makes the switch throw
     * NullPointerException.
     */
    public static Context getCurrentContext() {
        AppCompatActivity current_context;
        switch (getCurrentState()){
            case profile_info:
                current_context = profile_info.get_instance();
                break;
            case HomeProfile:
                current_context = HomeProfile.get_instance();
                break;
            case add_profile_page:
                current_context = add_profile_page.get_instance();
                break;
            case sms_inbox:
                current_context = sms_inbox.get_instance();
                break;
            case sms_content:
                current_context = sms_content.get_instance();
                break;
            case sms_new_message:
                current_context = sms_new_message.get_instance();
                break;
            case general_settings:
                current_context = general_settings.get_instance();
                break;
            case router_commands:
                current_context = router_commands.get_instance();
                break;
            default:
                current_context = null;
                break;
        }
        return current_context;
    }
}
