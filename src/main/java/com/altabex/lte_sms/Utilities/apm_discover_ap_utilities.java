/*
 * Finds devices on the local network over UDP and hands each one it finds to the app's screens.
 * Each search method starts a thread with two phases. First it sends the text "DISCOVER APP" from
 * local port 4940 to three broadcast targets on brocast_port. Then it binds a receiver on
 * brocast_port and loops reading datagrams; those whose first space-separated word is REGISTER go
 * through handle_new_packet into an ap_info, which is posted to static_handler and passed to
 * HomeSearch or HomeProfile. The sockets and close_receiver_socket are fields shared by every
 * search thread, and close_rece_socket or onUnbind set the flag and close the receiver to stop a
 * running loop.
 */
package com.altabex.lte_sms.Utilities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.HomeProfile;
import com.altabex.lte_sms.HomeSearch;
import com.altabex.lte_sms.general_property;
import com.altabex.lte_sms.general_property.ap_info;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public class apm_discover_ap_utilities extends Service {

    private static final String LOG_TAG = "VigorAP";

    /**
     * Sender socket, shared by every search thread: each thread creates it, binds it to port 4940,
     * sends three probes and closes it, both on the normal path and in its finally block.
     */
    private DatagramSocket brocast_socket = null;
    /**
     * Receiver socket of the most recently started search thread; close_rece_socket and onUnbind
     * close it through this field to unblock a pending receive() and end the loop.
     */
    private DatagramSocket brocast_socket_reciver = null;
    /**
     * Run setting: when the system property lte_sms.discover_address is given, every probe goes to
     * that address instead of the broadcast addresses below and the interface's broadcast.
     * Read when the service is made.
     */
    private final String discover_address = System.getProperty("lte_sms.discover_address");
    /**
     * With no override set, this is the limited broadcast address; it is resolved with
     * InetAddress.getByName just before the first probe is sent.
     */
    public String brocast_ip = discover_address != null ? discover_address : "255.255.255.255";
    /**
     * Fixed subnet broadcast target, sent as the third probe in addition to the broadcast address
     * of the local interface.
     */
    public String brocast_subnet_ip = discover_address != null ? discover_address : "192.168.1.255";
    /**
     * Both the destination port of every probe and the port each receiver binds, so replies must
     * be sent back to this same port number.
     */
    public int brocast_port = 4944;

    /**
     * Checked only at the top of each receive loop pass, so a thread blocked in receive() sees it
     * only after a datagram arrives or the socket is closed; each receiver resets it to false when
     * it starts.
     */
    private boolean close_receiver_socket = false; //set to true to stop the receiver loop

    /**
     * Static, so it holds the thread of the most recent call to either device-search method across
     * all service instances, and each new call replaces it.
     */
    public static Thread search_device_thread = null;

    /**
     * Built when the service object is built; Handler's no-argument constructor ties it to the
     * looper of the constructing thread, so add_ap calls run there rather than on the search
     * thread.
     */
    public static_handler m_ap_discover_handler = new static_handler(this);

    private local_binder m_local_bind = new local_binder();

    /**
     * Returned from onBind so that clients in the same process reach this service object directly
     * and call its search and close methods.
     */
    public class local_binder extends Binder {

        public apm_discover_ap_utilities get_service()
        {
            return apm_discover_ap_utilities.this;
        }
    }

    public apm_discover_ap_utilities()
    {

    }

    /**
     * Holds the service only through a WeakReference, so queued messages do not keep the service
     * reachable; once the service is collected, pending messages are dropped.
     */
    private static class static_handler extends Handler {
        private final WeakReference<apm_discover_ap_utilities> service;

        public static_handler(apm_discover_ap_utilities service_utilities)
        {
            service = new WeakReference<apm_discover_ap_utilities>(service_utilities);
        }

        @Override
        public void handleMessage(Message msg)
        {
            apm_discover_ap_utilities handle_service_obj = service.get();

            if (handle_service_obj == null)
                return;

            // what 1 is posted by search_ap_by_brocast and search_device_by_brocast, and what 2 by
            // home_profile_search_device_by_broadcast; msg.obj must be an ap_info, and any other
            // code is ignored.
            switch (msg.what)
            {
                case 1:
                    HomeSearch.add_ap( (ap_info)msg.obj);
                    break;

                case 2:
                    HomeProfile.get_instance().add_ap( (ap_info)msg.obj);
                    break;
            }
        }
    }

    /**
     * Turns a REGISTER reply into an ap_info, or returns null when the reply has fewer than two
     * words, the second word has no "_", or a router reply carries a non-numeric https port. Words
     * are split on single spaces: word 1 is model_mac, word 4 is the http port, word 5 the https
     * port, and the first two characters of word 7 give the mode. For example, "REGISTER
     * VigorX_MAC1 a b 8080 8443 c 20" yields model VigorX, mac MAC1, http "8080", https "8443" and
     * mode "20", which is Mesh Root.
     */
    public ap_info handle_new_packet(DatagramPacket packet) {

        Log.d(LOG_TAG, "Apm discovery: handle_new_packet()");
        String[] ap_content = new String(packet.getData()).split(" ");
        if (ap_content.length < 2)
            return null;
        String[] ap_model_and_mac = ap_content[1].split("_");
        if (ap_model_and_mac.length < 2)
            return null;
        // Defaults used when the reply is too short to carry the matching field.
        String ap_mode = "unknown";
        String str_http_port = "80";
        String str_https_port = "443";
        String str_tr069_url = "/cwm/VigorApp.html";
        String str_apm_type = "UNKnown";

        // Mode is read only when there are at least eight words and word 7 has two or more
        // characters; otherwise it stays "unknown", whose first letter matches no branch below, so
        // the type stays "UNKnown".
        if (ap_content.length >= 8 && ap_content[7].length() >= 2)
            ap_mode = ap_content[7].substring(0,2);

        if (ap_content.length >= 5)
            str_http_port = ap_content[4];

        if (ap_content.length >= 6)
            str_https_port = ap_content[5];

        // The first mode digit picks the family; only family 2 looks at the second digit, so "20"
        // is Mesh Root, "21" or "22" is Mesh Node, and "23" is UNKnown.
        if (ap_mode.substring(0,1).equals("0"))
            str_apm_type = "AP";
        else if (ap_mode.substring(0,1).equals("1"))
            str_apm_type = "Range Extender";
        else if (ap_mode.substring(0,1).equals("2"))
        {
            if (ap_mode.equals("20"))
                str_apm_type = "Mesh Root";
            else if (ap_mode.equals("21") || ap_mode.equals("22"))
                str_apm_type = "Mesh Node";
            else
                str_apm_type = "UNKnown";
        }

        // The numeric port stays Constants.APP_HTTP_PORT unless the model counts as a router. Only
        // then is the https word parsed, so a non-router keeps the constant here while
        // str_https_port still carries the word from the reply.
        int int_https_port = Constants.APP_HTTP_PORT;
        if (general_property.judge_is_router(ap_model_and_mac[0]))
        {
            try {
                int_https_port = Integer.parseInt(str_https_port.trim());
            } catch (NumberFormatException e) {
                Log.e(LOG_TAG, "Apm discovery: handle_new_packet() invalid https port");
                // A router reply with a bad port is dropped whole; the receive loop then posts
                // nothing for this datagram.
                return null;
            }
            // Routers also get their own path in place of the default set above.
            str_tr069_url = "/cwm/CRN.html";
        }

        String str_ap_ip = packet.getAddress().toString();

        System.out.println("handle_new_packet: " + str_apm_type + " Model:" + ap_model_and_mac[0] + " Mac:" + ap_model_and_mac[1] + " IP:" + str_ap_ip + " httpsPort:" + str_https_port + " Tr069_URL:" + str_tr069_url + "\n");

        String str_device_type = "2";

        // "Vigor" is tested first, so a model containing both "Vigor" and "AP" gets type "1".
        // Models with neither get "2".
        if(ap_model_and_mac[0].contains("Vigor"))
        {
            str_device_type = "1";
        }
        else
        {
            if(ap_model_and_mac[0].contains("AP"))
            {
                str_device_type = "0";
            }
        }

        // Argument order: model, IP without slash, mac, numeric port, type label, http port text,
        // https port text, path, device type.
        return new ap_info(ap_model_and_mac[0], str_ap_ip.substring(1), ap_model_and_mac[1], int_https_port, str_apm_type, str_http_port, str_https_port, str_tr069_url, str_device_type);
    }

    /**
     * Walks every interface and keeps the last non-loopback address found on an interface whose
     * display name contains wlan0, eth0 or ap0. Later matches overwrite earlier ones, so the
     * result can be an IPv6 address. It is null when nothing matches or when listing the
     * interfaces throws SocketException.
     */
    public InetAddress getIpAddress() {
        InetAddress Addr = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (intf.getDisplayName().contains("wlan0") || intf.getDisplayName().contains("eth0") || intf.getDisplayName().contains("ap0")))
                    {
                        String str_ip = inetAddress.toString();
                        // Logs only the part after the last "/", dropping the host part that
                        // toString() puts in front.
                        Log.d(LOG_TAG, "Apm discovery: getIpAddress() IP=" + str_ip.substring(str_ip.lastIndexOf("/") + 1));
                        Addr = inetAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(LOG_TAG, "Apm discovery: getIpAddress()" + ex.toString());
        }
        return Addr;
    }

    /**
     * Takes the broadcast address of the last address on local_addr's interface. getBroadcast() is null
     * for IPv6 entries, so the result is null when the last entry is IPv6, when the interface has
     * no addresses, or on SocketException.
     */
    public InetAddress get_subnet_broadcast_ip(InetAddress local_addr) {

        InetAddress iAddr  = null;

        // The override skips the interface lookup; InetSocketAddress tries to resolve the name,
        // and getAddress() is null if that fails.
        if (discover_address != null)
            return new InetSocketAddress(discover_address, 0).getAddress();

        try {

            // A null local_addr makes getByInetAddress throw NullPointerException, which this
            // catch does not handle. The exception therefore reaches the caller, where the search
            // thread's catch-all ends its sending phase.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(local_addr);

            // Each pass overwrites iAddr, so only the broadcast address of the last listed entry
            // survives.
            for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {

                iAddr = interfaceAddress.getBroadcast();
            }
            Log.d(LOG_TAG, "Apm discovery: getIpAddress() iAddr=" + iAddr);
        }
        catch (SocketException e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Apm discovery: getIpAddress() error=" + e.getMessage());
        }

        return iAddr;
    }

    /**
     * Starts one thread that first sends the three probes and then receives until
     * close_receiver_socket is set or an exception escapes. Matches are posted with what 1 to
     * HomeSearch. The method returns as soon as the thread starts.
     */
    public void search_ap_by_brocast(final boolean android_39)
    {
        Log.d(LOG_TAG, "Apm discovery: search_ap_by_brocast()");

        Thread search_thread = new Thread(new Runnable() {

            @Override
            public void run(){

                // Broadcast
                try {
                    // Created unbound so that SO_REUSEADDR can be set before bind; the option has
                    // to be applied before the socket is bound.
                    brocast_socket = new DatagramSocket(null);
                    brocast_socket.setReuseAddress(true);
                    brocast_socket.setBroadcast(true);
                    // Fixed source port 4940, while the probe itself goes to brocast_port.
                    brocast_socket.bind(new InetSocketAddress(4940));
                    InetAddress broadcast_addr = InetAddress.getByName(brocast_ip);

                    // The length uses the String's length, which equals the byte count only
                    // because the payload is ASCII.
                    DatagramPacket packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), broadcast_addr, brocast_port);
                    brocast_socket.send(packet);
                    Log.d(LOG_TAG, "Apm discovery: massage sent succeed");

                    // get_subnet_broadcast_ip can return null here. Any exception from this point
                    // ends the sending phase before the fixed subnet probe, but the receiver below
                    // still starts.
                    InetAddress interface_broadcast_addr = get_subnet_broadcast_ip(getIpAddress());
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), interface_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    InetAddress subnet_broadcast_addr = InetAddress.getByName(brocast_subnet_ip);
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), subnet_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    brocast_socket.close();
                    Log.d(LOG_TAG, "Apm discovery: broadcast_socket closed");

                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } finally {
                    // Covers the failure paths, where the close above was never reached.
                    if (brocast_socket != null)
                        brocast_socket.close();
                }

                // Receiver
                try {
                    Log.d(LOG_TAG, "Apm discovery: Receiver");

                    // Cleared before binding, so a stop requested before this thread reached the
                    // receiver does not end this new receive loop.
                    close_receiver_socket = false;

                    brocast_socket_reciver = new DatagramSocket(null);
                    brocast_socket_reciver.setReuseAddress(true);
                    brocast_socket_reciver.setBroadcast(true);
                    // Same port as the probe destination, with reuse set before bind as for the
                    // sender.
                    brocast_socket_reciver.bind(new InetSocketAddress(brocast_port));

                    while(true)
                    {
                       if(close_receiver_socket) //The thread can be ended by set close_receiver_socket=true
                       {
                            Log.d(LOG_TAG, "Apm discovery: close_receiver_socket=true");
                            brocast_socket_reciver.close();
                            break;
                       }

                        // A fresh 100-byte buffer each pass; receive() truncates longer datagrams
                        // to the buffer length.
                        byte[] buf = new byte[100];
                        Log.d(LOG_TAG, "Apm discovery: Receiver Server Start");

                        DatagramPacket recval = new DatagramPacket(buf, buf.length);
                        try {
                            // Blocks until a datagram arrives. Closing the socket from another
                            // thread makes it throw a SocketException, which is caught here. The
                            // rest of the pass then finds no REGISTER in the zero-filled buffer,
                            // and the next pass sees the flag.
                            brocast_socket_reciver.receive(recval);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Log.d(LOG_TAG, "Apm discovery: Message received");
                        System.out.println("Server: Message received: ‘" + new String(recval.getData()) + "’\n");
                        System.out.println("Server: IP" + recval.getAddress() + "’\n");

                        // Only the first space-separated word decides whether the datagram is
                        // parsed; any other text is logged and ignored.
                        String[] split_data = new String(recval.getData()).split(" ");
                        System.out.println("Server: content: " + split_data[0] + "’\n");

                        if (split_data[0].equals("REGISTER"))
                        {
                            ap_info new_ap = apm_discover_ap_utilities.this.handle_new_packet(recval);
                            if(new_ap != null)
                            {
                                Message msg = new Message();
                                msg.obj = new_ap;
                                msg.what = 1;
                                // Hands the result to the handler's thread with what 1, so
                                // HomeSearch.add_ap does not run on this network thread.
                                m_ap_discover_handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } finally {
                    if (brocast_socket_reciver != null)
                       brocast_socket_reciver.close();
                }
            }
        });
        search_thread.start();
    }

    /**
     * Same sequence as the one-argument overload, with matches posted with what 1 to HomeSearch,
     * except that it also logs the interface broadcast address after all three probes have gone
     * out.
     */
    public void search_ap_by_brocast(final boolean android_39, final Context c)
    {
        Log.d(LOG_TAG, "Apm discovery: search_ap_by_brocast()");

        Thread search_thread = new Thread(new Runnable() {

            @Override
            public void run(){

                // Broadcast
                try {
                    brocast_socket = new DatagramSocket(null);
                    brocast_socket.setReuseAddress(true);
                    brocast_socket.setBroadcast(true);
                    brocast_socket.bind(new InetSocketAddress(4940));
                    InetAddress broadcast_addr = InetAddress.getByName(brocast_ip);

                    DatagramPacket packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), broadcast_addr, brocast_port);
                    brocast_socket.send(packet);
                    Log.d(LOG_TAG, "Apm discovery: massage sent succeed");

                    InetAddress interface_broadcast_addr = get_subnet_broadcast_ip(getIpAddress());
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), interface_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    InetAddress subnet_broadcast_addr = InetAddress.getByName(brocast_subnet_ip);
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), subnet_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    // The log uses interface_broadcast_addr, which had to be non-null for the send
                    // above to have succeeded.
                    String str_ip = interface_broadcast_addr.toString();
                    Log.d(LOG_TAG, "Apm discovery: broadcast_socket str_IP:" + str_ip.substring(str_ip.lastIndexOf("/") + 1));
                    brocast_socket.close();
                    Log.d(LOG_TAG, "Apm discovery: broadcast_socket closed");

                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } finally {
                    if (brocast_socket != null)
                        brocast_socket.close();
                }

                // Receiver
                try {
                    Log.d(LOG_TAG, "Apm discovery: Receiver");

                    close_receiver_socket = false;

                    brocast_socket_reciver = new DatagramSocket(null);
                    brocast_socket_reciver.setReuseAddress(true);
                    brocast_socket_reciver.setBroadcast(true);
                    brocast_socket_reciver.bind(new InetSocketAddress(brocast_port));

                    while(true)
                    {
                        // The flag is seen only between receives; close_rece_socket also closes
                        // the socket so that a blocked receive returns and this check is reached.
                        if(close_receiver_socket) //The thread can be ended by set close_receiver_socket=true
                        {
                            Log.d(LOG_TAG, "Apm discovery: close_receiver_socket=true");
                            brocast_socket_reciver.close();
                            break;
                        }

                        byte[] buf = new byte[100];
                        Log.d(LOG_TAG, "Apm discovery: Receiver Server Start");

                        DatagramPacket recval = new DatagramPacket(buf, buf.length);
                        try {
                            // After the socket is closed, this throws and is caught. The
                            // zero-filled buffer then fails the REGISTER test, and control returns
                            // to the flag check.
                            brocast_socket_reciver.receive(recval);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        Log.d(LOG_TAG, "Apm discovery: Message received");
                        System.out.println("Server: Message received: ‘" + new String(recval.getData()) + "’\n");
                        System.out.println("Server: IP" + recval.getAddress() + "’\n");

                        String[] split_data = new String(recval.getData()).split(" ");
                        System.out.println("Server: content: " + split_data[0] + "’\n");

                        if (split_data[0].equals("REGISTER"))
                        {
                            ap_info new_ap = apm_discover_ap_utilities.this.handle_new_packet(recval);
                            if(new_ap != null)
                            {
                                Message msg = new Message();
                                msg.obj = new_ap;
                                msg.what = 1;
                                m_ap_discover_handler.sendMessage(msg);
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } finally {
                    if (brocast_socket_reciver != null)
                        brocast_socket_reciver.close();
                }
            }
        });

        search_thread.start();
    }

    /**
     * Like search_ap_by_brocast, posting matches with what 1, but the thread is kept in the static
     * search_device_thread. The receive loop also ends when HomeSearch.execute_discover_thread is
     * false or the receiver is already closed.
     */
    public void search_device_by_brocast()
    {
        Log.d(LOG_TAG, "Apm discovery: search_device_by_brocast()");

        search_device_thread = new Thread(new Runnable() {

            @Override
            public void run(){

                // Broadcast
                try {
                    brocast_socket = new DatagramSocket(null);
                    brocast_socket.setReuseAddress(true);
                    brocast_socket.setBroadcast(true);
                    // Same fixed source port 4940 as the other searches; reuse is set first, so a
                    // second search can bind while an earlier sender is still open.
                    brocast_socket.bind(new InetSocketAddress(4940));
                    InetAddress broadcast_addr = InetAddress.getByName(brocast_ip);

                    DatagramPacket packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    InetAddress interface_broadcast_addr = get_subnet_broadcast_ip(getIpAddress());
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), interface_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    InetAddress subnet_broadcast_addr = InetAddress.getByName(brocast_subnet_ip);
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), subnet_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    brocast_socket.close();

                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } finally {
                    if (brocast_socket != null)
                        brocast_socket.close();
                }

                // Receiver
                try {

                    // Reset before the loop, so only a stop requested after this point ends the
                    // new receiver.
                    close_receiver_socket = false;

                    brocast_socket_reciver = new DatagramSocket(null);
                    brocast_socket_reciver.setReuseAddress(true);
                    brocast_socket_reciver.setBroadcast(true);
                    brocast_socket_reciver.bind(new InetSocketAddress(brocast_port));

                    // This variant also stops when HomeSearch.execute_discover_thread turns false,
                    // which is checked only after each receive returns, or when the socket is closed.
                    while(HomeSearch.execute_discover_thread)
                    {
                        // When close_rece_socket or onUnbind closes the socket, the failed receive
                        // below is caught. This test then breaks out on the next pass even if the
                        // flag was never set.
                        if (!brocast_socket_reciver.isClosed())
                        {
                            if(close_receiver_socket) //The thread can be ended by set close_receiver_socket=true
                            {
                                brocast_socket_reciver.close();
                                break;
                            }

                            byte[] buf = new byte[100];

                            DatagramPacket recval = new DatagramPacket(buf, buf.length);
                            try {
                                // A receive that throws leaves the buffer zero-filled, so the
                                // REGISTER test below fails and no ap_info is posted for that
                                // pass.
                                brocast_socket_reciver.receive(recval);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            String[] split_data = new String(recval.getData()).split(" ");

                            if (split_data[0].equals("REGISTER"))
                            {
                                // Null results, such as replies that are too short or router
                                // replies with bad ports, are skipped without posting anything.
                                ap_info new_ap = apm_discover_ap_utilities.this.handle_new_packet(recval);
                                if(new_ap != null) {
                                    Message msg = new Message();
                                    msg.obj = new_ap;
                                    msg.what = 1;

                                    m_ap_discover_handler.sendMessage(msg);
                                }
                            }
                        }
                        else
                        {
                            // socket was closed elsewhere; stop receiving
                            break;
                        }

                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } finally {
                    if (brocast_socket_reciver != null)
                        brocast_socket_reciver.close();
                }
            }
        });
        search_device_thread.start();
    }

    /**
     * Same probe and receive sequence as search_device_by_brocast, but matches go to HomeProfile
     * with what 2. The loop has no dependence on HomeSearch.execute_discover_thread. Unlike the
     * other three searches, the receiver has no finally, so after an exception the socket is
     * closed only by close_rece_socket or onUnbind.
     */
    public void home_profile_search_device_by_broadcast()
    {
        Log.d(LOG_TAG, "Apm discovery: home_profile_search_device_by_broadcast()");

        search_device_thread = new Thread(new Runnable() {

            @Override
            public void run(){

                // Broadcast
                try {
                    brocast_socket = new DatagramSocket(null);
                    brocast_socket.setReuseAddress(true);
                    brocast_socket.setBroadcast(true);
                    brocast_socket.bind(new InetSocketAddress(4940));
                    InetAddress broadcast_addr = InetAddress.getByName(brocast_ip);

                    DatagramPacket packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    InetAddress interface_broadcast_addr = get_subnet_broadcast_ip(getIpAddress());
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), interface_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    InetAddress subnet_broadcast_addr = InetAddress.getByName(brocast_subnet_ip);
                    packet = new DatagramPacket("DISCOVER APP".getBytes(), "DISCOVER APP".length(), subnet_broadcast_addr, brocast_port);
                    brocast_socket.send(packet);

                    brocast_socket.close();

                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Sender = " + e.toString());
                } finally {
                    if (brocast_socket != null)
                        brocast_socket.close();
                }

                // Receiver
                try {

                    close_receiver_socket = false;

                    brocast_socket_reciver = new DatagramSocket(null);
                    brocast_socket_reciver.setReuseAddress(true);
                    brocast_socket_reciver.setBroadcast(true);
                    // Binds the same brocast_port as every other search, relying on the reuse
                    // option set just above.
                    brocast_socket_reciver.bind(new InetSocketAddress(brocast_port));

                    while(true)
                    {

                        // A socket closed elsewhere ends this loop even without the flag being
                        // set.
                        if (!brocast_socket_reciver.isClosed())
                        {
                            if(close_receiver_socket) //The thread can be ended by set close_receiver_socket=true
                            {
                                brocast_socket_reciver.close();
                                break;
                            }

                            byte[] buf = new byte[100];

                            DatagramPacket recval = new DatagramPacket(buf, buf.length);
                            try {
                                brocast_socket_reciver.receive(recval);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            String[] split_data = new String(recval.getData()).split(" ");

                            if (split_data[0].equals("REGISTER"))
                            {
                                ap_info new_ap = apm_discover_ap_utilities.this.handle_new_packet(recval);
                                if(new_ap != null) {
                                    Message msg = new Message();
                                    msg.obj = new_ap;
                                    // what 2 routes the ap_info to
                                    // HomeProfile.get_instance().add_ap in the handler.
                                    msg.what = 2;

                                    m_ap_discover_handler.sendMessage(msg);
                                }
                            }
                        }
                        else
                        {
                            // socket was closed elsewhere; stop receiving
                            break;
                        }

                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, "Apm discovery:Error by Receiver = " + e.toString());
                }
            }
        });
        search_device_thread.start();
    }

    /**
     * Stops whichever receiver is currently held in brocast_socket_reciver. The flag is set before
     * the close, so a loop woken by the close sees it on its next pass. The sender socket is not
     * touched.
     */
    public void close_rece_socket()
    {
        Log.d(LOG_TAG, "Apm discovery: close_rece_socket()");

        close_receiver_socket = true;
        if (brocast_socket_reciver != null)
        {
            if(!brocast_socket_reciver.isClosed())
            {
                brocast_socket_reciver.close();
                Log.d(LOG_TAG, "Apm discovery: close_rece_socket():close");
            }
            // Called whether or not the socket was closed just above.
            brocast_socket_reciver.disconnect();
            Log.d(LOG_TAG, "Apm discovery: disconnect()");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Every bind returns the same local_binder, so every client reaches this one service object.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return m_local_bind;
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Closing the receiver unblocks a pending receive(); loops that check isClosed() then end,
        // and the others see the flag, set first as in close_rece_socket().
        close_receiver_socket = true;
        if (brocast_socket_reciver != null)
        {
            if (!brocast_socket_reciver.isClosed())
                brocast_socket_reciver.close();
        }
        // The receive thread may still be finishing its current pass when this returns, since only
        // the flag and the close stop it.
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
