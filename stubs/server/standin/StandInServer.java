/*
 * Stand-in for the app's backend server (<base>/is/phone/<name>.do and the few other addresses the
 * app names). One process, state in memory, seeded from the data files in stubs/server/data. It
 * answers by the last segment of the path alone, whatever the host, so the JVM's proxy setting
 * (http.proxyHost / http.proxyPort) can send every request of the app here.
 * Start alone: see README.md.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One endpoint: the request in, the reply out. */
    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    /** Form fields (and query parameters) and uploaded file parts of one request. */
    public static class Request {
        public final String name;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final List<Part> files = new ArrayList<>();

        Request(String name) {
            this.name = name;
        }

        /** The field's value, "" when absent. */
        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    /** One uploaded file of a multipart request. */
    public static class Part {
        public final String field;
        public final String fileName;
        public final byte[] data;

        Part(String field, String fileName, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.data = data;
        }
    }

    public static class Reply {
        final int httpStatus;
        final String contentType;
        final byte[] body;

        Reply(int httpStatus, String contentType, byte[] body) {
            this.httpStatus = httpStatus;
            this.contentType = contentType;
            this.body = body;
        }

        /** {"returnCode":code,"returnMsg":msg,"returnData":data}, as the app's Clouder reads it. */
        public static Reply json(int code, String msg, Object data) {
            JSONObject o = new JSONObject();
            try {
                o.put("returnCode", code);
                o.put("returnMsg", msg);
                o.put("returnData", data == null ? "" : data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return new Reply(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String contentType, byte[] body) {
            return new Reply(200, contentType, body);
        }

        public static Reply notFound() {
            return new Reply(404, "text/plain", new byte[0]);
        }
    }

    public final Path dataDir;
    /** The endpoint names of the requests served, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final Users users;
    public final Engines engines;
    public final Apps apps;
    public final Cards cards;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;

    public StandInServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        users = new Users(this);
        engines = new Engines(this);
        new Areas(this);
        new Notices(this);
        new Documents(this);
        new Photos(this);
        apps = new Apps(this);
        cards = new Cards(this);
        new Stations(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /** Starts on a free port with fresh state from stubs/server/data. */
    public static StandInServer start() throws IOException {
        return new StandInServer(0, Paths.get("stubs", "server", "data"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers an endpoint under the last segment of its path, e.g. "loginAction.do". */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    public JSONArray readArray(String file) throws IOException {
        try {
            return new JSONArray(new String(Files.readAllBytes(dataDir.resolve(file)), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(file + ": " + e.getMessage(), e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(path.substring(path.lastIndexOf('/') + 1));
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8), request.params);
            }
            requests.add(request.name);
            Endpoint endpoint = endpoints.get(request.name);
            reply = endpoint == null ? Reply.notFound() : endpoint.handle(request);
        } catch (Exception e) {
            reply = Reply.json(-1, String.valueOf(e.getMessage()), "");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.httpStatus, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String chunk : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = chunk.substring(0, headerEnd);
            String content = chunk.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String field = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null) {
                request.params.put(field, new String(data, StandardCharsets.UTF_8));
            } else {
                request.files.add(new Part(field, new String(fileName.getBytes(StandardCharsets.ISO_8859_1),
                        StandardCharsets.UTF_8), data));
            }
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("standin.port", 8865);
        StandInServer server = new StandInServer(port, Paths.get("stubs", "server", "data"));
        System.out.println("Stand-in server on 127.0.0.1:" + server.port()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }
}
