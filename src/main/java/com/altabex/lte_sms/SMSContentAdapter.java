/*
 * Shows one conversation in a RecyclerView, with sent and received messages in different bubble
 * layouts. getItemViewType returns each message's message_type. onCreateViewHolder inflates
 * sms_my_message for type 1 and sms_their_message for type 2. onBindViewHolder fills in the body
 * and a reformatted timestamp: it splits the timestamp into its date and time parts and reparses
 * each with one of the two static formatters at the end of the class.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SMSContentAdapter extends RecyclerView.Adapter<SMSContentAdapter.ViewHolder>{
    private final LayoutInflater inflater;
    private Context m_sms_content_view_context;
    /**
     * Holds the list reference passed to the constructor, so changes the caller makes to that list
     * show up after a notify call.
     */
    private ArrayList<sms_inbox_message_info> m_list_data = new ArrayList<sms_inbox_message_info>();
    private ArrayList<sms_inbox_message_info> mFailedMessageList = new ArrayList<sms_inbox_message_info>();
    private Set<String> mResendingMessageSet = new HashSet<String>();
    /**
     * Scratch values for the timestamp being bound. They live on the adapter, so a failed parse
     * leaves the value from the previous bind, or null on the first bind.
     */
    private String date_2_day_ip,convert_time_format_ip;
    private String date_2_day,convert_time_format;

    /**
     * These must match the message_type values in sms_inbox_message_info, since getItemViewType
     * passes that field through unchanged.
     */
    private static final int VIEW_TYPE_MESSAGE_SENT = 1;
    private static final int VIEW_TYPE_MESSAGE_RECEIVED = 2;

    public SMSContentAdapter(Context context, ArrayList<sms_inbox_message_info> list) {
        m_sms_content_view_context = context;
        m_list_data = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {return m_list_data.size();}

    @Override
    public int getItemViewType(int position) {

        sms_inbox_message_info message = m_list_data.get(position);
        return message.message_type;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View view = null;

        // Any message_type other than 1 or 2 reaches the default branch and returns null.
        switch (viewType) {
            case VIEW_TYPE_MESSAGE_SENT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_my_message, viewGroup, false);
                ViewHolder sent_view_holder = new ViewHolder(view);
                sent_view_holder.message_time_view = view.findViewById(R.id.smm_time);
                sent_view_holder.message_body_text_view = view.findViewById(R.id.smm_message_body);
                return sent_view_holder;

            case VIEW_TYPE_MESSAGE_RECEIVED:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_their_message, viewGroup, false);
                ViewHolder received_view_holder = new ViewHolder(view);
                received_view_holder.message_time_view = view.findViewById(R.id.stm_time);
                received_view_holder.message_body_text_view = view.findViewById(R.id.stm_message_body);
                return received_view_holder;

            default:
                return null;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView message_time_view = null;
        public TextView message_body_text_view = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Sets the two fields from the type of the last message in the list that is 1 or 2,
            // whatever this view's own type is; onCreateViewHolder then assigns both fields again
            // for the layout it inflated.
            for(int i = 0; i < m_list_data.size(); i++){
                if(m_list_data.get(i).message_type == VIEW_TYPE_MESSAGE_SENT){
                    message_time_view = itemView.findViewById(R.id.smm_time);
                    message_body_text_view = itemView.findViewById(R.id.smm_message_body);
                }
                else if(m_list_data.get(i).message_type == VIEW_TYPE_MESSAGE_RECEIVED){
                    message_time_view = itemView.findViewById(R.id.stm_time);
                    message_body_text_view = itemView.findViewById(R.id.stm_message_body);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        sms_inbox_message_info data_item = m_list_data.get(position);
        // Expects the date and time separated by one space, with the date written using slashes,
        // as in "yyyy/MM/dd HH:mm:ss". The slashes become dashes to match the "yyyy-MM-dd" pattern
        // of Date2Day.
        String[] date = data_item.get_sms_date().split(" ");
        date_2_day_ip = date[0].replaceAll("/","-");
        convert_time_format_ip = date[1];

        try {
            date_2_day = Date2Day(date_2_day_ip);
            convert_time_format = ConvertTimeFormat(convert_time_format_ip);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The resource string receives the weekday-and-date text first and the 12-hour time
        // second.
        holder.message_time_view.setText(String.format(sms_content.getContext().getResources().getString(R.string.text_sms_content_current_time), date_2_day,convert_time_format));

        // Only the body view is null-checked; the time view is set without a check above.
        if(holder.message_body_text_view!=null)
            holder.message_body_text_view.setText(data_item.get_sms_msg());

        // Click event listener for user item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    // "yyyy-MM-dd" -> e.g. "Mon, Jan 01"
    private static String Date2Day(String date_text) throws ParseException {
        // Both formats use the default locale, so weekday and month names follow the device
        // language.
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse(date_text);
        return new SimpleDateFormat("EEE, MMM dd").format(date);
    }

    // "HH:mm:ss" -> "hh:mm aa"
    private static String ConvertTimeFormat(String time_text) throws ParseException {
        // "hh" gives the 12-hour hour that goes with the AM/PM marker. For example, "13:05:09"
        // becomes "01:05 PM".
        Date date = new SimpleDateFormat("HH:mm:ss").parse(time_text);
        return new SimpleDateFormat("hh:mm aa").format(date);
    }

}
