/*
 * Shows discovered network devices in a RecyclerView, where each device is one string whose fields
 * are separated by parentheses. The adapter keeps the full list and a separate shown list, and
 * three Filter classes rebuild the shown list from the full one by search key. Binding a row fills
 * its views from the shown list, writes the shown-list size into one of three HomeSearch counters
 * picked by model name, and attaches a click handler. A click opens ProfileSetup for router
 * entries while profile_num is below 10, and shows a toast otherwise.
 */
package com.altabex.lte_sms.Utilities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.altabex.lte_sms.HomeSearch;
import com.altabex.lte_sms.ProfileSetup;
import com.altabex.lte_sms.R;
import com.altabex.lte_sms.general_property;

import java.util.ArrayList;
import java.util.List;

public class adapter_discover_ap_list extends RecyclerView.Adapter<adapter_discover_ap_list.ViewHolder> implements Filterable
{
    /**
     * Full list as passed to the constructor; it is the caller's list object itself, and every
     * filter searches this list, never the shown one.
     */
    private List<String> discovered_list;
    /**
     * Rows currently shown; getItemCount, binding and clicks all read it, and each filter's
     * publishResults replaces it.
     */
    private List<String> copy_discovered_list;

    private data_transfer_interface dtInterface;
    private LayoutInflater inflater;

    private Context m_discover_ap_list_context;

    private discover_ap_filter ap_filter;
    private discover_router_filter router_filter;
    private discover_switch_filter switch_filter;

    public adapter_discover_ap_list(Context m_discover_ap_list_context, List<String> mDiscovered_list, data_transfer_interface dtInterface){
        this.m_discover_ap_list_context = m_discover_ap_list_context;
        this.dtInterface = dtInterface;

        discovered_list = mDiscovered_list;
        // Copied into a new ArrayList so the shown list starts as its own list object holding
        // every row.
        copy_discovered_list = new ArrayList<>(discovered_list);

        this.inflater = LayoutInflater.from(m_discover_ap_list_context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_device_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position)
    {
        // Position indexes the shown (filtered) list, not the full list.
        String element = copy_discovered_list.get(position);
        // Splits on either parenthesis, so "Model(ip)mode(1)mac(0)" gives the six parts Model, ip,
        // mode, 1, mac, 0, since a trailing empty part is dropped.
        String elements[] = element.split("\\(|\\)");
        String number = String.valueOf(copy_discovered_list.size());

        // elements: [0] model, [1] ip, [2] op mode text, [3] device type, [4] mac, [5] profile flag
        if(elements.length == 6)
        {
            // Rows that split into any other count of parts keep empty views but still get the
            // click handler below.
            holder.m_discovered_ap_ip.setText(elements[1]);
            holder.m_discovered_ap_model.setText(elements[0]);
            // "Vigor" is tested before "AP", so a model containing both updates the router
            // counter; the value written is the whole shown-list size, e.g. with 4 rows shown each
            // bound row writes "4".
            if(elements[0].contains("Vigor")) {
                HomeSearch.m_home_search_router_counting.setText(number);
            } else if(elements[0].contains("AP")) {
                HomeSearch.m_home_search_ap_counting.setText(number);
            } else {
                HomeSearch.m_home_search_switch_counting.setText(number);
            }
            // Device type "2" shows no operation-mode text.
            holder.m_discovered_ap_OPmode.setText((elements[3].equals("2"))?"":elements[2]);
            holder.m_search_device_image_view.setImageResource(elements[5].equals("1")?
                    R.drawable.ic_include_profile : R.drawable.ic_add_profile);
        }
        // Marks this holder as not recyclable, so RecyclerView will not reuse it for another
        // position.
        holder.setIsRecyclable(false);

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Up to 9 existing profiles a new one may be added; at 10 or more only the
                // profile_limit toast appears.
                if(general_property.profile_num < 10) {
                    // Reads the row's position at click time, because a filter may have replaced
                    // the shown list since the row was bound.
                    String group_element = copy_discovered_list.get(holder.getAdapterPosition());
                    String group_elements[] = group_element.split("\\(|\\)");
                    String selected_model_name = group_elements[0];
                    String selected_ap_ip = group_elements[1];
                    String selected_device_type = group_elements[3];
                    String selected_mac = group_elements[4];

                    // Only type "1" starts ProfileSetup; "0" and every other value just show a
                    // toast.
                    if(selected_device_type.equals("0")) //AP
                    {
                        Toast.makeText(m_discover_ap_list_context, "Not support. Cannot add network for AP.", Toast.LENGTH_SHORT).show();
                    }
                    else if(selected_device_type.equals("1")) //Router
                    {
                        Intent profile_setup_intent_discovery = new Intent(HomeSearch.getContext(), ProfileSetup.class);
                        profile_setup_intent_discovery.putExtra("discover_device_adapter_selected_model_name", selected_model_name);
                        profile_setup_intent_discovery.putExtra("discover_device_adapter_selected_ap_ip", selected_ap_ip);
                        // The device type travels under this key and is always the string "1" on
                        // this branch.
                        profile_setup_intent_discovery.putExtra("discover_device_adapter_is_router", selected_device_type);
                        profile_setup_intent_discovery.putExtra("discover_device_adapter_selected_mac", selected_mac);
                        m_discover_ap_list_context.startActivity(profile_setup_intent_discovery);
                    }
                    else //Switch
                    {
                        Toast.makeText(m_discover_ap_list_context, "Not support. Cannot add network for switch.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(m_discover_ap_list_context, R.string.profile_limit, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so the row count follows the last published filter result.
        return copy_discovered_list.size();
    }

    @Override
    public Filter getFilter() {
        Log.d("VigorAP","adapter_discover_ap_list: getFilter()");
        // Created on first request and the same instance is returned afterwards; the router and
        // switch getters below work the same way.
        if(ap_filter == null) ap_filter = new discover_ap_filter();
        return ap_filter;
    }

    public Filter getSecondFilter() {
        if(router_filter == null) router_filter = new discover_router_filter();
        return router_filter;
    }

    public Filter getThirdFilter() {
        if(switch_filter  == null) switch_filter = new discover_switch_filter();
        return switch_filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private  TextView m_discovered_ap_model;
        private  TextView m_discovered_ap_ip;
        private  TextView m_discovered_ap_OPmode;
        private ImageView m_search_device_image_view;
        private ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            m_discovered_ap_ip = itemView.findViewById(R.id.search_device_ip);
            m_discovered_ap_model = itemView.findViewById(R.id.search_device_model_name);
            m_discovered_ap_OPmode = itemView.findViewById((R.id.search_device_op_mode));
            m_search_device_image_view = itemView.findViewById(R.id.search_device_image_view);
        }
    }

    class discover_ap_filter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            // Android runs performFiltering on a worker thread; an empty key returns the full list
            // object itself rather than a copy.
            String search_key = charSequence.toString();
            List<String> shown_list;
            if(search_key.isEmpty())
            {
                shown_list = discovered_list;
            } else {
                List<String> filterList = new ArrayList<>();
                for(String row : discovered_list) {
                    String row_elements[] = row.split("\\(|\\)");
                    // Case-insensitive match on model or IP, e.g. key "vig" keeps a row whose
                    // model is "VigorAP".
                    if(row_elements[0].toLowerCase().contains(search_key.toLowerCase()) ||
                       row_elements[1].toLowerCase().contains(search_key.toLowerCase())) {
                        filterList.add(row);
                    }
                }
                shown_list = filterList;
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = shown_list;
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The shown list is replaced here, on the main thread, just before the redraw.
            copy_discovered_list = (List<String>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    class discover_router_filter extends Filter
    {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence)
        {
            String search_key = charSequence.toString();
            List<String> shown_list;
            if(search_key.isEmpty())
            {
                shown_list = discovered_list;
            } else {
                List<String> filterList = new ArrayList<>();
                for(String row : discovered_list) {
                    // Splitting only on "(" makes part 0 the text before the first parenthesis, so
                    // only the model name is matched and the IP is ignored.
                    String row_elements[] = row.split("\\(");
                    // Same case-insensitive substring test as the AP filter, e.g. key "vig" keeps
                    // a row whose model starts with "Vigor".
                    if(row_elements[0].toLowerCase().contains(search_key.toLowerCase())) {
                        filterList.add(row);
                    }
                }
                shown_list = filterList;
            }
            Filter.FilterResults filterResults = new Filter.FilterResults();
            filterResults.values = shown_list;
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Swaps in the new shown list, and notifyDataSetChanged rebinds every row, which also
            // rewrites the counters.
            copy_discovered_list = (List<String>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    class discover_switch_filter extends Filter
    {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence charSequence)
        {
            String search_key = charSequence.toString();
            List<String> shown_list;
            if(search_key.isEmpty())
            {
                shown_list = discovered_list;
            } else {
                List<String> filterList = new ArrayList<>();
                for(String row : discovered_list) {
                    // Same model-only matching as the router filter: text before the first "("
                    // compared case-insensitively.
                    String row_elements[] = row.split("\\(");
                    if(row_elements[0].toLowerCase().contains(search_key.toLowerCase())) {
                        filterList.add(row);
                    }
                }
                shown_list = filterList;
            }
            Filter.FilterResults filterResults = new Filter.FilterResults();
            filterResults.values = shown_list;
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
            // Replaces the shown list and redraws all rows, as in the other two filters.
            copy_discovered_list = (List<String>) filterResults.values;
            notifyDataSetChanged();
        }
    }

}
