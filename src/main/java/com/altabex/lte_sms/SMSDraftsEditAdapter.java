/*
 * Lists draft messages as sent-style bubbles built from sms_my_message, each showing the draft
 * body and its date. Tapping a bubble starts sms_drafts_edit with that draft's body and date as
 * extras; the recipient and count are not passed.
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

public class SMSDraftsEditAdapter extends RecyclerView.Adapter<SMSDraftsEditAdapter.ViewHolder> {

    /**
     * The same list instance the caller passed in; the adapter reads from it and never changes it.
     */
    private ArrayList<sms_drafts_inbox_data> m_list_data;
    private Context m_drafts_view_context;

    //Constructor
    public SMSDraftsEditAdapter(Context context, ArrayList<sms_drafts_inbox_data> list) {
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
        // Every row uses the sent-message layout, so viewType is ignored.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_my_message, viewGroup, false);

        ViewHolder viewholder = new ViewHolder(view);
        // Repeats the lookups that the ViewHolder constructor already made on the same view.
        viewholder.sms_drafts_smm_message_body_text_view = view.findViewById(R.id.smm_message_body);
        viewholder.smm_time_text_view = view.findViewById(R.id.smm_time);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(SMSDraftsEditAdapter.ViewHolder holder, int position) {
        final sms_drafts_inbox_data drafts_data_item = m_list_data.get(position);

        // The date is shown as stored, with none of the reformatting that SMSContentAdapter
        // applies.
        holder.sms_drafts_smm_message_body_text_view.setText(drafts_data_item.drafts_message_body);
        holder.smm_time_text_view.setText(drafts_data_item.drafts_date);

        //Click event
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(m_drafts_view_context, sms_drafts_edit.class);
                Bundle mBundle = new Bundle();
                // Strings are Serializable, so putSerializable stores them under these keys for
                // sms_drafts_edit to read.
                mBundle.putSerializable("drafts_message_body", drafts_data_item.drafts_message_body);
                mBundle.putSerializable("drafts_date", drafts_data_item.drafts_date);
                intent.putExtras(mBundle);
                m_drafts_view_context.startActivity(intent);

            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView sms_drafts_smm_message_body_text_view;
        public TextView smm_time_text_view;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            sms_drafts_smm_message_body_text_view = itemView.findViewById(R.id.smm_message_body);
            smm_time_text_view = itemView.findViewById(R.id.smm_time);
        }
    }

    /**
     * Separate from the same-named class in SMSDraftsInboxAdapter; as nested types they are
     * distinct, so a list built for one adapter cannot be passed to the other.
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
