package host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the SDK's server (the h5sdk endpoints of JZAPI, h5serv's sdk/popups and the
 * red-dot URL that init returns) and for the stats server (nextDayStay, getAdInfo), as one
 * in-process HTTP server on 127.0.0.1. start() also routes every https URL to it, keeping the
 * path and query. Each endpoint answers from the request it gets; a test or run may change the
 * answers with set(name, value) and setStatus(path, code) before a call:
 * tips ("0"), tip_page ("sdk/tips"), gtype ("nvandroid"), gparams (""), ischeck ("0"),
 * template_id ("1"), tip_status ("111111"), addict_onoff ("0"), fpages (two tabs; "" leaves it
 * out), is_auto_login ("true"), addict_url (""), onoff ("true"), is_submit ("true"),
 * popup_show ("true"), popup_times ("0"), is_show_red ("1"), red_num ("1"), hide_day ("86400"),
 * popup_ways ("0"), popup_date (today), popup_url (the event's page), popup_count ("1"),
 * popup_size_x, popup_size_y, popup_redirect, popup_content (left out unless set),
 * groupid ("4"), stay_state ("0"), ar_user ("true"; "false" leaves uid and token out of auth/ar).
 * Settings and the record of requests live in System properties, so every Robolectric sandbox
 * of the JVM sees the same ones.
 */
public class SdkServer {

    public static final String DOT_URL = "https://h5sdk.sdkvendor.example/sdk/reddot";

    private static final String PORT = "host.SdkServer.port";
    private static final String DEFAULT_FPAGES = "[{\"idx\":0,\"title\":\"客服\",\"res\":\"help\",\"menu\":\"service\","
            + "\"url\":\"https://h5sdk.sdkvendor.example/sdk/personal/customer\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"username\":\"\"}},"
            + "{\"idx\":1,\"title\":\"个人\",\"res\":\"message\",\"menu\":\"personal\","
            + "\"url\":\"https://h5sdk.sdkvendor.example/sdk/personal/index\",\"params\":{\"gid\":\"\",\"uid\":\"\",\"username\":\"\"}}]";

    /**
     * Starts the server and the https routing once per JVM.
     */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty(PORT) != null) {
                return;
            }
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", SdkServer::handle);
                server.start();
                int port = server.getAddress().getPort();
                System.setProperty(PORT, "" + port);
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        return new URL("http", "127.0.0.1", port, u.getFile()).openConnection();
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public static void set(String name, String value) {
        settings().put(name, value);
    }

    /**
     * The statusCode a path answers with (200 by default); 500 and above also fail at HTTP level.
     */
    public static void setStatus(String path, int code) {
        settings().put("status " + path, "" + code);
    }

    /**
     * Back to the default answers, with an empty record.
     */
    public static void reset() {
        settings().clear();
        records().clear();
    }

    /**
     * The params of each request received at path (such as "sdk/device/init"), oldest first.
     */
    public static List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> r : records()) {
            if (r.getKey().equals(path)) {
                list.add(r.getValue());
            }
        }
        return list;
    }

    /**
     * The path of each request received, oldest first.
     */
    public static List<String> paths() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> r : records()) {
            list.add(r.getKey());
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> settings() {
        return (Map<String, String>) System.getProperties().computeIfAbsent("host.SdkServer.settings", k -> new ConcurrentHashMap<String, String>());
    }

    @SuppressWarnings("unchecked")
    private static List<Map.Entry<String, Map<String, String>>> records() {
        return (List<Map.Entry<String, Map<String, String>>>) System.getProperties().computeIfAbsent("host.SdkServer.requests", k -> new CopyOnWriteArrayList<>());
    }

    private static String setting(String name, String def) {
        return settings().getOrDefault(name, def);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> p = new LinkedHashMap<>();
        int status;
        Map<String, Object> answer;
        try {
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            }
            status = Integer.parseInt(setting("status " + path, "200"));
            answer = answer(path, p, status);
            if (answer == null) {
                status = 404;
            }
        } catch (IllegalArgumentException e) {
            // the query or the form body is not URL-encoded
            status = 400;
            answer = null;
        }
        records().add(new AbstractMap.SimpleEntry<>(path, Collections.unmodifiableMap(p)));
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(answer == null || status >= 500 ? status : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The answer of each path, or null for a path this server does not have. */
    private static Map<String, Object> answer(String path, Map<String, String> p, int status) {
        switch (path) {
            case "sdk/device/init": return init(p, status);
            case "auth/quickLogin": return quickLogin(p, status);
            case "auth/ar": return authResult(p, status);
            case "analytics": return analytics(p, status);
            case "sdk/popups": return popups(p, status);
            case "sdk/reddot": return redDot(p, status);
            case "sdk/personal/qyu": return serviceGroup(status);
            case "auth/binding": return binding(p, status);
            case "user/rd":
            case "user/xt":
            case "log/report": return result(status, p);
            case "api/api/v7.openapi/nextDayStay": return nextDayStay(p, status);
            case "api/api/v7.Openapi/getAdInfo": return adInfo(p, status);
            default: return null;
        }
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** statusCode and message, with data when given. */
    private static Map<String, Object> result(int status, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("statusCode", status);
        m.put("message", status == 200 ? "success" : "error " + status);
        if (status == 200 && data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "");
    }

    private static Map<String, Object> init(Map<String, String> p, int status) {
        String deviceid = hex(get(p, "imei") + "|" + get(p, "androidid") + "|" + get(p, "oaid") + "|" + get(p, "phoneModel"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("deviceid", deviceid);
        d.put("deviceno", get(p, "deviceno").isEmpty() ? deviceid : get(p, "deviceno"));
        d.put("addict_onoff", Integer.parseInt(setting("addict_onoff", "0")));
        d.put("gtype", setting("gtype", "nvandroid"));
        d.put("gparams", setting("gparams", ""));
        d.put("template_id", Integer.parseInt(setting("template_id", "1")));
        d.put("url", DOT_URL);
        d.put("popups_template_id", "1");
        d.put("tip_status", setting("tip_status", "111111"));
        d.put("tips", setting("tips", "0"));
        d.put("tip_page", setting("tip_page", "sdk/tips"));
        d.put("ischeck", Integer.parseInt(setting("ischeck", "0")));
        Map<String, Object> m = result(get(p, "gid").isEmpty() ? 400 : status, d);
        String fpages = setting("fpages", DEFAULT_FPAGES);
        if (m.containsKey("data") && !fpages.isEmpty()) {
            m.put("fpages", JsonParser.parseString(fpages));
        }
        return m;
    }

    /** Accepts the posted uid and token; without them the server asks for a login (300). */
    private static Map<String, Object> quickLogin(Map<String, String> p, int status) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", get(p, "uid"));
        d.put("access_token", get(p, "access_token"));
        d.put("is_auto_login", Boolean.parseBoolean(setting("is_auto_login", "true")));
        return result(get(p, "uid").isEmpty() || get(p, "access_token").isEmpty() ? 300 : status, d);
    }

    /** The user a third-party code stands for: the same code always gives the same user. */
    private static Map<String, Object> authResult(Map<String, String> p, int status) {
        JsonElement code = p.containsKey("params") ? JsonParser.parseString(p.get("params")).getAsJsonObject().get("code") : null;
        if (code == null || code.isJsonNull() || code.getAsString().isEmpty()) {
            return result(400, null);
        }
        String uid = "8" + Long.toString(Math.abs(UUID.nameUUIDFromBytes(code.getAsString().getBytes(StandardCharsets.UTF_8)).getMostSignificantBits()) % 10000000L);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uid", uid);
        d.put("token", hex("token|" + uid + "|" + get(p, "gid")));
        d.put("username", "wx" + uid);
        d.put("nickname", "wxuser" + uid);
        d.put("avatar", "https://h5sdk.sdkvendor.example/avatar/" + uid + ".png");
        d.put("addict_url", setting("addict_url", ""));
        if (!Boolean.parseBoolean(setting("ar_user", "true"))) {
            d.remove("uid");
            d.remove("token");
        }
        return result(status, d);
    }

    private static Map<String, Object> analytics(Map<String, String> p, int status) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("interface_id", Integer.parseInt(get(p, "interface_id").isEmpty() ? "0" : get(p, "interface_id")));
        d.put("onoff", Boolean.parseBoolean(setting("onoff", "true")));
        d.put("rules", Collections.singletonMap("is_submit", Boolean.parseBoolean(setting("is_submit", "true"))));
        return result(status, d);
    }

    /** One pop-up for the posted event, answered with "status" as PopupEntity reads it. */
    private static Map<String, Object> popups(Map<String, String> p, int status) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (!get(p, "event_name").isEmpty()) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("is_show", Boolean.parseBoolean(setting("popup_show", "true")));
            d.put("times", setting("popup_times", "0"));
            d.put("times_ways", Integer.parseInt(setting("popup_ways", "0")));
            d.put("date", setting("popup_date", LocalDate.now().toString()));
            d.put("template_id", get(p, "template_id"));
            d.put("url", setting("popup_url", "https://h5serv.sdkvendor.example/popup/" + get(p, "event_name")));
            d.put("cancelable", true);
            for (String key : new String[]{"size_x", "size_y", "redirect", "content"}) {
                if (settings().containsKey("popup_" + key)) {
                    d.put(key, setting("popup_" + key, ""));
                }
            }
            list.add(d);
            // popup_count: further pop-ups for the event, each one's template_id and url (or content) ending in its number
            for (int k = 2; k <= Integer.parseInt(setting("popup_count", "1")); k++) {
                Map<String, Object> more = new LinkedHashMap<>(d);
                more.put("template_id", get(p, "template_id") + k);
                for (String key : new String[]{"url", "content"}) {
                    if (!"".equals(more.getOrDefault(key, ""))) {
                        more.put(key, more.get(key) + "/" + k);
                    }
                }
                list.add(more);
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", status == 200 ? "success" : "error " + status);
        m.put("data", list);
        return m;
    }

    /** The red dots of the user-centre menus, at the top level as RedDotEntity reads them. */
    private static Map<String, Object> redDot(Map<String, String> p, int status) {
        int code = get(p, "uid").isEmpty() ? 400 : status;
        Map<String, Object> m = result(code, null);
        if (code == 200) {
            int redNum = Integer.parseInt(setting("red_num", "1"));
            List<Map<String, Object>> menus = new ArrayList<>();
            for (String menu : new String[]{"service", "personal"}) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("menu", menu);
                d.put("is_show_red", redNum > 0 ? 1 : 0);
                d.put("red_num", redNum);
                d.put("reduce_num", 0);
                menus.add(d);
            }
            m.put("hide_day", setting("hide_day", "86400"));
            m.put("is_show_red", Integer.parseInt(setting("is_show_red", "1")));
            m.put("menus", menus);
        }
        return m;
    }

    private static Map<String, Object> serviceGroup(int status) {
        return result(status, Collections.singletonMap("groupid", setting("groupid", "4")));
    }

    private static Map<String, Object> binding(Map<String, String> p, int status) {
        boolean noCode = get(p, "code").isEmpty() || "null".equals(get(p, "code"));
        return result(noCode || get(p, "uid").isEmpty() ? 400 : status, Collections.singletonMap("uid", get(p, "uid")));
    }

    /** Stats server: code and msg as strings; state "1" when the user stayed to the next day. */
    private static Map<String, Object> nextDayStay(Map<String, String> p, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean ok = status == 200 && !get(p, "user_id").isEmpty() && !get(p, "app_id").isEmpty();
        m.put("code", ok ? "200" : "" + (status == 200 ? 400 : status));
        m.put("msg", ok ? "ok" : "bad request");
        if (ok) {
            m.put("state", setting("stay_state", "0"));
        }
        return m;
    }

    private static Map<String, Object> adInfo(Map<String, String> p, int status) {
        Map<String, Object> m = new LinkedHashMap<>();
        boolean ok = status == 200 && !get(p, "type").isEmpty() && !get(p, "app_id").isEmpty();
        m.put("code", ok ? "200" : "" + (status == 200 ? 400 : status));
        m.put("msg", ok ? "ok" : "bad request");
        return m;
    }
}
