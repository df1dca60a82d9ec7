// Stands in for the app's server: the API at api.service.example / videoapp.example, the S3 bucket and the media hosts,
// answered in memory by one HTTP endpoint that the app reaches as its HTTP proxy.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Routes /Api/<Controller>/<method> calls to the {@link Store} and serves or stores any other URL as a file. */
public class Server {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer http;
    private final Store store = new Store();
    /** How often each API method was called, for tests that check what the app sent. */
    private final Map<String, Integer> calls = new HashMap<String, Integer>();

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Server.this.handle(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "application/json", json(Store.err("Server error: " + e)).getBytes(UTF8));
                } finally {
                    exchange.close();
                }
            }
        });
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static Server start() {
        try {
            return new Server(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** How often the API method (lower case, e.g. "setnewvideohit") was called. */
    public int calls(String method) {
        synchronized (store) {
            return calls.containsKey(method) ? calls.get(method) : 0;
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** A standalone run: the port from the first argument, 8080 without one. */
    public static void main(String[] args) throws IOException {
        Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getPort());
    }

    private void handle(HttpExchange x) throws IOException {
        URI uri = x.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            String h = x.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        }
        host = host.toLowerCase(Locale.ROOT);
        String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        byte[] body = readAll(x.getRequestBody());
        String method = x.getRequestMethod().toUpperCase(Locale.ROOT);

        if (path.toLowerCase(Locale.ROOT).contains("/api/")) {
            Req r = new Req();
            r.token = token(x.getRequestHeaders());
            form(uri.getRawQuery(), r.params);
            String type = x.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) multipart(body, type, r);
            String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            Map<String, Object> reply;
            synchronized (store) {
                calls.put(name, calls.containsKey(name) ? calls.get(name) + 1 : 1);
                reply = store.call(name, r);
            }
            send(x, 200, "application/json; charset=utf-8", json(reply).getBytes(UTF8));
            return;
        }
        if (method.equals("PUT") || method.equals("POST")) {
            synchronized (store) {
                // PUT and POST alike store the raw request body under host plus path; an S3 form
                // POST instead takes the object key from its multipart form fields, which are not
                // parsed here.
                store.files.put(host + path, body);
            }
            // The reply is an empty 200 with no ETag header, while S3 returns an ETag for each
            // object it stores.
            send(x, 200, "text/plain", new byte[0]);
            return;
        }
        byte[] data;
        synchronized (store) {
            data = store.file(host, path);
        }
        if (data == null) {
            // A missing object gets a plain-text 404 here; S3 answers a failed GET with an XML
            // error body.
            send(x, 404, "text/plain", "Not found".getBytes(UTF8));
        } else {
            // The whole file always goes out with status 200 and a type guessed from its
            // extension; S3 honours Range headers with 206 partial replies and returns the
            // Content-Type given when the object was uploaded.
            send(x, 200, contentType(path), data);
        }
    }

    /** One API call's parameters (names lower-cased; a bare name has a null value) and uploaded files. */
    static final class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, Part> files = new HashMap<String, Part>();
        String token;

        /** The first of the named parameters that has a value, or null. */
        String p(String... names) {
            for (String n : names) {
                String v = params.get(n.toLowerCase(Locale.ROOT));
                if (v != null) return v;
            }
            return null;
        }

        /** Like {@link #p} but trimmed, and "" instead of null. */
        String s(String... names) {
            String v = p(names);
            return v == null ? "" : v.trim();
        }

        Part f(String name) {
            return files.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** An uploaded file part. */
    static final class Part {
        final String filename;
        final byte[] data;

        Part(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }

        String extension() {
            int dot = filename.lastIndexOf('.');
            if (dot >= 0 && dot < filename.length() - 1) return filename.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (data.length > 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8) return "jpg";
            if (data.length > 3 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') return "png";
            if (data.length > 8 && new String(data, 4, 4, LATIN1).equals("ftyp")) return "mp4";
            return "bin";
        }
    }

    private static String token(Headers h) {
        for (String name : new String[] {"AccessToken", "Token"}) {
            String v = h.getFirst(name);
            if (v != null && !v.trim().isEmpty()) return v.trim();
        }
        String auth = h.getFirst("Authorization");
        if (auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7)) return auth.substring(7).trim();
        return null;
    }

    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8").toLowerCase(Locale.ROOT);
            into.put(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!m.find()) return;
        byte[] delimiter = ("--" + m.group(1)).getBytes(LATIN1);
        byte[] headEnd = "\r\n\r\n".getBytes(LATIN1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) return;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, headEnd, start);
            if (next < 0 || head < 0 || head > next) return;
            String headers = new String(body, start, head - start, UTF8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = attribute(headers, "name"), filename = attribute(headers, "filename");
            if (name != null) {
                if (filename == null) {
                    r.params.put(name.toLowerCase(Locale.ROOT), new String(data, UTF8));
                } else if (data.length > 0) {
                    r.files.put(name.toLowerCase(Locale.ROOT), new Part(filename, data));
                }
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange x, int status, String type, byte[] data) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = x.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".3gp")) return "video/3gpp";
        return "application/octet-stream";
    }

    /** JSON text of maps, collections, strings, booleans and numbers; object members with a null value are left out. */
    static String json(Object value) {
        StringBuilder b = new StringBuilder();
        write(value, b);
        return b.toString();
    }

    private static void write(Object o, StringBuilder b) {
        if (o instanceof Map) {
            b.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() == null) continue;
                if (b.charAt(b.length() - 1) != '{') b.append(',');
                write(String.valueOf(e.getKey()), b);
                b.append(':');
                write(e.getValue(), b);
            }
            b.append('}');
        } else if (o instanceof Collection) {
            b.append('[');
            for (Object item : (Collection<?>) o) {
                if (b.charAt(b.length() - 1) != '[') b.append(',');
                write(item, b);
            }
            b.append(']');
        } else if (o instanceof Boolean || o instanceof Number) {
            b.append(o);
        } else if (o == null) {
            b.append("null");
        } else {
            b.append('"');
            for (char c : o.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c == '\r') b.append("\\r");
                else if (c == '\t') b.append("\\t");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
