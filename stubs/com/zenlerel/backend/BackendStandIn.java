// Stand-in for the app's REST backend, which can't be had here: only the routes this app calls.
/*
 * An HTTP server on 127.0.0.1 (port chosen
 * at start) serving the routes of com.zenlerel.emscontrol.net.RequestService and doing their work in
 * memory: the programs of each user (list, create, change, delete, bind to a training), training
 * results (stored; the answer holds the highest strengths per program), the box connection status
 * (PUT ems/connect) and the box firmware's update record (platform_system_param: from the start a
 * placeholder firmware 1.0.4, newer than the box stand-in's 1.0.3, whose file it makes in memory and
 * serves itself under firmware/, with the file's MD5 as the cmac128 checksum). Billing
 * (vouchers/...) is plain: payment always answers unpaid, and the voucher list holds only what
 * addVoucher put there.
 * The start and the tests run it with BackendStandIn.start() and point the app at url() through the
 * system property "zenlerel.baseUrl" (com.zenlerel.commonlib.net.Urls).
 */
package com.zenlerel.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class BackendStandIn {
    /** Payment is never made here: billing routes answer with this code ("unpaid"). */
    public static final int CODE_UNPAID = 402;
    public static final int CODE_NOT_FOUND = 404;
    private static final String[] STRENGTH_FIELDS = {"muscle1", "muscle2", "muscle3", "muscle4", "muscle5",
            "muscle6", "muscle7", "muscle8", "muscle9", "muscle10", "totalStrength"};
    /** The fields of a program's maxima record that are kept from the latest upload. */
    private static final String[] MAX_FIELDS = {"devType", "trainingProgram", "emsconfigId", "name", "isTemp",
            "pulseFrequency", "pulseIncrement", "pulseInterval", "pulsePause", "pulseWidth", "trainingTime", "waveform"};

    private final HttpServer server;
    /** userId -> (emsconfigId -> program). */
    private final Map<String, Map<String, JsonObject>> programs = new HashMap<>();
    private final List<JsonObject> trainResults = new ArrayList<>();
    /** "devType/trainingProgram" -> highest strengths uploaded for that program. */
    private final Map<String, JsonObject> maxima = new LinkedHashMap<>();
    /** devEui -> last reported connection status. */
    private final Map<String, JsonObject> connectStatus = new HashMap<>();
    private final List<JsonObject> vouchers = new ArrayList<>();
    /** "METHOD /path?query" of every request answered, in order. */
    private final List<String> requests = new ArrayList<>();
    private JsonObject firmware;
    /** The placeholder firmware file served at firmwarePath. */
    private byte[] firmwareFile;
    private String firmwarePath;
    private int nextId = 1;
    private volatile boolean dropping;

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        }));
        server.createContext("/", this::handle);
    }

    public static BackendStandIn start() throws IOException {
        BackendStandIn backend = new BackendStandIn();
        backend.server.start();
        backend.publishFirmware("1.0.4");
        return backend;
    }

    /** The base URL to give the app, e.g. "http://127.0.0.1:41234/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** While set, every request's connection is closed without an answer. */
    public void setDropping(boolean dropping) {
        this.dropping = dropping;
    }

    /** Adds a program for userId and returns its emsconfigId. */
    public synchronized String addProgram(String userId, String name, int devType, int trainingProgram) {
        JsonObject config = new JsonObject();
        config.addProperty("name", name);
        config.addProperty("devType", devType);
        config.addProperty("trainingProgram", trainingProgram);
        JsonObject program = new JsonObject();
        program.add("config", config);
        program.addProperty("userTrainId", "0");
        return storeProgram(userId, program);
    }

    /** The names of userId's programs, in the order they were created. */
    public synchronized List<String> programNames(String userId) {
        List<String> names = new ArrayList<>();
        for (JsonObject program : programsOf(userId).values()) {
            names.add(program.getAsJsonObject("config").get("name").getAsString());
        }
        return names;
    }

    public synchronized void addVoucher(String userId, int type, String name) {
        JsonObject voucher = new JsonObject();
        voucher.addProperty("id", String.valueOf(nextId++));
        voucher.addProperty("userId", userId);
        voucher.addProperty("type", type);
        voucher.addProperty("name", name);
        vouchers.add(voucher);
    }

    /** Sets the box firmware's update record that platform_system_param answers. */
    public synchronized void setFirmware(String versionCode, String fileUrl, String cmac128, String changeLog) {
        firmware = new JsonObject();
        firmware.addProperty("versionCode", versionCode);
        firmware.addProperty("apkURL", fileUrl);
        firmware.addProperty("cmac128", cmac128);
        firmware.addProperty("changeLog", changeLog);
    }

    /**
     * Makes a placeholder firmware file of this version, serves it at firmware/ems-run-VERSION.bin and
     * offers it as the update record, with the file's MD5 (hex) as its cmac128 checksum.
     */
    public synchronized void publishFirmware(String versionCode) {
        StringBuilder text = new StringBuilder();
        for (int line = 0; text.length() < 3000; line++) {
            text.append("placeholder box firmware ").append(versionCode).append(", line ").append(line).append('\n');
        }
        try {
            firmwareFile = text.toString().getBytes("UTF-8");
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(firmwareFile)) {
                md5.append(String.format("%02X", b));
            }
            firmwarePath = "firmware/ems-run-" + versionCode + ".bin";
            setFirmware(versionCode, url() + firmwarePath, md5.toString(), "box firmware " + versionCode);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The firmware file that the update record points at. */
    public synchronized byte[] firmwareFile() {
        return firmwareFile.clone();
    }

    /** The requests answered so far, as "METHOD /path?query". */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The last connection status reported for the box devEui (PUT ems/connect), or null. */
    public synchronized JsonObject connectStatus(String devEui) {
        return connectStatus.get(devEui);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (dropping) {
            exchange.close();
            return;
        }
        byte[] file;
        boolean head = exchange.getRequestMethod().equals("HEAD");
        synchronized (this) {
            file = (head || exchange.getRequestMethod().equals("GET")) && firmwarePath != null
                    && exchange.getRequestURI().getPath().equals("/" + firmwarePath) ? firmwareFile : null;
        }
        if (file != null) {
            // As a file server: the file's length, and the part asked for by a Range "bytes=FROM-[TO]".
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0, to = file.length - 1, status = 200;
            if (range != null && range.startsWith("bytes=")) {
                status = 206;
                String[] bounds = range.substring(6).split("-", 2);
                from = Integer.parseInt(bounds[0]);
                to = bounds[1].isEmpty() ? to : Math.min(to, Integer.parseInt(bounds[1]));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            exchange.sendResponseHeaders(status, head ? -1 : to - from + 1);
            OutputStream os = exchange.getResponseBody();
            if (!head) {
                os.write(file, from, to - from + 1);
            }
            os.close();
            return;
        }
        JsonObject answer;
        try {
            synchronized (this) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                answer = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        query(exchange.getRequestURI().getRawQuery()), readBody(exchange.getRequestBody()));
            }
        } catch (RuntimeException e) {
            answer = result(400, "bad request: " + e.getMessage(), null);
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream os = exchange.getResponseBody();
        os.write(bytes);
        os.close();
    }

    private JsonObject route(String method, String path, Map<String, String> query, JsonObject body) {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        if (p.length >= 3 && p[0].equals("users") && p[2].equals("emsconfig")) {
            return programs(method, p, query, body);
        }
        String route = method + " " + path.replaceAll("^/+|/+$", "");
        switch (route) {
            case "GET vouchers/account":
                return voucherList(query);
            case "POST vouchers/payment":
                return result(CODE_UNPAID, "unpaid", null);
            case "GET vouchers/payment/status":
                // No paid consumption exists: code 0 without data is read as unpaid.
                return result(0, "unpaid", null);
            case "POST vouchers/payment/status":
                return result(CODE_UNPAID, "no paid training to end", null);
            case "POST statistical/user-train-activity":
                return trainResult(body);
            case "PUT ems/connect":
                return connect(body);
            case "GET platform_system_param":
                JsonObject data = new JsonObject();
                if (firmware != null) {
                    data.add("emsRunUpdateInfo", firmware);
                }
                return result(0, null, data);
            default:
                return result(CODE_NOT_FOUND, "no route " + route, null);
        }
    }

    private JsonObject programs(String method, String[] p, Map<String, String> query, JsonObject body) {
        String userId = p[1];
        Map<String, JsonObject> mine = programsOf(userId);
        if (p.length == 3 && method.equals("GET")) {
            List<JsonObject> matching = new ArrayList<>();
            for (JsonObject program : mine.values()) {
                if (!query.containsKey("devType") || program.getAsJsonObject("config").get("devType").getAsInt() == Integer.parseInt(query.get("devType"))) {
                    matching.add(program);
                }
            }
            return page(matching, query);
        }
        if (p.length == 3 && method.equals("POST")) {
            String id = storeProgram(userId, body);
            return result(0, null, mine.get(id));
        }
        JsonObject program = p.length >= 4 ? mine.get(p[3]) : null;
        if (program == null) {
            return result(CODE_NOT_FOUND, "emsconfig not found", null);
        }
        if (p.length == 4 && method.equals("PUT")) {
            program.add("config", body.get("config"));
            program.add("userTrainId", body.get("userTrainId"));
            return result(0, null, program);
        }
        if (p.length == 4 && method.equals("DELETE")) {
            mine.remove(p[3]);
            return result(0, null, null);
        }
        if (p.length == 5 && p[4].equals("user-train") && method.equals("POST")) {
            if (body.has("userTrainId")) {
                program.add("userTrainId", body.get("userTrainId"));
            }
            return result(0, null, program);
        }
        return result(CODE_NOT_FOUND, "no route " + method + " " + String.join("/", p), null);
    }

    private Map<String, JsonObject> programsOf(String userId) {
        Map<String, JsonObject> mine = programs.get(userId);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            programs.put(userId, mine);
        }
        return mine;
    }

    private String storeProgram(String userId, JsonObject body) {
        String id = String.valueOf(nextId++);
        JsonObject program = new JsonObject();
        program.add("config", body.get("config"));
        program.add("userTrainId", body.get("userTrainId"));
        program.addProperty("emsconfigId", id);
        programsOf(userId).put(id, program);
        return id;
    }

    private JsonObject voucherList(Map<String, String> query) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject voucher : vouchers) {
            if (voucher.get("userId").getAsString().equals(query.get("userId"))
                    && voucher.get("type").getAsString().equals(query.get("type"))) {
                matching.add(voucher);
            }
        }
        return page(matching, query);
    }

    /**
     * Stores the upload, raises each program's stored maxima to the uploaded ones, and answers the
     * maxima of the programs in this upload.
     */
    private JsonObject trainResult(JsonObject body) {
        trainResults.add(body);
        JsonArray answered = new JsonArray();
        JsonElement uploaded = body.get("emsConfigMax");
        if (uploaded != null && uploaded.isJsonArray()) {
            for (JsonElement e : uploaded.getAsJsonArray()) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject max = e.getAsJsonObject();
                String key = intOf(max, "devType") + "/" + intOf(max, "trainingProgram");
                JsonObject stored = maxima.get(key);
                JsonObject merged = new JsonObject();
                for (String f : MAX_FIELDS) {
                    if (max.has(f)) {
                        merged.add(f, max.get(f));
                    }
                }
                for (String f : STRENGTH_FIELDS) {
                    merged.addProperty(f, stored == null ? intOf(max, f) : Math.max(intOf(stored, f), intOf(max, f)));
                }
                maxima.put(key, merged);
                answered.add(merged);
            }
        }
        JsonObject data = new JsonObject();
        data.add("emsConfigMax", answered);
        return result(0, null, data);
    }

    private JsonObject connect(JsonObject body) {
        String devEui = body.has("devEui") ? body.get("devEui").getAsString() : "";
        connectStatus.put(devEui, body);
        JsonObject data = new JsonObject();
        data.addProperty("devEui", devEui);
        data.add("emsConfig", body.get("emsConfig"));
        data.add("vouchersConsumpId", body.get("vouchersConsumpId"));
        data.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonObject user = new JsonObject();
        user.addProperty("connect", body.has("appStatus") ? intOf(body.getAsJsonObject("appStatus"), "connect") : 0);
        data.add("userStatus", user);
        // No coach is connected to any box here: no coachStatus (a coach's connect 0 tells the app the coach
        // ended the session, and it drops the box).
        return result(0, null, data);
    }

    private static JsonObject page(List<JsonObject> all, Map<String, String> query) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : all.size();
        JsonArray result = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + limit; i++) {
            result.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", all.size());
        data.add("result", result);
        return result(0, null, data);
    }

    private static int intOf(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static JsonObject result(int code, String errmsg, JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("info", code == 0 ? "ok" : "error");
        if (errmsg != null) {
            r.addProperty("errmsg", errmsg);
        }
        if (data != null) {
            r.add("data", data);
        }
        return r;
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        String s = out.toString("UTF-8").trim();
        return s.isEmpty() ? new JsonObject() : new JsonParser().parse(s).getAsJsonObject();
    }
}
