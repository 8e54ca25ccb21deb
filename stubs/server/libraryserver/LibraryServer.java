/*
 * Stand-in for the karaoke library server (the app's server setting, AppPreferences.serverUrl), used by
 * the tests and the start. It runs on 127.0.0.1 with a free port and serves, built at run time from
 * its data folder (stubs/server/data):
 *   GET  library      the library JSON (data/library.json, "{base}" replaced by this server's URL)
 *   GET  library.zip  pro.home (KaraokeRoomDb's schema, version 8, Room identity row) made with
 *                     sqlite-jdbc from data/songs.txt, and one WAV backing track per song
 *   POST play_count   form fields app_key, payload, ts: recorded, read back with playCounts()
 *   GET  anything else: the static files in data/files (game page, promo and game images)
 * stop() or setRefusing(true) lets a test see the app's failure path.
 */
package libraryserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class LibraryServer {
    /** KaraokeRoomDb_Impl's CREATE statements, version and identity hash, word for word. */
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS `midis` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT NOT NULL, `artist` TEXT, `lyrics` TEXT NOT NULL, `lyrics_preview` TEXT NOT NULL, `distinct_lyrics` TEXT NOT NULL, `genre` TEXT, `submitted_by_fk` TEXT, `date_added` TEXT, `album` TEXT, `description` TEXT, `is_approved` TEXT, `composer` TEXT, `createdBy` TEXT, `sourceUrl` TEXT, `fileName` TEXT NOT NULL, `duration` TEXT NOT NULL, `views` INTEGER, `language` TEXT)",
        "CREATE TABLE IF NOT EXISTS `h` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL)",
        "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
        "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"664e2f02dc2103c1ce17101fdf9aaade\")",
        "PRAGMA user_version = 8"
    };
    /** Lyric start times are stored in ticks of 1/5 second (LyricView compares time / 5 with seconds). */
    private static final int TICKS_PER_SECOND = 5;
    private static final int SAMPLE_RATE = 8000;

    private final Path dataDir;
    private final HttpServer http;
    private final byte[] zip;
    private final List<Map<String, String>> playCounts = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    private volatile boolean refusing;

    private LibraryServer(Path dataDir) throws Exception {
        this.dataDir = dataDir;
        this.zip = buildZip();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the data folder stubs/server/data (paths are relative to the project folder). */
    public static LibraryServer start() throws Exception {
        return new LibraryServer(Paths.get("stubs", "server", "data"));
    }

    /** The address to give AppPreferences.setServerUrl, with its trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** While set, every request is answered 503. */
    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** The play-count reports received so far, each its form fields (app_key, payload, ts). */
    public List<Map<String, String>> playCounts() {
        return new ArrayList<>(playCounts);
    }

    /** How many requests reached a path, e.g. hits("library.zip"). */
    public int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        hits.merge(path, 1, Integer::sum);
        try {
            if (refusing) {
                send(exchange, HttpURLConnection.HTTP_UNAVAILABLE, "text/plain", "refusing".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("library")) {
                String json = new String(Files.readAllBytes(dataDir.resolve("library.json")), StandardCharsets.UTF_8);
                send(exchange, HttpURLConnection.HTTP_OK, "application/json", json.replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("library.zip")) {
                send(exchange, HttpURLConnection.HTTP_OK, "application/zip", zip);
            } else if (path.equals("play_count") && exchange.getRequestMethod().equals("POST")) {
                playCounts.add(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(exchange, HttpURLConnection.HTTP_OK, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = dataDir.resolve("files").resolve(path).normalize();
                if (file.startsWith(dataDir.resolve("files")) && Files.isRegularFile(file)) {
                    String type = path.endsWith(".png") ? "image/png" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
                    send(exchange, HttpURLConnection.HTTP_OK, type, Files.readAllBytes(file));
                } else {
                    send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /**
     * data/songs.txt: blocks separated by a blank line; a block's first row is "title | artist | genre",
     * each further row "start-second lyric line". Lines starting with # are comments.
     */
    private byte[] buildZip() throws Exception {
        List<String[]> headers = new ArrayList<>();
        List<List<String>> blocks = new ArrayList<>();
        List<String> block = null;
        for (String row : Files.readAllLines(dataDir.resolve("songs.txt"), StandardCharsets.UTF_8)) {
            if (row.startsWith("#")) continue;
            if (row.trim().isEmpty()) {
                block = null;
            } else if (block == null) {
                headers.add(row.split("\\s*\\|\\s*"));
                blocks.add(block = new ArrayList<>());
            } else {
                block.add(row.trim());
            }
        }
        Path db = Files.createTempFile("pro", ".home");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // The driver is asked directly: DriverManager refuses a driver that another test sandbox loaded.
            try (Connection c = new org.sqlite.JDBC().connect("jdbc:sqlite:" + db, new java.util.Properties());
                 Statement st = c.createStatement()) {
                for (String sql : SCHEMA) st.execute(sql);
                PreparedStatement song = c.prepareStatement("INSERT INTO midis (_id, title, artist, genre, lyrics,"
                        + " lyrics_preview, distinct_lyrics, fileName, duration, language, is_approved, views)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 'en', '1', 0)");
                PreparedStatement timeline = c.prepareStatement("INSERT INTO h (_id, value) VALUES (?, ?)");
                for (int i = 0; i < headers.size(); i++) {
                    int id = i + 1;
                    StringBuilder lyrics = new StringBuilder();
                    StringBuilder ticks = new StringBuilder();
                    LinkedHashSet<String> words = new LinkedHashSet<>();
                    int lastStart = 0;
                    for (String line : blocks.get(i)) {
                        int space = line.indexOf(' ');
                        lastStart = Integer.parseInt(line.substring(0, space));
                        String text = line.substring(space + 1);
                        lyrics.append(lyrics.length() == 0 ? "" : "\n").append(text);
                        ticks.append(ticks.length() == 0 ? "" : ",").append(lastStart * TICKS_PER_SECOND);
                        for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}']+")) if (!w.isEmpty()) words.add(w);
                    }
                    int seconds = lastStart + 4;
                    String fileName = "song_" + id + ".wav";
                    String[] h = headers.get(i);
                    song.setInt(1, id);
                    song.setString(2, h[0]);
                    song.setString(3, h[1]);
                    song.setString(4, h[2]);
                    song.setString(5, lyrics.toString());
                    song.setString(6, lyrics.toString().split("\n")[0]);
                    song.setString(7, String.join(" ", words));
                    song.setString(8, fileName);
                    song.setString(9, String.format("%d:%02d", seconds / 60, seconds % 60));
                    song.executeUpdate();
                    timeline.setInt(1, id);
                    timeline.setString(2, ticks.toString());
                    timeline.executeUpdate();
                    out.putNextEntry(new ZipEntry(fileName));
                    out.write(tone(220 + 40 * i, seconds));
                    out.closeEntry();
                }
            }
            out.putNextEntry(new ZipEntry("pro.home"));
            out.write(Files.readAllBytes(db));
            out.closeEntry();
        } finally {
            Files.deleteIfExists(db);
        }
        return bytes.toByteArray();
    }

    /** A backing track: a plain tone as 8-bit mono PCM WAV. */
    private static byte[] tone(int hertz, int seconds) {
        int samples = SAMPLE_RATE * seconds;
        ByteArrayOutputStream wav = new ByteArrayOutputStream(44 + samples);
        wav.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
        int32(wav, 36 + samples);
        wav.writeBytes("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        int32(wav, 16);
        int32(wav, 1 | 1 << 16);         // PCM, one channel
        int32(wav, SAMPLE_RATE);
        int32(wav, SAMPLE_RATE);         // bytes per second
        int32(wav, 1 | 8 << 16);         // block align 1, 8 bits per sample
        wav.writeBytes("data".getBytes(StandardCharsets.US_ASCII));
        int32(wav, samples);
        for (int n = 0; n < samples; n++) {
            wav.write(128 + (int) (60 * Math.sin(2 * Math.PI * hertz * n / SAMPLE_RATE)));
        }
        return wav.toByteArray();
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }
}
