// Stand-in for the app's web API server (the backend behind net.Url.baseUrl), which cannot be had. A small HTTP
// server on this machine (NanoHTTPD, bound to 127.0.0.1): POST api/... with the form field "code" (the JSON that
// ApiBaseParams.encrypt() makes, with the caller's "token") is answered in the app's envelope
// {"status":1|code,"msg":...,"data":...} by Api, on its own Store. It also serves index/webpage/* as plain pages,
// stores (PUT) and serves (GET) files under files/ (the OSS upload stand-in and chat attachments land there), and
// accepts and holds WebSocket connections on any path (Url.longConnectionUrl() + userId).
// Start: mvn -q compile exec:java@webapi [-Dwebapi.port=8080] [-Dwebapi.data=target/webapi-data]
package webapi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoWSD;

public class WebApiServer extends NanoWSD {

    private final Api api;
    private final Store store;

    public WebApiServer(int port, Path dataDir, Path seed) throws IOException {
        super("127.0.0.1", port);
        store = Store.open(dataDir);
        api = new Api(store, seed);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("webapi.port", "8080"));
        String data = System.getProperty("webapi.data", "");
        WebApiServer server = new WebApiServer(port, data.isEmpty() ? null : Paths.get(data),
                Paths.get(System.getProperty("webapi.seed", "stubs/webapi/seed.json")));
        server.start(0, false);
        log("listening on http://127.0.0.1:" + server.getListeningPort() + "/ (data: "
                + (data.isEmpty() ? "memory only" : data) + ")");
    }

    static void log(String line) {
        System.out.println("[webapi " + LocalTime.now().withNano(0) + "] " + line);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        return new Presence(handshake);
    }

    @Override
    protected Response serveHttp(IHTTPSession session) {
        String uri = session.getUri();
        try {
            if (uri.startsWith("/index/webpage/")) {
                return page(uri.substring("/index/webpage/".length()));
            }
            if (uri.startsWith("/files/")) {
                return file(session, uri.substring("/files/".length()));
            }
            if (session.getMethod() == Method.POST) {
                Map<String, String> form = form(body(session));
                String code = form.get("code");
                JsonObject req = code == null || code.isEmpty() ? new JsonObject() : JsonParser.parseString(code).getAsJsonObject();
                String host = session.getHeaders().getOrDefault("host", "127.0.0.1:" + getListeningPort());
                String json = api.call(uri.replaceFirst("^/+", ""), req, host, session.getRemoteIpAddress());
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", json);
            }
        } catch (Exception e) {
            log(uri + " failed: " + e);
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, "bad request: " + e.getMessage());
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found: " + uri);
    }

    private static byte[] body(IHTTPSession session) throws IOException {
        String length = session.getHeaders().get("content-length");
        int n = length == null ? 0 : Integer.parseInt(length.trim());
        byte[] data = new byte[n];
        InputStream in = session.getInputStream();
        int read = 0;
        while (read < n) {
            int r = in.read(data, read, n - read);
            if (r < 0) {
                throw new IOException("body ended after " + read + " of " + n + " bytes");
            }
            read += r;
        }
        return data;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static final Map<String, String> PAGES = Map.of(
            "useagreement", "Terms of Use|By using this app you agree to treat other members with respect, to be at least 18 years old, and to keep your account details to yourself.",
            "privacypolicy", "Privacy Policy|We keep the profile, photos and messages you give us to run the service, and we delete them when you delete your account.",
            "codeOfBehavior", "Code of Behaviour|Be kind. No harassment, scams, spam, hate or explicit photos. Accounts that break these rules are suspended.");

    private Response page(String name) {
        String page = PAGES.get(name);
        if (page == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no page " + name);
        }
        String[] parts = page.split("\\|", 2);
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + parts[0] + "</title></head><body><h1>" + parts[0] + "</h1><p>" + parts[1] + "</p></body></html>");
    }

    private Response file(IHTTPSession session, String key) throws IOException {
        if (session.getMethod() == Method.PUT || session.getMethod() == Method.POST) {
            synchronized (store) {
                store.putFile(key, body(session));
            }
            log("stored file " + key);
            return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, "");
        }
        byte[] data;
        synchronized (store) {
            data = store.getFile(key);
        }
        if (data == null && key.startsWith(Api.SAMPLE_AVATARS)) {
            data = placeholder(key);
        }
        if (data == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no file " + key);
        }
        String mime = key.endsWith(".png") ? "image/png" : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg"
                : key.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
        return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length);
    }

    /** A sample person's picture: one solid colour, picked from the file name. */
    private static byte[] placeholder(String key) throws IOException {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A held WebSocket: the app sends nothing and reads nothing; it marks its user online while open. */
    private class Presence extends WebSocket {
        private final int userId;

        Presence(IHTTPSession handshake) {
            super(handshake);
            String uri = handshake.getUri();
            int id;
            try {
                id = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
            } catch (NumberFormatException e) {
                id = 0;
            }
            userId = id;
        }

        @Override
        protected void onOpen() {
            api.setOnline(userId, true);
            log("websocket open for user " + userId);
        }

        @Override
        protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
            api.setOnline(userId, false);
            log("websocket closed for user " + userId);
        }

        @Override
        protected void onMessage(WebSocketFrame message) {
        }

        @Override
        protected void onPong(WebSocketFrame pong) {
        }

        @Override
        protected void onException(IOException exception) {
            api.setOnline(userId, false);
        }
    }
}
