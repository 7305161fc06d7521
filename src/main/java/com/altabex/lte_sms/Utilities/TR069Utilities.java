/*
 * Builds TR-069 parameter path strings by joining a band prefix, an entry index and a field
 * suffix, and appends them to the caller's list. The public methods only choose the prefixes for
 * their band and hand off to one of two private builders. Nothing is returned and nothing is
 * deduplicated, so two identical calls add the same names twice.
 */
package com.altabex.lte_sms.Utilities;

import com.altabex.lte_sms.Constants;

import java.util.ArrayList;

/**
 * Adds the parameter names of one SSID or one AP discovery entry to a request list. The SSID
 * helpers add the SSID fields on the first pass and the security fields on the second.
 */
public class TR069Utilities {

    /**
     * Both paths start with the 2.4G radio prefix, then the SSID or security sub-prefix, then the
     * index, so each band's names differ only in their prefixes.
     */
    public static void putWlan24GSsidRequestParameter(String index, ArrayList<String> list, boolean is_first) {
        putSsid(Constants.wireless_24G_preifx + Constants.WLAN_SSID_PREFIX + index,
                Constants.wireless_24G_preifx + Constants.WLAN_SECURITY_PREFIX + index, list, is_first);
    }

    public static void putWlan5GSsidRequestParameter(String index, ArrayList<String> list, boolean is_first) {
        putSsid(Constants.wireless_5G_preifx + Constants.WLAN_5G_SSID_PREFIX + index,
                Constants.wireless_5G_preifx + Constants.WLAN_5G_SECURITY_PREFIX + index, list, is_first);
    }

    public static void putWlan5G2SsidRequestParameter(String index, ArrayList<String> list, boolean is_first) {
        // Unlike the two methods above, these paths are built from the 5G-2 prefixes alone, with
        // no radio prefix in front.
        putSsid(Constants.WLAN_5G_2_SSID_PREFIX + index, Constants.WLAN_5G_2_SECURITY_PREFIX + index, list, is_first);
    }

    public static void putAPDiscover24GRequestParameter(String index, ArrayList<String> list, boolean all) {
        putDiscovery(Constants.APDiscover24GListPrefix, index, list, all);
    }

    public static void putAPDiscover5GRequestParameter(String index, ArrayList<String> list, boolean all) {
        putDiscovery(Constants.APDiscover5GListPrefix, index, list, all);
    }

    public static void putAPDiscover5G2RequestParameter(String index, ArrayList<String> list, boolean all) {
        putDiscovery(Constants.APDiscover5G2ListPrefix, index, list, all);
    }

    /**
     * is_first picks exactly one group of three names. Reading a whole SSID therefore takes two
     * calls, one with true and one with false, and each call adds three entries.
     */
    private static void putSsid(String ssid, String security, ArrayList<String> list, boolean is_first) {
        if (is_first) {
            list.add(ssid + Constants.WLAN_SSID_ENABLED);
            list.add(ssid + Constants.WLAN_SSID_SSID);
            list.add(ssid + Constants.WLAN_SSID_ISOLATE);
        } else {
            list.add(security + Constants.WLAN_SECURITY_MODE);
            list.add(security + Constants.WLAN_SECURITY_WPA_ENCODE);
            list.add(security + Constants.WLAN_SECURITY_WPAPSK);
        }
    }

    /**
     * With all, one name asks for the whole entry.
     */
    private static void putDiscovery(String prefix, String index, ArrayList<String> list, boolean all) {
        // The index is concatenated as given; this method adds no separator of its own.
        String entry = prefix + index;
        if (all) {
            list.add(entry + Constants.APDiscoverAllData);
        } else {
            // Without all, four names are added in this order: SSID, BSSID, channel, RSSI.
            list.add(entry + Constants.APDiscoverSSID);
            list.add(entry + Constants.APDiscoverBSSID);
            list.add(entry + Constants.APDiscoverChannel);
            list.add(entry + Constants.APDiscoverRSSI);
        }
    }
}
