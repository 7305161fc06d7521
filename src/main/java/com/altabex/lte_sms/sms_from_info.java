package com.altabex.lte_sms;

/**
 * Holds a sender and an Integer number; the getters return what this instance's constructor stored.
 */
public class sms_from_info {
    //SMS Inbox
    private String sms_from;
    private Integer sms_num;

    public sms_from_info(String sms_from, Integer sms_num) {
        this.sms_from = sms_from;
        this.sms_num = sms_num;
    }

    public String get_sms_from() { return sms_from; }
    public Integer get_sms_num() { return sms_num; }
}
