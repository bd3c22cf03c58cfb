/*
 * Stand-in for the app's SOAP content service, which cannot be had here: a small HTTP server on
 * 127.0.0.1 that answers the SOAP 1.1 calls the app makes through webservice.invokeHelloWorldWS,
 * computing every reply from the request and the data file content.json, and that serves the
 * placeholder pictures, audio, MP4 and HLS media the data points at (see Media).
 *
 * Requests are POSTed to any path (the app uses SERVICE_PATH). The method is the local name of
 * the SOAP Body's first element and the request text is that element's child "json". Replies
 * are wrapped as an .asmx service does (<METHODResponse><METHODResult>text</METHODResult>);
 * an unknown method gets HTTP 500 with a soap:Client fault. Registered users and favourites are
 * kept in memory for the life of the server.
 *
 * Data file: system property contentservice.data if set, else stubs/service/content.json found
 * from the working directory or one of its parents, else content.json on the class path.
 */
package contentservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ContentService {
    public static final String SERVICE_PATH = "/MCMS2/PhaseIService/MusicAppService.asmx";
    static final String NS = "http://webservice.example/";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    // Keys of a content row, in reply order; a key the data leaves out is sent as "".
    private static final String[] ITEM_KEYS = {"songId", "songName", "artistName", "lyristName",
            "songPath", "picturePath", "displayType", "Rating", "lyricsImagePath", "ringtonePath"};
    private static final String[] CATEGORY_KEYS = {"categoryId", "categoryName", "version",
            "dispType", "picturePath", "categoryDetails"};

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Media media = new Media();

    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> banners;
    private final List<Map<String, Object>> pushMessages;
    private final Map<String, Map<String, Object>> categoryById = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> itemById = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> categoryOfItem = new LinkedHashMap<>();

    private final AtomicInteger nextUserId = new AtomicInteger(1);
    private final Map<String, String> deviceOfUser = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> favourites = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> clicks = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1 at a free port with the data file found as described above. */
    public static ContentService start() throws IOException {
        return start(readData());
    }

    /** Starts with the given content.json text. */
    public static ContentService start(String contentJson) throws IOException {
        return new ContentService(contentJson);
    }

    @SuppressWarnings("unchecked")
    private ContentService(String contentJson) throws IOException {
        Map<String, Object> data = (Map<String, Object>) Json.parse(contentJson);
        categories = list(data.get("categories"));
        banners = list(data.get("banners"));
        pushMessages = list(data.get("pushMessages"));
        for (Map<String, Object> cat : categories) {
            categoryById.putIfAbsent(str(cat, "categoryId"), cat);
            for (Map<String, Object> item : list(cat.get("items"))) {
                if (itemById.putIfAbsent(str(item, "songId"), item) == null) categoryOfItem.put(str(item, "songId"), cat);
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "contentservice");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT */
    public String base() {
        return base;
    }

    /** The service URL to hand the app. */
    public String url() {
        return base + SERVICE_PATH;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ContentService s = start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.url());
        System.out.println("media base: " + s.base() + "  (Ctrl-C to stop)");
        Thread.currentThread().join();
    }

    private static String readData() throws IOException {
        String prop = System.getProperty("contentservice.data");
        if (prop != null && !prop.isEmpty()) return Files.readString(Paths.get(prop));
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/service/content.json");
            if (Files.isRegularFile(p)) return Files.readString(p);
        }
        try (InputStream in = ContentService.class.getResourceAsStream("/content.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        throw new IOException("content.json not found: set -Dcontentservice.data, run below the project"
                + " directory, or put stubs/service on the class path as a resource root");
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if ("POST".equals(method)) soap(ex);
            else if ("GET".equals(method) || "HEAD".equals(method)) file(ex);
            else send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed"));
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain; charset=utf-8", bytes("contentservice: " + e));
            } catch (IOException ignored) {
                // response already started
            }
        } finally {
            ex.close();
        }
    }

    private void soap(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Element call;
        try {
            call = bodyCall(body);
        } catch (Exception e) {
            fault(ex, "Request is not a SOAP envelope: " + e.getMessage());
            return;
        }
        if (call == null) {
            fault(ex, "SOAP Body holds no method element");
            return;
        }
        String method = call.getLocalName() != null ? call.getLocalName() : call.getNodeName();
        String text = "";
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "json".equals(localName(n))) text = n.getTextContent();
        }
        Map<String, Object> req = Json.parseObject(text);
        String reply;
        switch (method) {
            case "wsLandingDataNewUIRevamp": reply = Json.write(landing()); break;
            case "wsUserRegistration": reply = Json.write(register(req)); break;
            case "wsCategoryDataNewUI": reply = Json.write(categoryData(req)); break;
            case "wsSongGetDataForUser": reply = Json.write(songForUser(req)); break;
            case "wsSongAddInFavourite": reply = setFavourite(req); break;
            case "wsUserFavouriteList": reply = Json.write(favouriteList(req)); break;
            case "wsAppPushMessage": reply = Json.write(pushMessageList()); break;
            default:
                fault(ex, "Unknown method: " + method);
                return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + method + "Response xmlns=\"" + NS + "\">"
                + "<" + method + "Result>" + xmlEscape(reply) + "</" + method + "Result>"
                + "</" + method + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", bytes(xml));
    }

    private static Element bodyCall(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(null);
        Document doc = b.parse(new ByteArrayInputStream(body));
        NodeList bodies = doc.getElementsByTagNameNS("*", "Body");
        if (bodies.getLength() == 0) throw new IllegalArgumentException("no soap:Body");
        for (Node n = bodies.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) return (Element) n;
        }
        return null;
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
    }

    private static void fault(HttpExchange ex, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + xmlEscape(message) + "</faultstring>"
                + "<detail /></soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", bytes(xml));
    }

    private static final Pattern MEDIA = Pattern.compile("/(img|media|page)/([A-Za-z0-9_.-]+)\\.([a-z0-9]+)");

    /** GET/HEAD of the placeholder files the data refers to. */
    private void file(HttpExchange ex) throws IOException {
        Matcher m = MEDIA.matcher(ex.getRequestURI().getPath());
        if (!m.matches()) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("not found"));
            return;
        }
        String dir = m.group(1), stem = m.group(2), ext = m.group(3);
        String key = dir + "." + ext;
        byte[] data;
        String type;
        switch (key) {
            case "img.png": data = media.image(stem, "png"); type = "image/png"; break;
            case "img.jpg": case "img.jpeg": data = media.image(stem, "jpg"); type = "image/jpeg"; break;
            case "media.mp3": data = media.mp3(); type = "audio/mpeg"; break;
            case "media.mp4": data = media.mp4(); type = "video/mp4"; break;
            case "media.m3u8": data = media.m3u8(stem); type = "application/vnd.apple.mpegurl"; break;
            case "page.html":
                data = bytes("<!DOCTYPE html><html><head><title>" + xmlEscape(stem) + "</title></head><body><h1>"
                        + xmlEscape(stem) + "</h1><p>Page served by the content service stand-in.</p></body></html>");
                type = "text/html; charset=utf-8";
                break;
            default:
                send(ex, 404, "text/plain; charset=utf-8", bytes("not found"));
                return;
        }
        // A single "bytes=a-b" / "bytes=a-" range gets 206, as players may ask for one.
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null) {
            Matcher r = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
            if (r.matches()) {
                long from = Long.parseLong(r.group(1));
                long to = r.group(2).isEmpty() ? data.length - 1 : Math.min(Long.parseLong(r.group(2)), data.length - 1);
                if (from >= data.length || from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                    send(ex, 416, type, new byte[0]);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
                byte[] part = new byte[(int) (to - from + 1)];
                System.arraycopy(data, (int) from, part, 0, part.length);
                send(ex, 206, type, part);
                return;
            }
        }
        send(ex, 200, type, data);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------------------------------------------------------------- methods

    /** wsLandingDataNewUIRevamp: categories, banners and the push message count. */
    private Map<String, Object> landing() {
        List<Object> landing = new ArrayList<>();
        for (int k = 0; k < categories.size(); k++) {
            Map<String, Object> cat = categories.get(k);
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : CATEGORY_KEYS) row.put(key, abs(str(cat, key)));
            row.put("preference", String.valueOf(k + 1));
            landing.add(row);
        }
        List<Object> bannerRows = new ArrayList<>();
        for (int k = 0; k < banners.size(); k++) {
            Map<String, Object> b = banners.get(k);
            String catId = str(b, "categoryId");
            String songId = str(b, "songId");
            Map<String, Object> cat = categoryById.getOrDefault(catId, Collections.emptyMap());
            Map<String, Object> song = itemById.getOrDefault(songId, Collections.emptyMap());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("categoryId", catId.isEmpty() ? "0" : catId);
            row.put("categoryName", str(cat, "categoryName"));
            row.put("preference", String.valueOf(k + 1));
            row.put("picturePath", abs(str(cat, "picturePath")));
            row.put("bannerImage", abs(str(b, "bannerImage")));
            row.put("bannerName", str(b, "bannerName"));
            row.put("bannerType", str(b, "bannerType"));
            row.put("songPath", abs(str(song, "songPath")));
            row.put("songId", songId.isEmpty() ? "0" : songId);
            row.put("subCategoryId", "0");
            row.put("songName", str(song, "songName"));
            row.put("description", str(b, "description"));
            row.put("lyristName", str(song, "lyristName"));
            row.put("artistName", str(song, "artistName"));
            row.put("bannerPage", abs(str(b, "bannerPage")));
            bannerRows.add(row);
        }
        Map<String, Object> count = new LinkedHashMap<>();
        count.put("notificationCount", String.valueOf(pushMessages.size()));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("Landing", landing);
        reply.put("Banner", bannerRows);
        reply.put("Count", Collections.singletonList(count));
        return reply;
    }

    /** wsUserRegistration: every call registers a device under the next user id. */
    private Map<String, Object> register(Map<String, Object> req) {
        String id = String.valueOf(nextUserId.getAndIncrement());
        deviceOfUser.put(id, str(req, "googleDeviceId"));
        return Collections.singletonMap("UserId", id);
    }

    /** wsCategoryDataNewUI: the category's rows, or an empty Result for an unknown id. */
    private Map<String, Object> categoryData(Map<String, Object> req) {
        List<Object> rows = new ArrayList<>();
        Map<String, Object> cat = categoryById.get(str(req, "categoryId"));
        if (cat != null) for (Map<String, Object> item : list(cat.get("items"))) rows.add(itemRow(item));
        return Collections.singletonMap("Result", rows);
    }

    /** wsSongGetDataForUser: the song's row plus Favorite for that user; counts the play. */
    private Map<String, Object> songForUser(Map<String, Object> req) {
        String songId = str(req, "songId");
        Map<String, Object> item = itemById.get(songId);
        if (item == null) return Collections.singletonMap("Result", new ArrayList<>());
        clicks.computeIfAbsent(songId, k -> new AtomicInteger()).incrementAndGet();
        Map<String, Object> row = itemRow(item);
        row.put("Favorite", String.valueOf(favouritesOf(str(req, "userId")).contains(songId)));
        return Collections.singletonMap("Result", Collections.singletonList(row));
    }

    /** wsSongAddInFavourite: sets or clears the favourite; replies the new state as plain text. */
    private String setFavourite(Map<String, Object> req) {
        String songId = str(req, "songId");
        Set<String> favs = favouritesOf(str(req, "userId"));
        synchronized (favs) {
            if (itemById.containsKey(songId)) {
                if ("true".equalsIgnoreCase(str(req, "flag"))) favs.add(songId);
                else favs.remove(songId);
            }
            return String.valueOf(favs.contains(songId));
        }
    }

    /** wsUserFavouriteList: the user's favourites in the order they were added. */
    private Map<String, Object> favouriteList(Map<String, Object> req) {
        List<String> ids;
        Set<String> favs = favouritesOf(str(req, "userId"));
        synchronized (favs) {
            ids = new ArrayList<>(favs);
        }
        List<Object> rows = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> row = itemRow(itemById.get(id));
            row.put("rating", row.get("Rating"));
            // Fragment_User_Favourite_Songs routes on this key: "Audio" opens the audio player,
            // anything else the video player. So it carries the row's display type here.
            row.put("lyristName", row.get("displayType"));
            rows.add(row);
        }
        return Collections.singletonMap("Result", rows);
    }

    /** wsAppPushMessage: every push message of the data. */
    private Map<String, Object> pushMessageList() {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> p : pushMessages) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : new String[]{"pushMessageId", "pushTitle", "pushMessage", "sentDate", "notificationType", "categoryId"}) {
                row.put(key, str(p, key));
            }
            row.put("subCategoryId", orElse(str(p, "subCategoryId"), "0"));
            row.put("contentId", orElse(str(p, "contentId"), "0"));
            row.put("imageURL", abs(str(p, "imageURL")));
            rows.add(row);
        }
        return Collections.singletonMap("Result", rows);
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> itemRow(Map<String, Object> item) {
        String songId = str(item, "songId");
        Map<String, Object> cat = categoryOfItem.get(songId);
        Map<String, Object> row = new LinkedHashMap<>();
        for (String key : ITEM_KEYS) row.put(key, abs(str(item, key)));
        AtomicInteger c = clicks.get(songId);
        row.put("clickCount", String.valueOf(c == null ? 0 : c.get()));
        row.put("categoryId", str(cat, "categoryId"));
        row.put("categoryName", str(cat, "categoryName"));
        return row;
    }

    private Set<String> favouritesOf(String userId) {
        return favourites.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** Paths of the data ("/media/x.mp3") become URLs of this server. */
    private String abs(String v) {
        return v.startsWith("/") ? base + v : v;
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }

    private static String orElse(String v, String dflt) {
        return v.isEmpty() ? dflt : v;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (o instanceof List) for (Object e : (List<Object>) o) if (e instanceof Map) out.add((Map<String, Object>) e);
        return out;
    }

    private static String xmlEscape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
