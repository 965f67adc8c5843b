/*
 * StandInServer: a stand-in for the hosts HopWeb talks to, for this machine only (loopback).
 *  - LeanCloud's back end: the REST API (/1.1/...) as cn.leancloud:storage-core 8.2.19 calls it for what the
 *    app does: query a class (where with equality and $gte; limit), create and update
 *    objects, and the cloud function getDate (the server's current time in milliseconds).
 *    Objects are kept in memory; with --data FILE they are also loaded from and written back to FILE.
 *  - Static files from a folder (--root): the IdeaSky sites (ideasky/, ideasky-global/), the update
 *    information (update/), the club pages (club/) and the support pages (support/).
 * JDK only; run as a single source file:
 *   java stubs/server/StandInServer.java [--port 8990] [--root stubs/server/site] [--data FILE]
 * It prints one line per request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final SecureRandom RANDOM = new SecureRandom();

    /** class name -> objectId -> object (with objectId, createdAt, updatedAt) */
    final Map<String, Map<String, Map<String, Object>>> classes = new LinkedHashMap<>();
    final Path root;
    final Path dataFile;

    StandInServer(Path root, Path dataFile) throws IOException {
        this.root = root.toAbsolutePath().normalize();
        this.dataFile = dataFile;
        if (dataFile != null && Files.exists(dataFile)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> saved = (Map<String, Object>) Json.parse(Files.readString(dataFile));
            for (Map.Entry<String, Object> c : saved.entrySet()) {
                Map<String, Map<String, Object>> objects = new LinkedHashMap<>();
                for (Object o : (List<?>) c.getValue()) {
                    @SuppressWarnings("unchecked") Map<String, Object> obj = (Map<String, Object>) o;
                    objects.put((String) obj.get("objectId"), obj);
                }
                classes.put(c.getKey(), objects);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8990;
        String root = "stubs/server/site";
        String data = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[i + 1]); break;
                case "--root": root = args[i + 1]; break;
                case "--data": data = args[i + 1]; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StandInServer server = new StandInServer(Paths.get(root), data == null ? null : Paths.get(data));
        server.start(port);
        System.out.println("StandInServer on http://127.0.0.1:" + port + "/ serving " + server.root);
    }

    HttpServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.start();
        return http;
    }

    /**
     * Requests are answered without checking the application id or key headers, unlike LeanCloud,
     * which rejects REST calls that lack valid app credentials.
     */
    void handle(HttpExchange ex) throws IOException {
        int status;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/1.1/")) {
                status = api(ex, path.substring("/1.1/".length()));
            } else {
                status = file(ex, path);
            }
        } catch (Exception e) {
            // Any failure becomes a 400 with code 107 here, including an unsupported query
            // operator or a bad number, whereas LeanCloud answers different failures with
            // different codes.
            status = send(ex, 400, error(107, String.valueOf(e)));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        ex.close();
    }

    // ---------------------------------------------------------------- LeanCloud REST API

    int api(HttpExchange ex, String path) throws IOException {
        String method = ex.getRequestMethod();
        String[] parts = path.split("/");
        Map<String, String> query = queryParams(ex.getRequestURI().getRawQuery());
        if (parts.length == 2 && parts[0].equals("functions") && method.equals("POST")) {
            return function(ex, parts[1]);
        }
        // Only three class routes exist here: a GET query on a class, a POST creating an object
        // and a PUT updating one by id. Fetching one object by id, DELETE and batch requests fall
        // through to the 404 below, unlike LeanCloud, which serves all of them.
        if (parts.length >= 2 && parts[0].equals("classes")) {
            String className = parts[1];
            if (parts.length == 2 && method.equals("GET")) {
                return send(ex, 200, Json.write(find(className, query)));
            }
            if (parts.length == 2 && method.equals("POST")) {
                Map<String, Object> created = save(className, null, body(ex));
                ex.getResponseHeaders().set("Location", "/1.1/classes/" + className + "/" + created.get("objectId"));
                return send(ex, 201, Json.write(Map.of("objectId", created.get("objectId"),
                        "createdAt", created.get("createdAt"))));
            }
            if (parts.length == 3 && method.equals("PUT")) {
                Map<String, Object> updated = save(className, parts[2], body(ex));
                if (updated == null) return send(ex, 404, error(101, "Object not found."));
                return send(ex, 200, Json.write(Map.of("objectId", updated.get("objectId"),
                        "updatedAt", updated.get("updatedAt"))));
            }
        }
        return send(ex, 404, error(404, "Not found: " + method + " /1.1/" + path));
    }

    /** Cloud functions this back end has. */
    int function(HttpExchange ex, String name) throws IOException {
        // getDate is the only cloud function here, and it ignores the request body; LeanCloud runs
        // whatever functions the app has deployed.
        if (name.equals("getDate")) {
            return send(ex, 200, Json.write(Map.of("result", System.currentTimeMillis())));
        }
        return send(ex, 404, error(141, "Cloud function not found: " + name));
    }

    synchronized Map<String, Object> find(String className, Map<String, String> query) {
        @SuppressWarnings("unchecked")
        Map<String, Object> where = query.containsKey("where")
                ? (Map<String, Object>) Json.parse(query.get("where")) : Map.of();
        // The limit defaults to 100 with no upper cap, and the order, skip, keys and count
        // parameters are ignored. Results therefore come back in insertion order with every field.
        // LeanCloud instead sorts, pages, selects fields and counts on those parameters.
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        List<Object> results = new ArrayList<>();
        for (Map<String, Object> obj : classes.getOrDefault(className, Map.of()).values()) {
            if (results.size() < limit && matches(obj, where)) results.add(new LinkedHashMap<>(obj));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("results", results);
        return answer;
    }

    /**
     * Creates (objectId null) or updates an object with the fields of the request body; answers a copy
     * of the stored object, or null when the object to update does not exist.
     */
    synchronized Map<String, Object> save(String className, String objectId, Map<String, Object> fields)
            throws IOException {
        String now = ISO.format(Instant.now());
        Map<String, Map<String, Object>> objects = classes.computeIfAbsent(className, k -> new LinkedHashMap<>());
        Map<String, Object> obj;
        if (objectId == null) {
            obj = new LinkedHashMap<>();
            objectId = newObjectId();
            obj.put("objectId", objectId);
            obj.put("createdAt", now);
            objects.put(objectId, obj);
        } else {
            obj = objects.get(objectId);
            if (obj == null) return null;
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            if (key.equals("objectId") || key.equals("createdAt") || key.equals("updatedAt")) continue;
            // Field values are stored exactly as sent. An operation object such as an __op
            // Increment or Add is kept as a plain map rather than applied, unlike LeanCloud, which
            // carries out the operation on the stored value.
            obj.put(key, field.getValue());
        }
        obj.put("updatedAt", now);
        if (dataFile != null) Files.writeString(dataFile, Json.write(dump()));
        return new LinkedHashMap<>(obj);
    }

    Map<String, Object> dump() {
        Map<String, Object> all = new LinkedHashMap<>();
        classes.forEach((name, objects) -> all.put(name, new ArrayList<>(objects.values())));
        return all;
    }

    static String newObjectId() {
        StringBuilder id = new StringBuilder(String.format("%08x", Instant.now().getEpochSecond()));
        while (id.length() < 24) id.append(Integer.toHexString(RANDOM.nextInt(16)));
        return id.toString();
    }

    static boolean matches(Map<String, Object> obj, Map<String, Object> where) {
        for (Map.Entry<String, Object> condition : where.entrySet()) {
            Object actual = obj.get(condition.getKey());
            Object wanted = condition.getValue();
            // $gte is the only operator handled; every other operator, such as $gt, $lt, $ne, $in
            // or $exists, throws and the request gets a 400. LeanCloud supports all of these. A
            // value carrying __type, such as a Date or Pointer, is compared here as a whole map by
            // plain equality, not by the date or object it describes.
            if (wanted instanceof Map && !((Map<?, ?>) wanted).containsKey("__type")) {
                for (Map.Entry<?, ?> op : ((Map<?, ?>) wanted).entrySet()) {
                    if (!op.getKey().equals("$gte")) {
                        throw new IllegalArgumentException("unsupported condition " + op.getKey());
                    }
                    Integer order = Json.compare(actual, op.getValue());
                    if (order == null || order < 0) return false;
                }
            } else if (!Json.same(actual, wanted)) {
                return false;
            }
        }
        return true;
    }

    static String error(int code, String message) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("code", code);
        e.put("error", message);
        return Json.write(e);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(text);
    }

    static Map<String, String> queryParams(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static int send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    // ---------------------------------------------------------------- static files

    int file(HttpExchange ex, String path) throws IOException {
        Path file = root.resolve(path.substring(1)).normalize();
        if (Files.isDirectory(file)) file = file.resolve("index.html");
        if (!file.startsWith(root) || !Files.isRegularFile(file)
                || !(ex.getRequestMethod().equals("GET") || ex.getRequestMethod().equals("HEAD"))) {
            byte[] bytes = "Not found".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(404, bytes.length);
            ex.getResponseBody().write(bytes);
            return 404;
        }
        ex.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            return 200;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return 200;
    }

    static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": return "text/html; charset=utf-8";
            case "js": return "text/javascript; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "png": return "image/png";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    // ---------------------------------------------------------------- JSON (objects, arrays, strings,
    // numbers as Long or Double, booleans, null)

    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.space();
            if (p.i != text.length()) throw new IllegalArgumentException("trailing characters in JSON");
            return v;
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                space();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    space();
                    String key = string();
                    space();
                    expect(':');
                    map.put(key, value());
                    space();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect('}');
                    return map;
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    space();
                    if (s.charAt(i) == ',') { i++; continue; }
                    expect(']');
                    return list;
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String number = s.substring(start, i);
            if (number.isEmpty()) throw new IllegalArgumentException("bad JSON at " + start);
            if (number.matches("-?\\d+")) return Long.parseLong(number);
            return Double.parseDouble(number);
        }

        private void expect(char c) {
            if (s.charAt(i) != c) throw new IllegalArgumentException("expected '" + c + "' at " + i);
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder b = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v == null) {
                b.append("null");
            } else if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && !((Double) v).isInfinite()) {
                b.append(((Double) v).longValue());
            } else {
                b.append(v);
            }
        }

        /** Equality of two JSON values, numbers compared by value. */
        static boolean same(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return a == null ? b == null : a.equals(b);
        }

        /** Order of two numbers or two strings; null when not comparable. */
        static Integer compare(Object a, Object b) {
            if (a instanceof Number && b instanceof Number) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            if (a instanceof String && b instanceof String) return ((String) a).compareTo((String) b);
            return null;
        }
    }
}
