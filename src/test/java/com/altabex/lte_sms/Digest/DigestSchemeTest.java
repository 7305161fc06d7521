/*
 * Checks DigestScheme against the worked example of RFC 2617 by fixing both the challenge and the
 * client nonce, so the computed response must equal the known digest. It also checks that
 * authenticate raises HttpPacket's static authorization_sent flag.
 */
package com.altabex.lte_sms.Digest;

import static org.junit.Assert.assertTrue;

import com.altabex.lte_sms.Params.HttpPacket;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;
import org.junit.Test;

public class DigestSchemeTest {

    /** The example of RFC 2617 section 3.5. */
    @Test
    public void responseMatchesRfc2617Example() {
        // The static field is cleared so that no password left by another test is in force.
        HttpPacket.user_password = null;
        DigestScheme scheme = new DigestScheme();
        scheme.processChallenge(new BasicHeader("WWW-Authenticate", "Digest realm=\"testrealm@host.com\", qop=\"auth,auth-int\", "
                + "nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\""));
        // A fixed cnonce replaces the generated one, which makes the response reproducible.
        scheme.cnonce = "0a4f113b";

        Header header = scheme.authenticate(new UsernamePasswordCredentials("Mufasa", "Circle Of Life"),
                new HttpGet("http://127.0.0.1/dir/index.html"), null, "AABBCCDDEEFF");

        assertTrue(header.getValue(), header.getValue().contains("uri=\"/dir/index.html\""));
        assertTrue(header.getValue(), header.getValue().contains("response=\"6629fae49393a05397450978507c4ef1\""));
        // This is the flag that getMessage reads and clears when the next reply arrives.
        assertTrue(HttpPacket.authorization_sent);
    }
}
