package com.altabex.lte_sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Lists the router's outbox cache on sms_new_message: recipient, message and date of each sent
 * SMS, in the order the list holds them.
 */
public class SMSNewMessageAdapter extends RecyclerView.Adapter<SMSNewMessageAdapter.ViewHolder> {

    private ArrayList<new_message_member_data> m_list_data;

    /**
     * The list is kept by reference, so sms_new_message's removals show after its notify calls.
     */
    public SMSNewMessageAdapter(Context context, ArrayList<new_message_member_data> list) {
        m_list_data = list;
    }

    /**
     * One outbox entry as read from LTESMSOutboxCache.N: Msg, Date and To.
     */
    public static class new_message_member_data {
        public String message_body;
        public String message_date;
        public String message_phone;
    }

    @Override
    public int getItemCount() {
        return m_list_data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_new_message_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        new_message_member_data data_item = m_list_data.get(position);

        holder.sms_new_message_item_phone_view.setText(data_item.message_phone);
        holder.sms_new_message_item_body_view.setText(data_item.message_body);
        // The date is shown as the router sent it.
        holder.sms_new_message_item_date_view.setText(data_item.message_date);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView sms_new_message_item_phone_view;
        public TextView sms_new_message_item_body_view;
        public TextView sms_new_message_item_date_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sms_new_message_item_phone_view = itemView.findViewById(R.id.sms_new_message_item_phone);
            sms_new_message_item_body_view = itemView.findViewById(R.id.sms_new_message_item_body);
            sms_new_message_item_date_view = itemView.findViewById(R.id.sms_new_message_item_date);
        }
    }
}
