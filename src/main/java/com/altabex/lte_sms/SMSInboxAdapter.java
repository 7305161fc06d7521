/*
 * Backs a RecyclerView with one row per conversation, taken in insertion order from a
 * LinkedHashMap whose values are message lists, and adds keyword search plus a multi-select
 * contextual action mode. Rows bind by walking the currently shown map to the n-th entry; the
 * shown map is either the full map or a filtered copy produced by SMS_Inbox_Filter and swapped in
 * on the UI thread. A conversation's selected flag lives on its first message and is mirrored by
 * index into sms_inbox.sms_inbox_list_view_content, whose positions must therefore line up with
 * the shown map. Selection starts with a long press, is recounted after every toggle by
 * selected_item_judgement, and is torn down in onDestroyActionMode, which runs whenever the mode
 * is finished.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SMSInboxAdapter extends RecyclerView.Adapter<SMSInboxAdapter.ViewHolder> implements Filterable {

    private Context m_sms_inbox_view_context = null;
    /**
     * Full data set, held as the caller's own map object: the constructor stores the reference, so
     * changes made through either side are seen by the other.
     */
    private LinkedHashMap<String, ArrayList<sms_inbox_message_info>> m_list_data = new LinkedHashMap<>();
    /**
     * Scratch reference to the conversation last touched by onBindViewHolder or
     * click_to_select_item; every bind overwrites it, so the click listener uses its own captured
     * list instead.
     */
    private ArrayList<sms_inbox_message_info> list_data_getKey;
    /**
     * 1 while the contextual action mode is active, which turns a plain click into a selection
     * toggle; onDestroyActionMode sets it back to 0.
     */
    private Integer long_click_ing = 0;
    /**
     * Every holder ever bound, so onDestroyActionMode can paint all of them white again.
     */
    private List<ViewHolder> holder_list = new ArrayList<>();
    /**
     * These three lists are rebuilt from scratch by each selection pass: a 1/0 flag per
     * conversation, an sms index or 0 per message, and a key or the string "0" per conversation.
     */
    List<Integer> item_selected_list = new ArrayList<>();
    List<Integer> sms_index_selected_list = new ArrayList<>();
    List<String> phone_number_selected_list = new ArrayList<>();
    private SMS_Inbox_Filter sms_inbox_filter;
    /**
     * Map the list actually shows and counts; it starts as the same object as m_list_data and is
     * replaced by publishResults.
     */
    private LinkedHashMap<String, ArrayList<sms_inbox_message_info>> sms_inbox_data_item_list_filter = new LinkedHashMap<>();
    /**
     * Last constraint passed to the filter; the long-press handler treats a non-empty value as an
     * active search.
     */
    private String search_key_word = "";
    private String what_time;
    private String hour_clock;
    private ActionMode currentActionMode;
    /**
     * 0 normally; 1 only between a delete action and the end of the action mode that the delete
     * finishes.
     */
    private Integer menu_item_status = 0;

    /**
     * Filters conversations by a case-insensitive substring match on message text; a conversation
     * is kept whole if any one of its messages matches.
     */
    class SMS_Inbox_Filter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String charString = constraint.toString();
            Log.d("Vigor SMS", "SMSInboxAdapter: performFiltering()");
            // Stored before any filtering so the long-press handler can tell whether a search is
            // active.
            search_key_word = charString;
            // Built here on the worker thread and handed to publishResults, which shows it on the
            // UI thread. An empty keyword shows the full map itself, not a copy.
            LinkedHashMap<String, ArrayList<sms_inbox_message_info>> shown_list;
            if (charString.isEmpty()) {
                shown_list = m_list_data;
            } else {
                LinkedHashMap<String, ArrayList<sms_inbox_message_info>> filteredList = new LinkedHashMap<>();
                // Each conversation is examined once: the while loop below advances this single
                // iterator to its end during the first pass of the outer for-each, and later
                // passes find it exhausted.
                Iterator it = m_list_data.entrySet().iterator();

                for(Map.Entry<String, ArrayList<sms_inbox_message_info>> entry : m_list_data.entrySet()){
                    while(it.hasNext()){
                        Map.Entry pair_one = (Map.Entry)it.next();
                        pair_one.getKey();
                        pair_one.getValue();
                        ArrayList<sms_inbox_message_info> list = m_list_data.get(pair_one.getKey());

                        // Check whether any message of this conversation contains the keyword
                        boolean keyword_found = false;
                        for(int i = 0; i < list.size(); i++) {
                            // For example, the keyword "ok" matches a message "OK, see you"
                            // because both sides are lowercased; one match is enough to keep the
                            // conversation.
                            if( list.get(i).get_sms_msg().toLowerCase().contains(String.valueOf(constraint).toLowerCase()) ) {
                                keyword_found = true;
                            }
                        }

                        for(int i = 0; i < list.size(); i++) {
                            if(keyword_found == true) {
                                // Each message is rebuilt from its getters, so the filtered map
                                // holds new message objects rather than the ones stored in
                                // m_list_data.
                                sms_inbox_message_info search_single_data = new sms_inbox_message_info(list.get(i).get_sms_date(), list.get(i).get_sms_from(), list.get(i).get_sms_msg(), list.get(i).get_sms_delete(), list.get(i).get_sms_read(), list.get(i).get_sms_single_all_msg(), list.get(i).get_sms_index(), list.get(i).get_message_type());
                                // The row keeps the conversation's own key, the sender's number.
                                sms_inbox.add_to_map(filteredList, (String) pair_one.getKey(), search_single_data);
                            }
                        }
                    }
                }
                shown_list = filteredList;
            }

            FilterResults filterResults = new FilterResults();
            // Filter runs performFiltering on a worker thread and publishResults on the UI thread,
            // so the shown map is replaced only in publishResults.
            filterResults.values = shown_list;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Log.d("Vigor SMS", "SMSInboxAdapter: publishResults()");
            // Swapped only here, on the UI thread, so binding, which also runs on the UI thread,
            // reads a complete map.
            sms_inbox_data_item_list_filter = (LinkedHashMap<String, ArrayList<sms_inbox_message_info>>) filterResults.values;
            // An empty result shows the no-result text; any match hides it, and INVISIBLE keeps
            // its layout space.
            if(sms_inbox_data_item_list_filter.size() == 0) {
                sms_inbox.m_text_search_no_sms_result.setVisibility(View.VISIBLE);
            } else {
                sms_inbox.m_text_search_no_sms_result.setVisibility(View.INVISIBLE);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Both the full and the shown map start as the same caller-owned object, so before any
     * filtering the list shows every conversation.
     */
    public SMSInboxAdapter(Context context, LinkedHashMap<String, ArrayList<sms_inbox_message_info>> list_data) {
        m_sms_inbox_view_context = context;
        m_list_data = list_data;
        sms_inbox_data_item_list_filter = list_data;
    }

    @Override
    public int getItemCount() {
        // One row per conversation key, not per message.
        return sms_inbox_data_item_list_filter.size();
    }

    @Override
    public SMSInboxAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View sms_inbox_view_item = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sms_item, viewGroup, false);
        return new  SMSInboxAdapter.ViewHolder(sms_inbox_view_item);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Iterator iter_first = null;
        Map.Entry pair_first = null;
        int set_position = 0;
        // A recycled holder is recorded only once.
        if (!holder_list.contains(holder))
            holder_list.add(holder);

        // Walks the shown map to its position-th entry, since a LinkedHashMap has no index access;
        // for position 2 the loop stops on the third key. The row background follows the
        // sms_inbox_list_view_content entry at that same index.
        iter_first = sms_inbox_data_item_list_filter.entrySet().iterator();
        while(iter_first.hasNext()){
            pair_first = (Map.Entry)iter_first.next();
            pair_first.getKey();
            pair_first.getValue();
            if(set_position == position) {
                // To get list view content
                if( sms_inbox.sms_inbox_list_view_content.size() != 0 ) {
                    if (sms_inbox.sms_inbox_list_view_content.get(position).isSelected) {
                        holder.view.setBackgroundColor(sms_inbox.getContext().getResources().getColor(R.color.selected_item));
                    } else {
                        holder.view.setBackgroundColor(Color.WHITE);
                    }
                    break;
                } else {
                    break;
                }

            } else {
                set_position = set_position + 1;
            }
        }

        // pair_first is the entry the walk stopped on; conversation is final so the click listener
        // below opens the list bound here, even after list_data_getKey has moved on.
        final ArrayList<sms_inbox_message_info> conversation = sms_inbox_data_item_list_filter.get(pair_first.getKey());
        list_data_getKey = sms_inbox_data_item_list_filter.get(pair_first.getKey());

        // The last message in the list decides the unread dot and the number shown: a read value
        // of "0" shows the dot.
        if(list_data_getKey.get(list_data_getKey.size()-1).get_sms_read().equals("0")) {
            holder.sms_item_unread_img_view.setVisibility(View.VISIBLE);
        } else {
            holder.sms_item_unread_img_view.setVisibility(View.INVISIBLE);
        }
        holder.sms_item_tel_num_view.setText(list_data_getKey.get(list_data_getKey.size()-1).get_sms_from());
        // Preview text depends on whether single_all_msg is set
        if( sms_inbox.sms_inbox_list_view_content.size() != 0 ) {
            // Only the first list-view entry's single_all_msg is checked, and it chooses for every
            // row: non-empty shows the conversation's last message, empty shows its first.
            if(!sms_inbox.sms_inbox_list_view_content.get(0).single_all_msg.equals("")) {
                holder.sms_item_text_view.setText(list_data_getKey.get(list_data_getKey.size() - 1).get_sms_msg());
            } else {
                holder.sms_item_text_view.setText(list_data_getKey.get(0).get_sms_msg());
            }
        }

        // Show the time of the latest message with an AM/PM suffix
        String[] current_time = list_data_getKey.get(list_data_getKey.size()-1).get_sms_date().split(" ");
        // The date must contain a space followed by a time whose first five characters are HH:mm.
        // For example, 09:30:00 gives 09:30 AM, 14:05:00 gives 02:05 PM and 00:10:00 gives
        // 12:10 AM. The hour is shown in 12-hour form to match the suffix.
        what_time = current_time[1].substring(0, 5);
        // Hours 0 to 11 get AM and 12 to 23 get PM, read from the first two characters of the
        // HH:mm text.
        if( (Integer.valueOf(what_time.substring(0, 2)) >= 0) && (Integer.valueOf(what_time.substring(0, 2)) <= 11) ) {
            hour_clock = "AM";
        } else {
            hour_clock = "PM";
        }
        // (hour + 11) % 12 + 1 keeps 12 as 12 and turns 13 into 1; for 12:45 the row shows 12:45
        // with PM.
        what_time = String.format("%02d", (Integer.valueOf(what_time.substring(0, 2)) + 11) % 12 + 1) + what_time.substring(2);
        holder.sms_item_get_sms_time_view.setText(String.format(sms_inbox.getContext().getResources().getString(R.string.text_sms_inbox_current_time), what_time, hour_clock));

        // position is the one captured at bind time, so both handlers act on the row as it was
        // bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("Vigor SMS", "SMSInboxAdapter: onClick()");
                if( long_click_ing == 1 ) {
                    // In selection mode a click toggles the item
                    click_to_select_item(holder, position, v);
                } else {
                    holder.sms_item_unread_img_view.setVisibility(View.INVISIBLE);
                    // Marks the conversation read in the activity's message map, looked up by the
                    // first message's sender, before opening it; only that map list's first
                    // message gets read = "1".
                    sms_inbox.sms_inbox_message_map.get((conversation.get(0)).sms_from).get(0).sms_read = "1";

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    intent.setClass(m_sms_inbox_view_context, sms_content.class);
                    // To pass data to other class
                    bundle.putSerializable("m_list_data", conversation);
                    intent.putExtras(bundle);
                    // The Bundle is parceled, so the started activity receives a copy of conversation, not
                    // this list.
                    m_sms_inbox_view_context.startActivity(intent);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("Vigor SMS", "SMSInboxAdapter: onLongClick()");
                // With no search active, a long press either only drops search-box focus or, when
                // the box is unfocused, selects the row and may start the action mode. During a
                // search it drops focus and empties the query without submitting, and selects
                // nothing.
                if( search_key_word.equals("") ) {
                    if ( sms_inbox.m_sms_inbox_search_bar_searchview.hasFocus() ) {
                            sms_inbox.m_sms_inbox_search_bar_searchview.clearFocus();
                    } else {
                            click_to_select_item(holder, position, v);
                    }
                } else {
                    if ( sms_inbox.m_sms_inbox_search_bar_searchview.hasFocus() ) {
                            sms_inbox.m_sms_inbox_search_bar_searchview.clearFocus();
                    }
                    sms_inbox.m_sms_inbox_search_bar_searchview.setQuery("", false);
                }
                return true;//if we only want to catch long press
            }
        });
    }

    /**
     * Static, so the action menu and mode are shared by every instance; both are set in
     * onCreateActionMode and must exist before selected_item_judgement or select-all clears them.
     */
    private static Menu menu_clone;
    static ActionMode mode_clone;

    /**
     * Static count of selected conversations; click_to_select_item starts the action mode only
     * while it is 0.
     */
    private static Integer number_of_selected_item = 0;

    /**
     * Finds the position-th conversation of the shown map, flips the selected flag kept on its
     * first message and repaints the row. The action mode is started only for the first selection;
     * selected_item_judgement then recounts and ends the mode when the count drops back to 0. For
     * example, with one row selected, toggling it off recounts to 0 and finishes the mode.
     */
    private void click_to_select_item( final ViewHolder holder, int position, View v ) {
        Log.d("Vigor SMS", "SMSInboxAdapter: click_to_select_item()");
        int set_position = 0;
        for(Map.Entry<String, ArrayList<sms_inbox_message_info>> entry : sms_inbox_data_item_list_filter.entrySet()){
            entry.getKey();
            entry.getValue();
            if(set_position == position) {
                list_data_getKey =  sms_inbox_data_item_list_filter.get(entry.getKey());

                sms_inbox_message_info first_message = list_data_getKey.get(0);
                first_message.setSelected(!first_message.isSelected());
                holder.view.setBackgroundColor(first_message.isSelected() ? sms_inbox.getContext().getResources().getColor(R.color.selected_item) : Color.WHITE);
                long_click_ing = 1;
                if(number_of_selected_item == 0) {
                    // startActionMode calls onCreateActionMode, which stores menu_clone and
                    // mode_clone before selected_item_judgement may use them.
                    v.startActionMode(modeCallBack);
                    v.setSelected(true);
                }
                selected_item_judgement();
                break;
            }
            set_position = set_position + 1;
        }
    }

    /**
     * Recounts selection by scanning every conversation of the shown map in order, copying each
     * first message's flag into sms_inbox_list_view_content at the same index, and rebuilding the
     * three lists from scratch.
     */
    private void selected_item_judgement() {
        Log.d("Vigor SMS", "SMSInboxAdapter: selected_item_judgement()");
        number_of_selected_item = 0;
        Iterator iter_first = sms_inbox_data_item_list_filter.entrySet().iterator();
        Map.Entry pair_first = null;
        ArrayList<sms_inbox_message_info> item_list_temp_data;
        sms_inbox_message_info first_message;
        item_selected_list = new ArrayList<>();
        sms_index_selected_list = new ArrayList<>();
        phone_number_selected_list = new ArrayList<>();
        int set_position = 0;

        //To check the selected item for the list view content
        while(iter_first.hasNext()){
            pair_first = (Map.Entry)iter_first.next();
            pair_first.getKey();
            pair_first.getValue();
            item_list_temp_data = sms_inbox_data_item_list_filter.get(pair_first.getKey());
            first_message = item_list_temp_data.get(0);
            if (first_message.isSelected()) {
                // To get list view content
                sms_inbox.sms_inbox_list_view_content.get(set_position).isSelected = true;

                first_message.setSelected(true);
                item_selected_list.add(set_position, 1);
                for(int num_sms = 0; num_sms < item_list_temp_data.size(); num_sms++) {
                    // One entry per message of a selected conversation, each inserted at index
                    // set_position.
                    sms_index_selected_list.add(set_position, item_list_temp_data.get(num_sms).get_sms_index());
                }
                phone_number_selected_list.add(set_position, (String) pair_first.getKey());
                number_of_selected_item++;
            } else {
                // To get list view content
                sms_inbox.sms_inbox_list_view_content.get(set_position).isSelected = false;

                first_message.setSelected(false);
                item_selected_list.add(set_position, 0);
                for(int num_sms = 0; num_sms < item_list_temp_data.size(); num_sms++) {
                    sms_index_selected_list.add(set_position, 0);
                }
                phone_number_selected_list.add(set_position, "0");
            }
            set_position = set_position + 1;
        }

        // No selection left: clearing the menu and finishing the mode leads to
        // onDestroyActionMode, which resets the remaining state.
        if (number_of_selected_item == 0) {
            menu_clone.clear();
            mode_clone.finish();
        }
    }



    /**
     * Holds the row's root view and its four child views, found once per inflated row so binding
     * does not search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView sms_item_unread_img_view;
        public TextView sms_item_get_sms_time_view;
        public TextView sms_item_tel_num_view;
        public TextView sms_item_text_view;

        public ViewHolder(View v) {
            super(v);
            view = v;
            sms_item_unread_img_view = v.findViewById(R.id.sms_item_unread_img);
            sms_item_get_sms_time_view = v.findViewById(R.id.sms_item_get_sms_time);
            sms_item_tel_num_view = v.findViewById(R.id.sms_item_tel_num);
            sms_item_text_view = v.findViewById(R.id.sms_item_sms_content);
        }
    }

    @Override
    public Filter getFilter() {
        Log.d("Vigor SMS", "SMSInboxAdapter: getFilter()");
        // Created on first request and then reused by every later call.
        if(sms_inbox_filter == null) {
            sms_inbox_filter = new SMSInboxAdapter.SMS_Inbox_Filter();
        }
        return sms_inbox_filter;
    }

    /**
     * Drives the contextual action bar built from R.menu.actions_textview, handling its delete and
     * select-all items.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.actions_textview, menu);
            // Kept in static fields so selection code outside this callback can clear the menu and
            // finish the mode.
            menu_clone = menu;
            mode_clone = mode;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            Log.d("Vigor SMS", "SMSInboxAdapter: onActionItemClicked()");
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    // Set before delete_sms and finish so onDestroyActionMode skips clearing the
                    // sms_inbox_list_view_content flags.
                    menu_item_status = 1;

                    // Deletion runs before any local selection state is cleared, while the three
                    // lists and the selected flags still describe the user's choice.
                    sms_inbox.delete_sms();

                    int set_position = 0;
                    Iterator iter_first = sms_inbox_data_item_list_filter.entrySet().iterator();
                    Map.Entry pair_first = null;
                    ArrayList<sms_inbox_message_info> item_list_temp_data;
                    sms_inbox_message_info first_message;
                    item_selected_list = new ArrayList<>();
                    sms_index_selected_list = new ArrayList<>();
                    phone_number_selected_list = new ArrayList<>();
                    while(iter_first.hasNext()){
                        pair_first = (Map.Entry)iter_first.next();
                        pair_first.getKey();
                        pair_first.getValue();
                        item_list_temp_data = sms_inbox_data_item_list_filter.get(pair_first.getKey());
                        sms_inbox_message_info item_data = item_list_temp_data.get( 0 );
                        item_data.setSelected(false);
                        item_selected_list.add(set_position, 0);
                        for(int num_sms = 0; num_sms < item_list_temp_data.size(); num_sms++) {
                            sms_index_selected_list.add(set_position, 0);
                        }
                        phone_number_selected_list.add(set_position, "0");
                        set_position = set_position + 1;
                    }
                    number_of_selected_item = 0;
                    // Finishing the mode runs onDestroyActionMode, which repaints rows and resets
                    // counters and menu_item_status.
                    mode_clone.finish();
                    return true;
                // Toggles all: a first pass counts selected rows; if not every row is selected all
                // become selected, otherwise all are cleared and the mode ends. With three rows
                // and one selected, all three become selected; with all three selected, none
                // remain.
                case R.id.menu_select_all:
                    number_of_selected_item = 0;
                    set_position = 0;
                    iter_first = sms_inbox_data_item_list_filter.entrySet().iterator();
                    pair_first = null;
                    item_list_temp_data = null;
                    first_message = null;
                    item_selected_list = new ArrayList<>();
                    sms_index_selected_list = new ArrayList<>();
                    phone_number_selected_list = new ArrayList<>();
                    while(iter_first.hasNext()){
                        pair_first = (Map.Entry)iter_first.next();
                        pair_first.getKey();
                        pair_first.getValue();
                        item_list_temp_data = sms_inbox_data_item_list_filter.get(pair_first.getKey());
                        first_message = item_list_temp_data.get(0);
                        if (first_message.isSelected()) {
                            number_of_selected_item++;
                        }
                    }
                    set_position = 0;
                    iter_first = sms_inbox_data_item_list_filter.entrySet().iterator();
                    pair_first = null;
                    item_list_temp_data = null;
                    first_message = null;
                    if (number_of_selected_item != sms_inbox_data_item_list_filter.size()) {
                        while (iter_first.hasNext()) {
                            pair_first = (Map.Entry) iter_first.next();
                            // To get list view content
                            sms_inbox.sms_inbox_list_view_content.get(set_position).isSelected = true;

                            item_list_temp_data = sms_inbox_data_item_list_filter.get(pair_first.getKey());
                            item_list_temp_data.get(0).setSelected(true);

                            item_selected_list.add(set_position, 1);
                            for (int num_sms = 0; num_sms < item_list_temp_data.size(); num_sms++) {
                                sms_index_selected_list.add(set_position, item_list_temp_data.get(num_sms).get_sms_index());
                            }
                            phone_number_selected_list.add(set_position, (String) pair_first.getKey());

                            set_position = set_position + 1;
                        }
                    } else {
                        while (iter_first.hasNext()) {
                            pair_first = (Map.Entry) iter_first.next();
                            // To get list view content
                            sms_inbox.sms_inbox_list_view_content.get(set_position).isSelected = false;

                            item_list_temp_data = sms_inbox_data_item_list_filter.get(pair_first.getKey());
                            item_list_temp_data.get(0).setSelected(false);

                            item_selected_list.add(set_position, 0);
                            for (int num_sms = 0; num_sms < item_list_temp_data.size(); num_sms++) {
                                sms_index_selected_list.add(set_position, 0);
                            }
                            phone_number_selected_list.add(set_position, "0");

                            set_position = set_position + 1;
                        }
                        menu_clone.clear();
                        mode_clone.finish();
                    }
                    // Rebinds every row so backgrounds follow the new sms_inbox_list_view_content
                    // flags.
                    notifyDataSetChanged();
                    return true;
                default:
                    return false;
            }
        }

        // Runs whenever the mode ends, through finish() or the user closing the bar; clears every
        // first-message flag, rebuilds the three lists as all-zero, paints every recorded holder
        // white and leaves selection mode.
        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            Log.d("Vigor SMS", "SMSInboxAdapter: onDestroyActionMode()");
            int set_position = 0;
            Iterator iter_first = sms_inbox_data_item_list_filter.entrySet().iterator();
            Map.Entry pair_first = null;
            ArrayList<sms_inbox_message_info> item_list_temp_data;
            item_selected_list = new ArrayList<>();
            sms_index_selected_list = new ArrayList<>();
            phone_number_selected_list = new ArrayList<>();
            while(iter_first.hasNext()){
                pair_first = (Map.Entry)iter_first.next();
                pair_first.getKey();
                pair_first.getValue();
                if( menu_item_status == 0 ) {
                    // To get list view content
                    sms_inbox.sms_inbox_list_view_content.get(set_position).isSelected = false;
                }
                item_list_temp_data = sms_inbox_data_item_list_filter.get(pair_first.getKey());
                sms_inbox_message_info item_data = item_list_temp_data.get(0);
                item_data.setSelected(false);
                item_selected_list.add(set_position, 0);
                for(int num_sms = 0; num_sms < item_list_temp_data.size(); num_sms++) {
                    sms_index_selected_list.add(set_position, 0);
                }
                phone_number_selected_list.add(set_position, "0");
                set_position = set_position + 1;
            }
            for(int i = 0; i < holder_list.size(); i++) {
                holder_list.get(i).view.setBackgroundColor(Color.WHITE);
            }
            // With long_click_ing back to 0, a plain click opens a conversation again.
            long_click_ing = 0;
            number_of_selected_item = 0;
            menu_item_status = 0;
            currentActionMode = null;
            menu_clone.clear();
        }
    };

    /**
     * Serializable record with public fields read and written directly; getDateTime returns
     * message_date unchanged.
     */
    static class sms_inbox_data implements Serializable {
        public String getDateTime() {
            return message_date;
        }
        public boolean isSelected;
        public String message_from;
        public String message_from_num;
        public String message_msg;
        public String message_date;
        public String read;
        public String single_all_msg;
        public Integer my_sms_num;
        public Integer their_sms_num;
        public Integer total_sms_num;
    }
}
