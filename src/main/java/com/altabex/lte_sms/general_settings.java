/*
 * Lets the user pick a quota cycle for the selected device and send it. The cycle is either
 * Monthly (a day and an "at" value) or Custom (days, hours and the current day in the cycle). A
 * TabLayout and a ViewPager show the two pages and keep each other in step. Each page's picker
 * rows open a list dialog that writes the chosen entry into a TextView. Send starts a Client with
 * a two-step action queue. set_general_settings_structs() turns the shown page and those TextViews
 * into key-value pairs, and send_update_UI_message() brings results back to the main thread.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.altabex.lte_sms.Client.Client;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.FSMStates;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * State is kept in fields shared by the lifecycle methods, the pager adapter, the tab listener and
 * the click listeners. The page view fields stay null until the pager has inflated that page.
 */
public class general_settings extends AppCompatActivity {

    //=========================================== Main Activity ===========================================
    //=========================================== Function ===========================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {                                                    // onCreate() life cycle.
        super.onCreate(savedInstanceState);
        Log.d("Vigor SMS", "General Settings: onCreate()");
        // The layout must be set before start_process_main_create(), because its findViewById
        // calls search this layout.
        setContentView(R.layout.activity_general_settings);
        start_process_main_create();
    }
    @Override
    protected void onStart() {                                                                              // onStart() life cycle.
        super.onStart();
        Log.d("Vigor SMS", "General Settings: onStart()");
        // Runs on the first start only, so a return to the screen keeps the shown tab and picked
        // values, and adds no second tab listener. init_data() must come first because the
        // adapter's getCount() reads m_page_list.
        if (m_view_pager.getAdapter() == null) {
            init_data();
            init_page_adapter();
        }
    }
    @Override
    protected void onResume() {                                                                             // onResume() life cycle.
        super.onResume();
        Log.d("Vigor SMS", "General Settings: onResume()");
    }
    @Override
    protected void onPause() {                                                                              // onPause() life cycle.
        super.onPause();
        Log.d("Vigor SMS", "General Settings: onPause()");
    }
    @Override
    protected void onStop() {                                                                               // onStop() life cycle.
        super.onStop();
        Log.d("Vigor SMS", "General Settings: onStop()");
    }
    @Override
    protected void onDestroy() {                                                                            // onDestroy() life cycle.
        super.onDestroy();
        Log.d("Vigor SMS", "General Settings: onDestroy()");
    }
    //------------------------------------------------------------------------------------------------
    private void start_process_main_create() {
        Log.d("Vigor SMS", "General Settings: start_process_main_create()");
        // Only views of the activity layout are found here. The picker rows and their TextViews
        // live in the page layouts and are looked up when a page is inflated or its tab is
        // selected.
        m_view_pager = findViewById(R.id.general_settings_pagers);
        m_general_settings_tabs = findViewById(R.id.general_settings_tabs);
        m_general_settings_back_to_profile_management = findViewById(R.id.general_settings_back_to_profile_management);
        m_general_settings_scroll = findViewById(R.id.general_settings_scroll);
        m_btn_cancel = findViewById(R.id.btn_cancel);
        m_btn_send = findViewById(R.id.btn_send);
        //--------------------------------------------------------------------------------------------------------------
        monthly_day_array                   = getResources().getStringArray(R.array.monthly_day_array);
        monthly_at_array                    = getResources().getStringArray(R.array.monthly_at_array);
        custom_days_array                   = getResources().getStringArray(R.array.custom_days_array);
        custom_hours_array                  = getResources().getStringArray(R.array.custom_hours_array);
        custom_day_in_the_cycle_array       = getResources().getStringArray(R.array.custom_day_in_the_cycle_array);
        //--------------------------------------------------------------------------------------------------------------
        m_general_settings_back_to_profile_management.setOnClickListener(btn_launch_profile_management);
        m_btn_cancel.setOnClickListener(btn_launch_profile_management);
        m_btn_send.setOnClickListener(btn_launch_set_config);
        // These two tabs are replaced once init_page_adapter() calls setupWithViewPager(), which
        // rebuilds the tabs from the adapter.
        m_general_settings_tabs.addTab(m_general_settings_tabs.newTab().setText(R.string.text_monthly));
        m_general_settings_tabs.addTab(m_general_settings_tabs.newTab().setText(R.string.text_custom));
    }

    /**
     * Builds one page object per tab. The adapter reads this list only for its size, so its length
     * of 2 sets the page count. The pages actually shown are inflated afresh in instantiateItem().
     */
    private void init_data() {
        Log.d("Vigor SMS", "General Settings: init_data()");
        m_page_list = new ArrayList<>();
        m_page_list.add(new page_monthly(this));
        m_page_list.add(new page_custom(this));
    }

    private void init_page_adapter() {
        Log.d("Vigor SMS", "General Settings: init_page_adapter()");
        // The pager calls instantiateItem() for the pages it builds, and that call fills the page
        // view fields and sets their listeners.
        m_view_pager.setAdapter(new pager_adapter(this));
        m_general_settings_tabs.setupWithViewPager(m_view_pager);
        // The adapter gives no page titles, so the rebuilt tabs get their text here. getTabAt(1)
        // relies on getCount() returning at least 2.
        m_general_settings_tabs.getTabAt(0).setText(R.string.text_monthly);
        m_general_settings_tabs.getTabAt(1).setText(R.string.text_custom);
        // Reached only from the first onStart(), so the tab listener and the page change listener
        // are each added once.
        init_listener();
    }

    private void init_listener() {
        m_general_settings_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {                                                  // Set item click listener.
                // Position 0 is Monthly and 1 is Custom, matching instantiateItem(). Any other
                // position only changes the current item.
                switch (tab.getPosition()) {
                    case 0:{                                                                                // Page 0: Monthly.
                        ViewGroup.LayoutParams viewPagerParams = m_view_pager.getLayoutParams();
                        // Each page has its own height in dimens, so the pager is resized to fit
                        // the page being selected.
                        viewPagerParams.height = (int)getResources().getDimension(R.dimen.general_settings_viewpager_height1);
                        m_view_pager.setLayoutParams(viewPagerParams);
                        // The views are looked up through the activity, which finds them only
                        // while the page is attached to the pager. The listeners are then set
                        // again on whatever views were found.
                        m_monthly_day_layout                    = findViewById(R.id.monthly_day_layout);
                        m_monthly_at_layout                     = findViewById(R.id.monthly_at_layout);
                        m_monthly_at_selector_text              = findViewById(R.id.monthly_at_selector_text);
                        m_monthly_day_selector_text             = findViewById(R.id.monthly_day_selector_text);
                        m_monthly_day_layout.setOnClickListener(btn_launch_select_monthly_day_value);
                        m_monthly_at_layout.setOnClickListener(btn_launch_select_monthly_at_value);
                        break;
                    }
                    case 1:{                                                                                // Page 1: Custom.
                        // Same resize as Monthly, using the second height for the taller Custom
                        // page.
                        ViewGroup.LayoutParams viewPagerParams  = m_view_pager.getLayoutParams();
                        viewPagerParams.height                  = (int)getResources().getDimension(R.dimen.general_settings_viewpager_height2);
                        m_view_pager.setLayoutParams(viewPagerParams);
                        m_custom_days_layout                    = findViewById(R.id.custom_days_layout);
                        m_custom_hours_layout                   = findViewById(R.id.custom_hours_layout);
                        m_custom_today_is_day_layout            = findViewById(R.id.custom_today_is_day_layout);
                        m_custom_days_selector_text             = findViewById(R.id.custom_days_selector_text);
                        m_custom_hours_selector_text            = findViewById(R.id.custom_hours_selector_text);
                        m_custom_cycle_selector_text            = findViewById(R.id.custom_cycle_selector_text);
                        m_custom_days_layout.setOnClickListener(btn_launch_select_custom_days_value);
                        m_custom_hours_layout.setOnClickListener(btn_launch_select_custom_hours_value);
                        m_custom_today_is_day_layout.setOnClickListener(btn_launch_select_custom_day_in_the_cycle_value);
                        break;
                    }
                }
                // The page is switched after the resize, so a tapped tab shows its page at the new
                // height.
                m_view_pager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {                                                // Set item un-click listener.
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {                                                // Set item re-click listener.
            }
        });

        // A swipe selects the matching tab, which runs onTabSelected() and so also resizes the
        // pager and looks up that page's views.
        m_view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(m_general_settings_tabs));
    }
    //------------------------------------------------------------------------------------------------
    //========================================== internal class ==========================================
    private class pager_adapter extends PagerAdapter {
        /**
         * Used only to get a LayoutInflater for the page layouts.
         */
        private Context context;
        public pager_adapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {                                                                         // Set pager quantity.
            // Reads m_page_list, so init_data() must run before the adapter is set, or this throws
            // on a null list.
            return m_page_list.size();
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {                              // View page.
            Log.d("Vigor SMS", "!============================instantiateItem=============================!" + position);
            View view;
            // Position 0 inflates the Monthly layout. Every other position, including 1, inflates
            // the Custom layout.
            if (position == 0) {                                                                        // Page 0.
                view = LayoutInflater.from(context).inflate(R.layout.general_settings_monthly, null);
                // The page is attached before the lookups below, because the activity's
                // findViewById only searches views already in its window hierarchy.
                container.addView(view);
                // These fields are shared with onTabSelected(), the picker dialogs and
                // set_general_settings_structs().
                m_monthly_day_layout                    = findViewById(R.id.monthly_day_layout);
                m_monthly_at_layout                     = findViewById(R.id.monthly_at_layout);
                m_monthly_day_selector_text             = findViewById(R.id.monthly_day_selector_text);
                m_monthly_at_selector_text              = findViewById(R.id.monthly_at_selector_text);
                m_monthly_day_layout.setOnClickListener(btn_launch_select_monthly_day_value);
                m_monthly_at_layout.setOnClickListener(btn_launch_select_monthly_at_value);
            }
            else {
                view = LayoutInflater.from(context).inflate(R.layout.general_settings_custom, null);
                container.addView(view);
                // Custom has three picker rows, against two for Monthly, each with its own
                // TextView and listener.
                m_custom_days_layout                    = findViewById(R.id.custom_days_layout);
                m_custom_hours_layout                   = findViewById(R.id.custom_hours_layout);
                m_custom_today_is_day_layout            = findViewById(R.id.custom_today_is_day_layout);
                m_custom_days_selector_text             = findViewById(R.id.custom_days_selector_text);
                m_custom_hours_selector_text            = findViewById(R.id.custom_hours_selector_text);
                m_custom_cycle_selector_text            = findViewById(R.id.custom_cycle_selector_text);
                m_custom_days_layout.setOnClickListener(btn_launch_select_custom_days_value);
                m_custom_hours_layout.setOnClickListener(btn_launch_select_custom_hours_value);
                m_custom_today_is_day_layout.setOnClickListener(btn_launch_select_custom_day_in_the_cycle_value);
            }
            // The view itself is the page key, which isViewFromObject() and destroyItem() rely on.
            return view;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {                                     // Check if view belongs to page object.
            // A plain identity check is enough, since instantiateItem() returns the page view as
            // its key.
            return object == view;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {                     // Destroy page within view pager.
            // The object is the page view returned by instantiateItem(), so it can be removed from
            // the container directly.
            container.removeView((View)object);
        }
    }
    //------------------------------------------------------------------------------------------------
    public class create_page_view extends RelativeLayout {
        /**
         * A common base type, so that m_page_list can hold both page classes.
         */
        public create_page_view(Context context) {
            super(context);
        }
    }
    //------------------------------------------------------------------------------------------------
    public class page_monthly extends create_page_view {
        /**
         * Inflates the Monthly layout into itself. This copy is never added to the pager; it only
         * counts toward getCount().
         */
        public page_monthly(Context context) {
            super(context);
            Log.d("Vigor SMS", "General Settings: page_monthly create");
            addView(LayoutInflater.from(context).inflate(R.layout.general_settings_monthly, null));
        }
    }
    //------------------------------------------------------------------------------------------------
    public class page_custom extends create_page_view {
        /**
         * Like page_monthly, but with the Custom layout; it also only counts toward getCount().
         */
        public page_custom(Context context) {
            super(context);
            Log.d("Vigor SMS", "General Settings: page_custom create");
            addView(LayoutInflater.from(context).inflate(R.layout.general_settings_custom, null));
        }
    }

    //=========================================== Interface Declare ===========================================
    private ViewPager                                                                                   m_view_pager;
    private TabLayout                                                                                   m_general_settings_tabs;
    private ImageView                                                                                   m_general_settings_back_to_profile_management;

    /**
     * Page objects counted by getCount(); null until the first onStart().
     */
    private List<create_page_view>                                                                      m_page_list;

    private ScrollView                                                                                  m_general_settings_scroll;

    /**
     * Picker rows; null until their page is inflated, then looked up again on each tab selection.
     */
    private RelativeLayout                                                                              m_monthly_day_layout;
    private RelativeLayout                                                                              m_monthly_at_layout;
    private RelativeLayout                                                                              m_custom_days_layout;
    private RelativeLayout                                                                              m_custom_hours_layout;
    private RelativeLayout                                                                              m_custom_today_is_day_layout;

    /**
     * Hold the value picked in each dialog. set_general_settings_structs() sends their text
     * exactly as shown.
     */
    private TextView                                                                                    m_monthly_at_selector_text;
    private TextView                                                                                    m_monthly_day_selector_text;
    private TextView                                                                                    m_custom_days_selector_text;
    private TextView                                                                                    m_custom_hours_selector_text;
    private TextView                                                                                    m_custom_cycle_selector_text;

    private Button                                                                                      m_btn_cancel;
    private Button                                                                                      m_btn_send;

    //=========================================== Variable Declare ===========================================
    private String monthly_day_array[];
    private String monthly_at_array[];
    private String custom_days_array[];
    private String custom_hours_array[];
    private String custom_day_in_the_cycle_array[];

    //=========================================== Listener Declare ===========================================
    private View.OnClickListener btn_launch_profile_management = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Return Profile Management sub-page.
            Log.d("Vigor SMS", "General Settings: btn_launch_profile_management()");
            // Nothing is saved or sent. Finishing returns to the screen that started this one.
            finish();
        }
    };

    private View.OnClickListener btn_launch_set_config = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Set config.
            Log.d("Vigor SMS", "General Settings: btn_launch_set_config()");
            // Runs the whole send: the state change, the Client start and the progress dialog.
            set_general_settings_param();
        }
    };

    private View.OnClickListener btn_launch_select_monthly_day_value = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Select monthly day value.
            Log.d("Vigor SMS", "General Settings: btn_launch_select_monthly_day_value()");
            // Each tap builds a new dialog, so the list always reflects monthly_day_array as
            // loaded in onCreate().
            final AlertDialog.Builder popup_choice_box = new AlertDialog.Builder(v.getContext(), R.style.for_builder_alert_color);
            String title_message = v.getContext().getResources().getString(R.string.text_select_day);
            popup_choice_box.setTitle(title_message);
            popup_choice_box.setItems(monthly_day_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index of the tapped row, so tapping the third row sets the text
                    // to monthly_day_array[2].
                    m_monthly_day_selector_text.setText(monthly_day_array[which]);
                }
            });
            popup_choice_box.show();
        }
    };

    private View.OnClickListener btn_launch_select_monthly_at_value = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Select monthly at value.
            Log.d("Vigor SMS", "General Settings: btn_launch_select_monthly_at_value()");
            final AlertDialog.Builder popup_choice_box = new AlertDialog.Builder(v.getContext(), R.style.for_builder_alert_color);
            String title_message = v.getContext().getResources().getString(R.string.text_select_at);
            popup_choice_box.setTitle(title_message);
            popup_choice_box.setItems(monthly_at_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The text is kept, not the index; it becomes the Monthly cycle hour value in
                    // set_general_settings_structs().
                    m_monthly_at_selector_text.setText(monthly_at_array[which]);
                }
            });
            popup_choice_box.show();
        }
    };

    private View.OnClickListener btn_launch_select_custom_days_value = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Select custom days value.
            Log.d("Vigor SMS", "General Settings: btn_launch_select_custom_days_value()");
            final AlertDialog.Builder popup_choice_box = new AlertDialog.Builder(v.getContext(), R.style.for_builder_alert_color);
            String title_message = v.getContext().getResources().getString(R.string.text_select_days);
            popup_choice_box.setTitle(title_message);
            popup_choice_box.setItems(custom_days_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen entry becomes the Custom cycle days value when sent.
                    m_custom_days_selector_text.setText(custom_days_array[which]);
                }
            });
            popup_choice_box.show();
        }
    };

    private View.OnClickListener btn_launch_select_custom_hours_value = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Select custom hours value.
            Log.d("Vigor SMS", "General Settings: btn_launch_select_custom_hours_value()");
            final AlertDialog.Builder popup_choice_box = new AlertDialog.Builder(v.getContext(), R.style.for_builder_alert_color);
            String title_message = v.getContext().getResources().getString(R.string.text_select_hours);
            popup_choice_box.setTitle(title_message);
            popup_choice_box.setItems(custom_hours_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen entry becomes the Custom cycle hours value when sent.
                    m_custom_hours_selector_text.setText(custom_hours_array[which]);
                }
            });
            popup_choice_box.show();
        }
    };

    private View.OnClickListener btn_launch_select_custom_day_in_the_cycle_value = new View.OnClickListener() {
        @Override
        public void onClick(View v) {                                                                   // Select custom day in the cycle value.
            Log.d("Vigor SMS", "General Settings: btn_launch_select_custom_day_in_the_cycle_value()");
            final AlertDialog.Builder popup_choice_box = new AlertDialog.Builder(v.getContext(), R.style.for_builder_alert_color);
            String title_message = v.getContext().getResources().getString(R.string.text_select_day_in_the_cycle);
            popup_choice_box.setTitle(title_message);
            popup_choice_box.setItems(custom_day_in_the_cycle_array, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The chosen entry becomes the Custom current day value when sent.
                    m_custom_cycle_selector_text.setText(custom_day_in_the_cycle_array[which]);
                }
            });
            popup_choice_box.show();
        }
    };

    //=========================================== TR069 ===========================================
    static private general_settings this_instance;
    /**
     * The application object, cast and stored on each Send.
     */
    private device_info dvi;
    /**
     * The dialog shown while a request runs. It is closed by update_UI_handler and also handed to
     * EventDispatcher's loading timer.
     */
    private custom_progress_dialog m_progress_dialog_saving;

    /**
     * Returns the activity that last pressed Send, or null before any Send in the process.
     */
    public static general_settings get_instance() {
        return this_instance;
    }

    public void set_general_settings_param() {
        Log.d("Vigor SMS", "General Settings: set_general_settings_param()");
        // Set before the Client starts, so anything reaching the activity through get_instance()
        // finds this one.
        this_instance = this;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.general_settings);
        // The application class must be device_info, or this cast throws ClassCastException.
        dvi = (device_info) getApplicationContext();

        // Queued in FIFO order: first send the SetGeneralSettings request, then finish with the
        // SetGeneralSettingsParamSuccess UI action. update_UI_handler handles that action by
        // closing the dialog and showing a toast.
        Queue<FSMStates> actions = new LinkedList<>();
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetGeneralSettings, null));
        actions.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetGeneralSettingsParamSuccess));
        // Targets the device at DataManager's current selected index, not anything passed in this
        // activity's intent.
        Request msg = new Request(DataManager.getCurrentSelectedCPEIndex(), actions, true, this);
        // The Client gets the TR-069 protocol, URL, MAC, account and password held by device_info.
        new Client(true, msg, dvi.get_tr069_protocol(), dvi.get_tr069_url(), dvi.get_device_mac(), dvi.get_device_account(), dvi.get_device_pwd(), true).start();
        // Each Send creates a new dialog and replaces the field, which the handler later
        // dismisses.
        m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_apply_loading));
        m_progress_dialog_saving.show();
        // Hands the dialog to EventDispatcher's loading timer.
        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
    }

    /**
     * The quota mode of the tab shown (0 Monthly, 1 Custom) and the values that tab shows.
     */
    public ArrayList<Pair<String, String>> set_general_settings_structs() {
        Log.d("Vigor SMS", "General Settings: set_general_settings_structs()");
        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        // The pager's current page picks the mode. It matches the selected tab because the tab and
        // pager listeners keep them in step.
        if (m_view_pager.getCurrentItem() == 0) {
            returnList.add(new Pair<>(Constants.LTEGerneral_QuotaMode, "Monthly"));
            // Values are the selector texts as shown, so whatever the layout shows before any pick
            // is sent unchanged.
            returnList.add(new Pair<>(Constants.LTEGerneral_Monthly_CycleDay, m_monthly_day_selector_text.getText().toString()));
            returnList.add(new Pair<>(Constants.LTEGerneral_Monthly_CycleHour, m_monthly_at_selector_text.getText().toString()));
        } else {
            // Custom sends four pairs, one more than the three sent for Monthly.
            returnList.add(new Pair<>(Constants.LTEGerneral_QuotaMode, "Custom"));
            returnList.add(new Pair<>(Constants.LTEGerneral_Custom_CycleDays, m_custom_days_selector_text.getText().toString()));
            returnList.add(new Pair<>(Constants.LTEGerneral_Custom_CycleHours, m_custom_hours_selector_text.getText().toString()));
            returnList.add(new Pair<>(Constants.LTEGerneral_Custom_CurDay, m_custom_cycle_selector_text.getText().toString()));
        }
        return returnList;
    }

    public void send_update_UI_message(UpdateUIMessage msg) {
        Log.d("Vigor SMS", "General Settings: send_update_UI_message()");
        // Wraps the message so it can be queued on update_UI_handler.
        Message message = new Message();
        message.obj = msg;
        // Posting lets a caller on any thread have handleMessage() run on the handler's thread,
        // where toasts and dialogs may be touched.
        update_UI_handler.sendMessage(message);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's Looper.
     */
    private final Handler update_UI_handler = new Handler() {
        @Override
        public void handleMessage(Message messageFromArmada) {
            UpdateUIMessage msg = (UpdateUIMessage) messageFromArmada.obj;
            // Only the two actions below are handled; any other action is ignored.
            switch (msg.getActionToDo()) {
                case SetGeneralSettingsParamSuccess:
                    Log.d("Vigor SMS", "General Settings: Set General Settings Parameter Success");
                    // The null check covers a result that arrives when no progress dialog has been
                    // created.
                    if (m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();
                    Toast.makeText(general_settings.this, R.string.toast_settings_sent, Toast.LENGTH_SHORT).show();
                    break;
                case DeviceNoResponse:
                    Log.d("Vigor SMS", "General Settings: Device no response");
                    if (m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();
                    // The dialog is closed and a toast shown, but the picked values stay, so Send
                    // can be pressed again.
                    Toast.makeText(general_settings.this, R.string.toast_device_no_response, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    //------------------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------------------------
}
