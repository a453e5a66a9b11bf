// Stand-in for the SDK's server and the game's version/package server, which can't be had: one small loopback HTTP server.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * SDK server under /sdk: login check, order creation, purchase delivery. Game server under /game:
 * the latest version's info, the package zip of the game folder, and the folder's files.
 */
public class StandInServer implements HttpHandler {

    public static final int PORT = 18233;
    public static final String GAME_VERSION = "1.0.0";
    private static final String SECRET = "stand-in-server-secret";

    private final HttpServer server;
    private final Path gameDir;
    private final Set<String> queryIds = ConcurrentHashMap.newKeySet();

    private StandInServer(int port, File gameDir) throws IOException {
        this.gameDir = (gameDir == null ? new File("stubs/standin/game") : gameDir).toPath().toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    /** Starts serving on 127.0.0.1:port; a null gameDir means stubs/standin/game. */
    public static StandInServer start(int port, File gameDir) throws IOException {
        final StandInServer standIn = new StandInServer(port, gameDir);
        // The server's thread takes its daemon state from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals("/sdk/login")) {
                JsonObject body = readJson(exchange);
                if (isEmpty(body, "token")) {
                    sendJson(exchange, error("missing token"));
                } else if (isEmpty(body, "openId")) {
                    sendJson(exchange, error("missing openId"));
                } else {
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    JsonObject data = new JsonObject();
                    data.addProperty("userType", "1");
                    data.addProperty("serverSign", sha256(body.get("openId").getAsString() + timestamp + SECRET));
                    data.addProperty("timestamp", timestamp);
                    sendJson(exchange, ok(data));
                }
            } else if (path.equals("/sdk/order")) {
                JsonObject body = readJson(exchange);
                if (isEmpty(body, "userId")) {
                    sendJson(exchange, error("missing userId"));
                } else if (isEmpty(body, "amount")) {
                    sendJson(exchange, error("missing amount"));
                } else {
                    String queryId = UUID.randomUUID().toString().replace("-", "");
                    queryIds.add(queryId);
                    JsonObject data = new JsonObject();
                    data.addProperty("queryId", queryId);
                    sendJson(exchange, ok(data));
                }
            } else if (path.equals("/sdk/pay/callback")) {
                JsonObject body = readJson(exchange);
                boolean known = !isEmpty(body, "queryId") && queryIds.contains(body.get("queryId").getAsString());
                send(exchange, 200, "text/plain", (known && !isEmpty(body, "purchaseToken") ? "success" : "fail").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/game/version")) {
                JsonObject info = new JsonObject();
                info.addProperty("version", GAME_VERSION);
                info.addProperty("packageUrl", host + "/game/package.zip");
                info.addProperty("gameUrl", host + "/game/index.html");
                sendJson(exchange, info);
            } else if (path.equals("/game/package.zip")) {
                send(exchange, 200, "application/zip", zipGameDir());
            } else {
                Path file = path.startsWith("/game/") ? gameDir.resolve(path.substring(6)).normalize() : null;
                if (file != null && file.startsWith(gameDir) && Files.isRegularFile(file)) {
                    send(exchange, 200, file.toString().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream", Files.readAllBytes(file));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** An empty body, or JSON that is no object, reads as an empty object. */
    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        JsonElement json = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    private static boolean isEmpty(JsonObject json, String key) {
        return !json.has(key) || json.get(key).isJsonNull() || json.get(key).getAsString().isEmpty();
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }

    private byte[] zipGameDir() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(gameDir)) {
            files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(gameDir.relativize(file).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
