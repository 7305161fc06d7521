/*
 * Holds one inbox SMS record: date, sender, text, delete, read and sms_single_all_msg strings, an
 * index, a message type and a selection flag. The constructor sets every field. Afterwards only
 * the read string (through set_sms_read) and the selection flag can change. Serializable lets
 * instances be placed in a Bundle or Intent extras.
 */
package com.altabex.lte_sms;

import java.io.Serializable;

public class sms_inbox_message_info implements Serializable {

    String sms_date;
    String sms_from;
    String sms_msg;
    String sms_delete;
    String sms_single_all_msg;
    String sms_read;
    Integer sms_index;
    Integer message_type;
    /**
     * Starts false for each new instance and can be read or written directly as well as through
     * setSelected and isSelected.
     */
    public boolean isSelected = false;

    /**
     * The argument order puts sms_read before sms_single_all_msg, the reverse of the field order,
     * so callers must pass them in that order.
     */
    public sms_inbox_message_info(String sms_date, String sms_from, String sms_msg,
                                  String sms_delete, String sms_read, String sms_single_all_msg,
                                  Integer sms_index, Integer message_type) {
        this.sms_date = sms_date;
        this.sms_from = sms_from;
        this.sms_msg = sms_msg;
        this.sms_delete = sms_delete;
        this.sms_read = sms_read;
        this.sms_single_all_msg = sms_single_all_msg;
        this.sms_index = sms_index;
        this.message_type = message_type;
    }

    public String get_sms_date() { return sms_date; }
    public String get_sms_from() { return sms_from; }
    public String get_sms_msg() { return sms_msg; }
    public String get_sms_delete() { return sms_delete; }
    public String get_sms_read() { return sms_read; }
    /**
     * Always stores "1", whatever the previous value.
     */
    public void set_sms_read() { this.sms_read = "1"; }
    public String get_sms_single_all_msg() { return sms_single_all_msg; }
    public Integer get_sms_index() { return sms_index; }
    public Integer get_message_type() { return message_type; }
    /**
     * Prints only the date, sender and text, so two records that differ only in flags, index or
     * type print alike.
     */
    public String toString() {
        return "Date: '"+sms_date+"', From: '"+sms_from+"', Msg: '"+sms_msg+"'";
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
    public boolean isSelected() {
        return isSelected;
    }
}
