/*
 * Logs in to a device over HTTP or TLS using digest authentication, then hands the open connection
 * to a Session. run first checks for Wi-Fi, then takes the shared Constants.ConnectionLock. It
 * sends a GET with no credentials to get the WWW-Authenticate challenge, then opens a new socket
 * and repeats the GET with a computed Authorization header. On status 200 the socket, its streams
 * and the still-held lock pass to a new Session thread. Every other path clears
 * Constants.ProcessingLock, releases the lock and posts a UI message.
 */
package com.altabex.lte_sms.Client;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.altabex.lte_sms.ApplicationStateManager;
import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.Digest.DigestScheme;
import com.altabex.lte_sms.EventDispatcher;
import com.altabex.lte_sms.Manager.DataManager;
import com.altabex.lte_sms.Params.CPE;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.Request;
import com.altabex.lte_sms.Params.UpdateUIMessage;
import com.altabex.lte_sms.Params.device_info;
import com.altabex.lte_sms.Utilities.HttpUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

/**
 * Each instance makes one login attempt when started; nothing in it is reused after run returns.
 */
public class Client extends Thread {
    Socket socket;
    private Request request;
    /**
     * Timeouts are in milliseconds: connectTimeout bounds only the second plain connect and
     * readTimeout bounds reads on both sockets.
     */
    private int connectTimeout = 21000;
    private int readTimeout = 21000;
    /**
     * Connect timeout used inside getSSLSocket for both TLS connects; the first plain connect uses
     * a literal 11000 instead.
     */
    private int SSL_TIMER = 10000;
    private String protocol;
    private String url;
    private String username;
    private String password;
    private String mac;
    private Context callerContext;
    private boolean fromMain;
    /**
     * Passed to HttpUtilities.getMessage when reading both login responses.
     */
    private boolean try_hash_pw;
    private device_info caller_dvi;

    /**
     * The mac argument is replaced by the MAC of the CPE that DataManager reports as selected, if
     * there is one; try_hash_pw starts false.
     */
    public Client(boolean fromMain, Request request, String protocol, String url, String mac, String username, String password) {
        super();
        this.fromMain = fromMain;
        this.protocol = protocol;
        this.url = url;
        this.mac = mac;
        this.username = username;
        this.password = password;
        this.request = request;
        // Request must be non-null, because its context is needed right away for the DataManager
        // lookup.
        this.callerContext = request.getCallerContext();

        CPE currentCPE = DataManager.getCurrentSelectedCPE(callerContext);
        if (currentCPE != null)
            this.mac = currentCPE.getMAC();

        if ("".equals(mac))
            this.mac = "00-00-00-00-00-00";

        try_hash_pw = false;
    }

    /**
     * Same setup as the other constructor, except the caller chooses try_hash_pw.
     */
    public Client(boolean fromMain, Request request, String protocol, String url, String mac, String username, String password, boolean try_hash_pw) {
        super();
        this.fromMain = fromMain;
        this.protocol = protocol;
        this.url = url;
        this.mac = mac;
        this.username = username;
        this.password = password;
        this.request = request;
        this.callerContext = request.getCallerContext();

        CPE currentCPE = DataManager.getCurrentSelectedCPE(callerContext);
        if (currentCPE != null)
            this.mac = currentCPE.getMAC();

        if ("".equals(mac))
            this.mac = "00-00-00-00-00-00";

        this.try_hash_pw = try_hash_pw;
    }

    /**
     * Returns true only when a Wi-Fi network is connected or connecting, so a device with only
     * mobile data counts as offline. From Lollipop on it scans every network; earlier versions ask
     * for the TYPE_WIFI info directly.
     */
    private boolean is_connect_network(Context callerContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) callerContext.getSystemService(callerContext.CONNECTIVITY_SERVICE);
        boolean wifi = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network net[] = connectivityManager.getAllNetworks();
            for (int i = 0; i < net.length; i++) {
                NetworkInfo netInfo = connectivityManager.getNetworkInfo(net[i]);
                if (netInfo != null && netInfo.isConnectedOrConnecting() && (netInfo.getType() == connectivityManager.TYPE_WIFI))
                    wifi = true;
            }
            if (net.length == 0)
                wifi = false;
        } else {
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo.isConnectedOrConnecting()) {
                wifi = true;
            } else
                wifi = false;
        }
        return wifi;
    }

    /**
     * Connects a plain socket first so that SSL_TIMER bounds the TCP setup, then layers TLS over
     * that socket with autoClose false. Any failure is logged with the URL and rethrown to run.
     */
    public SSLSocket getSSLSocket(String host, int port) throws Exception {
        try {
            TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return null;
                }
            }};

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new SecureRandom());
            SSLSocketFactory factory = sc.getSocketFactory();
            Socket sock = new Socket();
            sock.connect(new InetSocketAddress(host, port), SSL_TIMER);
            return (SSLSocket) factory.createSocket(sock, host, port, false);
        } catch (Exception e) {
            Log.d("Client run", "(Connection Failed) url=" + url);
            Log.d("VigorAP", "(Connection Failed) url=" + url);
            throw e;
        }

    }

    @Override
    public void run() {
        HttpPacket message;
        BufferedInputStream input;
        BufferedOutputStream output;
        Session clientSession;
        String authorization;
        URL host;
        HttpGet httpGet;
        UsernamePasswordCredentials credential;
        BasicHeader header;

        // Checked before the lock is taken, so this early return has nothing to release; it uses
        // the application's current context, not callerContext.
        if (!is_connect_network(ApplicationStateManager.getCurrentContext())) {
            EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.WiFiISNotAvailable, false), true);
            return;
        }
        try {
            // From here, every exit must release this lock or hand it to Session, which releases
            // it when the session ends.
            Constants.ConnectionLock.acquire();
            credential = new UsernamePasswordCredentials(username, password);
            host = new URL(url);
            httpGet = new HttpGet(url);

            Log.d("VigorAP", "Client run url=" + url);

            // Plain HTTP always uses Constants.APP_HTTP_PORT and ignores the URL's port. The TLS
            // branch uses host.getPort(), which URL returns as -1 when no port is written, so TLS
            // URLs must carry an explicit port.
            if ("http".equals(protocol)) {
                Log.d("VigorAP", "run Non-SSL socket");
                socket = new Socket();
                socket.connect(new InetSocketAddress(host.getHost(), Constants.APP_HTTP_PORT), 11000);
            } else {
                Log.d("VigorAP", "Run SSL socket");
                // The host is resolved to a numeric address before the TLS socket is built.
                socket = getSSLSocket(InetAddress.getByName(host.getHost()).getHostAddress(), host.getPort());
            }

            socket.setSoTimeout(readTimeout);
            output = new BufferedOutputStream(socket.getOutputStream());
            // First request carries no credentials; its reply is expected to hold the digest
            // challenge read below.
            String httpRequest = "GET " + host.getPath() + " HTTP/1.1\r\n" + "Host:" + host.getHost() + ":" + host.getPort() + "\r" + "\n" + "Connection: Keep-Alive\r\n" + "User-Agent: VigorApp" + "\r\n" + "\r\n";
            output.write(httpRequest.getBytes());
            output.flush();
            input = new BufferedInputStream(socket.getInputStream());
            // The reply is kept for its challenge header. This socket is closed because the
            // authenticated request goes over a new connection.
            message = HttpUtilities.getMessage(input, try_hash_pw);
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.ProcessingLock = false;
            Constants.ConnectionLock.release();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false), true);
            return;
        }

        try {
            // Rebuilds the challenge header from the first reply, and the digest scheme parses it.
            // It then computes the Authorization value from the credentials, the GET and the MAC.
            header = new BasicHeader("WWW-Authenticate", message.getHeader("www-authenticate"));
            DigestScheme digestScheme = new DigestScheme();
            digestScheme.processChallenge(header);
            Header authHeader = digestScheme.authenticate(credential, httpGet, null, mac);
            Log.d("VigorAP", "Client Auth");
            if ("http".equals(protocol)) {
                Log.d("VigorAP", "Client Auth Non-SSL socket");
                socket = new Socket();
                // Second plain connect uses connectTimeout (21000 ms), not the 11000 ms of the
                // first.
                socket.connect(new InetSocketAddress(host.getHost(), Constants.APP_HTTP_PORT), connectTimeout);
            } else {
                Log.d("VigorAP", "Client Auth SSL socket");
                socket = getSSLSocket(InetAddress.getByName(host.getHost()).getHostAddress(), host.getPort());
            }

            socket.setSoTimeout(readTimeout);
            input = new BufferedInputStream(socket.getInputStream());
            output = new BufferedOutputStream(socket.getOutputStream());
            // Same GET as the first request, plus the computed Authorization header.
            authorization = "GET " + host.getPath() + " HTTP/1.1\r\n" + "Host:" + host.getHost() + ":" + host.getPort() + "\r\n" + "Connection: Keep-Alive\r\n" + "User-Agent: VigorApp" + "\r\n" + "Authorization: " + authHeader.getValue() + "\r\n" + "\r\n";
            output.write(authorization.getBytes());
            output.flush();

            message = HttpUtilities.getMessage(input, try_hash_pw);

            // On 200 the socket stays open and the lock stays held; Session now owns both and
            // talks to the device over the same streams.
            if (message.getStatus() == 200) {
                EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.AuthenticationComplete, true), true);
                clientSession = new Session(socket, request, input, output, callerContext, mac);
                clientSession.start();
            } else {
                if (socket != null) {
                    socket.close();
                }
                Log.d("VigorAP", "sendUpdateUIMessage !200");
                EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.AuthenticationComplete, false), true);
                Constants.ProcessingLock = false;
                Constants.ConnectionLock.release();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Constants.ProcessingLock = false;
            Constants.ConnectionLock.release();
            EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.AuthenticationComplete, false, "Authentication failed"), true);

        } catch (Exception e) {
            Constants.ProcessingLock = false;
            Constants.ConnectionLock.release();
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fromMain)
                EventDispatcher.sendUpdateUIMessage(new UpdateUIMessage(Constants.UpdateUIAction.DeviceNoResponse, false), true);
            System.out.println("Device no Response");
            e.printStackTrace();
        }
    }
}
