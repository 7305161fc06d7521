/*
 * Stand-in for the contact picker library com.wafflecopter.multicontactpicker, which no registry
 * here serves. Written from the app's callers (sms_new_message); it has only what they use.
 */
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Lists the phone's contacts that have a phone number (one row per contact, by name), lets the
 * user tick several, and returns the ticked ones with Done. Back returns RESULT_CANCELED.
 */
public class MultiContactPickerActivity extends Activity {

    private final ArrayList<ContactResult> contacts = new ArrayList<>();
    private ListView contact_list_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(MultiContactPicker.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        load_contacts();

        ArrayList<String> rows = new ArrayList<>();
        for (ContactResult contact : contacts) {
            StringBuilder row = new StringBuilder(contact.getDisplayName() == null ? "" : contact.getDisplayName());
            for (ContactResult.PhoneNumber phone_number : contact.getPhoneNumbers()) {
                row.append("\n").append(phone_number.getNumber());
            }
            rows.add(row.toString());
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title_view = new TextView(this);
        String title = intent.getStringExtra(MultiContactPicker.EXTRA_TITLE);
        title_view.setText(title);
        title_view.setTextSize(20);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title_view.setPadding(padding, padding, padding, padding);
        layout.addView(title_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        contact_list_view = new ListView(this);
        contact_list_view.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        contact_list_view.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        layout.addView(contact_list_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        // Contacts picked last time start ticked.
        @SuppressWarnings("unchecked")
        ArrayList<ContactResult> selected = (ArrayList<ContactResult>) intent.getSerializableExtra(MultiContactPicker.EXTRA_SELECTED);
        if (selected != null) {
            for (int i = 0; i < contacts.size(); i++) {
                for (ContactResult selected_contact : selected) {
                    if (contacts.get(i).contact_id.equals(selected_contact.contact_id)) {
                        contact_list_view.setItemChecked(i, true);
                    }
                }
            }
        }

        Button done_button = new Button(this);
        done_button.setText("Done");
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ContactResult> picked = new ArrayList<>();
                SparseBooleanArray checked = contact_list_view.getCheckedItemPositions();
                for (int i = 0; i < contacts.size(); i++) {
                    if (checked.get(i)) {
                        picked.add(contacts.get(i));
                    }
                }
                Intent result = new Intent();
                result.putExtra(MultiContactPicker.EXTRA_RESULT, picked);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        layout.addView(done_button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    /**
     * Reads every phone number row of the contacts provider and groups the rows by contact. A
     * provider that answers nothing leaves the list empty.
     */
    private void load_contacts() {
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) {
            return;
        }
        LinkedHashMap<String, ContactResult> by_id = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                String contact_id = cursor.getString(0);
                String number = cursor.getString(2);
                if (contact_id == null || number == null) {
                    continue;
                }
                ContactResult contact = by_id.get(contact_id);
                if (contact == null) {
                    contact = new ContactResult(contact_id, cursor.getString(1));
                    by_id.put(contact_id, contact);
                }
                contact.getPhoneNumbers().add(new ContactResult.PhoneNumber(number));
            }
        } finally {
            cursor.close();
        }
        contacts.addAll(by_id.values());
    }

    @Override
    public void finish() {
        super.finish();
        int[] close_animations = getIntent().getIntArrayExtra(MultiContactPicker.EXTRA_CLOSE_ANIMATIONS);
        if (close_animations != null) {
            overridePendingTransition(close_animations[0], close_animations[1]);
        }
    }
}
