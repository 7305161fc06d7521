/*
 * Shows a two-tab screen (status and reboot) over a ViewPager, and sends the reboot settings to
 * the selected router through a Client request. onCreate binds the views and adds the tabs. The
 * first onStart builds the page list and attaches pager_adapter, then links tab selection and page
 * swipes in both directions. Pressing send stores this activity in a static field, queues a
 * SendMessage step followed by a Done step, starts the Client and shows a progress dialog.
 * send_update_UI_message hands result messages to a main-thread Handler, which dismisses that
 * dialog and shows a toast.
 */
package com.altabex.lte_sms;

import android.content.Context;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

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

public class router_commands extends AppCompatActivity
{
    /**
     * Holds the status and reboot tabs; setupWithViewPager later rebuilds them from the adapter.
     */
    private TabLayout           m_router_commands_tabs;
    /**
     * Pages in tab order. The adapter reads only the size of this list, and it inflates fresh
     * layouts for each position itself.
     */
    private List<create_page_view> m_page_list;

    private ViewPager           m_view_pager;
    private ImageView           m_router_commands_back_to_profile_management;
    private ScrollView          m_router_commands_scroll;
    private Button              m_btn_send;

    /**
     * Row containers of the status page, bound when page_status_sms is constructed.
     */
    private RelativeLayout     m_status_sms_router_name_shell;
    private RelativeLayout     m_status_sms_router_up_time_shell;
    private RelativeLayout     m_status_sms_firmware_version_shell;
    private RelativeLayout     m_status_sms_mac_address_shell;
    private RelativeLayout     m_status_sms_wan1_ip_shell;
    private RelativeLayout     m_status_sms_wan2_ip_shell;
    private RelativeLayout     m_status_sms_lte_ip_shell;
    private RelativeLayout     m_status_sms_wan4_ip_shell;
    private RelativeLayout     m_status_sms_wan1_data_usage_shell;
    private RelativeLayout     m_status_sms_wan2_data_usage_shell;
    private RelativeLayout     m_status_sms_lte_data_usage_shell;
    private RelativeLayout     m_status_sms_wan4_data_usage_shell;

    /**
     * Inputs read by set_router_commands_structs. They point at whichever reboot layout was bound
     * last, either by the page_reboot_sms constructor or by instantiateItem for position 1.
     */
    private Switch             m_reboot_sms_reboot_on_sms_message_enable_switch;
    private TextView           m_reboot_sms_password_pin;


    /**
     * Views must be bound here, because onStart reads m_view_pager before it can attach an
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Log.d("Vigor SMS", "Router Commands: onCreate()");

        setContentView(R.layout.activity_router_commands);

        start_process_main_create();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Log.d("Vigor SMS", "Router Commands: onStart()");

        // The page list must exist before the adapter is attached, since getCount() reads it. Both
        // run on the first onStart only, so a return to the foreground keeps the shown page and
        // adds no second tab listener.
        if (m_view_pager.getAdapter() == null) {
            init_data();
            init_page_adapter();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        Log.d("Vigor SMS", "Router Commands: onResume()");
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        Log.d("Vigor SMS", "Router Commands: onPause()");
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        Log.d("Vigor SMS", "Router Commands: onStop()");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        Log.d("Vigor SMS", "Router Commands: onDestroy()");
    }

    /**
     * Binds the views and click handlers and adds the two tabs before any adapter exists, so the
     * tab strip already has its labels before the pager is attached.
     */
    private void start_process_main_create()
    {
        Log.d("Vigor SMS", "Router Commands: start_process_main_create()");

        m_view_pager   = findViewById(R.id.router_commands_pagers);
        m_router_commands_tabs   = findViewById(R.id.router_commands_tabs);
        m_router_commands_back_to_profile_management = findViewById(R.id.router_commands_back_to_profile_management);
        m_router_commands_scroll = findViewById(R.id.router_commands_scroll);
        m_btn_send  = findViewById(R.id.btn_send);

        m_router_commands_back_to_profile_management.setOnClickListener(btn_launch_profile_management);
        m_btn_send.setOnClickListener(btn_launch_set_config);

        m_router_commands_tabs.addTab(m_router_commands_tabs.newTab().setText(R.string.text_status_sms));
        m_router_commands_tabs.addTab(m_router_commands_tabs.newTab().setText(R.string.text_reboot_sms));
    }

    private void init_data()
    {
        Log.d("Vigor SMS", "Router Commands: init_data()");

        // Index 0 is status and index 1 is reboot. Constructing these pages binds the m_status_*
        // and m_reboot_* fields to each page's own layout; instantiateItem then binds the
        // m_reboot_* fields to the reboot page the pager shows.
        m_page_list = new ArrayList<create_page_view>();
        m_page_list.add(new page_status_sms(this));
        m_page_list.add(new page_reboot_sms(this));
    }

    private void init_page_adapter()
    {
        Log.d("Vigor SMS", "Router Commands: init_page_adapter()");

        // setupWithViewPager replaces the tabs added in start_process_main_create with tabs built
        // from the adapter.
        m_view_pager.setAdapter(new pager_adapter(this));
        m_router_commands_tabs.setupWithViewPager(m_view_pager);

        // The adapter does not override getPageTitle, so the rebuilt tabs have no text until it is
        // set here. getTabAt(1) needs the page list to hold at least two pages, or it returns
        // null.
        m_router_commands_tabs.getTabAt(0).setText(R.string.text_status_sms);
        m_router_commands_tabs.getTabAt(1).setText(R.string.text_reboot_sms);

        // Runs after setupWithViewPager, so this listener is added to the rebuilt tabs.
        init_listener();
    }

    /**
     * On tab selection, resizes the pager to a per-tab height taken from dimension resources, then
     * moves the pager to that page.
     */
    private void init_listener()
    {
        m_router_commands_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Only positions 0 and 1 have a height; any other position keeps the pager's
                // current height.
                switch(tab.getPosition())
                {
                    case 0:
                        ViewGroup.LayoutParams viewPager_LNParam_1 = m_view_pager.getLayoutParams();
                        // getDimension returns pixels as a float, and the cast truncates it, so
                        // 412.5 becomes 412.
                        viewPager_LNParam_1.height = (int) getResources().getDimension(R.dimen.router_command_viewpager_height1);
                        m_view_pager.setLayoutParams(viewPager_LNParam_1);
                        break;
                    case 1:
                        ViewGroup.LayoutParams viewPager_LNParam_2 = m_view_pager.getLayoutParams();
                        viewPager_LNParam_2.height = (int) getResources().getDimension(R.dimen.router_command_viewpager_height2);
                        m_view_pager.setLayoutParams(viewPager_LNParam_2);
                        break;
                }

                m_view_pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
        // A swipe selects the matching tab, which fires onTabSelected and so also applies that
        // tab's height.
        m_view_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(m_router_commands_tabs));
    }

    /**
     * Builds the pager's pages on demand. Each page object is the view itself, which keeps
     * isViewFromObject a plain identity check.
     */
    private class pager_adapter extends PagerAdapter
    {
        private Context context;

        public pager_adapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return m_page_list.size();
        }

        /**
         * Position 0 gets the status layout and any other position gets the reboot layout. Each
         * call inflates a new view, so the reboot fields are rebound every time the pager
         * recreates page 1.
         */
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position)
        {
            View view = null;

            if( position == 0)
            {
                // Inflating with a null parent ignores the root's layout_* attributes; the view is
                // attached by addView below.
                view = LayoutInflater.from(context).inflate(R.layout.router_commands_status_sms, null);
            }
            else
            {
                view = LayoutInflater.from(context).inflate(R.layout.router_commands_reboot_sms, null);
                m_reboot_sms_reboot_on_sms_message_enable_switch  = view.findViewById(R.id.reboot_sms_reboot_on_sms_message_enable_switch);
                m_reboot_sms_password_pin                         = view.findViewById(R.id.reboot_sms_password_pin);
            }

            // PagerAdapter requires instantiateItem to add the view to the container itself before
            // returning it.
            viewGroup.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view when the pager drops the page, for example once it falls outside
            // the offscreen page limit.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return object == view;
        }
    }

    /**
     * Common base type, so both page classes fit in m_page_list.
     */
    public class create_page_view extends RelativeLayout
    {
        public create_page_view(Context context)
        {
            super(context);
        }
    }

    /**
     * Inflates the status layout into itself and binds the status row fields to that copy.
     */
    public class page_status_sms extends create_page_view
    {
        public page_status_sms(Context context)
        {
            super(context);

            Log.d("Vigor SMS", "Router Commands: page_status_sms create");

            View view = LayoutInflater.from(context).inflate(R.layout.router_commands_status_sms, null);

            m_status_sms_router_name_shell              = view.findViewById(R.id.status_sms_router_name_shell);
            m_status_sms_router_up_time_shell           = view.findViewById(R.id.status_sms_router_up_time_shell);
            m_status_sms_firmware_version_shell         = view.findViewById(R.id.status_sms_firmware_version_shell);
            m_status_sms_mac_address_shell              = view.findViewById(R.id.status_sms_mac_address_shell);
            m_status_sms_wan1_ip_shell                  = view.findViewById(R.id.status_sms_wan1_ip_shell);
            m_status_sms_wan2_ip_shell                  = view.findViewById(R.id.status_sms_wan2_ip_shell);
            m_status_sms_lte_ip_shell                   = view.findViewById(R.id.status_sms_lte_ip_shell);
            m_status_sms_wan4_ip_shell                  = view.findViewById(R.id.status_sms_wan4_ip_shell);
            m_status_sms_wan1_data_usage_shell          = view.findViewById(R.id.status_sms_wan1_data_usage_shell);
            m_status_sms_wan2_data_usage_shell          = view.findViewById(R.id.status_sms_wan2_data_usage_shell);
            m_status_sms_lte_data_usage_shell           = view.findViewById(R.id.status_sms_lte_data_usage_shell);
            m_status_sms_wan4_data_usage_shell          = view.findViewById(R.id.status_sms_wan4_data_usage_shell);

            addView(view);
        }
    }

    /**
     * Inflates the reboot layout into itself and binds the switch and PIN fields to that copy. A
     * later instantiateItem call for position 1 rebinds them.
     */
    public class page_reboot_sms extends create_page_view
    {
        public page_reboot_sms(Context context)
        {
            super(context);

            Log.d("Vigor SMS", "Router Commands: page_reboot_sms create");

            View view = LayoutInflater.from(context).inflate(R.layout.router_commands_reboot_sms, null);

            m_reboot_sms_reboot_on_sms_message_enable_switch  = view.findViewById(R.id.reboot_sms_reboot_on_sms_message_enable_switch);
            m_reboot_sms_password_pin                         = view.findViewById(R.id.reboot_sms_password_pin);

            addView(view);
        }
    }

    /**
     * finish() closes this activity and returns to the one below it in the back stack.
     */
    private View.OnClickListener btn_launch_profile_management =  new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d("Vigor SMS", "Router Commands: btn_launch_profile_management()");

            finish();
        }
    };

    /**
     * Starts the send; this activity does not validate the PIN first.
     */
    private View.OnClickListener btn_launch_set_config =  new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Log.d("Vigor SMS", "Router Commands: btn_launch_set_config()");
            set_router_commands_param();
        }
    };

    /**
     * Set only when a send starts, so get_instance returns null until the first send on any
     * router_commands instance.
     */
    static private router_commands this_instance;
    private device_info dvi;
    /**
     * Created on each send; the Handler dismisses it on success or on no response.
     */
    private custom_progress_dialog m_progress_dialog_saving;

    public static router_commands get_instance()
    {
        return this_instance;
    }

    /**
     * Sets this_instance before the Client starts, so get_instance already returns this activity
     * while the request runs.
     */
    public void set_router_commands_param()
    {
        Log.d("Vigor SMS", "Router Commands: set_router_commands_param()");
        this_instance = this;
        ApplicationStateManager.setState(ApplicationStateManager.AppStates.router_commands);
        // The application object must be a device_info, otherwise this cast throws
        // ClassCastException.
        dvi = (device_info) getApplicationContext();

        // The steps run in queue order: first the SetRouterCommands message is sent, then Done
        // carries SetRouterCommandsParamSuccess as the UI action.
        Queue<FSMStates> actions = new LinkedList<>();
        actions.add(new FSMStates(Constants.Actions.SendMessage, Constants.RequestMessages.SetRouterCommands, null));
        actions.add(new FSMStates(Constants.Actions.Done, null, Constants.UpdateUIAction.SetRouterCommandsParamSuccess));
        // Targets whichever CPE index DataManager has selected at the moment of sending.
        Request msg = new Request(DataManager.getCurrentSelectedCPEIndex(), actions, true, this);
        new Client(true, msg, dvi.get_tr069_protocol(), dvi.get_tr069_url(), dvi.get_device_mac(), dvi.get_device_account(), dvi.get_device_pwd(), true).start();
        // The dialog is shown after the Client thread has started, and EventDispatcher gets it for
        // its loading timer.
        m_progress_dialog_saving = custom_progress_dialog.create_dialog(this);
        m_progress_dialog_saving.set_message(getString(R.string.dialog_message_apply_loading));
        m_progress_dialog_saving.show();
        EventDispatcher.setLoadingTimer(m_progress_dialog_saving);
    }

    /**
     * Example: with the switch on and PIN 1234, the list holds (RebootEnable key, "1") and
     * (RebootPasswordPin key, "1234"). A switch that is off gives "0". This throws
     * NullPointerException if no reboot layout has been bound yet.
     */
    public ArrayList<Pair<String, String>> set_router_commands_structs()
    {
        Log.d("Vigor SMS", "Router Commands: set_router_commands_structs()");
        ArrayList<Pair<String, String>> returnList = new ArrayList<>();
        returnList.add(new Pair<>(Constants.LTERouterCommands_RebootEnable, m_reboot_sms_reboot_on_sms_message_enable_switch.isChecked() ? "1" : "0"));
        returnList.add(new Pair<>(Constants.LTERouterCommands_RebootPasswordPin, m_reboot_sms_password_pin.getText().toString()));
        return returnList;
    }

    /**
     * Can be called from any thread; sendMessage queues the message for update_UI_handler.
     */
    public void send_update_UI_message(UpdateUIMessage msg)
    {
        Log.d("Vigor SMS", "Router Commands: send_update_UI_message()");
        Message message = new Message();
        message.obj = msg;
        update_UI_handler.sendMessage(message);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this activity, so
     * handleMessage runs on the UI thread, where dismissing the dialog and showing toasts is
     * allowed.
     */
    private final Handler update_UI_handler = new Handler()
    {
        @Override
        public void handleMessage(Message messageFromArmada)
        {
            UpdateUIMessage msg = (UpdateUIMessage) messageFromArmada.obj;
            // Any action other than these two is ignored.
            switch (msg.getActionToDo())
            {
                case SetRouterCommandsParamSuccess:
                    Log.d("Vigor SMS", "Router Commands: Set Router Commands Parameter Success");
                    // The dialog is null if no send has happened in this activity.
                    if (m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();
                    Toast.makeText(router_commands.this, R.string.toast_settings_sent, Toast.LENGTH_SHORT).show();
                    break;
                case DeviceNoResponse:
                    Log.d("Vigor SMS", "Router Commands: Device no response");
                    if (m_progress_dialog_saving != null)
                        m_progress_dialog_saving.dismiss();
                    Toast.makeText(router_commands.this, R.string.toast_device_no_response, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
