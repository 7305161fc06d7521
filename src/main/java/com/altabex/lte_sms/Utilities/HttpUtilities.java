package com.altabex.lte_sms.Utilities;

import android.util.Log;

import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Soap.SoapMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads and writes the HTTP messages of a TR-069 session. A head given to sendMessage is the
 * status line and any header lines, each ending in "\r\n"; sendMessage adds Content-Length and
 * the blank line.
 */
public class HttpUtilities {
    public static final String Http200 = "HTTP/1.1 200 OK\r\nContent-Type: text/xml; charset=utf-8\r\n";
    public static final String Http204 = "HTTP/1.1 204 No Content\r\n";

    /**
     * Reads one request or response; the body is framed by Content-Length (none means an empty
     * body), and a non-empty body is parsed as SOAP. When this answers an Authorization just sent
     * with a 401 and try_hash_pw is set, the password in force becomes the hash password, so the
     * caller's retry authenticates with it.
     */
    public static HttpPacket getMessage(BufferedInputStream input, boolean try_hash_pw) throws IOException {
        HttpPacket packet = new HttpPacket();
        String line = readLine(input);
        while (line.isEmpty())
            line = readLine(input);

        String[] start = line.split(" ", 3);
        if (start[0].startsWith("HTTP/")) {
            packet.setStatus(Integer.parseInt(start[1].trim()));
        } else {
            try {
                packet.setHttpType(Constants.HttpMethod.valueOf(start[0]));
            } catch (IllegalArgumentException e) {
                Log.d("VigorAP", "HttpUtilities: unknown method " + start[0]);
            }
            packet.setURI(start.length > 1 ? start[1] : "");
        }

        for (line = readLine(input); !line.isEmpty(); line = readLine(input)) {
            int colon = line.indexOf(':');
            if (colon > 0)
                packet.setHeader(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
        }

        String length = packet.getHeader("content-length");
        byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
        int read = 0;
        while (read < body.length) {
            int n = input.read(body, read, body.length - read);
            if (n < 0)
                throw new EOFException("body ended after " + read + " of " + body.length + " bytes");
            read += n;
        }
        packet.setBody(body);
        if (body.length > 0) {
            try {
                packet.setSoapMessage(SoapMessage.parse(body));
            } catch (Exception e) {
                Log.d("VigorAP", "HttpUtilities: body is not SOAP: " + e.getMessage());
            }
        }

        if (HttpPacket.authorization_sent) {
            HttpPacket.authorization_sent = false;
            if (try_hash_pw && packet.getStatus() == 401 && HttpPacket.caller_dvi != null) {
                Log.d("VigorAP", "Use hash PW retry");
                HttpPacket.user_password = md5Hex(HttpPacket.caller_dvi.get_fuu_key() + HttpPacket.caller_dvi.get_device_pwd());
            }
        }
        return packet;
    }

    public static void sendMessage(BufferedOutputStream output, String head, byte[] body, String mac) {
        try {
            output.write((head + "Content-Length: " + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            output.write(body);
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One line without its "\r\n" (or "\n"); the stream ending before any byte is an error.
     */
    private static String readLine(BufferedInputStream input) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = input.read()) != '\n') {
            if (b < 0) {
                if (line.size() == 0)
                    throw new EOFException("connection closed");
                break;
            }
            line.write(b);
        }
        String text = line.toString("UTF-8");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }
}
