// Stand-in for the provider's panel and IPTV server, not the real service.
// Serves panel info, Xtream-style API, playlists, streams and VPN configs from a data file.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class IptvServer {
    private final HttpServer http;
    private String version = "";
    private final Map<String, String[]> accounts = new HashMap<>();
    private final List<String[]> channels = new ArrayList<>();
    private final Map<String, Boolean> vpns = new HashMap<>();

    private IptvServer(HttpServer http) {
        this.http = http;
    }

    public static IptvServer start(int port, File data) throws IOException {
        HttpServer h = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        IptvServer s = new IptvServer(h);
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split(" ", 3);
            switch (f[0]) {
                case "version" -> s.version = f[1];
                case "account" -> s.accounts.put(f[1], line.split(" "));
                case "live", "movie", "series" -> s.channels.add(f);
                case "vpn" -> s.vpns.put(f[1], f.length > 2 && f[2].contains("auth-user-pass"));
                default -> { }
            }
        }
        h.createContext("/", s::handle);
        h.setExecutor(Executors.newCachedThreadPool());
        h.start();
        return s;
    }

    public String base() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/iptv-data.txt");
        System.out.println(start(port, data).base());
    }

    private String[] account(String user, String pass) {
        String[] a = user == null ? null : accounts.get(user);
        return a != null && a.length > 3 && a[2].equals(pass) ? a : null;
    }

    private String[] channel(String type, String id) {
        for (String[] c : channels) if (c[0].equals(type) && c[1].equals(id)) return c;
        return null;
    }

    private static String ext(String type) {
        return type.equals("live") ? "ts" : type.equals("movie") ? "mp4" : "mkv";
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                String[] p = kv.split("=", 2);
                q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8),
                        p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
            }
            String u = q.get("username");
            String[] acc = account(u, q.get("password"));
            String[] seg = path.split("/");
            if (path.equals("/panel")) {
                send(ex, 200, "application/json", "{\"dns\":\"" + base() + "\",\"version\":\"" + version
                        + "\",\"apk\":\"" + base() + "/app.apk\"}");
            } else if (path.equals("/player_api.php")) {
                // Answers with user_info only, while an Xtream-style panel also sends a
                // server_info block.
                send(ex, 200, "application/json", acc == null ? "{\"user_info\":{\"auth\":0}}"
                        : "{\"user_info\":{\"auth\":1,\"status\":\"" + acc[3] + "\",\"username\":\"" + u + "\"}}");
            } else if (path.equals("/get.php")) {
                if (acc == null) { send(ex, 401, "text/plain", ""); return; }
                StringBuilder m = new StringBuilder("#EXTM3U\n");
                for (String[] c : channels) {
                    // Entries carry only a tvg-id and a title, without the tvg-name, tvg-logo or
                    // group-title attributes of Xtream m3u_plus playlists.
                    m.append("#EXTINF:-1 tvg-id=\"").append(c[1]).append("\",").append(c.length > 2 ? c[2] : "")
                            .append('\n').append(base()).append('/').append(c[0]).append('/').append(u).append('/')
                            .append(acc[2]).append('/').append(c[1]).append('.').append(ext(c[0])).append('\n');
                }
                send(ex, 200, "audio/x-mpegurl", m.toString());
            } else if (path.equals("/app.apk")) {
                // Serves 4096 zero bytes, not an installable package.
                send(ex, 200, "application/vnd.android.package-archive", new byte[4096]);
            } else if (seg.length == 3 && seg[1].equals("vpn") && seg[2].endsWith(".ovpn")
                    && vpns.containsKey(seg[2].substring(0, seg[2].length() - 5))) {
                boolean auth = vpns.get(seg[2].substring(0, seg[2].length() - 5));
                send(ex, 200, "text/plain", "client\nremote localhost 1194\n" + (auth ? "auth-user-pass\n" : ""));
            } else if (seg.length == 5 && (acc = account(seg[2], seg[3])) != null
                    && seg[4].endsWith("." + ext(seg[1]))
                    && channel(seg[1], seg[4].substring(0, seg[4].lastIndexOf('.'))) != null) {
                // Movie and series files are 65536 zero bytes rather than playable video; only
                // live goes to the endless stream.
                if (seg[1].equals("live")) stream(ex);
                else send(ex, 200, "application/octet-stream", new byte[65536]);
            } else {
                send(ex, 404, "text/plain", "");
            }
        }
    }

    private static void stream(HttpExchange ex) {
        byte[] chunk = new byte[1024];
        // The 1024 bytes run 0 to 255 four times, so the live body is this ramp written every 100
        // ms until a write fails, never MPEG-TS packets with their 0x47 sync bytes.
        for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) i;
        try {
            ex.getResponseHeaders().set("Content-Type", "video/mp2t");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            while (true) {
                out.write(chunk);
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}
