/*
 * Holds one saved device connection: its login details and its last known live state, as a mutable
 * bean with a getter and setter for each exposed field. ProfileAdapter reads it to draw a list
 * row, and it copies the address, port, credentials, model and MAC into the shared device_info
 * when the row is tapped.
 */
package com.altabex.lte_sms;

public class Profile {

    /**
     * Database row key; it stays 0 until setId is called, since neither constructor sets it.
     */
    private int id;
    private String name;
    private String deviceType;
    private String ipDomainName;
    private int port;
    private String username;
    private String password;
    private String mac;
    /**
     * These defaults hold until something sets them; a model of "unknown" matches none of the
     * "1000", "903" or "802" checks in ProfileAdapter, so those feature flags stay false.
     */
    private String model = "unknown";
    private String opMode = "unknown";
    private String deviceName = "None";
    /**
     * Kept as a string; ProfileAdapter hides the new-SMS badge for "0", "---" and the empty
     * string, so the default shows no badge.
     */
    private String profile_new_sms = "0";
    private String profile_sms_load;
    private String profile_physical_mode;
    private String profile_link_status;
    /**
     * Live-state flags; the row icon checks online first, then nolte, then nosim, so when several
     * are true only the first one counts.
     */
    private boolean selected = false;
    private boolean online = false;
    private boolean connecting = false;
    private boolean nolte = false;
    private boolean nosim = false;

    /**
     * Leaves the status strings at their field defaults, so profile_new_sms stays "0" and the
     * other three profile_* strings stay null.
     */
    public Profile(String name, String deviceType, String ipDomainName, int port, String username, String password) {
        this.name = name;
        this.deviceType = deviceType;
        this.ipDomainName = ipDomainName;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    /**
     * Also stores the status strings exactly as given; ProfileAdapter parses the new-SMS value as
     * an integer unless it is "0", "---" or empty.
     */
    public Profile(String name, String deviceType, String ipDomainName, int port, String username, String password, String profile_sms_load, String profile_new_sms, String profile_physical_mode,String profile_link_status) {
        this.name = name;
        this.deviceType = deviceType;
        this.ipDomainName = ipDomainName;
        this.port = port;
        this.username = username;
        this.password = password;
        this.profile_sms_load = profile_sms_load;
        this.profile_new_sms = profile_new_sms;
        this.profile_physical_mode = profile_physical_mode;
        this.profile_link_status = profile_link_status;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getIpDomainName() {
        return ipDomainName;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getMac() {
        return mac;
    }

    public String getModel() {
        return model;
    }

    public String getOpMode() {
        return opMode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getNewSMS() {
        return profile_new_sms;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isNoLTE() {
        return nolte;
    }

    public boolean isNoSim() {
        return nosim;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIpDomainName(String ipDomainName) {
        this.ipDomainName = ipDomainName;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setNewSMS(String new_sms) {
        this.profile_new_sms = new_sms;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setNoLTE(boolean nolte) {
        this.nolte = nolte;
    }

    public void setNoSim(boolean nosim) {
        this.nosim = nosim;
    }

    public void setOpMode(String opMode) {
        this.opMode = opMode;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }


}
