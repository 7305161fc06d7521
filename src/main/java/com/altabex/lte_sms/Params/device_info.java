package com.altabex.lte_sms.Params;

import android.app.Application;

import com.altabex.lte_sms.Constants;

/**
 * The application object, holding the global device fields: the device the next request goes
 * to. The fields are static, so every device_info (the application one, or one made with new)
 * sees the values set last through any of them.
 */
public class device_info extends Application {
    private static String device_ip = "";
    private static int device_port = 0;
    private static String device_mac = "";
    private static String device_model = "";
    private static String device_account = "";
    private static String device_pwd = "";
    private static String device_profile_name = "";
    private static String device_tr069_suffix_url = "";
    private static String fuu_key = "";

    public String get_device_ip() {
        return device_ip;
    }

    public void set_device_ip(String ip) {
        device_ip = ip;
    }

    public void set_device_port(int port) {
        device_port = port;
    }

    public String get_device_mac() {
        return device_mac;
    }

    public void set_device_mac(String mac) {
        device_mac = mac;
    }

    public String get_device_model() {
        return device_model;
    }

    public void set_device_model(String model) {
        device_model = model;
    }

    public String get_device_account() {
        return device_account;
    }

    public void set_device_account(String account) {
        device_account = account;
    }

    public String get_device_pwd() {
        return device_pwd;
    }

    public void set_device_pwd(String pwd) {
        device_pwd = pwd;
    }

    public void set_device_profile_name(String name) {
        device_profile_name = name;
    }

    public void set_device_tr069_suffix_url(String suffix) {
        device_tr069_suffix_url = suffix;
    }

    public String get_fuu_key() {
        return fuu_key;
    }

    public void set_fuu_key(String key) {
        fuu_key = key;
    }

    /**
     * Port 9069 is the device's plain TR-069 port; any other port is spoken to over TLS.
     */
    public String get_tr069_protocol() {
        return device_port == Constants.APP_HTTP_PORT ? Constants.PROTOCOL_HTTP : Constants.PROTOCOL_HTTPS;
    }

    /**
     * For example "https://192.168.1.1:443/cwm/CRN.html".
     */
    public String get_tr069_url() {
        return get_tr069_protocol() + "://" + device_ip + ":" + device_port + device_tr069_suffix_url;
    }
}
