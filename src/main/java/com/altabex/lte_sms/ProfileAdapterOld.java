/*
 * Shows stored router profiles as list rows and handles tapping, multi-selection and name search
 * over them. Binding picks each row's status text, colour, image and width from the profile's sms
 * load, device series, physical mode and link status. In normal mode a tap either opens sms_inbox
 * with the profile's connection extras or shows a toast saying why it can't. A long press starts
 * an ActionMode in which taps toggle selection, with select-all and delete actions. Selection
 * state is shared through long_click_ing, the static count, menu_clone and mode_clone (set when
 * the mode is created), the flag lists and holder_list, which maps each position to its holder for
 * repainting.
 */
package com.altabex.lte_sms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapterOld extends RecyclerView.Adapter<ProfileAdapterOld.ViewHolder> implements Filterable{

    /**
     * Rows are bound from this list, not from m_list_data. It starts as the very list given to the
     * constructor; publishResults swaps it for the filter result, which is m_list_data itself when
     * the query is empty.
     */
    private List<profile_data> profile_data_item_list_filter;
    /**
     * Static, so one captured menu is shared by every adapter instance; onCreateActionMode fills
     * it and select-all, delete, destroy and selected_item_judgement clear it.
     */
    private static Menu menu_clone;
    /**
     * Captured in onCreateActionMode so that code outside the callback (selected_item_judgement,
     * select-all, delete) can end the mode with finish().
     */
    static ActionMode mode_clone;
    /**
     * Grows in onBindViewHolder and is read by index in onDestroyActionMode and
     * change_selected_all_item_background_color, so it needs one entry per bound position.
     */
    private List<ViewHolder> holder_list = new ArrayList<>();
    private Context m_profile_view_context;
    private List<profile_data> m_list_data;
    /**
     * 1 while an ActionMode is active, which makes a tap toggle selection instead of opening the
     * inbox; set by a long press and reset to 0 in onDestroyActionMode.
     */
    private Integer long_click_ing = 0;
    /**
     * Recomputed from the items' flags by selected_item_judgement and select-all. When a long
     * press finds it at 0, no ActionMode is running yet, so one is started.
     */
    private static Integer number_of_selected_item = 0;
    /**
     * Per-position flags, 1 for selected and 0 for not, rebuilt from scratch on every selection
     * change.
     */
    List<Integer> item_selected_list = new ArrayList<>();
    /**
     * Three slots, the same count as MAX_NUMBER_OF_PROFILE, holding the profile_id of the selected
     * row at that position or " " when none. The loops call set(i, ...), which needs i below 3, so
     * they assume at most three rows.
     */
    List<String> selected_id_list = new ArrayList<String>() {{add(" ");add(" ");add(" ");}};
    /**
     * Sent as the "param_from_pi" extra with a value equal to its own key.
     */
    private String param_from_pi = "param_from_pi";
    private Profile_Filter profile_filter;
    /**
     * Last query seen by performFiltering; a long press only enters selection mode while this is
     * empty.
     */
    private String search_key_word = "";
    private ActionMode currentActionMode;
    private static final int MAX_NUMBER_OF_PROFILE = 3;


    /**
     * The two fresh ArrayLists are at once replaced, so m_list_data and the filter list end as the
     * same list object that was passed in.
     */
    public ProfileAdapterOld(Context profile_view_context, ArrayList<profile_data> list_data) {
        m_list_data = new ArrayList<>();
        profile_data_item_list_filter = new ArrayList<>();
        this.m_profile_view_context = profile_view_context;
        this.m_list_data = list_data;
        profile_data_item_list_filter = list_data;
    }

    @Override
    public int getItemCount() {
        // Follows the filtered list, so during a search the count is the number of matches.
        return profile_data_item_list_filter.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_item_old, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Taken from the filtered list so the position matches what is shown on screen.
        final profile_data profile_data_item = profile_data_item_list_filter.get(position);
        // holder_list.get(i) is the holder last bound to row i.
        while (holder_list.size() <= position) holder_list.add(holder);
        // The loop pads missing slots with this holder, and this line then pins it to its own
        // position. For example, a first bind at position 2 on an empty list adds three copies,
        // then sets slot 2.
        holder_list.set(position, holder);

        /* UI */
        if ( profile_data_item.profile_name.length() > 2 )
        {
            // Names longer than two characters show their first two letters in upper case, so
            // "office" gives "OF". Shorter names are shown whole in upper case, so "ab" gives
            // "AB".
            holder.profile_name_abbrv_text_view.setText( profile_data_item.profile_name.substring(0, 2).toUpperCase() ); /* Profile name abbreviation */
        }
        else
        {
            holder.profile_name_abbrv_text_view.setText( profile_data_item.profile_name.toUpperCase() ); /* Profile name abbreviation */
        }
        holder.profile_name_text_view.setText( profile_data_item.profile_name ); /* Profile name */
        // A load of "-1" marks a failed connection and is tested first, so it wins over any
        // series, mode or link value. Each branch sets text, colour, image and width, so a
        // recycled holder never keeps the previous row's status.
        if(profile_data_item.profile_sms_load.equals("-1"))
        {
            holder.router_status_text.setText( R.string.text_connect_fail ); /* Router Status - Text */
            holder.router_status_text.setTextColor( profile_info.getContext().getResources().getColor(R.color.router_status_no_response_text) ); /* Router Status - Text - Color */
            holder.router_status_image.setBackgroundResource( R.drawable.router_status_no_response ); /* Router Status - Image */
            holder.router_status_image.getLayoutParams().width = (int)profile_info.getContext().getResources().getDimension(R.dimen.router_status_connect_fail); /* Router Status - Image - Resize Width */
        }
        else if( profile_data_item.profile_device_series.toLowerCase().contains("l") || profile_data_item.profile_physical_mode.equals( profile_info.getContext().getResources().getString(R.string.text_router_wan3_physical_mode_lte) ) )
        {
            // A row counts as LTE when the series contains "l" in any case or the physical mode
            // equals the LTE string. It then shows ready only if the link is up and the load is
            // ready, SIM not ready if the link is up otherwise, and LTE down if the link isn't up.
            if( profile_data_item.profile_link_status.equals(profile_info.getContext().getResources().getString(R.string.text_router_wan3_link_status_up)) )
            {
                if(profile_data_item.profile_sms_load.equals( profile_info.getContext().getResources().getString(R.string.text_router_sms_load_ready) ))
                {
                    holder.router_status_text.setText(R.string.text_router_status_ready);
                    holder.router_status_text.setTextColor( profile_info.getContext().getResources().getColor(R.color.router_status_ready_text) );
                    holder.router_status_image.setBackgroundResource( R.drawable.router_status_ready );
                    holder.router_status_image.getLayoutParams().width = (int)profile_info.getContext().getResources().getDimension(R.dimen.router_status_ready_width); /* Router Status - Image - Resize Width */
                }
                else
                {
                    holder.router_status_text.setText( R.string.text_router_status_sim_not_ready ); /* Router Status - Text */
                    holder.router_status_text.setTextColor( profile_info.getContext().getResources().getColor(R.color.router_status_no_response_text) ); /* Router Status - Text - Color */
                    holder.router_status_image.setBackgroundResource( R.drawable.router_status_no_response ); /* Router Status - Image */
                    holder.router_status_image.getLayoutParams().width = (int)profile_info.getContext().getResources().getDimension(R.dimen.router_status_sim_not_ready_width); /* Router Status - Image - Resize Width */
                }
            }
            else
            {
                holder.router_status_text.setText( R.string.text_router_status_lte_down ); /* Router Status - Text */
                holder.router_status_text.setTextColor( profile_info.getContext().getResources().getColor(R.color.router_status_no_response_text) ); /* Router Status - Text - Color */
                holder.router_status_image.setBackgroundResource( R.drawable.router_status_no_response ); /* Router Status - Image */
                holder.router_status_image.getLayoutParams().width = (int)profile_info.getContext().getResources().getDimension(R.dimen.router_status_lte_down_width); /* Router Status - Image - Resize Width */
            }
        }
        else
        {
            // Neither the series test nor the physical-mode test matched, so the row is shown as
            // having no LTE.
            holder.router_status_text.setText( R.string.text_router_status_no_lte ); /* Router Status - Text */
            holder.router_status_text.setTextColor( profile_info.getContext().getResources().getColor(R.color.router_status_no_response_text) ); /* Router Status - Text - Color */
            holder.router_status_image.setBackgroundResource( R.drawable.router_status_no_response ); /* Router Status - Image */
            holder.router_status_image.getLayoutParams().width = (int)profile_info.getContext().getResources().getDimension(R.dimen.router_status_no_lte_width); /* Router Status - Image - Resize Width */
        }
        holder.router_model.setText( profile_data_item.profile_device_series ); /* Router Model */
        // profile_new_sms must hold an integer string; Integer.parseInt throws
        // NumberFormatException otherwise. A value above zero swaps the plain counter for the
        // badge.
        if(Integer.parseInt(profile_data_item.profile_new_sms) > 0)
        {
            holder.sms_num_text_view.setVisibility(View.INVISIBLE); /* SMS Number ( Text View ) */
            holder.new_sms_num_shell_view.setVisibility(View.VISIBLE); /* New SMS Number ( Layout ) */
            // Counts of 10 or more get their own margins so the two-digit number fits the badge;
            // smaller counts get the layout's margins back.
            if(Integer.parseInt(profile_data_item.profile_new_sms) >= 10)
            {
                final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (int)profile_info.getContext().getResources().getDimension(R.dimen.profile_item_new_sms_num_2_digits_margin_left); /* New SMS Number ( Margin Left ) */
                layoutParams.topMargin = (int)profile_info.getContext().getResources().getDimension(R.dimen.profile_item_new_sms_num_2_digits_margin_top); /* New SMS Number ( Margin Top ) */
                holder.new_sms_num_text_view.setLayoutParams( layoutParams ); /* New SMS Number ( 2 digits ) */
            }
            else
            {
                holder.new_sms_num_text_view.setLayoutParams( holder.new_sms_num_1_digit_layout_params ); /* New SMS Number ( 1 digit ) */
            }
            holder.new_sms_num_text_view.setText( profile_data_item.profile_new_sms ); /* New SMS Number */
        }
        else
        {
            holder.sms_num_text_view.setVisibility(View.VISIBLE); /* SMS Number ( Text View ) */
            holder.new_sms_num_shell_view.setVisibility(View.INVISIBLE); /* New SMS Number ( Layout ) */
            // With no new messages the plain counter is set to the literal "0".
            holder.sms_num_text_view.setText( "0" );
        }

        /* Click */
        holder.itemView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // In selection mode a tap flips the item's flag and its row colour, then recounts;
                // reaching zero selected ends the mode.
                if(long_click_ing == 1)
                {
                    profile_data_item.setSelected( !profile_data_item.isSelected() );
                    holder.view.setBackgroundColor( profile_data_item.isSelected() ? profile_info.getContext().getResources().getColor(R.color.selected_item) :  Color.WHITE );
                    /* Selected Item Judgement */
                    selected_item_judgement();
                }
                else
                {
                    // These checks run in the same order as the status shown in onBindViewHolder,
                    // so the toast matches the row's status text. Only a ready row opens the
                    // inbox.
                    if( profile_data_item.profile_sms_load.equals("-1") )
                    {
                        Toast.makeText(m_profile_view_context, R.string.toast_connect_failed_check_connection_or_router, Toast.LENGTH_SHORT).show();
                    }
                    else if( !profile_data_item.profile_device_series.toLowerCase().contains("l") && !profile_data_item.profile_physical_mode.equals( profile_info.getContext().getResources().getString(R.string.text_router_wan3_physical_mode_lte) ) )
                    {
                        Toast.makeText(m_profile_view_context, R.string.toast_no_lte, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        if(!profile_data_item.profile_link_status.equals(profile_info.getContext().getResources().getString(R.string.text_router_wan3_link_status_up)))
                        {
                            Toast.makeText(m_profile_view_context, R.string.toast_lte_wan_not_up, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            if(profile_data_item.profile_sms_load.equals(profile_info.getContext().getResources().getString(R.string.text_router_sms_load_ready)))
                            {
                                Intent sms_in_inbox_activity = new Intent();
                                sms_in_inbox_activity.setClass(m_profile_view_context, sms_inbox.class);
                                sms_in_inbox_activity.putExtra("profile_ip_domain_name",profile_data_item.profile_ip_domain_name);
                                // The port is sent as an int, so profile_port must parse as an
                                // integer.
                                sms_in_inbox_activity.putExtra("profile_port",Integer.parseInt(profile_data_item.profile_port));
                                sms_in_inbox_activity.putExtra("profile_username",profile_data_item.profile_username);
                                sms_in_inbox_activity.putExtra("profile_password",profile_data_item.profile_password);
                                sms_in_inbox_activity.putExtra("profile_name",profile_data_item.profile_name);
                                sms_in_inbox_activity.putExtra("param_from_pi",param_from_pi);
                                m_profile_view_context.startActivity(sms_in_inbox_activity);
                            }
                            else
                            {
                                Toast.makeText(m_profile_view_context, R.string.toast_sim_card_not_ready, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        } );

        /* Long Click */
        holder.itemView.setOnLongClickListener( new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View view)
            {
                // With no search active, a long press on a focused search view only drops focus.
                // Otherwise it toggles this row and turns on selection mode. With a search active,
                // it clears the query without submitting it instead of selecting.
                if( search_key_word.equals("") )
                {
                    if( profile_info.m_profile_info_search_bar_searchview.hasFocus() )
                        profile_info.m_profile_info_search_bar_searchview.clearFocus();
                    else
                    {
                        profile_data_item.setSelected( !profile_data_item.isSelected() );
                        holder.view.setBackgroundColor( profile_data_item.isSelected() ? profile_info.getContext().getResources().getColor(R.color.selected_item) :  Color.WHITE );
                        long_click_ing = 1;
                        // A count of 0 means no ActionMode exists yet, so one is started.
                        // selected_item_judgement then recounts, so a later long press on another
                        // row adds to the running mode.
                        if( number_of_selected_item == 0 )
                        {
                            view.startActionMode( modeCallBack );
                            view.setSelected(true);
                        }
                        /* Selected Item Judgement */
                        selected_item_judgement();
                    }
                }
                else
                {
                    if( profile_info.m_profile_info_search_bar_searchview.hasFocus() )
                        profile_info.m_profile_info_search_bar_searchview.clearFocus();
                    profile_info.m_profile_info_search_bar_searchview.setQuery("",false);
                }
                // Returning true consumes the long press, so the click listener doesn't also fire
                // for it.
                return true;
            }
        } );
    }

    /**
     * Drives the contextual action bar opened by a long press, which holds the select-all and
     * delete items.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback()
    {

        /* Function: Create action mode menu */
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
        {
            actionMode.getMenuInflater().inflate( R.menu.actions_textview, menu );
            // Both are kept in static fields so that code outside this callback can clear the menu
            // and finish the mode.
            menu_clone = menu;
            mode_clone = actionMode;
            return true;
        }

        /* Function: Set action item click event */
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem)
        {
            Log.d("Vigor SMS","ProfileAdapter: onActionItemClicked()");
            switch (menuItem.getItemId())
            {
                /* Action Item: Select All */
                case R.id.menu_select_all:
                    // Select-all works as a toggle. It counts selected rows: with 3 rows of which
                    // 1 is selected, 1 ≠ 3, so all three get selected. With 3 of 3 selected, all
                    // are cleared and the mode ends.
                    number_of_selected_item = 0;
                    item_selected_list = new ArrayList<>(); /* Unselect All Item */
                    selected_id_list = new ArrayList<String>() {{add(" ");add(" ");add(" ");}}; /* Unselect All Item */
                    for (int i = 0; i < profile_data_item_list_filter.size(); i++)
                    {
                        if ( profile_data_item_list_filter.get(i).isSelected() == true)
                        {
                            number_of_selected_item++;
                        }
                    }
                    if(number_of_selected_item != profile_data_item_list_filter.size())
                    {
                        for (int i = 0; i < profile_data_item_list_filter.size(); i++) {
                            // add(i, ...) appends here because the list was just replaced with an
                            // empty one.
                            item_selected_list.add(i, 1);
                            profile_data_item_list_filter.get(i).setSelected( true );
                            selected_id_list.set( i, profile_data_item_list_filter.get(i).profile_id );
                        }
                    }
                    else
                    {
                        for (int i = 0; i < profile_data_item_list_filter.size(); i++) {
                            item_selected_list.add(i, 0);
                            profile_data_item_list_filter.get(i).setSelected( false );
                            selected_id_list.set( i, " " );
                        }
                        menu_clone.clear();
                        // finish() leads to onDestroyActionMode, which clears the state again and
                        // paints every row white.
                        mode_clone.finish();
                    }
                    // Repaints each row from its item's flag, through holder_list.
                    change_selected_all_item_background_color();
                    return true;
                /* Action Item: Delete */
                case R.id.menu_delete:
                    // After profile_info.delete_profile() runs, every flag and id slot is cleared
                    // and the rows are re-bound before the count is reset and the mode ends.
                    profile_info.delete_profile();
                    item_selected_list = new ArrayList<>(); /* Unselect All Item */
                    selected_id_list = new ArrayList<String>() {{add(" ");add(" ");add(" ");}}; /* Unselect All Item */
                    for (int i = 0; i < profile_data_item_list_filter.size(); i++) {
                        item_selected_list.add(i, 0);
                        profile_data_item_list_filter.get(i).setSelected( false );
                        selected_id_list.set( i, " " );
                    }
                    notifyDataSetChanged();
                    number_of_selected_item = 0;
                    // Ending the mode runs onDestroyActionMode, which resets long_click_ing, so
                    // taps open profiles again.
                    mode_clone.finish();
                    return true;
                default:
                    return false;
            }
        }

        /* Function: Destroy Action Mode */
        @Override
        public void onDestroyActionMode(ActionMode actionMode)
        {
            Log.d("Vigor SMS","ProfileAdapter: onDestroyActionMode()");
            // Clears every flag and id slot and paints each row white. holder_list.get(i) is the
            // holder of row i.
            item_selected_list = new ArrayList<>();
            for (int i = 0; i < profile_data_item_list_filter.size(); i++) {
                item_selected_list.add(i, 0);
                profile_data_item_list_filter.get(i).setSelected( false );
                selected_id_list.set( i, " " );
                holder_list.get(i).view.setBackgroundColor( Color.WHITE );
            }
            // Back to normal mode, so taps open the inbox again and the next long press starts a
            // new ActionMode.
            long_click_ing = 0;
            number_of_selected_item = 0;
            currentActionMode = null;
            menu_clone.clear();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu)
        {
            // false tells the framework the menu needed no update.
            return false;
        }
    };

   /**
    * Recomputes the selection count, flags and id slots from the items' own isSelected flags. It
    * also clears the search query and focus, so filtering doesn't change positions while rows are
    * being selected. For example, a long press on one row gives a count of 1; tapping that row
    * again gives 0, which ends the mode.
    */
   private void selected_item_judgement()
   {
       Log.d("Vigor SMS","ProfileAdapter: selected_item_judgement()");
       number_of_selected_item = 0;
       profile_info.m_profile_info_search_bar_searchview.setQuery("",false);
       profile_info.m_profile_info_search_bar_searchview.clearFocus();
       /* Rebuild the selection state from the items */
       item_selected_list = new ArrayList<>();
       for( int i = 0; i < profile_data_item_list_filter.size(); i++ )
       {
           if( profile_data_item_list_filter.get(i).isSelected() )
           {
               item_selected_list.add(i, 1);
               profile_data_item_list_filter.get(i).setSelected( true );
               selected_id_list.set( i, profile_data_item_list_filter.get(i).profile_id );
               number_of_selected_item++;
           }
           else
           {
               item_selected_list.add(i, 0);
               profile_data_item_list_filter.get(i).setSelected( false );
           }
       }
       // Nothing is left selected, so the action bar is closed; onDestroyActionMode then resets
       // long_click_ing.
       if( number_of_selected_item == 0 )
       {
           menu_clone.clear();
           mode_clone.finish();
       }
   }

    private void change_selected_all_item_background_color()
    {
        Log.d("Vigor SMS","ProfileAdapter: change_selected_all_item_background_color()");
        for (int i = 0; i < profile_data_item_list_filter.size(); i++)
        {
            // Needs holder_list to have an entry for each position in the filtered list; a
            // position never bound has none.
            holder_list.get(i).view.setBackgroundColor( profile_data_item_list_filter.get(i).isSelected() ? profile_info.getContext().getResources().getColor(R.color.selected_item) :  Color.WHITE );
        }
    }

    /**
     * One profile's fields as strings, plus the selection flag. The flag lives on the item itself,
     * so the same objects keep their selection across rebinding and filtering.
     */
    static class profile_data
    {
        public String profile_id, profile_ip_domain_name, profile_name, profile_sms_number, profile_port, profile_username, profile_password, profile_device_series, profile_sms_load, profile_physical_mode, profile_link_status, profile_new_sms;
        private boolean isSelected = false;

        public void setSelected(boolean sel)
        {
            isSelected = sel;
        }

        public boolean isSelected()
        {
            return isSelected;
        }

        /**
         * The filter matches on this name.
         */
        public String get_profile_name()
        {
            return profile_name;
        }
    }

    /**
     * Looks up each row's views once so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        /* UI */
        public View view;
        public TextView profile_name_abbrv_text_view, profile_name_text_view, router_status_text, router_model, sms_num_text_view, new_sms_num_text_view;
        public ImageView router_status_image, new_sms_num_img_view;
        public RelativeLayout new_sms_num_shell_view;
        /**
         * The text view's params as inflated, kept so a one-digit count can get back the layout's
         * own margins after a two-digit count replaced them.
         */
        public ViewGroup.LayoutParams new_sms_num_1_digit_layout_params;

        public ViewHolder( View itemView )
        {
            super( itemView );
            /* UI */
            view = itemView;
            profile_name_abbrv_text_view = itemView.findViewById(R.id.pi_profile_name_abbrv);
            profile_name_text_view = itemView.findViewById(R.id.pi_profile_name);
            router_status_image = itemView.findViewById(R.id.pi_router_status_image);
            router_status_text = itemView.findViewById(R.id.pi_router_status_text);
            router_model = itemView.findViewById(R.id.pi_router_model);
            sms_num_text_view = itemView.findViewById(R.id.pi_sms_num);
            new_sms_num_shell_view = itemView.findViewById(R.id.pi_new_sms_num_shell);
            new_sms_num_img_view = itemView.findViewById(R.id.pi_new_sms_num_img);
            new_sms_num_text_view = itemView.findViewById(R.id.pi_new_sms_num_text);
            new_sms_num_1_digit_layout_params = new_sms_num_text_view.getLayoutParams(); /* Margins from the layout */
        }
    }

    /**
     * Creates the filter on first use and returns the same instance afterwards.
     */
    @Override
    public Filter getFilter()
    {
        Log.d("Vigor SMS","ProfileAdapter: getFilter()");
        if(profile_filter == null)
        {
            profile_filter = new Profile_Filter();
        }
        return profile_filter;
    }

    class Profile_Filter extends Filter
    {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence)
        {
            Log.d("Vigor SMS","ProfileAdapter: performFiltering()");
            final String filter_string = charSequence.toString();
            // Kept so the long-press handler can tell whether a search is active.
            search_key_word = filter_string;
            List<profile_data> list_data_filtered = new ArrayList<>();
            if(filter_string.isEmpty())
            {
                // An empty query yields m_list_data itself, not a copy, so clearing the search
                // restores the full list.
                list_data_filtered = m_list_data;
            }
            else
            {
                for (profile_data data_item : m_list_data)
                {
                    // A case-insensitive substring match on the name, so "Off" matches "Home
                    // office".
                    if(data_item.get_profile_name().toLowerCase().contains(String.valueOf(charSequence).toLowerCase()))
                    {
                        list_data_filtered.add(data_item);
                    }
                }
            }
            // This runs on a worker thread, so publishResults swaps the list the rows are bound
            // from.
            FilterResults filterResults = new FilterResults();
            filterResults.values = list_data_filtered;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults)
        {
            Log.d("Vigor SMS","ProfileAdapter: publishResults()");
            // A result of size 0 shows the "no profile found" text; any matches hide it before the
            // rows are re-bound.
            profile_data_item_list_filter = (List<profile_data>) filterResults.values;
            if(profile_data_item_list_filter.size() == 0)
            {
                profile_info.m_text_search_no_profile_result.setVisibility(View.VISIBLE);
            }
            else {
                profile_info.m_text_search_no_profile_result.setVisibility(View.INVISIBLE);
            }
            notifyDataSetChanged();
        }
    }
}
