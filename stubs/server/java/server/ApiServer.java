// Stands in for the app's server, https://api-server.example/ (network/Gateway.java), and for the
// picture hosts the app loads from (www.rental-portal.example, www.landlord-app.example,
// www.tenant-portal.example): one HTTPS server on 127.0.0.1:443 answering every Host, pointed at by
// stubs/server/hosts, with the key and certificate the build makes (target/server.p12). Seed data
// comes from stubs/server/data.json; what the app sends is kept in memory.
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class ApiServer {

    static class M extends LinkedHashMap<String, Object> {
    }

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final String[] LEVELS = {"city", "district", "street", "community"};
    static final Random random = new Random();
    static final List<M> users = new ArrayList<>(), tenants = new ArrayList<>(), records = new ArrayList<>();
    static final Map<String, byte[]> uploads = new HashMap<>();
    static HttpsServer server;
    static M db;

    /**
     * Starts the server once. A port already bound (by main, or by this JVM under another class
     * loader such as Robolectric's) counts as running.
     */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        db = (M) new Json(Files.readString(Path.of("stubs/server/data.json"))).value();
        try {
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (BindException e) {
            return;
        }
        try (FileInputStream in = new FileInputStream("target/server.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "changeit".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "changeit".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext("/", ApiServer::exchange);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println(server != null ? "API server on https://127.0.0.1:443/" : "Port 443 is already in use");
    }

    /** The last SMS code sent to this mobile; a system property, so every class loader sees it. */
    public static String smsCode(String mobile) {
        return System.getProperty("server.sms." + mobile);
    }

    static void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/img/")) {
                // Every picture here is a plain 64x64 PNG whose colour comes from the path's hash,
                // not the picture the real hosts keep under that path.
                send(ex, 200, "image/png", png(0x404040 | path.hashCode() & 0x7f7f7f));
                return;
            }
            if (path.startsWith("/upload/")) {
                byte[] b = uploads.get(path);
                send(ex, b == null ? 404 : 200, "image/jpeg", b == null ? new byte[0] : b);
                return;
            }
            Map<String, String> q = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(q, ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) {
                multipart(q, files, body, "--" + type.substring(type.indexOf("boundary=") + 9));
            } else {
                form(q, new String(body, UTF_8));
            }
            String answer = answer(path, q, files, ex.getRequestHeaders());
            send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                    (answer == null ? error("未知接口") : answer).getBytes(UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", error("服务器错误").getBytes(UTF_8));
        }
    }

    static String answer(String path, Map<String, String> q, Map<String, byte[]> files, Headers h) {
        M me = find(users, "ID", h.getFirst("UserId"));
        if (me == null) me = find(users, "idcard", h.getFirst("Idcard"));
        switch (path) {
            case "/myapi/register_wechat_follower": {
                if (q.getOrDefault("code", "").isEmpty()) return error("授权码无效");
                return ok(obj("openid", "o" + Long.toHexString(random.nextLong()), "unionid", "u" + Long.toHexString(random.nextLong())));
            }
            case "/myapi/send_sms_code": {
                String mobile = q.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) return error("手机号码不正确");
                String code = String.format("%04d", random.nextInt(10000));
                System.setProperty("server.sms." + mobile, code);
                System.out.println("SMS code for " + mobile + ": " + code);
                return ok(null);
            }
            case "/mxapi/register_character_v2": {
                String mobile = q.getOrDefault("mobile", ""), code = smsCode(mobile);
                if (code == null || !code.equals(q.get("code"))) return error("验证码不正确");
                System.clearProperty("server.sms." + mobile);
                M u = find(users, "idcard", q.get("idcard"));
                if (u == null) users.add(u = obj("ID", users.size() + 1, "uploaded", 0));
                u.putAll(obj("name", q.get("name"), "mobile", mobile, "idcard", q.get("idcard"), "character", q.get("character")));
                return ok(u);
            }
            case "/mxapi/refresh_character":
                return me == null ? error("用户不存在") : ok(me);
            case "/mxapi/record_logined":
                return ok(null);
            case "/mxapi/get_app_info":
                return ok(db.get("app"));
            case "/myapi/download_ads":
                return ok(list("ads"));
            case "/mxapi/download_tenant_switcher_info": {
                if (me == null) return error("用户不存在");
                M t = find(tenants, "id", me.get("ID"));
                int checked = t == null ? -1 : num(t.get("checked"));
                return doors(checked == 0 || checked == 1 ? rooms(t).stream().map(r -> r.get("building")).collect(Collectors.toSet()) : Set.of());
            }
            case "/mxapi/download_switcher_info": {
                if (me == null) return error("用户不存在");
                Object idcard = me.get("idcard");
                return doors(list("buildings").stream().filter(b -> idcard.equals(b.get("landlord"))).map(b -> b.get("id")).collect(Collectors.toSet()));
            }
            case "/myapi/location":
                return location(q.getOrDefault("location", ""));
            case "/myapi/seek_help":
                System.out.println("Help request from " + q.get("name") + " " + q.get("mobile") + ": "
                        + q.get("category_name") + ", " + q.get("address") + ", " + q.get("intro"));
                return ok(null);
            case "/myapi/upload_tenant_info_v3":
                return uploadTenant(q, files);
            case "/myapi/query_tenant_info_v2":
                return found(find(tenants, "id", q.get("id")), "未找到租客资料");
            case "/myapi/update_tenant_info": {
                M t = find(tenants, "id", q.get("id"));
                if (t == null) return error("未找到租客资料");
                int checked = num(q.get("checked_code"));
                t.put("checked", checked);
                if (checked == 2) find(users, "ID", t.get("id")).put("uploaded", 0);
                return ok(null);
            }
            case "/myapi/query_tenant_list_v2": {
                String landlord = me == null ? "" : String.valueOf(me.get("idcard")), since = LocalDate.now().minusDays(num(q.get("dc"))).toString();
                return page(q, tenants, t -> rooms(t).stream().anyMatch(r -> landlord.equals(building(r).get("landlord")))
                        && num(t.get("checked")) != 2 && (q.get("dc") == null || str(t, "start_at").compareTo(since) >= 0));
            }
            case "/mxapi/get_room_list": {
                List<M> rows = new ArrayList<>();
                for (M r : list("rooms")) {
                    M b = building(r);
                    if (b.get("landlord").equals(q.get("idcard"))) rows.add(obj("ID", b.get("id"), "Name", b.get("name"), "RoomID", r.get("id"), "RoomName", r.get("name")));
                }
                return ok(rows);
            }
            case "/myapi/query_room_list_v2":
                return page(q, map(list("rooms"), ApiServer::room), r -> has(q, r, "title", "name", "address", "intro") && inRegion(q, r.get("community")));
            case "/myapi/query_room_info": {
                M r = find(list("rooms"), "id", q.get("id"));
                return r == null ? error("房屋不存在") : ok(room(r));
            }
            case "/myapi/query_job_list_v2":
                return page(q, list("jobs"), j -> has(q, j, "contacts", "mobile", "category_name", "intro") && inRegion(q, j.get("community")));
            case "/myapi/query_notice_list_v2":
                return page(q, list("notices"), n -> true);
            case "/myapi/query_notice_info":
                return found(find(list("notices"), "id", q.get("id")), "通知不存在");
            case "/myapi/upload_record":
                return uploadRecord((M) new Json(q.getOrDefault("content", "{}")).value());
            case "/myapi/query_record_list_v2":
                return page(q, records, r -> has(q, r, "name", "id_card", "mobile", "building_name", "dept_name") && inRegion(q, r.get("community"))
                        && dated(q, str(r, "create_at")) && eq(q, "operate", r.get("operate")) && eq(q, "effective", r.get("effective")) && eq(q, "ios", r.get("ios")));
            case "/myapi/query_record_info_v2":
                return found(find(records, "id", q.get("id")), "记录不存在");
            case "/mxapi/get_people_list":
                return page(q, people(), p -> has(q, p, "Name", "IDCardNumber", "MobileNumber", "Address")
                        && eq(q, "person_type", p.get("PersonType")) && ((List<Object>) p.get("communities")).stream().anyMatch(c -> inRegion(q, c)));
            case "/mxapi/get_people_info": {
                List<M> ps = people().stream().filter(p -> p.get("ID").equals(q.get("id"))).collect(Collectors.toList());
                return ps.isEmpty() ? error("人员不存在") : ok(ps);
            }
            case "/msapi/hotel":
                return page(q, list("hotels"), o -> has(q, o, "Name", "Phone", "Addr") && inRegion(q, o.get("community")));
            case "/msapi/record_v2":
                return page(q, map(list("checkins"), ApiServer::checkin), c -> has(q, c, "Name", "IDCardNum", "HotelName")
                        && inRegion(q, c.get("community")) && dated(q, str(c, "UploadDT")));
            case "/msapi/record": {
                M c = find(list("checkins"), "ID", q.get("id"));
                return c == null ? error("登记不存在") : ok(List.of(checkin(c)));
            }
            default:
                return null;
        }
    }

    /** Stores the form and pictures and links the tenant to the rooms in the address from the landlord's QR code. */
    static String uploadTenant(Map<String, String> q, Map<String, byte[]> files) {
        M u = find(users, "ID", q.get("id"));
        if (u == null) return error("用户不存在");
        // "idcard/openid/unionid/roomId==roomName||roomId==roomName"; the rooms part alone is kept
        String address = q.getOrDefault("address", "").replaceFirst("^([^/]*/){3}", "");
        List<Object> ids = new ArrayList<>();
        for (String room : address.split("\\|\\|")) {
            M r = find(list("rooms"), "id", room.split("==")[0]);
            if (r != null) ids.add(r.get("id"));
        }
        if (ids.isEmpty()) return error("房屋信息不正确，请扫描房东的二维码");
        M old = find(tenants, "id", u.get("ID"));
        M t = obj("id", u.get("ID"), "name", q.get("name"), "sex", num(q.get("sex")), "checked", 0, "id_card", q.get("idcard"),
                "mobile", q.get("phone"), "start_at", q.get("date"), "address", address, "rooms", ids, "create_at", LocalDateTime.now().format(TIME));
        List<M> region = chain(building(find(list("rooms"), "id", ids.get(0))).get("community"));
        for (int k = 0; k < LEVELS.length; k++) {
            String code = q.getOrDefault(LEVELS[k] + "_code", ""), name = q.getOrDefault(LEVELS[k] + "_name", "");
            t.put(LEVELS[k] + "_code", code.isEmpty() ? region.get(k).get("ID") : code);
            t.put(LEVELS[k] + "_name", name.isEmpty() ? region.get(k).get("Name") : name);
        }
        String[] pictures = {"idcard_image_front_url", "idcard_image_back_url", "photo_url"};
        for (int k = 0; k < 3; k++) {
            byte[] f = files.get("file" + (k + 1));
            String url = "/upload/" + u.get("ID") + "_" + (uploads.size() + 1) + ".jpg";
            if (f != null) uploads.put(url, f);
            t.put(pictures[k], f != null ? url : str(old, pictures[k]));
        }
        tenants.remove(old);
        tenants.add(t);
        u.put("uploaded", 1);
        return ok(null);
    }

    /** Stores the door log LauncherActivity sends: {"content":[{"time","address","result"}], "name", "idcard", "mobile", ...}. */
    static String uploadRecord(M log) {
        for (Object o : (List<Object>) log.getOrDefault("content", List.of())) {
            M item = (M) o, door = find(list("doors"), "InterAddress", item.get("address"));
            M b = door == null ? null : find(list("buildings"), "id", door.get("BuildingID"));
            String at = LocalDateTime.ofInstant(Instant.ofEpochMilli(((Number) item.get("time")).longValue()), ZoneId.systemDefault()).format(TIME);
            records.add(0, obj("id", records.size() + 1, "name", log.get("name"), "id_card", log.get("idcard"), "mobile", log.get("mobile"),
                    "building_name", str(b, "name"), "dept_name", str(door, "Name"), "create_at", at, "operate", "门禁",
                    "effective", num(item.get("result")) == 1 ? "有效" : "无效", "ios", str(door, "direction"), "community", str(b, "community")));
        }
        return ok(null);
    }

    /** Reverse geocoding from the buildings' places: "lat,lng" (either order) to the nearest building's region. */
    static String location(String location) {
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(location);
        double[] v = new double[2];
        int n = 0;
        while (n < 2 && m.find()) v[n++] = Double.parseDouble(m.group());
        double lat = Math.min(v[0], v[1]), lng = Math.max(v[0], v[1]);
        Function<M, Double> distance = b -> Math.hypot(((Number) b.get("lat")).doubleValue() - lat, ((Number) b.get("lng")).doubleValue() - lng);
        M b = Collections.min(list("buildings"), Comparator.comparing(distance));
        if (n < 2 || distance.apply(b) > 0.1) return ok(obj("status", 1, "message", "不在服务区域"));
        List<M> c = chain(b.get("community"));
        return ok(obj("status", 0, "result", obj("address", b.get("address"), "address_component", obj("province", db.get("province"),
                "city", c.get(0).get("Name"), "district", c.get(1).get("Name"), "street", c.get(2).get("Name")))));
    }

    static String doors(Set<Object> buildings) {
        return ok(list("doors").stream().filter(d -> buildings.contains(d.get("BuildingID"))).collect(Collectors.toList()));
    }

    /**
     * Landlords of the data file and the tenants the app uploaded, in the admin's person shape; ID is the idcard.
     * A landlord is in the communities of all his buildings, a tenant in his first room's.
     */
    static List<M> people() {
        List<M> people = new ArrayList<>();
        for (M l : list("landlords")) {
            List<M> bs = list("buildings").stream().filter(b -> l.get("idcard").equals(b.get("landlord"))).collect(Collectors.toList());
            people.add(person(str(l, "idcard"), l.get("name"), l.get("mobile"), 1, bs.stream().map(b -> str(b, "address")).collect(Collectors.joining("；")),
                    "", bs.stream().map(b -> b.get("community")).collect(Collectors.toList()), str(l, "idcard").charAt(16) % 2 == 1));
        }
        for (M t : tenants) {
            List<M> rs = rooms(t);
            people.add(person(str(t, "id_card"), t.get("name"), t.get("mobile"), 0, rs.stream().map(r -> building(r).get("address") + " " + r.get("name"))
                    .collect(Collectors.joining("；")), t.get("start_at"), List.of(building(rs.get(0)).get("community")), num(t.get("sex")) == 0));
        }
        return people;
    }

    static M person(String idcard, Object name, Object mobile, int type, String address, Object since, List<Object> communities, boolean male) {
        return obj("ID", idcard, "Name", name, "IDCardNumber", idcard, "MobileNumber", mobile, "PhoneNumber", mobile, "PersonType", type,
                "Address", address, "CheckInDT", since, "Sex", male, "communities", communities);
    }

    static M room(M r) {
        M b = building(r), v = copy(r);
        v.putAll(obj("address", b.get("address"), "community", b.get("community")));
        return v;
    }

    static M checkin(M c) {
        M hotel = find(list("hotels"), "ID", c.get("HotelID")), v = copy(c);
        v.putAll(obj("HotelName", hotel.get("Name"), "Addr", hotel.get("Addr"), "community", hotel.get("community")));
        return v;
    }

    static List<M> rooms(M tenant) {
        return map((List<Object>) tenant.get("rooms"), id -> find(list("rooms"), "id", id));
    }

    static M building(M room) {
        return find(list("buildings"), "id", room.get("building"));
    }

    /** The region and its parents, city first. */
    static List<M> chain(Object id) {
        LinkedList<M> c = new LinkedList<>();
        for (M r = find(list("regions"), "ID", id); r != null; r = find(list("regions"), "ID", r.get("ParentID"))) c.addFirst(r);
        return c;
    }

    /** Each level given by code (<level>_value) or name (<level>_text) must match the community's chain. */
    static boolean inRegion(Map<String, String> q, Object community) {
        List<M> c = chain(community);
        for (int k = 0; k < LEVELS.length; k++) {
            String v = q.getOrDefault(LEVELS[k] + "_value", ""), t = q.getOrDefault(LEVELS[k] + "_text", "");
            if (v.isEmpty() && t.isEmpty()) continue;
            if (k >= c.size() || !v.equals(c.get(k).get("ID")) && !t.equals(c.get(k).get("Name"))) return false;
        }
        return true;
    }

    static boolean has(Map<String, String> q, M m, String... keys) {
        String keyword = q.getOrDefault("keyword", "");
        for (String k : keys) if (str(m, k).contains(keyword)) return true;
        return false;
    }

    static boolean dated(Map<String, String> q, String at) {
        String day = at.length() > 10 ? at.substring(0, 10) : at, start = q.getOrDefault("start", ""), end = q.getOrDefault("end", "");
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    static boolean eq(Map<String, String> q, String key, Object value) {
        String want = q.getOrDefault(key, "");
        return want.isEmpty() || want.equals(String.valueOf(value));
    }

    static String page(Map<String, String> q, List<M> all, Predicate<M> filter) {
        List<M> hit = all.stream().filter(filter).collect(Collectors.toList());
        int from = Math.min(hit.size(), (Math.max(1, num(q.get("page"))) - 1) * PAGE_SIZE);
        return json(obj("errcode", 0, "errmsg", "ok", "data", hit.subList(from, Math.min(hit.size(), from + PAGE_SIZE)), "data_total", hit.size()));
    }

    static String ok(Object data) {
        return json(data == null ? obj("errcode", 0, "errmsg", "ok") : obj("errcode", 0, "errmsg", "ok", "data", data));
    }

    static String error(String message) {
        return json(obj("errcode", 1, "errmsg", message));
    }

    static String found(M m, String message) {
        return m == null ? error(message) : ok(m);
    }

    static List<M> list(String name) {
        return (List<M>) db.get(name);
    }

    static <T> List<M> map(List<T> l, Function<T, M> f) {
        return l.stream().map(f).collect(Collectors.toList());
    }

    static M find(List<M> l, String key, Object value) {
        for (M m : l) if (value != null && String.valueOf(m.get(key)).equals(String.valueOf(value))) return m;
        return null;
    }

    static M obj(Object... kv) {
        M m = new M();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static M copy(M m) {
        M v = new M();
        v.putAll(m);
        return v;
    }

    static String str(M m, String key) {
        return m == null || m.get(key) == null ? "" : String.valueOf(m.get(key));
    }

    static int num(Object v) {
        try {
            return Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void form(Map<String, String> q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) q.put(URLDecoder.decode(kv.substring(0, e), UTF_8), URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    static void multipart(Map<String, String> q, Map<String, byte[]> files, byte[] body, String boundary) {
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            byte[] value = part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(name.group(1), value);
            else q.put(name.group(1), new String(value, UTF_8));
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** A 64x64 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int size = 64;
        ByteArrayOutputStream pixels = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                z.write(0);
                for (int x = 0; x < size; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
        }
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(ISO_8859_1));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(ISO_8859_1)).array());
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static String json(Object o) {
        if (o instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            ((Map<String, Object>) o).forEach((k, v) -> j.add(json(k) + ":" + json(v)));
            return j.toString();
        }
        if (o instanceof Collection) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            ((Collection<Object>) o).forEach(v -> j.add(json(v)));
            return j.toString();
        }
        if (!(o instanceof String)) return String.valueOf(o);
        StringBuilder b = new StringBuilder("\"");
        for (char c : ((String) o).toCharArray()) b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    /** Reads JSON into M (objects), ArrayList, String, Long, Double, Boolean and null. */
    static class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            space();
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                M m = new M();
                List<Object> l = new ArrayList<>();
                i++;
                space();
                if (s.charAt(i) == (c == '{' ? '}' : ']')) {
                    i++;
                } else {
                    do {
                        if (c == '{') {
                            String key = (String) value();
                            space();
                            i++;
                            m.put(key, value());
                        } else {
                            l.add(value());
                        }
                        space();
                    } while (s.charAt(i++) == ',');
                }
                return c == '{' ? m : l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; (c = s.charAt(i++)) != '"'; b.append(c)) {
                    if (c != '\\') continue;
                    c = s.charAt(i++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                        i += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String t = s.substring(start, i);
            if (t.equals("null")) return null;
            if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
            return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
        }

        void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
