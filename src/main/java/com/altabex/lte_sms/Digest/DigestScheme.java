package com.altabex.lte_sms.Digest;

import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Utilities.HttpUtilities;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;

import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP digest authentication (RFC 2617, MD5, qop "auth"). The password used is the one in force
 * in HttpPacket.user_password (the plain password, or the hash password after the device asked
 * for it), else the credentials' own.
 */
public class DigestScheme {
    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^\\s,]*))");

    private final Map<String, String> challenge = new HashMap<>();
    String cnonce = newCnonce();

    /**
     * Reads realm, nonce, qop, opaque and algorithm from a WWW-Authenticate "Digest ..." header.
     */
    public void processChallenge(Header header) {
        Matcher matcher = PARAM.matcher(header.getValue());
        while (matcher.find())
            challenge.put(matcher.group(1).toLowerCase(), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
    }

    /**
     * The Authorization header for this request; uri is the request's path. The mac is the
     * device's; the hash password it may need is already in HttpPacket.user_password.
     */
    public Header authenticate(UsernamePasswordCredentials credentials, HttpRequest request, HttpContext context, String mac) {
        String password = HttpPacket.user_password != null ? HttpPacket.user_password : credentials.getPassword();
        String username = credentials.getUserName();
        String realm = challenge.get("realm");
        String nonce = challenge.get("nonce");
        String uri = URI.create(request.getRequestLine().getUri()).getRawPath();
        String nc = "00000001";

        String ha1 = HttpUtilities.md5Hex(username + ":" + realm + ":" + password);
        String ha2 = HttpUtilities.md5Hex(request.getRequestLine().getMethod() + ":" + uri);
        String response = HttpUtilities.md5Hex(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);

        StringBuilder value = new StringBuilder("Digest username=\"" + username + "\", realm=\"" + realm
                + "\", nonce=\"" + nonce + "\", uri=\"" + uri + "\", qop=auth, nc=" + nc
                + ", cnonce=\"" + cnonce + "\", response=\"" + response + "\"");
        if (challenge.containsKey("opaque"))
            value.append(", opaque=\"").append(challenge.get("opaque")).append("\"");
        if (challenge.containsKey("algorithm"))
            value.append(", algorithm=").append(challenge.get("algorithm"));

        HttpPacket.authorization_sent = true;
        return new BasicHeader("Authorization", value.toString());
    }

    private static String newCnonce() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes)
            hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
