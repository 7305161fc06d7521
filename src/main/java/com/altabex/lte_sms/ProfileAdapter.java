/*
 * Feeds a RecyclerView of saved device profiles, drawing each row's name, address, type icon,
 * status icon, connecting overlay and new-SMS badge. Tapping an online row copies the profile into
 * the application's device_info object and into static fields of HttpPacket and general_property,
 * then opens sms_inbox. A long press copies the same data and offers an edit or delete dialog.
 * Both kinds of tap stop early while HomeProfile.refreshStatus is true. A name filter swaps the
 * shown list, and a delete removes the database row and the entry from both the shown list and the
 * full list.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.device_info;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ViewHolder> implements Filterable {
    /**
     * Caches the row views, found once per inflated profile_item, so binding does not search the
     * layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileModelIcon;
        public TextView profileName;
        public TextView profileDeviceName;
        public ImageView profileOnline;
        public TextView profileIp;
        public TextView profileConnecting;
        public View profileTransparentView;
        public CardView profileNewSMSBadge;
        public TextView profileNewSMSCount;

        public ViewHolder(View profileView) {
            super(profileView);
            profileModelIcon = profileView.findViewById(R.id.pi_profile_model_icon);
            profileName = profileView.findViewById(R.id.pi_profile_name);
            profileDeviceName = profileView.findViewById(R.id.pi_device_name);
            profileOnline = profileView.findViewById(R.id.pi_online);
            profileIp = profileView.findViewById(R.id.pi_ip);
            profileConnecting = profileView.findViewById(R.id.pi_connecting);
            profileTransparentView = profileView.findViewById(R.id.pi_connecting_transparent_view);
            profileNewSMSBadge = profileView.findViewById(R.id.pi_new_sms);
            profileNewSMSCount = profileView.findViewById(R.id.pi_new_sms_num_text);
        }
    }

    /**
     * Full list handed in by the caller and kept as the same object, so changes made outside the
     * adapter show up once it is notified.
     */
    private final List<Profile> mProfiles;
    /**
     * Either the same list object as mProfiles (no filter) or a new filtered list. removeAt
     * deletes from this list and from mProfiles.
     */
    private List<Profile> mSelectedProfiles;
    /**
     * Created lazily by getFilter and reused for every later call.
     */
    private ProfileFilter mProfileFilter;

    public ProfileAdapter(ArrayList<Profile> profiles) {
        mProfiles = profiles;
        mSelectedProfiles = mProfiles;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View profileView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(profileView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Reads from the shown list, so positions refer to the filtered rows while a filter is
        // active.
        Profile profile_data = mSelectedProfiles.get(position);
        Log.d("VigorAP", "getNewSMS = " + profile_data.getNewSMS());
        // The badge is hidden for "0", "---" or empty, and any other value is parsed as an
        // integer; e.g. "7" shows "7" at 12 dip, while "150" shows "99+" at a smaller 8 dip so
        // that three characters fit.
        if (!profile_data.getNewSMS().equals("0") && !profile_data.getNewSMS().equals("---") && profile_data.getNewSMS().length() != 0) {
            viewHolder.profileNewSMSBadge.setVisibility(View.VISIBLE);
            if(Integer.parseInt(profile_data.getNewSMS()) > 99) {
                viewHolder.profileNewSMSCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                viewHolder.profileNewSMSCount.setText("99+");
            } else {
                viewHolder.profileNewSMSCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                viewHolder.profileNewSMSCount.setText(profile_data.getNewSMS());
            }
        } else {
            viewHolder.profileNewSMSBadge.setVisibility(View.GONE);
        }
        // Any device type other than "AP" gets the router icon.
        if(profile_data.getDeviceType().equals("AP")) {
            viewHolder.profileModelIcon.setImageResource(R.drawable.ic_altabex_profile_ap);
        } else {
            viewHolder.profileModelIcon.setImageResource(R.drawable.ic_altabex_profile_router);
        }
        viewHolder.profileName.setText(profile_data.getName());
        viewHolder.profileDeviceName.setText(profile_data.getDeviceName());
        viewHolder.profileIp.setText(profile_data.getIpDomainName());
        // While connecting, the label and a transparent overlay are shown over the row.
        if(profile_data.isConnecting()) {
            viewHolder.profileConnecting.setVisibility(View.VISIBLE);
            viewHolder.profileTransparentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.profileConnecting.setVisibility(View.GONE);
            viewHolder.profileTransparentView.setVisibility(View.GONE);
        }
        // Status icon precedence: online, then no LTE, then no SIM, and otherwise gray offline.
        if (profile_data.isOnline()){
            viewHolder.profileOnline.setImageResource(R.drawable.ic_online);
        } else if(profile_data.isNoLTE()){
            viewHolder.profileOnline.setImageResource(R.drawable.ic_offline_red);
        } else if(profile_data.isNoSim()){
            viewHolder.profileOnline.setImageResource(R.drawable.ic_no_sim_yellow);
        } else {
            viewHolder.profileOnline.setImageResource(R.drawable.ic_offline_gray);
        }

        //处理点击事件
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("VigorAP", "OpMode = " + profile_data.getOpMode());
                // Records which database row is active for later screens.
                general_property.db_primary_key = profile_data.getId();
                // Treats the application object as device_info; the connection settings are shared
                // there and in the static HttpPacket fields, so the last tapped row sets them for
                // all later requests.
                device_info DeviceInfo = (device_info)v.getContext().getApplicationContext();
                DeviceInfo.set_device_ip(profile_data.getIpDomainName());
                DeviceInfo.set_device_port(profile_data.getPort());
                DeviceInfo.set_device_account(profile_data.getUsername());
                DeviceInfo.set_device_pwd(profile_data.getPassword());
                DeviceInfo.set_device_model(profile_data.getModel());
                DeviceInfo.set_device_mac(profile_data.getMac());
                HttpPacket.caller_dvi = DeviceInfo;
                HttpPacket.user_password = profile_data.getPassword();
                // The suffix URL depends only on device type: "AP" gets one page and every other
                // type gets the other.
                if(profile_data.getDeviceType().equals("AP")){
                    DeviceInfo.set_device_tr069_suffix_url("/cwm/VigorApp.html");
                } else {
                    DeviceInfo.set_device_tr069_suffix_url("/cwm/CRN.html");
                }

                // Taps do nothing while the list refresh runs, and they also do nothing on rows
                // that are not online.
                if (!HomeProfile.refreshStatus) {
                    if (profile_data.isOnline()) {
                        // Converts the three underscore mode names to a spaced form; any other
                        // mode, including "unknown", is copied unchanged.
                        switch (profile_data.getOpMode()) {
                            case "Mesh_Root":
                                general_property.operation_mode = "Mesh Root";
                                break;
                            case "Mesh_Node":
                                general_property.operation_mode = "Mesh Node";
                                break;
                            case "Range_Extender":
                                general_property.operation_mode = "Range Extender";
                                break;

                            default:
                                general_property.operation_mode = profile_data.getOpMode();
                        }
                        // Feature flags come from substrings of the model string; e.g. a model
                        // containing "1000" sets has_5G_2, and all three stay false for "unknown".
                        general_property.has_5G_2 = profile_data.getModel().contains("1000");
                        general_property.is_ap903 = profile_data.getModel().contains("903");
                        general_property.is_no_root_ap = profile_data.getModel().contains("802");
                        general_property.is_router = profile_data.getDeviceType().equals("Router");

                        // is_router must be set first, since create_fuu_key picks its prefix from
                        // it; a null MAC skips key creation.
                        if(general_property.is_router && DeviceInfo.get_device_mac() != null) {
                            create_fuu_key(DeviceInfo);
                        }
                        //Initiate SMS Read list activity
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), com.altabex.lte_sms.sms_inbox.class);

                        // These extras hand sms_inbox the connection details directly, alongside
                        // the ones stored in device_info.
                        intent.putExtra("profile_ip_domain_name", profile_data.getIpDomainName());
                        intent.putExtra("profile_port", profile_data.getPort());
                        intent.putExtra("profile_mac", profile_data.getMac());
                        intent.putExtra("profile_username", profile_data.getUsername());
                        intent.putExtra("profile_password", profile_data.getPassword());
                        intent.putExtra("profile_name", profile_data.getName());
                        intent.putExtra("param_from_pi", "param_from_pi");
                        v.getContext().startActivity(intent);
                    }
                }
            }
        });

        //处理长按事件
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("VigorAP", "onLongClick = " + profile_data.getOpMode());
                // Unlike the tap path, device_info and HttpPacket are updated before the
                // refreshStatus check, so they change even when the long press then returns false
                // without being consumed.
                device_info di = (device_info)(v.getContext().getApplicationContext());
                di.set_device_ip(profile_data.getIpDomainName());
                di.set_device_port(profile_data.getPort());
                di.set_device_account(profile_data.getUsername());
                di.set_device_pwd(profile_data.getPassword());
                di.set_device_model(profile_data.getModel());
                di.set_device_mac(profile_data.getMac());
                HttpPacket.caller_dvi = di;
                HttpPacket.user_password = profile_data.getPassword();
                if (HomeProfile.refreshStatus) return false;
                if(profile_data.getDeviceType().equals("AP")){
                    di.set_device_tr069_suffix_url("/cwm/VigorApp.html");
                } else {
                    di.set_device_tr069_suffix_url("/cwm/CRN.html");
                }
                switch (profile_data.getOpMode()) {
                    case "Mesh_Root":
                        general_property.operation_mode = "Mesh Root";
                        break;
                    case "Mesh_Node":
                        general_property.operation_mode = "Mesh Node";
                        break;
                    case "Range_Extender":
                        general_property.operation_mode = "Range Extender";
                        break;
                    default:
                        general_property.operation_mode = profile_data.getOpMode();
                }
                general_property.has_5G_2 = profile_data.getModel().contains("1000");
                general_property.is_ap903 = profile_data.getModel().contains("903");
                general_property.is_no_root_ap = profile_data.getModel().contains("802");
                general_property.is_router = profile_data.getDeviceType().equals("Router");
                ArrayList<String> actionNames;

                // Dialog rows come from the profile_action_without_wizard array, and the click
                // handler below acts by index (0 edits, 1 deletes), so the array order must match.
                actionNames = new ArrayList<>(Arrays.asList(v.getResources().getStringArray(R.array.profile_action_without_wizard)));

                ProfileActionAdapter actionNamesAdapter = new ProfileActionAdapter(actionNames, v.getContext());

                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.profile_action);
                builder.setAdapter(actionNamesAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        switch (which) {
                            case 0:
                                intent.setClass(v.getContext(), com.altabex.lte_sms.ProfileSetup.class);
                                // Passes the id and every editable field so ProfileSetup can
                                // prefill and update this row.
                                intent.putExtra("_id", profile_data.getId());
                                intent.putExtra("profile_name", profile_data.getName());
                                intent.putExtra("profile_device_type", profile_data.getDeviceType());
                                intent.putExtra("profile_ip_domain_name", profile_data.getIpDomainName());
                                intent.putExtra("profile_mac", profile_data.getMac());
                                intent.putExtra("profile_port", profile_data.getPort());
                                intent.putExtra("profile_username", profile_data.getUsername());
                                intent.putExtra("profile_password", profile_data.getPassword());
                                v.getContext().startActivity(intent);
                                break;
                            case 1:
                                ProfileDataBaseHelper DBHelper = new ProfileDataBaseHelper(v.getContext());
                                SQLiteDatabase sqLiteDatabase = DBHelper.getWritableDatabase();
                                // Deletes the row by _id, then removes the entry from the lists
                                // and asks HomeProfile to recount; position is the one captured at
                                // bind time.
                                sqLiteDatabase.delete("profile_info","_id = "+ profile_data.getId(),null);
                                sqLiteDatabase.close();
                                removeAt(position);
                                HomeProfile.get_instance().updateProfileNum();
                                break;
                        }
                    }
                });
                builder.setTitle(profile_data.getName());
                AlertDialog action_dialog = builder.create();
                action_dialog.show();
                // The fixed width of 500 pixels is applied to the window after show(), and the
                // height wraps the content.
                action_dialog.getWindow().setLayout(500, WindowManager.LayoutParams.WRAP_CONTENT);
                return true;
            }
        });
    }

    /**
     * Supplies the icon-and-label rows for the long-press dialog.
     */
    public class ProfileActionAdapter extends BaseAdapter {
        ArrayList<String> actions;
        Context context;
        LayoutInflater inflater;

        public ProfileActionAdapter(ArrayList<String> actions, Context context) {
            this.actions = actions;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return actions.size();
        }

        @Override
        public Object getItem(int position) {
            return actions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            convertView = inflater.inflate(R.layout.dialog_profile_action_item, parent, false);
            TextView tv = convertView.findViewById(R.id.dialog_profile_action_text);
            ImageView img = convertView.findViewById(R.id.dialog_profile_action_img);
            tv.setText(actions.get(position));

            // Styling is chosen by exact label text, so any label other than "Edit" or "Delete"
            // keeps the layout's default image and text color.
            if(actions.get(position).equals("Edit")){
                img.setImageResource(R.drawable.ic_profile_action_edit);
                img.setColorFilter(ContextCompat.getColor(context,R.color.green_word_color));
                tv.setTextColor(ContextCompat.getColor(context,R.color.green_word_color));
            } else if(actions.get(position).equals("Delete")){
                img.setImageResource(R.drawable.ic_profile_action_delete);
                img.setColorFilter(ContextCompat.getColor(context,R.color.default_theme));
                tv.setTextColor(ContextCompat.getColor(context,R.color.default_theme));
            }

            return convertView;
        }
    }

    /**
     * Builds a key string from a fixed ten-character prefix, chosen by general_property.is_router,
     * plus the device MAC, then stores it in device_info.
     */
    private void create_fuu_key(device_info di) {
        Log.d("VigorAP", "ProfileAdapter: create_fuu_key()");
        String mac = "";
        String fuu_key = general_property.is_router ? "Vigor Rout" : "AltaBex AP";
        // A MAC shorter than 12 characters is replaced by twelve zeros so the substring calls
        // below stay in range; only the first 12 characters are read.
        mac = di.get_device_mac().length() >= 12 ? di.get_device_mac() : "000000000000";

        // MAC octets in reverse order, interleaved with fixed digit pairs
        fuu_key += mac.substring(10,12).toLowerCase() + "03" + mac.substring(8, 10).toLowerCase() + "16" +
                mac.substring(6,8).toLowerCase() + "24" + mac.substring(4,6).toLowerCase() + "23" +
                mac.substring(2,4).toLowerCase() + "20" + mac.substring(0,2).toLowerCase();

        // Example: MAC 001122AABBCC gives the prefix followed by cc03bb16aa242223112000.
        di.set_fuu_key(fuu_key);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows when the shown list is null.
        return mSelectedProfiles != null ? mSelectedProfiles.size() : 0;
    }

    @Override
    public Filter getFilter() {
        if (mProfileFilter == null) {
            mProfileFilter = new ProfileFilter();
        }
        return mProfileFilter;
    }

    /**
     * Signals a full data change rather than a single removal, so every visible row rebinds and
     * picks up its new position.
     */
    public void removeAt(int position) {
        Log.d("VigorAP", "ProfileAdapter: removeAt()");
        // Removes from the list currently shown and from the full list, as described at
        // mSelectedProfiles.
        mProfiles.remove(mSelectedProfiles.remove(position));
        notifyDataSetChanged();
    }

    class ProfileFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence filter) {
            Log.d("VigorAP", "ProfileAdapter: ProfileFiler performFiltering()");
            List<Profile> selectedProfiles = new ArrayList<>();
            // An empty filter reuses the full list object itself, so mSelectedProfiles becomes
            // mProfiles again.
            if (filter.toString().isEmpty()) {
                selectedProfiles = mProfiles;
            } else {
                for (Profile pro : mProfiles) {
                    // Case-insensitive substring match on the profile name only; e.g. "off"
                    // matches "Office" and "Home Office" but never an address.
                    if (pro.getName().toLowerCase().contains(String.valueOf(filter).toLowerCase())) {
                        selectedProfiles.add(pro);
                    }
                }
            }

            FilterResults filterResults = new FilterResults();
            // This runs on a worker thread, so the shown list is swapped in publishResults.
            filterResults.values = selectedProfiles;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            Log.d("VigorAP", "ProfileAdapter: ProfileFiler publishResults()");
            // Replaces the shown list with the filter result and redraws every row.
            mSelectedProfiles = (List<Profile>) results.values;
            notifyDataSetChanged();
        }
    }

}
