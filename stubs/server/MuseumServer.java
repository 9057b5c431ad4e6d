/*
 * Stand-in for the museum app's server, which cannot be had, and for the photo recognition
 * service the app calls (cognitive/*). It answers every call of the app's http layer
 * (cc.solvabex.yqmuseum.http) under /api/, computing each answer from data.json in this folder
 * and the request, in the envelope {"code":0,"msg":"","data":...}. Users, SMS codes (printed to
 * the console), collections, comments, enrolments and feedback live in memory while it runs (the
 * data file brings a first user with a past enrolment);
 * uploaded photos go to a temporary folder and are served back. It binds to 127.0.0.1 only.
 * Run from the project root: java -cp <classes>:<gson jar> server.MuseumServer [port]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Each request goes through handle, which serves img/ and upload/ files directly and otherwise
 * merges query, url-encoded or multipart fields into one map, treating any other body as a file.
 * It then lets answer pick a reply by path and rewrites each img/ or upload/ string into a URL on
 * the request's Host. A Failure becomes the envelope's code and message (English when language is
 * 2), and only codes of 400 and up also set the HTTP status. Other runtime errors give code 101.
 * One nextId counter numbers new users, collections and comments.
 */
public class MuseumServer {
    private static final String DIR = "stubs/server/";

    private final HttpServer http;
    private final JsonObject data;
    private final File uploads;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> collects = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> enrolls = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1000;

    public static void main(String[] args) throws IOException {
        MuseumServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Museum server at http://127.0.0.1:" + server.port() + "/api/ (Ctrl+C stops it)");
    }

    /** Starts the server on 127.0.0.1 at the port (0: any free port). */
    public static MuseumServer start(int port) throws IOException {
        return new MuseumServer(port);
    }

    private MuseumServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR + "data.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement c : data.getAsJsonArray("comments")) {
            comments.add(c.getAsJsonObject());
        }
        // data.json is written as of its data_date: the dates of events and enrolments move on by the
        // whole months since then, so they stand to today as they stood to that day.
        long months = ChronoUnit.MONTHS.between(LocalDate.parse(data.get("data_date").getAsString()), LocalDate.now());
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject r = e.getAsJsonObject();
            JsonArray dates = new JsonArray();
            for (JsonElement d : r.getAsJsonArray("dates")) {
                dates.add(LocalDate.parse(d.getAsString()).plusMonths(months).toString());
            }
            r.add("dates", dates);
            shift(r, months, "start_date", "end_date");
        }
        for (JsonElement u : data.getAsJsonArray("users")) {
            u.getAsJsonObject().addProperty("token", UUID.randomUUID().toString());
            users.add(u.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("enrolls")) {
            shift(e.getAsJsonObject(), months, "join_time", "create_time");
            enrolls.add(e.getAsJsonObject());
        }
        uploads = Files.createTempDirectory("museum-upload").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The SMS code last sent to the phone and not yet used, or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** The feedback received so far: uid, content, contact and the uploaded photos' paths. */
    public List<JsonObject> feedbacks() {
        return feedbacks;
    }

    /** Stops the server and deletes the uploaded files. */
    public void stop() {
        http.stop(0);
        for (File f : uploads.listFiles()) {
            f.delete();
        }
        uploads.delete();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api/".length());
        if (path.startsWith("img/") || path.startsWith("upload/")) {
            File file = new File(path.startsWith("img/") ? new File(DIR + "img") : uploads, new File(path).getName());
            if (file.isFile()) {
                send(ex, 200, Files.readAllBytes(file.toPath()), path.endsWith(".png") ? "image/png" : "image/jpeg");
            } else {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
            return;
        }
        Map<String, String> p = new HashMap<>();
        List<byte[]> files = new ArrayList<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), p);
        } else if (body.length > 0) {
            files.add(body);
        }
        p.put("Prediction-key", ex.getRequestHeaders().getFirst("Prediction-key"));

        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            JsonElement result = answer(path, p, files);
            reply.addProperty("code", 0);
            reply.addProperty("msg", "");
            reply.add("data", absolute(result, "http://" + ex.getRequestHeaders().getFirst("Host") + "/api/"));
        } catch (Failure f) {
            status = f.code >= 400 ? f.code : 200;
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("code", 101);
            reply.addProperty("msg", "2".equals(p.get("language")) ? "Bad request" : "参数错误");
        }
        send(ex, status, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonElement answer(String path, Map<String, String> p, List<byte[]> files) throws IOException {
        String lang = p.containsKey("language") ? p.get("language") : "1";
        switch (path) {
            case "ibeacon/list":
                return beacons(lang);
            case "scenic/list":
                List<JsonObject> areas = new ArrayList<>();
                for (JsonObject r : rows("scenic", lang)) {
                    if (r.get("area_type").getAsString().equals(p.get("type"))) {
                        areas.add(item("scenic", r));
                    }
                }
                return page(areas, p);
            case "scenic/museum":
                for (JsonObject r : rows("scenic", lang)) {
                    if (r.get("is_main").getAsInt() == 1) {
                        return detail("scenic", r, p);
                    }
                }
                throw fail(p, 102, "内容不存在", "Not found");
            case "scenic/detail":
                return detail("scenic", find("scenic", p.get("id"), p), p);
            case "scenic/hall":
                return detail("halls", find("halls", p.get("id"), p), p);
            case "scenic/exhibit":
                return detail("exhibits", find("exhibits", p.get("id"), p), p);
            case "scenic/product":
                return detail("products", find("products", p.get("id"), p), p);
            case "scenic/spot":
                return detail("spots", find("spots", p.get("id"), p), p);
            case "scenic/recommend":
                return recommend(lang, Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")));
            case "treasure/list":
                return page(rows("treasures", lang), p);
            case "common/search":
                return search(lang, p.get("key").toLowerCase());
            case "common/qrcode/product":
                return item("products", find("products", p.get("id"), p));
            case "common/qrcode/spot":
                return item("spots", find("spots", p.get("id"), p));
            case "common/qrcode/scenic":
                JsonObject area = find("scenic", p.get("id"), p);
                if (!area.get("area_type").getAsString().equals(p.get("type"))) {
                    throw fail(p, 102, "内容不存在", "Not found");
                }
                return item("scenic", area);
            case "common/collect":
                return collect(p, true);
            case "common/collect/cancel":
                return collect(p, false);
            case "common/collect/list":
                return collectList(p);
            case "common/comment/list":
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject c : comments) {
                    if (c.get("target_id").getAsString().equals(p.get("target_id")) && c.get("type").getAsString().equals(p.get("type"))) {
                        list.add(0, c);
                    }
                }
                return page(list, p);
            case "common/comment":
                return comment(p);
            case "common/feedback":
                return feedback(p, files);
            case "activity/list":
                return page(events(lang, p.get("organizer")), p);
            case "activity/detail":
                return detail("events", find("events", p.get("id"), p), p);
            case "activity/dates":
                return dates(find("events", p.get("id"), p), user(p, false));
            case "activity/enroll":
                return enroll(p);
            case "activity/my":
                return myEnroll(p);
            case "user/code":
                if (!p.get("phone").matches("^1[34578]\\d{9}$")) {
                    throw fail(p, 101, "手机号格式不正确", "Wrong phone number");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(p.get("phone"), code);
                System.out.println("SMS to " + p.get("phone") + ": code " + code);
                return JsonNull.INSTANCE;
            case "user/login":
                if (p.get("code") == null || !p.get("code").equals(codes.get(p.get("phone")))) {
                    throw fail(p, 105, "验证码错误", "Wrong code");
                }
                codes.remove(p.get("phone"));
                return login("phone", p.get("phone"), null, null);
            case "user/third":
                return login("open_id", p.get("type") + ":" + p.get("open_id"), p.get("nickname"), p.get("avatar"));
            case "user/avatar":
                JsonObject u = user(p, true);
                u.addProperty("avater", save(files.get(0)));
                return u.get("avater");
            case "cognitive/info":
                return data.get("cognitive");
            case "cognitive/predict":
                return predict(p, files.get(0));
            case "cognitive/callback":
                for (JsonObject r : rows("products", lang)) {
                    if (r.get("tag").getAsString().equals(p.get("key"))) {
                        return detail("products", r, p);
                    }
                }
                throw fail(p, 102, "内容不存在", "Not found");
            default:
                throw new Failure(404, "No such call: " + path);
        }
    }

    // ---- content ----

    private List<JsonObject> rows(String table, String lang) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            JsonObject r = e.getAsJsonObject();
            if (r.get(r.has("language_id") ? "language_id" : "language").getAsString().equals(lang)) {
                rows.add(r);
            }
        }
        return rows;
    }

    private JsonObject find(String table, String id, Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw fail(p, 102, "内容不存在", "Not found");
    }

    /** The type code the app uses for a record: 1 heritage site, 5 scenic area, 2 spot, 3 event, 6 exhibit, 7 product. */
    private static int typeOf(String table, JsonObject r) {
        switch (table) {
            case "scenic":
                return r.get("area_type").getAsInt() == 1 ? 1 : 5;
            case "spots":
                return 2;
            case "events":
                return 3;
            case "products":
                return 7;
            default:
                return 6;
        }
    }

    private static String tableOf(int type) {
        switch (type) {
            case 1:
            case 5:
                return "scenic";
            case 2:
                return "spots";
            case 3:
                return "events";
            case 7:
                return "products";
            default:
                return "exhibits";
        }
    }

    /** A record as a list row: with its type code, album and, for events, name, state and server time. */
    private JsonObject item(String table, JsonObject r) {
        JsonObject o = r.deepCopy();
        int type = typeOf(table, r);
        o.addProperty("type", type);
        JsonArray album = new JsonArray();
        if (r.has("album")) {
            for (JsonElement pic : r.getAsJsonArray("album")) {
                JsonObject a = new JsonObject();
                a.addProperty("id", album.size() + 1);
                a.addProperty("type", type);
                a.addProperty("target_id", r.get("id").getAsInt());
                a.add("pic", pic);
                album.add(a);
            }
            o.add("albumList", album);
        }
        if (table.equals("events")) {
            String today = day(new Date());
            o.add("name", r.get("title"));
            o.addProperty("state", today.compareTo(r.get("start_date").getAsString()) < 0 ? 0
                    : today.compareTo(r.get("end_date").getAsString()) > 0 ? 2 : 1);
            o.addProperty("now_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        }
        if (table.equals("spots")) {
            o.add("scenic_name", find("scenic", r.get("esid").getAsString(), null).get("name"));
        }
        return o;
    }

    /** A record as a detail page: a row plus is_collect for the user and its related records. */
    private JsonObject detail(String table, JsonObject r, Map<String, String> p) {
        JsonObject o = item(table, r);
        JsonObject u = user(p, false);
        o.addProperty("is_collect", u != null && findCollect(u, o.get("type").getAsInt(), r.get("id").getAsInt()) != null ? 1 : 0);
        JsonArray related = new JsonArray();
        String id = r.get("id").getAsString();
        if (table.equals("scenic")) {
            // a museum lists its exhibits, a scenic area or heritage site its spots
            for (String t : new String[]{"exhibits", "spots"}) {
                for (JsonElement e : data.getAsJsonArray(t)) {
                    if (e.getAsJsonObject().get("esid").getAsString().equals(id)) {
                        related.add(item(t, e.getAsJsonObject()));
                    }
                }
            }
        } else if (table.equals("halls") || table.equals("exhibits")) {
            String t = table.equals("halls") ? "exhibits" : "products";
            for (JsonElement e : data.getAsJsonArray(t)) {
                if (e.getAsJsonObject().get(table.equals("halls") ? "hall" : "exhibit").getAsString().equals(id)) {
                    related.add(item(t, e.getAsJsonObject()));
                }
            }
        }
        o.add("sOrEList", related);
        if (table.equals("exhibits")) {
            o.add("exhiName", find("halls", r.get("hall").getAsString(), p).get("name"));
        } else if (table.equals("products")) {
            o.add("exhiName", find("exhibits", r.get("exhibit").getAsString(), p).get("name"));
        }
        return o;
    }

    private JsonArray beacons(String lang) {
        JsonArray list = new JsonArray();
        for (String t : new String[]{"exhibits", "spots"}) {
            for (JsonObject r : rows(t, lang)) {
                if (r.get("beacon").getAsString().isEmpty()) {
                    continue;
                }
                JsonObject b = new JsonObject();
                b.add("id", r.get("id"));
                b.add("sn", r.get("beacon"));
                b.add("uuid", data.get("beacon_uuid"));
                b.add("pic", r.get("pic"));
                b.add("name", r.get("name"));
                b.addProperty("floor", r.has("floor") ? r.get("floor").getAsString() : "");
                b.add("esid", r.get("esid"));
                b.add("descript", r.get("descript"));
                b.add("sp_id", r.get("id"));
                list.add(b);
            }
        }
        return list;
    }

    private JsonArray search(String lang, String key) {
        JsonArray list = new JsonArray();
        for (String t : new String[]{"scenic", "spots", "exhibits", "products", "events"}) {
            for (JsonObject r : rows(t, lang)) {
                if (r.get(r.has("name") ? "name" : "title").getAsString().toLowerCase().contains(key)) {
                    list.add(item(t, r));
                }
            }
        }
        return list;
    }

    /** The nearest scenic area or heritage site within the radius, with its distance in metres, or null. */
    private JsonElement recommend(String lang, double lat, double lng) {
        JsonObject best = null;
        double bestDistance = data.get("recommend_radius").getAsDouble();
        for (JsonObject r : rows("scenic", lang)) {
            double dLat = Math.toRadians(r.get("lat").getAsDouble() - lat);
            double dLng = Math.toRadians(r.get("lng").getAsDouble() - lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                    * Math.cos(Math.toRadians(r.get("lat").getAsDouble())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            double distance = 2 * 6371000 * Math.asin(Math.sqrt(a));
            if (distance <= bestDistance) {
                best = item("scenic", r);
                best.addProperty("distance", (int) distance);
                bestDistance = distance;
            }
        }
        return best != null ? best : JsonNull.INSTANCE;
    }

    private JsonObject page(List<JsonObject> rows, Map<String, String> p) {
        int size = data.get("page_size").getAsInt();
        int page = Math.max(1, Integer.parseInt(p.get("page")));
        int total = (rows.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(page * size, rows.size()); i++) {
            list.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalPage", total);
        o.addProperty("lastPage", page >= total);
        o.addProperty("totalRow", rows.size());
        o.addProperty("pageNumber", page);
        o.addProperty("firstPage", page == 1);
        o.addProperty("pageSize", size);
        o.add("list", list);
        return o;
    }

    // ---- users ----

    private JsonObject user(Map<String, String> p, boolean required) {
        for (JsonObject u : users) {
            if (u.get("id").getAsString().equals(p.get("uid")) && u.get("token").getAsString().equals(p.get("token"))) {
                return u;
            }
        }
        if (required) {
            throw fail(p, 104, "请先登录", "Please log in first");
        }
        return null;
    }

    /** Finds or makes the user whose key field has the value, and gives it a new token. */
    private JsonObject login(String key, String value, String nickname, String avatar) {
        JsonObject user = null;
        for (JsonObject u : users) {
            if (u.has(key) && u.get(key).getAsString().equals(value)) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", nextId++);
            user.addProperty(key, value);
            user.addProperty("phone", key.equals("phone") ? value : "");
            user.addProperty("nickname", nickname != null ? nickname : "");
            user.addProperty("avater", avatar != null ? avatar : "");
            user.addProperty("register_date", day(new Date()));
            users.add(user);
        }
        user.addProperty("token", UUID.randomUUID().toString());
        return user;
    }

    private JsonObject findCollect(JsonObject u, int type, int targetId) {
        for (JsonObject c : collects) {
            if (c.get("uid").equals(u.get("id")) && c.get("type").getAsInt() == type && c.get("target_id").getAsInt() == targetId) {
                return c;
            }
        }
        return null;
    }

    private JsonElement collect(Map<String, String> p, boolean add) {
        JsonObject u = user(p, true);
        int type = Integer.parseInt(p.get("type"));
        int targetId = Integer.parseInt(p.get("target_id"));
        find(tableOf(type), p.get("target_id"), p);
        JsonObject c = findCollect(u, type, targetId);
        if (add && c != null) {
            throw fail(p, 103, "已收藏", "Already collected");
        } else if (add) {
            c = new JsonObject();
            c.addProperty("id", nextId++);
            c.add("uid", u.get("id"));
            c.addProperty("type", type);
            c.addProperty("target_id", targetId);
            collects.add(c);
        } else {
            collects.remove(c);
        }
        return JsonNull.INSTANCE;
    }

    private JsonObject collectList(Map<String, String> p) {
        JsonObject u = user(p, true);
        int type = Integer.parseInt(p.get("type"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : collects) {
            int t = c.get("type").getAsInt();
            // the spots tab (2) also lists collected exhibits (6), which the app opens by "e_id"
            if (c.get("uid").equals(u.get("id")) && (t == type || type == 2 && t == 6)) {
                JsonObject o = item(tableOf(t), find(tableOf(t), c.get("target_id").getAsString(), p));
                o.add("id", c.get("id"));
                o.add("target_id", c.get("target_id"));
                o.addProperty("type", t);
                o.add(t == 6 ? "e_id" : "s_id", c.get("target_id"));
                list.add(0, o);
            }
        }
        return page(list, p);
    }

    private JsonElement comment(Map<String, String> p) {
        JsonObject u = user(p, true);
        if (p.get("content") == null || p.get("content").trim().isEmpty()) {
            throw fail(p, 101, "评论内容不能为空", "Say something first");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId++);
        c.addProperty("target_id", Integer.parseInt(p.get("target_id")));
        c.addProperty("type", Integer.parseInt(p.get("type")));
        c.addProperty("is_recomment", 0);
        c.addProperty("nickname", !u.get("nickname").getAsString().isEmpty() ? u.get("nickname").getAsString()
                : u.get("phone").getAsString().replaceAll("(\\d{3})\\d{4}", "$1****"));
        c.addProperty("content", p.get("content"));
        c.addProperty("create_time", day(new Date()));
        comments.add(c);
        return JsonNull.INSTANCE;
    }

    private JsonElement feedback(Map<String, String> p, List<byte[]> files) throws IOException {
        if (p.get("content") == null || p.get("content").trim().isEmpty()) {
            throw fail(p, 101, "反馈内容不能为空", "Say something first");
        }
        JsonObject u = user(p, false);
        JsonObject f = new JsonObject();
        f.addProperty("uid", u != null ? u.get("id").getAsInt() : -1);
        f.addProperty("content", p.get("content"));
        f.addProperty("contact", p.get("contact"));
        JsonArray photos = new JsonArray();
        for (byte[] file : files) {
            photos.add(save(file));
        }
        f.add("photos", photos);
        feedbacks.add(f);
        System.out.println("Feedback: " + f + " (uploads in " + uploads + ")");
        return JsonNull.INSTANCE;
    }

    private String save(byte[] bytes) throws IOException {
        String name = UUID.randomUUID() + ".jpg";
        Files.write(new File(uploads, name).toPath(), bytes);
        return "upload/" + name;
    }

    // ---- events ----

    private List<JsonObject> events(String lang, String organizer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : rows("events", lang)) {
            if (organizer == null || organizer.isEmpty() || r.get("organizer").getAsString().equals(organizer)) {
                list.add(item("events", r));
            }
        }
        // latest first
        Collections.sort(list, (a, b) -> b.get("start_date").getAsString().compareTo(a.get("start_date").getAsString()));
        return list;
    }

    /** The event's dates from today on, with the people enrolled each date and whether this user is. */
    private JsonArray dates(JsonObject event, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonElement date : event.getAsJsonArray("dates")) {
            if (date.getAsString().compareTo(day(new Date())) < 0) {
                continue;
            }
            int num = 0;
            boolean mine = false;
            for (JsonObject e : enrolls) {
                if (e.get("a_id").equals(event.get("id")) && e.get("join_time").equals(date)) {
                    num += e.get("num").getAsInt();
                    mine |= u != null && e.get("uid").equals(u.get("id"));
                }
            }
            JsonObject d = new JsonObject();
            d.add("date", date);
            d.addProperty("is_enroll", mine ? 1 : 0);
            d.addProperty("enrollNum", num);
            list.add(d);
        }
        return list;
    }

    private JsonElement enroll(Map<String, String> p) {
        JsonObject u = user(p, true);
        JsonObject event = find("events", p.get("id"), p);
        int num = Integer.parseInt(p.get("num"));
        if (event.get("is_sign").getAsInt() != 1 || num < 1) {
            throw fail(p, 101, "不能报名", "Enrolment is not possible");
        }
        for (JsonElement d : dates(event, u)) {
            JsonObject date = d.getAsJsonObject();
            if (date.get("date").getAsString().equals(p.get("date"))) {
                if (date.get("is_enroll").getAsInt() == 1) {
                    throw fail(p, 107, "您已报名该日期", "You are already enrolled on that date");
                }
                if (date.get("enrollNum").getAsInt() + num > event.get("number").getAsInt()) {
                    throw fail(p, 106, "名额不足", "Not enough places left");
                }
                JsonObject e = new JsonObject();
                e.add("a_id", event.get("id"));
                e.add("uid", u.get("id"));
                e.add("join_time", date.get("date"));
                e.addProperty("num", num);
                e.addProperty("create_time", day(new Date()));
                enrolls.add(e);
                return JsonNull.INSTANCE;
            }
        }
        throw fail(p, 101, "请选择可报名的日期", "Choose one of the event's dates");
    }

    private JsonObject myEnroll(Map<String, String> p) {
        JsonObject u = user(p, true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : enrolls) {
            if (e.get("uid").equals(u.get("id"))) {
                JsonObject event = find("events", e.get("a_id").getAsString(), p);
                JsonObject o = e.deepCopy();
                for (String key : new String[]{"title", "pic", "address", "start_date", "end_date", "number"}) {
                    o.add(key, event.get(key));
                }
                list.add(0, o);
            }
        }
        return page(list, p);
    }

    // ---- recognition ----

    /** Answers with the tag of the product (type 7) whose picture is nearest to the photo, or "" when none is near enough. */
    private JsonElement predict(Map<String, String> p, byte[] photo) throws IOException {
        JsonObject config = data.getAsJsonObject("cognitive");
        if (!config.get("Prediction-key").getAsString().equals(p.get("Prediction-key"))
                || !config.get("projectId").getAsString().equals(p.get("projectId"))
                || !config.get("iterationId").getAsString().equals(p.get("iterationId"))) {
            throw new Failure(401, "Invalid prediction key or project");
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
        if (image == null) {
            throw fail(p, 101, "无法识别的图片", "Not an image");
        }
        int[] thumb = thumb(image);
        String tag = "";
        double best = data.get("match_distance").getAsDouble();
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject r = e.getAsJsonObject();
            int[] ref = thumb(ImageIO.read(new File(DIR + r.get("pic").getAsString())));
            double distance = 0;
            for (int i = 0; i < ref.length; i++) {
                distance += Math.abs(ref[i] - thumb[i]) / (double) ref.length;
            }
            if (distance <= best) {
                best = distance;
                tag = r.get("tag").getAsString();
            }
        }
        return new JsonPrimitive(tag);
    }

    /** The red, green and blue values of the image drawn at 8 x 8. */
    private static int[] thumb(BufferedImage image) {
        BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        small.createGraphics().drawImage(image, 0, 0, 8, 8, null);
        int[] rgb = new int[8 * 8 * 3];
        for (int i = 0; i < 64; i++) {
            int c = small.getRGB(i % 8, i / 8);
            rgb[i * 3] = c >> 16 & 0xff;
            rgb[i * 3 + 1] = c >> 8 & 0xff;
            rgb[i * 3 + 2] = c & 0xff;
        }
        return rgb;
    }

    // ---- HTTP ----

    private static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static Failure fail(Map<String, String> p, int code, String zh, String en) {
        return new Failure(code, p != null && "2".equals(p.get("language")) ? en : zh);
    }

    private static void shift(JsonObject r, long months, String... keys) {
        for (String key : keys) {
            r.addProperty(key, LocalDate.parse(r.get(key).getAsString()).plusMonths(months).toString());
        }
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** A copy of the answer with every stored path ("img/...", "upload/...") made into a URL on this server. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
                && (e.getAsString().startsWith("img/") || e.getAsString().startsWith("upload/"))) {
            return new JsonPrimitive(base + e.getAsString());
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) {
                a.add(absolute(x, base));
            }
            return a;
        } else if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                o.add(x.getKey(), absolute(x.getValue(), base));
            }
            return o;
        }
        return e;
    }

    private static void form(String query, Map<String, String> p) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Puts the text parts of a multipart/form-data body into p and the file parts into files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> p, List<byte[]> files) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (head.contains("filename=")) {
                files.add(value);
            } else if (name.find()) {
                p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
