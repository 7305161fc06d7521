/*
 * Resolves a typed IP address or host name on its own thread. The result is kept in a static field
 * shared by all instances, so get_converted_ip can read it once the thread has reported success
 * through EventDispatcher.
 */
package com.altabex.lte_sms;

import android.util.Log;

import com.altabex.lte_sms.Params.UpdateUIMessage;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class convert_domain_name_to_ip extends Thread {

    private static InetAddress converted_address;

    public convert_domain_name_to_ip(String ip_or_domain_name)
    {
        this.ip_or_domain_name = ip_or_domain_name;
    }

    /**
     * A failed lookup is only logged: no message is sent from here, and converted_address keeps
     * whatever an earlier success stored.
     */
    public void run()
    {
        Log.d("Vigor SMS", "convert_domain_name_to_ip run");
        try
        {
            Log.d("Vigor SMS", "convert_domain_name_to_ip run try");
            converted_address = InetAddress.getByName(ip_or_domain_name);
            EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.ConvertToIPSuccess, false), true);
        }catch (UnknownHostException e){
            Log.d("Vigor SMS", "convert_domain_name_to_ip run catch");
            e.printStackTrace();
        }
    }

    public static String get_converted_ip() {
        // Call only after a success; before any lookup succeeds, converted_address is null.
        return converted_address.getHostAddress();
    }

    private String ip_or_domain_name;

}
