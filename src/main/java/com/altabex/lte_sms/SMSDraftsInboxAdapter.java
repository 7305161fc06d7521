/*
 * Lists saved drafts in a RecyclerView, one sms_drafts_item row per draft, showing its body,
 * recipient number and date. Binding copies the three strings into the row. Tapping a row starts
 * sms_drafts_edit and passes it all four fields of that draft in a Bundle.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SMSDraftsInboxAdapter extends RecyclerView.Adapter<SMSDraftsInboxAdapter.ViewHolder> {

    /**
     * The list passed to the constructor is used directly and read by position in getItemCount and
     * onBindViewHolder.
     */
    private ArrayList<sms_drafts_inbox_data> m_list_data;
    private Context m_drafts_view_context;
    //Constructor
    public SMSDraftsInboxAdapter(Context context, ArrayList<sms_drafts_inbox_data> list) {
        m_drafts_view_context = context;
        m_list_data = list;
    }

    @Override
    public int getItemCount() {
        return m_list_data.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // One layout serves all rows, so viewType is not consulted.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_drafts_item, viewGroup, false);

        ViewHolder viewholder = new ViewHolder(view);
        // The same three lookups as the ViewHolder constructor, run again on the same view.
        viewholder.sms_drafts_item_text_view = view.findViewById(R.id.sms_drafts_item_sms_content);
        viewholder.sms_drafts_item_tel_num_text_view = view.findViewById(R.id.sms_drafts_item_tel_num);
        viewholder.sms_drafts_item_date_text_view = view.findViewById(R.id.sms_drafts_item_date);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(SMSDraftsInboxAdapter.ViewHolder holder, int position) {
        // Captured by the click listener below, which reads this item's fields when the row is
        // tapped later.
        final sms_drafts_inbox_data drafts_data_item = m_list_data.get(position);

        holder.sms_drafts_item_text_view.setText(drafts_data_item.drafts_message_body);
        holder.sms_drafts_item_tel_num_text_view.setText(drafts_data_item.drafts_recipient_num);
        holder.sms_drafts_item_date_text_view.setText(drafts_data_item.drafts_date);

        //Click event
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_drafts_view_context, sms_drafts_edit.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("drafts_message_body", drafts_data_item.drafts_message_body);
                mBundle.putSerializable("drafts_recipient_num", drafts_data_item.drafts_recipient_num);
                mBundle.putSerializable("drafts_date", drafts_data_item.drafts_date);
                // putInt unboxes the Integer count, so a null total_drafts_message_num throws
                // NullPointerException when the row is tapped.
                mBundle.putInt("total_drafts_message_num", drafts_data_item.total_drafts_message_num);
                intent.putExtras(mBundle);
                m_drafts_view_context.startActivity(intent);

            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView sms_drafts_item_text_view;
        public TextView sms_drafts_item_tel_num_text_view;
        public TextView sms_drafts_item_date_text_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sms_drafts_item_text_view = itemView.findViewById(R.id.sms_drafts_item_sms_content);
            sms_drafts_item_tel_num_text_view = itemView.findViewById(R.id.sms_drafts_item_tel_num);
            sms_drafts_item_date_text_view = itemView.findViewById(R.id.sms_drafts_item_date);
        }
    }

    /**
     * Plain holder for one draft, with public fields set once by the constructor. It is distinct
     * from the same-named class nested in SMSDraftsEditAdapter, so lists of one cannot be passed
     * to the other adapter.
     */
    static class sms_drafts_inbox_data{
        public String drafts_message_body;
        public String drafts_recipient_num;
        public String drafts_date;
        public Integer total_drafts_message_num;

        public sms_drafts_inbox_data(String message_body, String recipient_num, String date, Integer total_message_num){
            this.drafts_message_body = message_body;
            this.drafts_recipient_num = recipient_num;
            this.drafts_date = date;
            this.total_drafts_message_num = total_message_num;
        }
    }

}
