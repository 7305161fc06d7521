/*
 * Serializable holder of four strings (date, recipient, message and delete) that only the
 * constructor sets and only getters expose, so an instance does not change after creation.
 */
package com.altabex.lte_sms;

import java.io.Serializable;

public class sms_outbox_message_info implements Serializable {
    private String sms_date;
    private String sms_to;
    private String sms_msg;
    private String sms_delete;

    public sms_outbox_message_info(String sms_date, String sms_to, String sms_msg,
                                  String sms_delete) {
        this.sms_date = sms_date;
        this.sms_to = sms_to;
        this.sms_msg = sms_msg;
        this.sms_delete = sms_delete;
    }

    public String get_sms_date() { return sms_date; }
    public String get_sms_to() { return sms_to; }
    public String get_sms_msg() { return sms_msg; }
    public String get_sms_delete() { return sms_delete; }
}
