/*
 * Stand-in for the contact picker library com.wafflecopter.multicontactpicker, which no registry
 * here serves. Written from the app's callers (sms_new_message); it has only what they use.
 */
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens MultiContactPickerActivity for a result; obtainResult reads the contacts it returns.
 */
public class MultiContactPicker {

    public static final int CHOICE_MODE_MULTIPLE = 0;
    public static final int LOAD_ASYNC = 0;

    static final String EXTRA_TITLE = "multicontactpicker_title";
    static final String EXTRA_THEME = "multicontactpicker_theme";
    static final String EXTRA_SELECTED = "multicontactpicker_selected";
    static final String EXTRA_CLOSE_ANIMATIONS = "multicontactpicker_close_animations";
    static final String EXTRA_RESULT = "multicontactpicker_result";

    /**
     * The contacts ticked when the picker was closed with Done; empty when data carries none.
     */
    @SuppressWarnings("unchecked")
    public static List<ContactResult> obtainResult(Intent data) {
        ArrayList<ContactResult> result = data == null ? null : (ArrayList<ContactResult>) data.getSerializableExtra(EXTRA_RESULT);
        return result == null ? new ArrayList<ContactResult>() : result;
    }

    /**
     * The look of the library's own picker (scrollbar, fast-scroll track, bubble and handle
     * colours, search icon) has no counterpart in this plain list: those calls are accepted and
     * change nothing. The picker always lets several contacts be ticked and loads them when it
     * opens.
     */
    public static class Builder {
        private final Activity activity;
        private int theme = 0;
        private String title_text = null;
        private ArrayList<ContactResult> selected_contacts = new ArrayList<>();
        private int[] animations = null;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder hideScrollbar(boolean hide_scrollbar) {
            return this;
        }

        public Builder showTrack(boolean show_track) {
            return this;
        }

        public Builder searchIconColor(int color) {
            return this;
        }

        public Builder setChoiceMode(int choice_mode) {
            return this;
        }

        public Builder handleColor(int color) {
            return this;
        }

        public Builder bubbleColor(int color) {
            return this;
        }

        public Builder bubbleTextColor(int color) {
            return this;
        }

        public Builder setTitleText(String title_text) {
            this.title_text = title_text;
            return this;
        }

        /** These contacts start ticked. */
        public Builder setSelectedContacts(List<ContactResult> selected_contacts) {
            this.selected_contacts = new ArrayList<>(selected_contacts);
            return this;
        }

        public Builder setLoadingType(int loading_type) {
            return this;
        }

        public Builder limitToColumn(LimitColumn limit_column) {
            return this;
        }

        public Builder setActivityAnimations(int animation_open_enter, int animation_open_exit,
                                             int animation_close_enter, int animation_close_exit) {
            this.animations = new int[]{animation_open_enter, animation_open_exit, animation_close_enter, animation_close_exit};
            return this;
        }

        /** The result comes back to the activity's onActivityResult with request_code. */
        public void showPickerForResult(int request_code) {
            Intent intent = new Intent(activity, MultiContactPickerActivity.class);
            intent.putExtra(EXTRA_THEME, theme);
            intent.putExtra(EXTRA_TITLE, title_text);
            intent.putExtra(EXTRA_SELECTED, selected_contacts);
            if (animations != null) {
                intent.putExtra(EXTRA_CLOSE_ANIMATIONS, new int[]{animations[2], animations[3]});
            }
            activity.startActivityForResult(intent, request_code);
            if (animations != null) {
                activity.overridePendingTransition(animations[0], animations[1]);
            }
        }
    }
}
