// Replacement for the app's API and media server, for the tests and for starting the app: it
// answers the API calls from a catalogue JSON file and serves art and songs from a media folder,
// on 127.0.0.1 port 80 (a hosts file points api.example, media.example and service.example there).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiServer {

    private static final String API_PATH = "/index.php/api/v2/";

    private final File catalogue;
    private final Path mediaDir;
    private final HttpServer server;

    private ApiServer(File catalogue, File mediaDir) throws IOException {
        this.catalogue = catalogue;
        this.mediaDir = mediaDir.toPath().toAbsolutePath().normalize();
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        server = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Binds 127.0.0.1:80 and starts serving. The catalogue file is read again on every request. */
    public static ApiServer start(File catalogue, File mediaDir) {
        try {
            ApiServer apiServer = new ApiServer(catalogue, mediaDir);
            apiServer.server.start();
            return apiServer;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server on 127.0.0.1:80", e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API_PATH)) handleApi(exchange, path.substring(API_PATH.length()));
            else handleMedia(exchange, path);
        } catch (Exception e) {
            try {
                sendText(exchange, 500, "server error: " + e);
            } catch (IOException ignored) {
                // the response had already begun, or the client went away
            }
        } finally {
            exchange.close();
        }
    }

    // Error bodies are plain text, so the app never takes them for JSON data.
    private void handleApi(HttpExchange exchange, String call) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String apiKey = formField(body, "api_key");
        if (apiKey == null || apiKey.isEmpty()) {
            sendText(exchange, 403, "missing api_key");
            return;
        }
        if (call.equals("updates")) {
            send(exchange, 200, "application/json; charset=utf-8", Files.readAllBytes(catalogue.toPath()));
        } else if (call.startsWith("getLyrics/")) {
            String lyrics = findLyrics(call.substring("getLyrics/".length()));
            if (lyrics == null) {
                sendText(exchange, 404, "unknown song");
                return;
            }
            String json = new JSONObject().put("lyrics", lyrics).toString();
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            sendText(exchange, 404, "unknown call");
        }
    }

    /** The song's lyrics, "" where it has none, or null when no song has this code. */
    private String findLyrics(String code) throws Exception {
        String text = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        JSONArray artists = new JSONObject(text).getJSONArray("map");
        for (int i = 0; i < artists.length(); i++) {
            JSONArray albums = artists.getJSONObject(i).optJSONArray("albums");
            for (int j = 0; albums != null && j < albums.length(); j++) {
                JSONArray songs = albums.getJSONObject(j).optJSONArray("songs");
                for (int k = 0; songs != null && k < songs.length(); k++) {
                    JSONObject song = songs.getJSONObject(k);
                    if (code.equals(song.optString("code"))) {
                        Object lyrics = song.opt("lyrics");
                        return lyrics instanceof String ? (String) lyrics : "";
                    }
                }
            }
        }
        return null;
    }

    private void handleMedia(HttpExchange exchange, String path) throws IOException {
        Path file = mediaDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(mediaDir) || !Files.isRegularFile(file)) {
            sendText(exchange, 404, "not found");
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file));
    }

    /** The decoded value of a field in a form-encoded body, or null when it is absent. */
    private static String formField(String body, String name) {
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
                return equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
