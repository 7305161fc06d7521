/*
 * Checks SoapMessage both ways. A set-parameter request built with an awkward value is parsed back
 * intact from its UTF-8 bytes. A router envelope using other namespace prefixes is read for its
 * type, its ID and the text of its tags.
 */
package com.altabex.lte_sms.Soap;

import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SoapMessageTest {

    @Test
    public void awkwardValueSurvivesBuildAndParse() throws Exception {
        String name = "InternetGatewayDevice.X_00507F_LTE.LTESMSSend.Msg";
        // The value holds XML's special characters, a double dash and non-ASCII letters; matching
        // after the round trip shows they are escaped on build and restored on parse.
        String text = "1 < 2 & \"three\" > 'zero' -- héllo 你好";
        ArrayList<Pair<String, String>> sets = new ArrayList<>();
        sets.add(new Pair<>(name, text));
        SoapMessage built = new SoapMessage();
        built.BuildSetParameterRequest("4711", sets);

        SoapMessage parsed = SoapMessage.parse(built.toString().getBytes(StandardCharsets.UTF_8));

        assertEquals("4711", parsed.getMessageID());
        assertEquals(1, parsed.getParameterStructs().size());
        assertEquals(name, parsed.getParameterStructs().get(0).first);
        assertEquals(text, parsed.getParameterStructs().get(0).second);
    }

    @Test
    public void routerEnvelopeIsReadWhateverItsPrefixes() throws Exception {
        String xml = "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:c=\"urn:dslforum-org:cwmp-1-0\">"
                + "<SOAP-ENV:Header><c:ID SOAP-ENV:mustUnderstand=\"1\"> 99 </c:ID></SOAP-ENV:Header>"
                + "<SOAP-ENV:Body><c:SetParameterValuesResponse><Status>0</Status></c:SetParameterValuesResponse></SOAP-ENV:Body>"
                + "</SOAP-ENV:Envelope>";

        SoapMessage parsed = SoapMessage.parse(xml.getBytes(StandardCharsets.UTF_8));

        assertEquals(SoapMessage.MessageType.SetParamsResponse, parsed.getType());
        assertEquals("99", parsed.getMessageID());
        // getMessageID gives the trimmed "99" while textOfTag keeps the spaces. The cwmp:ID lookup
        // finds the element the envelope wrote as c:ID, so the prefix written in the envelope does
        // not decide the match.
        assertEquals(" 99 ", parsed.textOfTag("cwmp:ID"));
        assertEquals("0", parsed.textOfTag("Status"));
    }
}
