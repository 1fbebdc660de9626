/*
 * A stand-in for the clinics' server, which can't be had here. It answers the app's
 * HttpConnection calls (form POSTs to <base>api/<name>) from a JSON data file, and serves the
 * banner images under <base>images/. Dates in the data are given as days from today.
 */
package jp.co.dratenix.r_wclinic.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClinicServer {

    private static final String DEFAULT_DATA = "stubs/data.json";
    private static final Path IMAGES = Paths.get("stubs", "images");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    /** Oldest first: by day, then by time of day. */
    private static final Comparator<JSONObject> BY_WHEN =
            Comparator.comparingInt((JSONObject o) -> o.optInt("days")).thenComparing(o -> o.optString("time"));

    private final JSONObject data;
    private final HttpServer server;
    private final ExecutorService executor;

    private ClinicServer(JSONObject data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(3, r -> {
            Thread t = new Thread(r, "clinic-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Loads the data file (null: the shipped stubs/data.json) and starts serving on 127.0.0.1,
     * on an ephemeral port.
     */
    public static ClinicServer start(String dataFile) throws IOException {
        Path path = Paths.get(dataFile != null ? dataFile : DEFAULT_DATA);
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(path), StandardCharsets.UTF_8));
            return new ClinicServer(data, 0);
        } catch (JSONException e) {
            throw new IOException("bad data file " + path, e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**************************************************
     * HTTP
     */
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject ret;
                try {
                    Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                    p.putAll(params(body));
                    synchronized (this) {
                        ret = answer(path.substring(5), p);
                    }
                } catch (JSONException | IllegalArgumentException e) {
                    ret = result("NG");
                }
                send(ex, 200, "application/json; charset=UTF-8", ret.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                String name = path.substring(8);
                Path file = IMAGES.resolve(name);
                if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", Files.readAllBytes(file));
                }
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes a form-urlencoded string (UTF-8). */
    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s == null) return map;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**************************************************
     * API
     */
    private JSONObject answer(String api, Map<String, String> p) throws JSONException {
        JSONObject clinic = find("clinics", "clinic_id", p.get("clinic_id"));
        JSONObject member = find("members", "user_id", p.get("user_id"));

        // Calls that need no member
        switch (api) {
            case "getEtcMenu":
            case "getAllClinic":
                if (clinic == null) return result("NG");
                JSONArray list = new JSONArray();
                for (JSONObject c : all("clinics")) {
                    list.put(new JSONObject().put("clinic_id", c.getInt("clinic_id")).put("name", c.getString("name")));
                }
                return result("OK").put("clinicList", list);
            case "getClinic":
                if (clinic == null) return result("NG");
                return result("OK").put("data", new JSONObject().put("reserve_url", clinic.getString("reserve_url")));
            case "login":
                return login(p.get("mail"), p.get("pass"), p.get("regid"));
        }

        if (clinic == null || member == null) return result("NG");
        int c = clinic.getInt("clinic_id");
        int u = member.getInt("user_id");
        String shopName = clinic.getString("name");

        switch (api) {
            case "getNextReserve":
                return nextReserve(clinic, member);
            case "getNewsAndClearBadge":
                member.put("badge", 0);
                return result("OK").put("data", news(clinic));
            case "getReserve": {
                JSONArray out = new JSONArray();
                for (JSONObject r : reserves(u, c, false)) {
                    out.put(new JSONObject().put("reserve_id", r.getInt("reserve_id")).put("shop_name", shopName)
                            .put("treatment", r.getString("treatment")).put("reserve_date", date(r))
                            .put("reserve_time", r.getString("time")));
                }
                return result("OK").put("data", out);
            }
            case "getFutureReserve": {
                JSONArray out = new JSONArray();
                for (JSONObject r : reserves(u, c, true)) {
                    out.put(new JSONObject().put("r_id", r.getInt("reserve_id")).put("date", date(r))
                            .put("start_time", r.getString("time")).put("s_name", r.getString("treatment"))
                            .put("is_cancel", r.optInt("cancellable") == 1 ? 1 : 0));
                }
                return result("OK").put("data", out);
            }
            case "reserveCancel":
                return cancel(u, c, p.get("reserve_id"));
            case "getPoint": {
                JSONArray out = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> day : byDate(rows("points", u, c)).entrySet()) {
                    JSONArray points = new JSONArray();
                    for (JSONObject o : day.getValue()) {
                        points.put(new JSONObject().put("point_id", o.getInt("point_id")).put("point", o.getInt("point"))
                                .put("point_time", o.getString("time")).put("remarks", o.getString("remarks")));
                    }
                    out.put(new JSONObject().put("point_day", day.getKey()).put("point_data", points));
                }
                return result("OK").put("data", out);
            }
            case "getPaymentAccount": {
                JSONArray out = new JSONArray();
                for (Map.Entry<String, List<JSONObject>> day : byDate(rows("payments", u, c)).entrySet()) {
                    JSONArray hist = new JSONArray();
                    int total = 0;
                    for (JSONObject o : day.getValue()) {
                        total += o.getInt("amount");
                        hist.put(new JSONObject().put("account_id", String.valueOf(o.getInt("account_id")))
                                .put("shop_name", shopName).put("treatment", o.getString("treatment"))
                                .put("amount", String.valueOf(o.getInt("amount"))));
                    }
                    out.put(new JSONObject().put("account_date", day.getKey())
                            .put("total_amount", String.valueOf(total)).put("account_hist_data", hist));
                }
                return result("OK").put("item", out);
            }
            default:
                return result("NG");
        }
    }

    private JSONObject login(String mail, String pass, String regid) throws JSONException {
        for (JSONObject m : all("members")) {
            if (m.getString("mail").equals(mail) && m.getString("pass").equals(pass)) {
                m.put("regid", regid != null ? regid : "");
                return result("OK").put("data", new JSONObject().put("user_id", String.valueOf(m.getInt("user_id")))
                        .put("mail", m.getString("mail")).put("pwd", m.getString("pass")));
            }
        }
        return result("NG");
    }

    /** Home screen: member card, next reservation, points, news, icons, banners and shop. */
    private JSONObject nextReserve(JSONObject clinic, JSONObject member) throws JSONException {
        int u = member.getInt("user_id");
        int c = clinic.getInt("clinic_id");
        List<JSONObject> next = reserves(u, c, true);
        boolean has = !next.isEmpty();
        JSONObject r = has ? next.get(0) : new JSONObject();
        String telUrl = r.optString("telemedical_url");

        JSONObject d = new JSONObject()
                .put("user_name", member.getString("name"))
                .put("medical_no", member.getString("medical_no"))
                .put("shop_name", has ? clinic.getString("name") : "")
                .put("reserve_date", has ? date(r) : "")
                .put("reserve_time", r.optString("time"))
                .put("accept_seq", r.optInt("accept_seq"))
                .put("telemedical_flg", telUrl.isEmpty() ? 0 : 1)
                .put("telemedical_url", telUrl)
                .put("reserve_today_flg", has && r.getInt("days") == 0 ? 1 : 0)
                .put("status_name", r.optString("status_name"))
                .put("update_date", r.has("update_time") ? date(r) + " " + r.getString("update_time") : "");

        int sum = 0;
        for (JSONObject o : rows("points", u, c)) sum += o.getInt("point");

        return result("OK").put("data", d)
                .put("point_data", new JSONObject().put("point_sum", String.valueOf(sum)))
                .put("news_data", news(clinic))
                .put("icon_data", clinic.getJSONArray("icons"))
                .put("content_image_data", banners(clinic.getJSONArray("campaigns")))
                .put("content_image_data2", banners(clinic.getJSONArray("shop_banners")))
                .put("shop_data", new JSONArray().put(clinic.getJSONObject("shop")));
    }

    /** Cancels an upcoming, cancellable reservation of this member at this clinic. */
    private JSONObject cancel(int u, int c, String id) throws JSONException {
        for (JSONObject r : reserves(u, c, true)) {
            if (String.valueOf(r.getInt("reserve_id")).equals(id) && r.optInt("cancellable") == 1) {
                r.put("cancelled", 1);
                return result("OK");
            }
        }
        return result("NG");
    }

    /**************************************************
     * Data helpers
     */
    private static JSONObject result(String ret) {
        return new JSONObject(Collections.singletonMap("ret", ret));
    }

    private List<JSONObject> all(String key) throws JSONException {
        return list(data.getJSONArray(key));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    /** The entry whose idKey equals the given form value, or null. */
    private JSONObject find(String key, String idKey, String id) throws JSONException {
        for (JSONObject o : all(key)) {
            if (String.valueOf(o.getInt(idKey)).equals(id)) return o;
        }
        return null;
    }

    /** The member's entries at the clinic, newest first. */
    private List<JSONObject> rows(String key, int u, int c) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : all(key)) {
            if (o.getInt("user_id") == u && o.getInt("clinic_id") == c) list.add(o);
        }
        list.sort(BY_WHEN.reversed());
        return list;
    }

    /** Reservations not cancelled: upcoming (today on) earliest first, or past newest first. */
    private List<JSONObject> reserves(int u, int c, boolean upcoming) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : rows("reserves", u, c)) {
            if (r.optInt("cancelled") == 0 && (r.getInt("days") >= 0) == upcoming) list.add(r);
        }
        if (upcoming) list.sort(BY_WHEN);
        return list;
    }

    /** Groups rows (already in order) by their date. */
    private static Map<String, List<JSONObject>> byDate(List<JSONObject> rows) throws JSONException {
        Map<String, List<JSONObject>> map = new LinkedHashMap<>();
        for (JSONObject o : rows) map.computeIfAbsent(date(o), k -> new ArrayList<>()).add(o);
        return map;
    }

    /** The clinic's news, newest first. */
    private static JSONArray news(JSONObject clinic) throws JSONException {
        List<JSONObject> list = list(clinic.getJSONArray("news"));
        list.sort(BY_WHEN.thenComparingInt(o -> o.optInt("news_id")).reversed());
        JSONArray out = new JSONArray();
        for (JSONObject n : list) {
            out.put(new JSONObject().put("news_id", n.getInt("news_id")).put("news_date", date(n))
                    .put("title", n.getString("title")).put("link_title", n.getString("link_title"))
                    .put("link_url", n.getString("link_url")).put("comment", n.getString("comment")));
        }
        return out;
    }

    /** Banners with their image as an absolute URL on this server. */
    private JSONArray banners(JSONArray list) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            out.put(new JSONObject().put("image_path", url() + "images/" + b.getString("image"))
                    .put("link_url", b.getString("link_url")));
        }
        return out;
    }

    /** yyyy/MM/dd of an entry's "days" from today. */
    private static String date(JSONObject o) throws JSONException {
        return LocalDate.now().plusDays(o.getInt("days")).format(DAY);
    }
}
