/*
 * Builds CWMP SOAP envelopes for outgoing requests and reads the ones a device sends. Each Build
 * method writes its RPC body and passes it to build, which wraps it in the envelope with the ID
 * header and stores the text in xml for toString. parse keeps the raw text, builds a DOM and sets
 * the type from the first element inside Body. The lookups scan every element and compare local
 * names, so they need a message that came from parse.
 */
package com.altabex.lte_sms.Soap;

import android.util.Pair;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A CWMP 1.0 SOAP envelope: built here for the requests the app sends (toString gives the XML),
 * or parsed from a device's message. Parsing ignores namespace prefixes, so "cwmp:ID" and "ID"
 * name the same element.
 */
public class SoapMessage {
    /**
     * Other covers any RPC not named here, a missing or empty Body, and every message built rather
     * than parsed.
     */
    public enum MessageType {
        Inform, GetParamsResponse, SetParamsResponse, Other
    }

    private static final String ENVELOPE_START = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:soap-enc=\"http://schemas.xmlsoap.org/soap/encoding/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
            + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
            + " xmlns:cwmp=\"urn:dslforum-org:cwmp-1-0\">\n";

    /**
     * Holds the envelope from the last Build call, or the raw text after parse; it stays empty
     * until one of them runs.
     */
    private String xml = "";
    /**
     * Null on a message made with the constructor, so textOfTag, getMessageID and
     * getParameterStructs need a parsed message.
     */
    private Document document;
    private MessageType type = MessageType.Other;

    public SoapMessage() {
    }

    /**
     * Parses a device's envelope (UTF-8 unless its XML declaration says otherwise).
     */
    public static SoapMessage parse(byte[] body) throws Exception {
        SoapMessage message = new SoapMessage();
        // The kept text is always decoded as UTF-8, while the DOM parser reads the bytes itself
        // and follows the declared encoding.
        message.xml = new String(body, "UTF-8");
        message.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
        // The RPC is the first element child of the first Body element; for example, a Body
        // holding cwmp:Inform gives "Inform".
        Element rpc = message.firstElementIn(message.firstElement("Body"));
        // A missing Body, or a Body with no element child, gives "", so the type stays Other.
        String rpcName = rpc == null ? "" : localName(rpc);
        if (rpcName.equals("Inform"))
            message.type = MessageType.Inform;
        else if (rpcName.equals("GetParameterValuesResponse"))
            message.type = MessageType.GetParamsResponse;
        else if (rpcName.equals("SetParameterValuesResponse"))
            message.type = MessageType.SetParamsResponse;
        return message;
    }

    public void BuildGetParameterRequest(String id, ArrayList<String> names) {
        StringBuilder body = new StringBuilder();
        // The array size matches the names passed; two names give "xsd:string[2]".
        body.append("<cwmp:GetParameterValues>\n<ParameterNames soap-enc:arrayType=\"xsd:string[")
                .append(names.size()).append("]\">\n");
        for (String name : names)
            body.append("<string>").append(escape(name)).append("</string>\n");
        body.append("</ParameterNames>\n</cwmp:GetParameterValues>\n");
        build(id, body.toString());
    }

    public void BuildSetParameterRequest(String id, ArrayList<Pair<String, String>> sets) {
        StringBuilder body = new StringBuilder();
        body.append("<cwmp:SetParameterValues>\n<ParameterList soap-enc:arrayType=\"cwmp:ParameterValueStruct[")
                .append(sets.size()).append("]\">\n");
        for (Pair<String, String> set : sets) {
            body.append("<ParameterValueStruct>\n<Name>").append(escape(set.first)).append("</Name>\n")
                    .append("<Value xsi:type=\"xsd:string\">").append(escape(set.second)).append("</Value>\n")
                    .append("</ParameterValueStruct>\n");
        }
        // The request id is also sent as the ParameterKey.
        body.append("</ParameterList>\n<ParameterKey>").append(escape(id)).append("</ParameterKey>\n")
                .append("</cwmp:SetParameterValues>\n");
        build(id, body.toString());
    }

    public void BuildRebootRequest(String id) {
        // The request id is also sent as the CommandKey.
        build(id, "<cwmp:Reboot>\n<CommandKey>" + escape(id) + "</CommandKey>\n</cwmp:Reboot>\n");
    }

    public void BuildInformResponse(String id) {
        build(id, "<cwmp:InformResponse>\n<MaxEnvelopes>1</MaxEnvelopes>\n</cwmp:InformResponse>\n");
    }

    /**
     * Each call replaces xml, so only the envelope from the last Build method is kept.
     */
    private void build(String id, String body) {
        xml = ENVELOPE_START
                + "<soap:Header>\n<cwmp:ID soap:mustUnderstand=\"1\">" + escape(id) + "</cwmp:ID>\n</soap:Header>\n"
                + "<soap:Body>\n" + body + "</soap:Body>\n</soap:Envelope>\n";
    }

    public MessageType getType() {
        return type;
    }

    public String getMessageID() {
        // Trimmed because the ID element's text may carry surrounding whitespace.
        return textOfTag("ID").trim();
    }

    /**
     * The text of the first element with this name (a prefix such as "cwmp:" is ignored), or ""
     * when there is none.
     */
    public String textOfTag(String tag) {
        // Only the part after the first colon is matched; "cwmp:ID" looks for "ID", and a tag
        // without a colon gives indexOf -1, so the whole tag is used.
        Element element = firstElement(tag.substring(tag.indexOf(':') + 1));
        return element == null ? "" : element.getTextContent();
    }

    /**
     * The Name and Value of every ParameterValueStruct, in document order.
     */
    public ArrayList<Pair<String, String>> getParameterStructs() {
        ArrayList<Pair<String, String>> structs = new ArrayList<>();
        // Every element is returned in document order, so structs at any depth are found.
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            Element struct = (Element) all.item(i);
            if (!localName(struct).equals("ParameterValueStruct"))
                continue;
            String name = "";
            String value = "";
            for (Node child = struct.getFirstChild(); child != null; child = child.getNextSibling()) {
                if (child.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                // Name is trimmed but Value is kept as sent, so spaces inside a value survive; a
                // missing Name or Value child leaves "".
                if (localName(child).equals("Name"))
                    name = child.getTextContent().trim();
                else if (localName(child).equals("Value"))
                    value = child.getTextContent();
            }
            structs.add(new Pair<>(name, value));
        }
        return structs;
    }

    @Override
    public String toString() {
        return xml;
    }

    private Element firstElement(String localName) {
        NodeList all = document.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++) {
            if (localName(all.item(i)).equals(localName))
                return (Element) all.item(i);
        }
        return null;
    }

    private Element firstElementIn(Element parent) {
        if (parent == null)
            return null;
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE)
                return (Element) child;
        }
        return null;
    }

    private static String localName(Node node) {
        String name = node.getNodeName();
        // The same colon rule applies: the prefix is dropped, and a name without a colon is
        // returned whole.
        return name.substring(name.indexOf(':') + 1);
    }

    private static String escape(String text) {
        // "&" is replaced first so the entities added afterwards are not escaped again; "<"
        // becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
