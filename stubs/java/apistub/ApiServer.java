/*
 * Stand-in for the app's backend (every path in ApiHttpUrl), which cannot be had here.
 * A small HTTP server on loopback, written from the app's calls and its Gson models. It holds its
 * state in memory (see Backend), seeded at start from /apistub/data.json. Start it with
 * ApiServer.start(port) (0 = a free port) or from the command line:
 *   java -cp <classes>:<stubs/resources>:gson-2.10.1.jar apistub.ApiServer [port]
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern VIEW = Pattern.compile("/api/(?:goods|stock)/(detail|parameter|service)-view");
    private static final Pattern INTRODUCE = Pattern.compile("/html/introduce/(\\w+)\\.html");

    private final HttpServer http;
    private final Backend backend;

    private ApiServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port) with a fresh copy of the seed data. */
    public static ApiServer start(int port) {
        try (InputStream in = ApiServer.class.getResourceAsStream("/apistub/data.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ApiServer server = new ApiServer(http, new Backend(seed));
            server.backend.base = server.url();
            http.createContext("/", server::serve);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code issued to this mobile number (the real backend sends it by SMS), or null. */
    public String smsCode(String mobile) {
        synchronized (backend) {
            return backend.smsCodes.get(mobile);
        }
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.backend.log = true;
        System.out.println("API stand-in listening on " + server.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            parseForm(ex.getRequestURI().getRawQuery(), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            r.authUserId = ex.getRequestHeaders().getFirst("auth-user-id");
            r.authToken = ex.getRequestHeaders().getFirst("auth-token");
            String path = ex.getRequestURI().getPath();
            if (backend.log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + r.params.keySet());
            }
            Matcher view = VIEW.matcher(path);
            Matcher intro = INTRODUCE.matcher(path);
            synchronized (backend) {
                if (path.equals("/api/file") && "GET".equals(ex.getRequestMethod())) {
                    byte[] bytes = backend.blobs.get(r.p("id"));
                    send(ex, bytes == null ? 404 : 200, bytes == null ? "text/plain" : backend.mime(r.p("id")),
                            bytes == null ? "No such file".getBytes(StandardCharsets.UTF_8) : bytes);
                } else if (view.matches() || intro.matches()) {
                    String page = view.matches() ? backend.goodsPage(r, view.group(1)) : backend.introducePage(intro.group(1));
                    send(ex, page == null ? 404 : 200, "text/html; charset=utf-8",
                            (page == null ? "<html><body>Not found</body></html>" : page).getBytes(StandardCharsets.UTF_8));
                } else {
                    JsonObject reply = backend.call(path, r);
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; the file part (android-async-http names it "body") becomes r.file. */
    private static void parseMultipart(byte[] body, String type, Req r) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            int split = indexOf(body, headEnd, start);
            if (next < 0 || split < 0 || split > next) {
                break;
            }
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, split + 4, next - 2);
            String name = headerAttr(head, "name");
            String fileName = headerAttr(head, "filename");
            if (fileName == null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            } else {
                r.file = content;
                r.fileName = fileName;
            }
            at = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        Matcher m = Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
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

    /** One request: its parameters (query, form or multipart), session headers and uploaded file. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        String authUserId;
        String authToken;
        byte[] file;
        String fileName;
        JsonObject user;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        int num(String key, int fallback) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        /** Values sent as key=a,b,c and/or as key[i]=... (in index order). */
        List<String> list(String key) {
            List<String> out = splitList(p(key));
            params.keySet().stream().filter(k -> k.startsWith(key + "[") && k.endsWith("]"))
                    .sorted(Comparator.comparingInt(Req::index)).forEach(k -> out.addAll(splitList(params.get(k))));
            return out;
        }

        private static int index(String key) {
            try {
                return Integer.parseInt(key.substring(key.indexOf('[') + 1, key.length() - 1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        private static List<String> splitList(String v) {
            List<String> out = new ArrayList<>();
            for (String s : v.split(",")) {
                if (!s.isBlank()) {
                    out.add(s.trim());
                }
            }
            return out;
        }
    }
}
