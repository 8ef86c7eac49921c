/*
 * Stand-in for the app's backend, which can't be had: the hosts server.example:88 and
 * ring.service.example:88 (both under /vxml3). Test scope only; the app never contains it.
 *
 * One in-memory backend for both hosts, reached as an HTTP proxy (tests and the run set
 * http.proxyHost / http.proxyPort to it, the setting NetworkUtil reads). A request to
 * /vxml3/<name>.do?method=<m> goes to the route "<name>.do?<m>"; every other GET is a stored
 * file. Replies are JSON in UTF-8, computed from the per-phone state in Account.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** One call of the app: its form fields (and the method from the URL) and uploaded files. */
    public static class Request {
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();

        public String get(String name) {
            return params.get(name);
        }

        public int getInt(String name) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
        }
    }

    public interface Route {
        Object handle(Request req) throws Exception;
    }

    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The catalogue beside this file: props, coin packages, public rings, forwarding codes, levels. */
    public final JsonObject catalogue;
    /** The picture beside this file, served as every prop's and public ring's logo. */
    public final byte[] logo;
    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final HttpServer http;
    final Gson gson = new Gson();
    private int nextId = 1000;

    public StandInServer() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("catalogue.json");
        catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        logo = resource("logo.png");
        AccountApi.register(this);
        SceneApi.register(this);
        AllInfoApi.register(this);
        AnswerApi.register(this);
        ShopApi.register(this);
        WatchApi.register(this);
        PushApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Points the platform proxy setting (what the app's NetworkUtil reads) at this server. */
    public StandInServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        return this;
    }

    /**
     * Forgets every account and all it held. Stored files stay: the catalogue's are stored once,
     * uploaded ones carry ids from newId(), which never repeat.
     */
    public void reset() {
        accounts.clear();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, String method, Route route) {
        routes.put(path + "?" + method, route);
    }

    /** The account of a phone number, or null if it never registered. */
    public Account account(String mdn) {
        return mdn == null ? null : accounts.get(mdn);
    }

    public Account createAccount(String mdn, String pass) {
        Account account = new Account(this, mdn, pass);
        accounts.put(mdn, account);
        return account;
    }

    public Iterable<Account> accounts() {
        return accounts.values();
    }

    /** Stores a file that GET /vxml3&lt;path&gt; then serves; returns the path. */
    public String putFile(String path, byte[] data) {
        files.put(path, data);
        return path;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** A data file beside this one. */
    public static byte[] resource(String name) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(name);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    public static String now() {
        return new SimpleDateFormat(TIME_FORMAT).format(new Date());
    }

    public static Map<String, Object> ok() {
        return result(0, "");
    }

    public static Map<String, Object> fail(String reason) {
        return result(1, reason);
    }

    public static Map<String, Object> result(int resultid, String reason) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("resultid", resultid);
        m.put("reason", reason);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith(".do")) {
                Request req = parse(ex);
                Route route = routes.get(path.substring(path.lastIndexOf('/') + 1) + "?" + req.get("method"));
                Object answer = route == null ? fail("unknown method") : route.handle(req);
                reply = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            } else {
                reply = files.get(path.startsWith("/vxml3") ? path.substring(6) : path);
                type = "application/octet-stream";
                if (reply == null) {
                    status = 404;
                    reply = new byte[0];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = new byte[0];
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request req = new Request();
        decodeForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), req);
        } else {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), req.params);
        }
        return req;
    }

    private static void decodeForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, " name=\"");
            String fileName = headerValue(headers, " filename=\"");
            if (fileName == null) {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                req.files.put(name, data);
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        int i = headers.indexOf(key);
        return i < 0 ? null : headers.substring(i + key.length(), headers.indexOf('"', i + key.length()));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
