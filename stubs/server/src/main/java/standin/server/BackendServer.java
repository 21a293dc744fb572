package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Stands in for the app maker's servers, which can't be had: the backend data services (sale-off
 * settings, spam reports, image and log uploads, the daily report, config and whitelist sync, the
 * brand-name bank and the version, MAC, number-verification and customer-info requests), the backup
 * storage, a plain stand-in for the sign-in service (phone verification, login, account check) and the
 * licence server, which refuses every request. A JDK HTTP server on 127.0.0.1.
 * It tells the app's requests apart by the form fields they post (or by path, for requests of the
 * classes added to the app), stores what is posted under its storage directory, serves stored files
 * back (GET /name) and reads its data from data.properties next to this program.
 * Start: java stubs/server/src/main/java/standin/server/BackendServer.java PORT [STORAGE_DIR] [DATA_FILE]
 */
public final class BackendServer {
    /** One kind of request: its reply to the posted fields (uploaded files by field name). */
    public interface Kind {
        String answer(Map<String, String> form, Map<String, byte[]> files) throws IOException;
    }

    /** The client skips the first 23 characters of the whitelist reply. */
    static final String WHITELIST_HEAD = "result:1@@white_list:@@";

    /** Request kinds: "/path", or the fields the request posts, space-separated ("" = an empty post). */
    public final Map<String, Kind> kinds = new LinkedHashMap<>();
    public final File dir;
    public final Properties data = new Properties();

    public BackendServer(File dir, File dataFile) throws IOException {
        this.dir = dir;
        try (Reader in = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        on("imei language_id", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) {
                return form.get("imei").isEmpty() ? "result:imei:0"
                        : "notify:" + text("saleoff.notify", form) + "@@popup:" + text("saleoff.popup", form)
                        + "@@typeKM:" + text("saleoff.type", form);
            }
        });
        on("rt detail num", storing("spam_report"));
        on("file", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) throws IOException {
                return upload(form, files);
            }
        });
        on("id_daily", storing("daily_report"));
        on("id_spamlaw", replying("version:" + data.getProperty("version")));
        on("", replying(WHITELIST_HEAD + data.getProperty("whitelist")));
        on("imei type", storing("spam_count"));
        on("id api_version", replying(data.getProperty("brand_bank")));
        on("/version_report", storing("version_report"));
        on("/mac_address", storing("mac_address"));
        on("/verify_number", storing("verify_number"));
        on("/customer_info", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) throws IOException {
                File info = new File(BackendServer.this.dir, "customer_info/" + form.get("username"));
                return info.isFile() ? Files.readString(info.toPath()) : "result:0";
            }
        });
        on("username", replying("version:" + data.getProperty("version")));
        // Sign-in stand-in (the maker's account service is not rebuilt): a number sent for verification is
        // an account of the device (imei) that sent it, which the service verifies by a call from the number
        // it answers with; its first login sets the password, later ones must match.
        final Map<String, String[]> accounts = new HashMap<>();
        on("/verify_phone", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) throws IOException {
                if (!form.getOrDefault("phone", "").matches("\\+?[0-9]{8,15}")) return "result:0";
                accounts.put(form.get("phone").replace("+", ""), new String[]{form.get("imei"), ""});
                store("verify_phone", form);
                return "result:1\nverify_number:" + data.getProperty("verify_call_number");
            }
        });
        on("/login", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) {
                String[] account = accounts.get(form.getOrDefault("username", "").replace("+", ""));
                if (account == null || !account[1].isEmpty() && !account[1].equals(form.get("password"))) {
                    return "result:0";
                }
                account[1] = form.get("password");
                return "result:1";
            }
        });
        // The account check: 2 = this device's account (active), 1 = the number is another device's, 0 = none.
        on("username imei model", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) {
                String[] account = accounts.get(form.get("username"));
                return account == null ? "result:0"
                        : account[0].equals(form.get("imei")) ? "result:2\nactive:1" : "result:1";
            }
        });
        // The licence server stands in here too and refuses every key, licence order (a first one
        // or a renewal) and licence check.
        for (String licence : new String[] {"/license_key", "/license_order", "/license_check"}) {
            on(licence, replying("result:0"));
        }
        // Backup storage: a user's file of each kind (1 SMS, 2 call log, 4 contacts), served back at
        // GET /backup/PHONE/KIND.
        on("/backup", new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) throws IOException {
                File user = new File(BackendServer.this.dir, "backup/" + new File(form.get("phone")).getName());
                user.mkdirs();
                Files.write(new File(user, new File(form.get("type")).getName()).toPath(), files.get("file"));
                return "result:1";
            }
        });
    }

    /** A kind that stores the posted fields as KIND.txt. */
    Kind storing(final String kind) {
        return new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) throws IOException {
                return store(kind, form);
            }
        };
    }

    /** A kind that always answers the same. */
    static Kind replying(final String reply) {
        return new Kind() {
            @Override
            public String answer(Map<String, String> form, Map<String, byte[]> files) {
                return reply;
            }
        };
    }

    public void on(String fieldsOrPath, Kind kind) {
        kinds.put(fieldsOrPath, kind);
    }

    /** The kind of a path, else the one whose fields are all posted, naming the most of them. */
    Kind find(String path, Map<String, String> form) {
        if (!path.equals("/")) {
            return kinds.get(path);
        }
        Kind best = null;
        int most = -1;
        for (Map.Entry<String, Kind> e : kinds.entrySet()) {
            List<String> need = e.getKey().isEmpty() ? List.of() : Arrays.asList(e.getKey().split(" "));
            boolean fits = need.isEmpty() ? form.isEmpty() : form.keySet().containsAll(need);
            if (!e.getKey().startsWith("/") && fits && need.size() > most) {
                best = e.getValue();
                most = need.size();
            }
        }
        return best;
    }

    /** A data value for the request's language, else the default one. */
    String text(String key, Map<String, String> form) {
        return data.getProperty(key + "." + form.get("language_id"), data.getProperty(key));
    }

    /** Appends the posted fields as one line to KIND.txt. */
    public String store(String kind, Map<String, String> form) throws IOException {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            line.append(line.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        dir.mkdirs();
        Files.writeString(new File(dir, kind + ".txt").toPath(), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "result:1";
    }

    /** Keeps each uploaded file under uploads/ (served back at /uploads/NAME) and logs the fields. */
    public String upload(Map<String, String> form, Map<String, byte[]> files) throws IOException {
        new File(dir, "uploads").mkdirs();
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            Files.write(new File(dir, "uploads/" + new File(form.get(e.getKey())).getName()).toPath(), e.getValue());
        }
        return store("uploads", form);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        byte[] reply = null;
        if (exchange.getRequestMethod().equals("GET")) {
            File file = new File(dir, path);
            reply = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } else {
            Map<String, String> form = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), form, files);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                    }
                }
            }
            Kind kind = find(path, form);
            reply = kind == null ? null : kind.answer(form, files).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, reply == null ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (reply != null) {
                out.write(reply);
            }
        }
    }

    /** Text parts go to form; file parts go to files, with their file name in form. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0 || !part.contains("name=\"")) {
                continue;
            }
            String head = part.substring(0, end);
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                form.put(name, head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    /** Starts the server: PORT (0 = any free one) [STORAGE_DIR, default target/server-data] [DATA_FILE]. */
    public static HttpServer start(String... args) throws IOException {
        File dir = new File(args.length > 1 ? args[1] : "target/server-data");
        File dataFile = new File(args.length > 2 ? args[2] : "stubs/server/data.properties");
        final BackendServer backend = new BackendServer(dir, dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    backend.handle(exchange);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args);
        System.out.println("Backend replacement on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
