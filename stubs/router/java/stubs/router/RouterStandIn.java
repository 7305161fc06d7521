/*
 * RouterStandIn: a stand-in for an LTE router, for the tests and the start. It is NOT a real device
 * and not any maker's code: it was written from the app's own callers (Client, Session,
 * SoapMessageFactory, apm_discover_ap_utilities and the parameter names the pages read), and does
 * just the work those callers ask of a router, on a loopback address only:
 *  - HTTP on <address>:9069 and HTTPS on <address>:<getTlsPort()> (self-signed key made at start);
 *    the first GET gets a digest challenge, the second is checked (plain or hash password);
 *  - on the authorised connection it plays the CPE side of a CWMP session: Inform, empty POST,
 *    one response per RPC (GetParameterValues, SetParameterValues, Reboot), until the app's 204;
 *  - SetParameterValues: Send adds an outbox entry; an inbox Delete empties the entry in place and an
 *    outbox Delete removes it; MarkasRead and Delete reach every part of a long message;
 *  - a UDP responder on <address>:4944 answering "DISCOVER APP" with a REGISTER line.
 * Its parameters come from a data file of name=value lines (see src/test/resources/router/).
 * Keys starting with "standin." configure the stand-in itself:
 *   standin.username, standin.password   credentials it accepts
 *   standin.hash_password=1              accept only md5hex(fuu_key + password) as the password
 *   standin.mac                          12 hex digits; the fuu_key and the REGISTER line use it
 *   standin.model                        model in the REGISTER line; "AP" in it picks the AP key prefix
 *   standin.op_mode                      optional op-mode field of the REGISTER line (e.g. 00, 20)
 * Plain Java 17, JDK only, no Android classes.
 */
package stubs.router;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RouterStandIn {
    public static final int HTTP_PORT = 9069;
    public static final int UDP_PORT = 4944;
    private static final String REALM = "router stand-in";
    private static final char[] KEY_PASS = "standin".toCharArray();
    private static SSLContext tlsContext;   // one self-signed key per JVM, made at the first start

    private final TreeMap<String, String> params = new TreeMap<>(RouterStandIn::compareNames);
    private final Map<String, String> conf = new HashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private volatile boolean silent;
    private InetAddress address;
    private int tlsPort;

    public RouterStandIn(InputStream dataFile) throws IOException {
        Properties p = new Properties();
        p.load(new InputStreamReader(dataFile, StandardCharsets.UTF_8));
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("standin.")) conf.put(name.substring(8), p.getProperty(name).trim());
            else params.put(name, p.getProperty(name).trim());
        }
    }

    public static RouterStandIn start(String loopbackAddress, InputStream dataFile) throws IOException {
        return new RouterStandIn(dataFile).start(loopbackAddress);
    }

    /** Opens the HTTP, HTTPS and UDP listeners on the given loopback address. */
    public RouterStandIn start(String loopbackAddress) throws IOException {
        address = InetAddress.getByName(loopbackAddress);
        if (!address.isLoopbackAddress()) throw new IllegalArgumentException("loopback only: " + loopbackAddress);
        ServerSocket plain = new ServerSocket();
        ServerSocket tls = tls().getServerSocketFactory().createServerSocket();
        DatagramSocket udp = new DatagramSocket(null);
        for (ServerSocket s : List.of(plain, tls)) s.setReuseAddress(true);
        udp.setReuseAddress(true);
        open.addAll(List.of(plain, tls, udp));
        try {
            plain.bind(new InetSocketAddress(address, HTTP_PORT));
            tls.bind(new InetSocketAddress(address, 0));
            udp.bind(new InetSocketAddress(address, UDP_PORT));
        } catch (IOException e) {
            stop();
            throw e;
        }
        tlsPort = tls.getLocalPort();
        daemon(() -> accept(plain));
        daemon(() -> accept(tls));
        daemon(() -> discovery(udp));
        return this;
    }

    /** Closes every socket; the daemon threads end with them. */
    public void stop() {
        for (Closeable c : open) {
            try { c.close(); } catch (IOException ignored) { }
        }
        open.clear();
    }

    public synchronized String get(String name) { return params.get(name); }

    public synchronized void set(String name, String value) { params.put(name, value); }

    public int getTlsPort() { return tlsPort; }

    /** When true, connections are accepted but never answered (the "no response" case). */
    public void setSilent(boolean silent) { this.silent = silent; }

    // ---------------------------------------------------------------- HTTP side

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                open.add(s);
                daemon(() -> serve(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            Message get = Message.read(in);
            if (get == null) return;
            if (silent) {
                while (in.read() != -1) { }   // hold the connection, never answer
                return;
            }
            String auth = get.headers.get("authorization");
            if (auth == null || !authorised(auth)) {
                String nonce = hex(randomBytes(16));
                nonces.add(nonce);
                write(out, "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: Digest realm=\"" + REALM
                        + "\", qop=\"auth\", nonce=\"" + nonce + "\", algorithm=MD5\r\nConnection: close\r\n", "");
                return;
            }
            write(out, "HTTP/1.1 200 OK\r\n", "");
            session(in, out);
        } catch (IOException | RuntimeException e) {
            // the app closed or timed out; the connection simply ends
        } finally {
            open.remove(s);
        }
    }

    /** RFC 2617 digest check (MD5, qop=auth or none) against the password in force. */
    private boolean authorised(String header) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(header);
        while (m.find()) fields.put(m.group(1).toLowerCase(Locale.ROOT), m.group(2) != null ? m.group(2) : m.group(3));
        if (!conf.getOrDefault("username", "").equals(fields.get("username")) || !nonces.contains(fields.get("nonce")))
            return false;
        String password = conf.getOrDefault("password", "");
        if ("1".equals(conf.get("hash_password"))) password = md5(fuuKey() + password);
        String ha1 = md5(fields.get("username") + ":" + REALM + ":" + password);
        String ha2 = md5("GET:" + fields.get("uri"));
        String expected = fields.get("qop") == null ? md5(ha1 + ":" + fields.get("nonce") + ":" + ha2)
                : md5(ha1 + ":" + fields.get("nonce") + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":" + fields.get("qop") + ":" + ha2);
        return expected.equals(fields.get("response"));
    }

    /** The key rule of HomeProfile.create_fuu_key, applied to this stand-in's own MAC and model. */
    private String fuuKey() {
        String mac = conf.getOrDefault("mac", "");
        if (mac.length() < 12) mac = "000000000000";
        mac = mac.toLowerCase(Locale.ROOT);
        String prefix = conf.getOrDefault("model", "").contains("AP") ? "AltaBex AP" : "Vigor Rout";
        return prefix + mac.substring(10, 12) + "03" + mac.substring(8, 10) + "16" + mac.substring(6, 8) + "24"
                + mac.substring(4, 6) + "23" + mac.substring(2, 4) + "20" + mac.substring(0, 2);
    }

    /** The CPE side: Inform, empty POST, then one response per RPC until the app sends 204. */
    private void session(InputStream in, OutputStream out) throws IOException {
        post(out, envelope(hex(randomBytes(4)), inform()));
        Message reply = Message.read(in);                      // InformResponse
        if (reply == null || reply.status != 200) return;
        post(out, "");
        while ((reply = Message.read(in)) != null && reply.status == 200 && reply.body.length > 0) {
            String response = answer(new String(reply.body, StandardCharsets.UTF_8));
            if (response == null) return;
            post(out, response);
        }
    }

    private void post(OutputStream out, String body) throws IOException {
        write(out, "POST / HTTP/1.1\r\nHost: " + address.getHostAddress() + "\r\n"
                + (body.isEmpty() ? "" : "Content-Type: text/xml; charset=\"utf-8\"\r\nSOAPAction: \r\n"), body);
    }

    private static void write(OutputStream out, String head, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        out.write((head + "Content-Length: " + b.length + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    /** One HTTP message framed by Content-Length; null at end of stream. */
    private static final class Message {
        int status;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        static Message read(InputStream in) throws IOException {
            String start = line(in);
            while (start != null && start.isEmpty()) start = line(in);
            if (start == null) return null;
            Message m = new Message();
            String[] parts = start.split(" ");
            if (start.startsWith("HTTP/") && parts.length > 1) m.status = Integer.parseInt(parts[1]);
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) m.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            int length = Integer.parseInt(m.headers.getOrDefault("content-length", "0"));
            m.body = in.readNBytes(length);
            return m;
        }

        private static String line(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') if (c != '\r') sb.append((char) c);
            return c == -1 && sb.length() == 0 ? null : sb.toString();
        }
    }

    // ---------------------------------------------------------------- SOAP side

    private static String envelope(String id, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<soap-env:Envelope xmlns:soap-env=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:soap-enc=\"http://schemas.xmlsoap.org/soap/encoding/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:cwmp=\"urn:dslforum-org:cwmp-1-0\">\n"
                + "<soap-env:Header>\n<cwmp:ID soap-env:mustUnderstand=\"1\">" + esc(id) + "</cwmp:ID>\n</soap-env:Header>\n"
                + "<soap-env:Body>\n" + body + "</soap-env:Body>\n</soap-env:Envelope>\n";
    }

    private String inform() {
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        return "<cwmp:Inform>\n<DeviceId><Manufacturer>stand-in</Manufacturer><OUI>00507F</OUI>"
                + "<ProductClass>" + esc(conf.getOrDefault("model", "")) + "</ProductClass>"
                + "<SerialNumber>" + esc(conf.getOrDefault("mac", "")) + "</SerialNumber></DeviceId>\n"
                + "<Event soap-enc:arrayType=\"cwmp:EventStruct[1]\"><EventStruct><EventCode>6 CONNECTION REQUEST</EventCode>"
                + "<CommandKey></CommandKey></EventStruct></Event>\n<MaxEnvelopes>1</MaxEnvelopes>"
                + "<CurrentTime>" + time + "</CurrentTime><RetryCount>0</RetryCount>\n"
                + "<ParameterList soap-enc:arrayType=\"cwmp:ParameterValueStruct[0]\"></ParameterList>\n</cwmp:Inform>\n";
    }

    /** Answers one RPC from the app; null for anything it does not know. */
    private String answer(String xml) {
        Element root;
        try {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            return null;
        }
        List<Element> ids = elements(root, "ID");
        String id = ids.isEmpty() ? "" : ids.get(0).getTextContent().trim();
        List<Element> bodies = elements(root, "Body");
        Element rpc = bodies.isEmpty() ? null : firstChild(bodies.get(0));
        if (rpc == null) return null;
        switch (local(rpc.getTagName())) {
            case "GetParameterValues": {
                List<String> names = new ArrayList<>();
                for (Element e : elements(rpc, "string")) names.add(e.getTextContent().trim());
                return envelope(id, getResponse(names));
            }
            case "SetParameterValues": {
                List<String[]> pairs = new ArrayList<>();
                for (Element s : elements(rpc, "ParameterValueStruct"))
                    pairs.add(new String[]{text(s, "Name").trim(), text(s, "Value")});
                setValues(pairs);
                return envelope(id, "<cwmp:SetParameterValuesResponse><Status>0</Status></cwmp:SetParameterValuesResponse>\n");
            }
            case "Reboot":
                return envelope(id, "<cwmp:RebootResponse></cwmp:RebootResponse>\n");
            default:
                return null;
        }
    }

    /** Full names and every name below a name ending in "."; unknown names are left out. */
    private synchronized String getResponse(List<String> names) {
        Map<String, String> found = new LinkedHashMap<>();
        for (String n : names) {
            if (n.endsWith(".")) {
                for (Map.Entry<String, String> e : params.tailMap(n, true).entrySet()) {
                    if (!e.getKey().startsWith(n)) break;
                    found.put(e.getKey(), e.getValue());
                }
            } else if (params.containsKey(n)) {
                found.put(n, params.get(n));
            }
        }
        StringBuilder sb = new StringBuilder("<cwmp:GetParameterValuesResponse>\n<ParameterList soap-enc:arrayType=\"cwmp:ParameterValueStruct["
                + found.size() + "]\">\n");
        for (Map.Entry<String, String> e : found.entrySet())
            sb.append("<ParameterValueStruct><Name>").append(esc(e.getKey())).append("</Name><Value xsi:type=\"xsd:string\">")
                    .append(esc(e.getValue())).append("</Value></ParameterValueStruct>\n");
        return sb.append("</ParameterList>\n</cwmp:GetParameterValuesResponse>\n").toString();
    }

    private static final Pattern ENTRY_ACTION = Pattern.compile("(.*\\.(?:LTESMSInbox|LTESMSOutboxCache))\\.(\\d+)\\.(Delete|MarkasRead)");

    /** Stores the values, with the effects the app relies on for Send, Delete and MarkasRead. */
    private synchronized void setValues(List<String[]> pairs) {
        List<Object[]> deletes = new ArrayList<>();   // {table, index}, applied at the end, highest index first
        for (String[] p : pairs) {
            String name = p[0], value = p[1];
            Matcher m = ENTRY_ACTION.matcher(name);
            if (m.matches() && "1".equals(value)) {
                String table = m.group(1);
                for (int part : parts(table, Integer.parseInt(m.group(2)))) {
                    if (m.group(3).equals("Delete")) deletes.add(new Object[]{table, part});
                    else markRead(table, part);
                }
            } else if (name.endsWith(".LTESMSSend.Send") && "1".equals(value)) {
                send(name.substring(0, name.length() - "LTESMSSend.Send".length()));
            } else {
                params.put(name, value);
            }
        }
        deletes.sort((a, b) -> Integer.compare((Integer) b[1], (Integer) a[1]));
        for (Object[] d : deletes) delete((String) d[0], (Integer) d[1]);
    }

    /** The entry and, when it is part of a long message, every part with the same From and SingleAllMsg. */
    private List<Integer> parts(String table, int index) {
        List<Integer> parts = new ArrayList<>(List.of(index));
        String entry = table + "." + index;
        String from = params.get(entry + ".From"), all = params.get(entry + ".SingleAllMsg");
        if (!"1".equals(params.get(entry + ".IsLongMsg")) || all == null || all.isEmpty()) return parts;
        for (int i : entries(table)) {
            String other = table + "." + i;
            if (i != index && "1".equals(params.get(other + ".IsLongMsg")) && all.equals(params.get(other + ".SingleAllMsg"))
                    && Objects.equals(from, params.get(other + ".From"))) parts.add(i);
        }
        return parts;
    }

    /** An inbox entry is emptied in place (read, no Date, From or text), so the others keep their numbers; an outbox entry is removed. */
    private void delete(String table, int index) {
        if (!table.endsWith(".LTESMSInbox")) {
            removeEntry(table, index);
            return;
        }
        markRead(table, index);
        for (String field : new String[]{".Date", ".From", ".Msg", ".SingleAllMsg"}) params.put(table + "." + index + field, "");
    }

    private void send(String lte) {   // lte = "InternetGatewayDevice.X_00507F_LTE."
        String table = lte + "LTESMSOutboxCache";
        String entry = table + "." + (entries(table).size() + 1);
        params.put(entry + ".Date", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
        params.put(entry + ".To", params.getOrDefault(lte + "LTESMSSend.RecipientNum", ""));
        params.put(entry + ".Msg", params.getOrDefault(lte + "LTESMSSend.Msg", ""));
        params.put(entry + ".Delete", "0");
        params.put(table + "NumberOfEntries", String.valueOf(entries(table).size()));
    }

    private void markRead(String table, int index) {
        String read = table + "." + index + ".Read";
        if (!"0".equals(params.get(read))) return;
        params.put(read, "1");
        String newSms = table.substring(0, table.lastIndexOf('.') + 1) + "LTEStatus.NewSMS";
        try {
            params.put(newSms, String.valueOf(Math.max(0, Integer.parseInt(params.getOrDefault(newSms, "0")) - 1)));
        } catch (NumberFormatException ignored) { }
    }

    /** Removes table.index.*, moves the higher entries down by one and updates the count. */
    private void removeEntry(String table, int index) {
        String prefix = table + ".";
        Map<String, String> moved = new HashMap<>();
        for (Iterator<Map.Entry<String, String>> it = params.tailMap(prefix, true).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            String name = e.getKey(), value = e.getValue();   // read first: TreeMap reuses the entry on remove
            if (!name.startsWith(prefix)) break;
            String rest = name.substring(prefix.length());
            int dot = rest.indexOf('.');
            if (dot < 0 || !rest.substring(0, dot).matches("\\d+")) continue;
            int i = Integer.parseInt(rest.substring(0, dot));
            if (i < index) continue;
            it.remove();
            if (i > index) moved.put(prefix + (i - 1) + rest.substring(dot), value);
        }
        params.putAll(moved);
        String count = String.valueOf(entries(table).size());
        params.put(table + "NumberOfEntries", count);
        if (params.containsKey(table + "SimpleNumberOfEntries")) params.put(table + "SimpleNumberOfEntries", count);
    }

    private Set<Integer> entries(String table) {
        Set<Integer> found = new TreeSet<>();
        String prefix = table + ".";
        for (String name : params.tailMap(prefix, true).keySet()) {
            if (!name.startsWith(prefix)) break;
            String rest = name.substring(prefix.length());
            if (rest.matches("\\d+\\..*")) found.add(Integer.parseInt(rest.substring(0, rest.indexOf('.'))));
        }
        return found;
    }

    private static List<Element> elements(Element root, String localName) {
        List<Element> found = new ArrayList<>();
        NodeList all = root.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
            if (local(((Element) all.item(i)).getTagName()).equals(localName)) found.add((Element) all.item(i));
        return found;
    }

    private static Element firstChild(Element e) {
        for (org.w3c.dom.Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String text(Element e, String localName) {
        List<Element> found = elements(e, localName);
        return found.isEmpty() ? "" : found.get(0).getTextContent();
    }

    private static String local(String tag) { return tag.substring(tag.indexOf(':') + 1); }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- discovery

    /** "DISCOVER APP" gets "REGISTER <model>_<mac> 0 0 <http port> <https port> 0 [<op mode>]". */
    private void discovery(DatagramSocket udp) {
        byte[] buf = new byte[512];
        while (!udp.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                udp.receive(p);
                if (!new String(p.getData(), 0, p.getLength(), StandardCharsets.US_ASCII).startsWith("DISCOVER APP")) continue;
                String opMode = conf.getOrDefault("op_mode", "");
                byte[] reply = ("REGISTER " + conf.getOrDefault("model", "") + "_" + conf.getOrDefault("mac", "")
                        + " 0 0 80 " + tlsPort + " 0" + (opMode.isEmpty() ? "" : " " + opMode)).getBytes(StandardCharsets.US_ASCII);
                pause(300);   // the app binds its receiver only after sending its probes
                udp.send(new DatagramPacket(reply, reply.length, p.getAddress(), UDP_PORT));
            } catch (IOException e) {
                if (udp.isClosed()) return;
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    /** A self-signed key made with the JDK's keytool into a temporary keystore, read and deleted. */
    private static synchronized SSLContext tls() throws IOException {
        if (tlsContext != null) return tlsContext;
        File store = File.createTempFile("router-standin", ".p12");
        try {
            store.delete();
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "router", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=router stand-in", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(KEY_PASS), "-keypass", new String(KEY_PASS))
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (p.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) { ks.load(in, KEY_PASS); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEY_PASS);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return tlsContext = context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            store.delete();
        }
    }

    private static int compareNames(String a, String b) {   // "X.2.Y" before "X.10.Y"
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c = x[i].matches("\\d+") && y[i].matches("\\d+")
                    ? Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i])) : x[i].compareTo(y[i]);
            if (c != 0) return c;
        }
        return Integer.compare(x.length, y.length);
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "router-standin");
        t.setDaemon(true);
        t.start();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
