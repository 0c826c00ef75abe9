// Stand-in for the welrenex SDK's servers: the ad service's SOAP endpoint (config requests and event logs), the
// public-IP echo services, the hosts of tracking URLs, the assets host (the overlay's images and the own ad
// provider's schemas) and the hosts of ad templates and VAST documents. One small HTTP server on 127.0.0.1, own code,
// that answers from what it is sent.
package welrenex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import welrenex.AdClient2;
import welrenex.PublicIpResolver;
import welrenex.SoapTransport;

/**
 * The SOAP endpoint answers each call with <r s="status" i="device id"/>: a device it does not know yet (device
 * "0") gets a new id. A config request gets the configuration that publish() set for its app, in <pc cf="..."/>,
 * and status 1 without one when the app has none; an event log gets it too when the client's configVersion is not
 * the published one. /ip answers with the caller's address. Below /a/ (the assets base) it serves the overlay's
 * images (a plain placeholder drawn for each) and the schemas that publishSchema set; a file that publishFile set is
 * served at its path; any other GET is a tracking ping, recorded.
 */
public final class WelreNexServer {
    /** What the SOAP endpoint was sent, one map a call: "action" and the call's attributes. */
    public static final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();
    /** The events of the event logs, one map an event: its log's app, its attributes and its k=v pairs. */
    public static final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The tracking pings, as path?query. */
    public static final List<String> pings = new CopyOnWriteArrayList<>();

    private static final Map<String, JSONObject> configs = new ConcurrentHashMap<>();
    private static final AtomicInteger devices = new AtomicInteger();
    private static HttpServer server;
    /** Published files by path: their Content-Type and body. */
    private static final Map<String, Object[]> files = new ConcurrentHashMap<>();
    /** The overlay's images below /a/ and the colour of each one's placeholder. */
    private static final Map<String, Color> ASSETS = Map.of("close", Color.RED, "play_demo", Color.GREEN,
            "pause_demo", Color.BLUE, "rewind_demo", Color.ORANGE, "forward_demo", Color.MAGENTA, "sound_demo", Color.GRAY,
            "sound_on_demo", Color.YELLOW, "info_demo", Color.CYAN);

    private WelreNexServer() {
    }

    /** Starts the server once; returns its base URL http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", WelreNexServer::answer);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the server and points the SDK's hosts at it (SOAP endpoint, IP services, assets base); the base URL. */
    public static String pointSdkHere() throws IOException {
        String base = start();
        SoapTransport.endpointFormat = base + "/%se.asmx";
        PublicIpResolver.services = new String[] {base + "/ip", base + "/ip", base + "/ip", base + "/ip"};
        AdClient2.assetsBase = base + "/a/";
        return base;
    }

    /** Sets an app's configuration (as the reply's cf attribute carries it); null removes it. */
    public static void publish(String app, JSONObject config) {
        if (config == null) {
            configs.remove(app);
        } else {
            configs.put(app, config);
        }
    }

    /** Serves the own ad provider's schema map under its name below the assets base, serialized as the SDK keeps it. */
    public static void publishSchema(String name, Serializable schemas) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(schemas);
        }
        files.put("/a/" + name, new Object[] {"application/octet-stream", bytes.toByteArray()});
    }

    /** Serves the body at the path (an ad template's JSON reply, a VAST document); null removes it. */
    public static void publishFile(String path, String contentType, String body) {
        if (body == null) {
            files.remove(path);
        } else {
            files.put(path, new Object[] {contentType, body.getBytes(StandardCharsets.UTF_8)});
        }
    }

    /** A published file or an asset image; null for a path that has neither. */
    private static Object[] file(String path) throws IOException {
        Object[] file = files.get(path);
        Color color = path.startsWith("/a/") ? ASSETS.get(path.substring(3)) : null;
        if (file == null && color != null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(color);
            graphics.fillOval(4, 4, 56, 56);
            // The button's word ("close", "play", ...) in black on a white band, readable on every colour.
            String word = path.substring(3).replace("_demo", "").replace("sound_on", "on");
            graphics.setColor(Color.WHITE);
            graphics.fillRect(4, 24, 56, 16);
            graphics.setColor(Color.BLACK);
            graphics.drawString(word, 32 - graphics.getFontMetrics().stringWidth(word) / 2, 36);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            file = new Object[] {"image/png", png.toByteArray()};
        }
        return file;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object[] file = "GET".equals(exchange.getRequestMethod()) ? file(path) : null;
        if (file != null || path.startsWith("/a/")) {
            byte[] bytes = file == null ? new byte[0] : (byte[]) file[1];
            exchange.getResponseHeaders().set("Content-Type", file == null ? "text/plain" : (String) file[0]);
            exchange.sendResponseHeaders(file == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        String body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod()) && exchange.getRequestURI().getPath().endsWith("e.asmx")) {
            body = soap(exchange.getRequestBody());
            if (body == null) {
                status = 400;
                body = "bad request";
            }
        } else if (exchange.getRequestURI().getPath().equals("/ip")) {
            body = exchange.getRemoteAddress().getAddress().getHostAddress() + "\n";
        } else {
            pings.add(exchange.getRequestURI().toString());
            body = "";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to a SOAP call; null for a body that is no call. */
    private static String soap(InputStream in) {
        Map<String, String> call = new HashMap<>();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
                private Map<String, String> event;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    Map<String, String> target = null;
                    if (qName.equals("e")) {
                        target = event = new HashMap<>();
                        event.put("app", call.get("app"));
                        events.add(event);
                    } else if (qName.equals("p") && event != null) {
                        event.put(attributes.getValue("k"), attributes.getValue("v"));
                    } else if (!qName.contains(":") && call.isEmpty()) {
                        target = call;
                        call.put("action", qName);
                    }
                    for (int i = 0; target != null && i < attributes.getLength(); i++) {
                        target.put(attributes.getQName(i), attributes.getValue(i));
                    }
                }
            });
        } catch (Exception e) {
            return null;
        }
        if (call.isEmpty()) {
            return null;
        }
        calls.add(call);
        String device = call.get("device");
        if (device == null || device.isEmpty() || device.equals("0")) {
            device = "device-" + devices.incrementAndGet();
        }
        JSONObject config = configs.get(call.get("app"));
        boolean sendConfig;
        try {
            sendConfig = config != null && (call.get("action").equals("GetConfiguration")
                    || !config.getString("configVersion").equals(call.get("configVersion")));
        } catch (JSONException e) {
            sendConfig = false;
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><r s=\"" + (config == null ? 1 : 0) + "\" i=\"" + escape(device) + "\"/>"
                + (sendConfig ? "<pc cf=\"" + escape(config.toString()) + "\"/>" : "")
                + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
