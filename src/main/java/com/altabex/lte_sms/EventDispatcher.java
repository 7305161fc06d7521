/*
 * Routes UI update messages to whichever screen ApplicationStateManager reports as current, and
 * runs one pending timeout for device requests. setLoadingTimer posts a Runnable on a Handler; if
 * it fires, SocketTimeout sends a failure message to the current screen. sendUpdateUIMessage with
 * bStopTimer true, or any direct stopTimer call, removes that Runnable, so a reply delivered in
 * time prevents the timeout message. The static Timer and ListeningTimer fields are the only
 * record of the pending timeout and are shared by all callers.
 */
package com.altabex.lte_sms;

import android.os.Handler;
import android.util.Log;

import com.altabex.lte_sms.Params.UpdateUIMessage;

public class EventDispatcher {

    /**
     * The latest timeout Runnable and the Handler it was posted on; both stay null until
     * setLoadingTimer first runs.
     */
    private static Runnable Timer = null;
    private static Handler ListeningTimer = null;

    public static void pushNotification(Constants.NotificationType type, String title, String message) {
    }

    public static void checkStatus(int status) {
    }

    /**
     * Runs on the Handler's thread when the timer fires. It reads the current screen at firing
     * time, so the message goes to whatever screen is showing then, not to the one that started
     * the timer.
     */
    public static void SocketTimeout() {
        EventDispatcher.stopTimer();
        System.out.println("time out event dispatched to " + ApplicationStateManager.getCurrentState().ordinal());
        Log.d("VigorAP", "Event Dispatcher: SocketTimeout()：" + ApplicationStateManager.getCurrentState());
        try {
            // Each branch skips a screen whose get_instance() is null; add_profile_page gets
            // ConvertToIPFail rather than DeviceNoResponse, and sms_content and sms_new_message
            // reach the default branch, which only logs.
            switch (ApplicationStateManager.getCurrentState()){
                case HomeProfile:
                {
                    if (HomeProfile.get_instance() != null) {
                        HomeProfile.get_instance().send_update_UI_message(
                                new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false, "Device no response")
                        );
                    }
                    break;
                }
                case profile_info:
                {
                    if (profile_info.get_instance() != null) {
                        profile_info.get_instance().send_update_UI_message(
                                new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false, "Device no response")
                        );
                    }
                    break;
                }
                case add_profile_page:
                {
                    if (add_profile_page.get_instance() != null) {
                        add_profile_page.get_instance().send_update_UI_message(
                                new UpdateUIMessage(Constants.UpdateUIAction.ConvertToIPFail, false, "Convert domain name to ip fail")
                        );
                    }
                    break;
                }
                case sms_inbox:
                {
                    if(sms_inbox.get_instance() != null) {
                        sms_inbox.get_instance().send_update_UI_message(
                                new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false, "Device no response")
                        );
                    }
                    break;
                }
                case general_settings:
                {
                    if(general_settings.get_instance() != null) {
                        general_settings.get_instance().send_update_UI_message(
                                new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false, "Device no response")
                        );
                    }
                    break;
                }
                case router_commands:
                {
                    if(router_commands.get_instance() != null) {
                        router_commands.get_instance().send_update_UI_message(
                                new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false, "Device no response")
                        );
                    }
                    break;
                }
                default: {
                    Log.d("VigorAP", "Event Dispatcher: SocketTimeout() 4 = " + ApplicationStateManager.getCurrentState());
                }
            }
        }
        catch (NullPointerException e)
        {
            // Any exception thrown by a screen's handler is printed here, so the final log below
            // still runs.
            e.printStackTrace();
        }
        catch (Exception e2)
        {
            e2.printStackTrace();
        }

        Log.d("VigorAP", "Event Dispatcher: SocketTimeout() 5 = " + ApplicationStateManager.getCurrentState());
    }

    /**
     * Delivers message to the current screen's send_update_UI_message. get_instance() is called
     * without a null check, so if the current screen has no instance a NullPointerException
     * reaches the caller; when bStopTimer is true the timer has already been removed by then.
     */
    public static void sendUpdateUIMessage(UpdateUIMessage message, boolean bStopTimer) {
        if (bStopTimer) {
            EventDispatcher.stopTimer();
        }
        switch (ApplicationStateManager.getCurrentState()){
            case HomeProfile:
            {
                HomeProfile.get_instance().send_update_UI_message(message);
                break;
            }
            case profile_info:
            {
                profile_info.get_instance().send_update_UI_message(message);

                break;
            }
            case add_profile_page:
            {
                add_profile_page.get_instance().send_update_UI_message(message);

                break;
            }
            case sms_inbox:
            {
                sms_inbox.get_instance().send_update_UI_message(message);
                break;
            }
            case sms_content:
            {
                sms_content.get_instance().send_update_UI_message(message);
                break;
            }
            case sms_new_message:
            {
                sms_new_message.get_instance().send_update_UI_message(message);
                break;
            }
            case general_settings:
            {
                general_settings.get_instance().send_update_UI_message(message);
                break;
            }
            case router_commands:
            {
                router_commands.get_instance().send_update_UI_message(message);
                break;
            }
            default: break;
        }
    }

    /**
     * removeCallbacks drops the Runnable only if it has not run yet. Before the first
     * setLoadingTimer the Handler is null; the resulting exception is swallowed, so the call then
     * does nothing.
     */
    public static void stopTimer() {
        try {
            ListeningTimer.removeCallbacks(Timer);
        }catch(Exception e){
        }
    }

    /**
     * Calls SocketTimeout after 10000 ms (10 s) unless stopTimer runs first. A timer still waiting
     * from an earlier call is stopped first, so only the latest one can fire. new Handler() uses
     * the calling thread's Looper, so this must run on a thread that has one, such as the main
     * thread.
     */
    public static void setLoadingTimer(final custom_progress_dialog progressDialog) {
        // Must come before Timer and ListeningTimer are replaced: afterwards the old Runnable and
        // Handler are no longer referenced here and could not be removed.
        stopTimer();
        Timer = new Runnable() {
            @Override
            public void run() {
                EventDispatcher.SocketTimeout();
            }
        };
        ListeningTimer = new Handler();
        ListeningTimer.postDelayed(Timer, 10000);
    }

    /**
     * Same as the other overload but waits time milliseconds; for example, time 5000 calls
     * SocketTimeout after 5 s unless stopTimer runs first.
     */
    public static void setLoadingTimer(final custom_progress_dialog progressDialog, int time) {
        stopTimer();
        Timer = new Runnable() {
            @Override
            public void run() {
                EventDispatcher.SocketTimeout();
            }
        };
        ListeningTimer = new Handler();
        ListeningTimer.postDelayed(Timer, time);
    }
}
