package com.altabex.lte_sms.Params;

/**
 * A managed device, known by its MAC.
 */
public class CPE {
    private String mac;

    public CPE(String mac) {
        this.mac = mac;
    }

    public String getMAC() {
        return mac;
    }
}
