/*
 * Stand-in for the contact picker library com.wafflecopter.multicontactpicker, which no registry
 * here serves. Written from the app's callers (sms_new_message); it has only what they use.
 */
package com.wafflecopter.multicontactpicker;

/**
 * Which contact column the picker limits its list to. The app asks for NONE: every contact
 * with a phone number is listed.
 */
public enum LimitColumn {
    NONE
}
