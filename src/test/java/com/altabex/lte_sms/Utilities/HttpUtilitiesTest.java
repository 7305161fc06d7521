/*
 * Checks HttpUtilities.getMessage on raw HTTP bytes fed from memory. One test reads two requests
 * in a row from one stream, which shows that each body is cut at its byte length. The other feeds
 * a 401 reply and checks how it changes the static password state on HttpPacket.
 */
package com.altabex.lte_sms.Utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altabex.lte_sms.Constants;
import com.altabex.lte_sms.Params.HttpPacket;
import com.altabex.lte_sms.Params.device_info;
import com.altabex.lte_sms.Soap.SoapMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilitiesTest {

    /**
     * Joins the parts into one UTF-8 byte stream, so several HTTP messages can sit back to back
     * and be read by successive getMessage calls.
     */
    private static BufferedInputStream stream(String... parts) {
        return new BufferedInputStream(new ByteArrayInputStream(String.join("", parts).getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void bodyIsFramedByContentLengthInBytes() throws Exception {
        // Ü and ï take two bytes each in UTF-8, so the byte length is 2 more than the character
        // count. A reader that counted characters would cut into the next request.
        String body = "<Envelope><Header><ID>7</ID></Header><Body><Inform><Manufacturer>Ünïcode</Manufacturer></Inform></Body></Envelope>";
        // The header name is all upper case, and the empty second request follows the body with no
        // gap.
        BufferedInputStream input = stream(
                "POST /acs HTTP/1.1\r\nHost: 127.0.0.1\r\nCONTENT-LENGTH: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n", body,
                "POST /acs HTTP/1.1\r\nContent-Length: 0\r\n\r\n");

        HttpPacket first = HttpUtilities.getMessage(input, false);
        HttpPacket second = HttpUtilities.getMessage(input, false);

        assertEquals(Constants.HttpMethod.POST, first.getHttpType());
        assertEquals("/acs", first.getURI());
        assertFalse(first.isEmpty());
        assertEquals(SoapMessage.MessageType.Inform, first.getSoapMessage().getType());
        assertEquals("7", first.getSoapMessage().getMessageID());
        assertEquals(Constants.HttpMethod.POST, second.getHttpType());
        assertTrue(second.isEmpty());
    }

    @Test
    public void refusedAuthorizationSwitchesToHashPassword() throws Exception {
        device_info dvi = new device_info();
        // Laid out as RouterStandIn.fuuKey builds the key for MAC aabbccddeeff.
        dvi.set_fuu_key("Vigor Routff03ee16dd24cc23bb20aa");
        dvi.set_device_pwd("admin");
        // These fields are static, so what this test sets stays in force for later tests in the
        // same JVM.
        HttpPacket.caller_dvi = dvi;
        HttpPacket.user_password = "admin";
        HttpPacket.authorization_sent = true;

        HttpPacket refused = HttpUtilities.getMessage(stream(
                "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"r\"\r\nContent-Length: 0\r\n\r\n"), true);

        assertEquals(401, refused.getStatus());
        // The header is sent as WWW-Authenticate but looked up in lower case, so header names must
        // match regardless of case.
        assertEquals("Digest realm=\"r\"", refused.getHeader("www-authenticate"));
        // After the refusal, the plain password is expected to be replaced by this 32-digit hex
        // value, and the sent flag cleared.
        assertEquals("9c21a4ec073254d7113fa86eab20e2ea", HttpPacket.user_password);
        assertFalse(HttpPacket.authorization_sent);
    }
}
