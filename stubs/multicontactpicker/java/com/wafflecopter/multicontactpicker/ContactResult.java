/*
 * Stand-in for the contact picker library com.wafflecopter.multicontactpicker, which no registry
 * here serves. Written from the app's callers (sms_new_message); it has only what they use.
 */
package com.wafflecopter.multicontactpicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One picked contact: its display name and its phone numbers. It travels in the picker's result
 * Intent, so it is Serializable.
 */
public class ContactResult implements Serializable {

    /** The contacts provider's CONTACT_ID, used to tick the contacts picked last time. */
    final String contact_id;
    private final String display_name;
    private final ArrayList<PhoneNumber> phone_numbers = new ArrayList<>();

    ContactResult(String contact_id, String display_name) {
        this.contact_id = contact_id;
        this.display_name = display_name;
    }

    public String getDisplayName() {
        return display_name;
    }

    /** In the provider's order; every listed contact has at least one. */
    public List<PhoneNumber> getPhoneNumbers() {
        return phone_numbers;
    }

    public static class PhoneNumber implements Serializable {
        private final String number;

        PhoneNumber(String number) {
            this.number = number;
        }

        /** As stored in the contact, dashes and spaces included. */
        public String getNumber() {
            return number;
        }
    }
}
