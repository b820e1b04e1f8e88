// Stand-in for the reader SDK's servers, which can't be reached here: the book/user API (book
// information for an SSO key, sign-in with email and password, download links, users and their books, filters, user-input synchronization, logout), the analytics statements
// endpoint, the remote configuration and the dictionary page service. It serves, on a loopback port, what a folder holds:
//   users.json                    {"<sso key>": {user of the login response: id, firstname, email, ..., password, books: [the user's book ids]}}
//   books/<book id>.json          the book as the store describes it (id, isbn, title, version, ...)
//   books/<book id>.zip           the book package
//   dictionary/<lang>/<word>.html dictionary pages
//   remoteconfig.json             the app's remote configuration parameters (none when missing)
// The API answers under <url>/v2/..., files under <url>/files/..., the remote configuration at
// <url>/remoteconfig, the dictionary under <root>/wiki/<lang>/api/rest_v1/page/html/<word>.
// Run: java stubs.server.BookServer <folder> [port]
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public class BookServer {

    private final File root;
    private final Gson gson = new Gson();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<String> statements = Collections.synchronizedList(new ArrayList<>());
    private final List<String> userInputs = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private volatile CountDownLatch held;
    private volatile long heldFrom;

    public BookServer(File root) {
        this.root = root;
    }

    public BookServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() {
        release();
        server.stop(0);
    }

    /** Files begun from then on are sent up to that byte, the rest once release() is called: a download in progress. */
    public void hold(long from) {
        heldFrom = from;
        held = new CountDownLatch(1);
    }

    public void release() {
        if (held != null) held.countDown();
    }

    /** Base URL of the API (its path holds "hapi", the API family the analytics engine posts to). */
    public String url() {
        return root() + "hapi/";
    }

    /** Dictionary URL pattern, %s being the language code. */
    public String dictionaryUrl() {
        return root() + "wiki/%s";
    }

    private String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Bodies of the analytics batches received, in order. */
    public List<String> statements() {
        return new ArrayList<>(statements);
    }

    /** Bodies of the user-input synchronizations received, in order. */
    public List<String> userInputs() {
        return new ArrayList<>(userInputs);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8");
            String method = exchange.getRequestMethod();
            String[] p = path.replaceFirst("^/(hapi/)?", "").split("/");
            if (p[0].equals("wiki") && p.length == 7) {
                File page = child("dictionary", p[1], p[6] + ".html");
                if (page == null) send(exchange, 404, "text/plain", "no page");
                else send(exchange, 200, "text/html; charset=utf-8", read(page));
            } else if (p[0].equals("remoteconfig") && p.length == 1) {
                File parameters = child("remoteconfig.json");
                json(exchange, 200, parameters != null ? read(parameters) : "{}");
            } else if (p[0].equals("files") && p.length == 2) {
                sendFile(exchange, child("books", p[1]));
            } else if (path.endsWith("/v2/statistics/events/batch") && method.equals("POST")) {
                try (InputStream in = exchange.getRequestBody()) {
                    statements.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                json(exchange, 200, "{}");
            } else if (p[0].equals("v2") && p.length == 2 && p[1].equals("login") && method.equals("POST")) {
                login(exchange);
            } else if (p[0].equals("v2") && p.length == 3 && p[1].equals("bookinfos")) {
                bookInfos(exchange, p[2]);
            } else if (p[0].equals("v2")) {
                String userKey = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-session")));
                if (userKey == null) {
                    json(exchange, 401, "{\"message\":\"invalid session\"}");
                } else if (p.length == 4 && (p[1].equals("books") || p[1].equals("contents")) && p[3].equals("link")) {
                    JsonObject book = findBook(p[2]);
                    if (book == null || child("books", book.get("id").getAsString() + ".zip") == null) {
                        json(exchange, 404, "{\"message\":\"unknown book\"}");
                    } else {
                        json(exchange, 200, "{\"link\":\"" + root() + "files/" + book.get("id").getAsString() + ".zip\"}");
                    }
                } else if (p.length == 3 && p[1].equals("users")) {
                    json(exchange, 200, gson.toJson(user(userKey)));
                } else if (p.length == 4 && p[1].equals("users") && p[3].equals("books")) {
                    JsonObject user = user(userKey);
                    JsonArray books = new JsonArray();
                    if (!p[2].equals(user.get("id").getAsString())) {
                        json(exchange, 403, "{\"message\":\"not this user\"}");
                        return;
                    }
                    for (JsonElement id : user.has("books") ? user.getAsJsonArray("books") : new JsonArray()) {
                        JsonObject book = findBook(id.getAsString());
                        if (book != null) books.add(book);
                    }
                    json(exchange, 200, gson.toJson(books));
                } else if (p.length == 4 && p[1].equals("apps") && p[3].equals("filters")) {
                    File filters = child("filters.json");
                    json(exchange, 200, filters != null ? read(filters) : "[]");
                } else if (p.length == 4 && p[1].equals("users") && p[3].equals("inputs") && method.equals("POST")) {
                    try (InputStream in = exchange.getRequestBody()) {
                        userInputs.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    json(exchange, 200, "{}");
                } else if (p.length == 2 && p[1].equals("logout") && method.equals("POST")) {
                    sessions.remove(exchange.getRequestHeaders().getFirst("x-session"));
                    json(exchange, 200, "{}");
                } else {
                    json(exchange, 404, "{\"message\":\"not found\"}");
                }
            } else {
                json(exchange, 404, "{\"message\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            json(exchange, 500, "{\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /** The key's user with a new session, and the book named by ISBN or id (null when unknown). */
    private void bookInfos(HttpExchange exchange, String isbnOrId) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("x-sso-key");
        JsonObject user = key != null ? user(key) : null;
        if (user == null) {
            json(exchange, 401, "{\"message\":\"unknown SSO key\"}");
            return;
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, key);
        user.addProperty("session", session);
        JsonObject answer = new JsonObject();
        answer.add("user", user);
        answer.add("book_info", findBook(isbnOrId));
        json(exchange, 200, gson.toJson(answer));
    }

    /** Sign-in: the user with this email and password, with a new session; else 404. */
    private void login(HttpExchange exchange) throws IOException {
        JsonObject body;
        try (InputStream in = exchange.getRequestBody()) {
            body = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
        }
        for (Map.Entry<String, JsonElement> entry : users().entrySet()) {
            JsonObject user = entry.getValue().getAsJsonObject();
            if (user.has("password") && user.has("email") && user.get("email").equals(body.get("email")) && user.get("password").equals(body.get("password"))) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, entry.getKey());
                JsonObject answer = user(entry.getKey());
                answer.addProperty("session", session);
                json(exchange, 200, gson.toJson(answer));
                return;
            }
        }
        json(exchange, 404, "{\"message\":\"invalid email or password\"}");
    }

    private JsonObject users() {
        File users = child("users.json");
        JsonObject all = users != null ? gson.fromJson(read(users), JsonObject.class) : null;
        return all != null ? all : new JsonObject();
    }

    /** The key's user, without its password (null when unknown). */
    private JsonObject user(String key) {
        JsonObject all = users();
        JsonObject user = all.has(key) ? all.getAsJsonObject(key).deepCopy() : null;
        if (user != null) user.remove("password");
        return user;
    }

    private JsonObject findBook(String isbnOrId) {
        File[] files = new File(root, "books").listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return null;
        for (File file : files) {
            JsonObject book = gson.fromJson(read(file), JsonObject.class);
            for (String field : new String[]{"id", "isbn", "book_content_id"}) {
                if (book.has(field) && book.get(field).getAsString().equals(isbnOrId)) return book;
            }
        }
        return null;
    }

    /** A file under the root, or null when missing or outside it. */
    private File child(String... names) {
        File file = root;
        for (String name : names) {
            if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
            file = new File(file, name);
        }
        return file.isFile() ? file : null;
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null) {
            send(exchange, 404, "text/plain", "no file");
            return;
        }
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Math.min(file.length(), Long.parseLong(range.substring(6, range.length() - 1)));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, file.length() - start == 0 ? -1 : file.length() - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            CountDownLatch gate = held;
            if (gate != null && start < heldFrom) {
                copy(in, out, heldFrom - start);
                out.flush();
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            copy(in, out, Long.MAX_VALUE);
        }
    }

    private static void copy(RandomAccessFile in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[16384];
        int n;
        while (count > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) != -1) {
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BookServer server = new BookServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(server.url());
    }
}
