package com.altabex.lte_sms.Params;

import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.Soap.SoapMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP message read from a socket: a request (type and URI) or a response (status), its
 * headers (names kept in lower case), its body and the SOAP message in it.
 *
 * The static fields are the password state the pages set before a request: user_password is the
 * password in force (the plain one, or the hash one after a router asked for it), caller_dvi the
 * device it belongs to, and authorization_sent is set when an Authorization has been sent and
 * cleared when the next message is read.
 */
public class HttpPacket {
    public static String user_password;
    public static device_info caller_dvi;
    public static boolean authorization_sent = false;

    private Constants.HttpMethod httpType;
    private String URI;
    private int status;
    private Map<String, String> headers = new HashMap<>();
    private byte[] body = new byte[0];
    private SoapMessage soapMessage;

    public Constants.HttpMethod getHttpType() {
        return httpType;
    }

    public void setHttpType(Constants.HttpMethod httpType) {
        this.httpType = httpType;
    }

    public String getURI() {
        return URI;
    }

    public void setURI(String URI) {
        this.URI = URI;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getHeader(String name) {
        return headers.get(name.toLowerCase());
    }

    public void setHeader(String name, String value) {
        headers.put(name.toLowerCase(), value);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public boolean isEmpty() {
        return body.length == 0;
    }

    public SoapMessage getSoapMessage() {
        return soapMessage;
    }

    public void setSoapMessage(SoapMessage soapMessage) {
        this.soapMessage = soapMessage;
    }
}
