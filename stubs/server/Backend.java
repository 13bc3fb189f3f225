// Stand-in for the app's backend server and WeChat's token endpoint, which cannot be had: see README.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server on 127.0.0.1 at a free port, its data in memory, seeded from data.json. Replies
 * are {"code", "msg", "data": {"result"}}, code 1 allowing the request. Users, groups and members
 * are the ones the IM stand-in (Im) knows.
 */
public class Backend {
    static final int PAGE = 10;
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    static Backend current;

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> groups = new ArrayList<>();
    final Map<String, String> applications = new HashMap<>();
    final Map<String, String> invitations = new HashMap<>();
    final Map<String, List<Object>> offline = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> wechat = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final JSONObject data;
    private final Random random = new Random();
    private final HttpServer http;
    private final String base;

    private Backend() throws IOException {
        data = JSON.parseObject(new String(read(Backend.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8));
        for (Object user : data.getJSONArray("users")) {
            users.put(((JSONObject) user).getString("username"), (JSONObject) user);
        }
        for (Object group : data.getJSONArray("groups")) {
            ((JSONObject) group).put("gid", 1000L + groups.size());
            groups.add((JSONObject) group);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Starts a fresh server, stopping the one before; returns its base URL.
     */
    public static synchronized String start() throws IOException {
        if (current != null) {
            current.http.stop(0);
        }
        current = new Backend();
        return current.base;
    }

    /**
     * The code last texted to that mobile, as its owner's phone would show it.
     */
    public static String sms(String mobile) {
        synchronized (current) {
            return current.codes.get(mobile);
        }
    }

    /**
     * A new build of the app for the update check.
     */
    public static void publish(int versionCode, String versionName, String releaseNote) {
        synchronized (current) {
            JSONObject release = current.data.getJSONObject("release");
            release.put("versionCode", versionCode);
            release.put("versionName", versionName);
            release.put("releaseNote", releaseNote);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, List<String>> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(exchange.getRequestURI().getRawQuery(), params);
        byte[] body = read(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = NAME.matcher(part);
                if (split > 0 && name.find()) {
                    byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                    if (part.substring(0, split).contains("filename=")) {
                        files.put(name.group(1), value);
                    } else {
                        add(params, name.group(1), new String(value, StandardCharsets.UTF_8));
                    }
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        synchronized (this) {
            if (path.startsWith("/img/")) {
                byte[] image = images.get(path.substring(5));
                reply = image != null ? image : read(Backend.class.getResourceAsStream("placeholder.png"));
                exchange.getResponseHeaders().add("Content-Type", "image/png");
            } else {
                reply = route(path, params, files).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
            }
        }
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private String route(String path, Map<String, List<String>> params, Map<String, byte[]> files) {
        JSONObject user = byField("token", one(params, "token"));
        String mobile = one(params, "mobile");
        switch (path) {
            case "/api/user/sendCode": {
                if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                    return fail(0, "手机号码有误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("SMS to " + mobile + ": 验证码 " + code);
                return ok("验证码已发送");
            }
            case "/api/user/login":
                if (!checkCode(mobile, one(params, "code"))) {
                    return fail(0, "验证码错误");
                }
                return ok(signIn(account(mobile)));
            case "/api/user/userInfo":
                return user == null ? fail(0, "登录已失效") : ok(user);
            case "/api/user/thirdLogin": {
                String uid = one(params, "uid");
                if (uid == null || !uid.equals(wechat.get(one(params, "accesstoken")))) {
                    return fail(0, "授权失败");
                }
                if (mobile != null) {
                    if (!checkCode(mobile, one(params, "mobile_code"))) {
                        return fail(0, "验证码错误");
                    }
                    account(mobile).put("openid", uid);
                }
                JSONObject bound = byField("openid", uid);
                if (bound == null) {
                    return fail(-2, "请绑定手机号");
                }
                JSONObject result = new JSONObject();
                result.put("token", signIn(bound));
                return ok(result);
            }
            // Only code is read here: appid, secret and grant_type are ignored, any non-empty code
            // is accepted as often as it is sent, and the reply holds just openid and
            // access_token. WeChat instead checks the app's credentials, takes each code only
            // once, and also returns expires_in, refresh_token and scope.
            case "/sns/oauth2/access_token": {
                String code = one(params, "code");
                if (code == null || code.isEmpty()) {
                    return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
                }
                JSONObject result = new JSONObject();
                // The openid is built from the code, so it changes with every new code. With
                // WeChat, the openid stays fixed for a given user and app, whatever code was used.
                result.put("openid", "wx_" + code);
                result.put("access_token", UUID.randomUUID().toString());
                wechat.put(result.getString("access_token"), result.getString("openid"));
                return result.toJSONString();
            }
            case "/api/group/create": {
                String name = one(params, "name");
                if (user == null || name == null || name.isEmpty() || !files.containsKey("avatar")) {
                    return fail(0, user == null ? "登录已失效" : "群信息不全");
                }
                JSONObject group = new JSONObject();
                group.put("gid", 1000L + groups.size());
                group.put("name", name);
                group.put("desc", one(params, "desc"));
                group.put("tag", one(params, "tag"));
                group.put("limit", "check".equals(one(params, "limit")) ? "check" : "anybody");
                group.put("owner", user.getString("username"));
                group.put("members", new JSONArray(Collections.singletonList(user.getString("username"))));
                images.put("g" + group.getLongValue("gid") + ".png", files.get("avatar"));
                group.put("avatar", base + "/img/g" + group.getLongValue("gid") + ".png");
                groups.add(group);
                return ok(group);
            }
            case "/api/group/groupList": {
                List<JSONObject> list = new ArrayList<>();
                for (JSONObject group : groups) {
                    if (group.getString("tag").equals(one(params, "tag"))) {
                        list.add(group);
                    }
                }
                return ok(page(list, one(params, "page")));
            }
            case "/api/group/joinGroup": {
                JSONObject group = group(one(params, "gid"));
                if (user == null || group == null) {
                    return fail(0, user == null ? "登录已失效" : "群组不存在");
                }
                if (!"anybody".equals(group.getString("limit"))) {
                    return fail(0, "加入该群需要验证");
                }
                JSONArray members = group.getJSONArray("members");
                if (!members.contains(user.getString("username"))) {
                    members.add(user.getString("username"));
                }
                return ok(group);
            }
            case "/api/group/mycreate":
            case "/api/group/mygroup": {
                if (user == null) {
                    return fail(0, "登录已失效");
                }
                List<JSONObject> list = new ArrayList<>();
                String username = user.getString("username");
                for (JSONObject group : groups) {
                    boolean owner = username.equals(group.getString("owner"));
                    if (path.endsWith("mycreate") ? owner : !owner && group.getJSONArray("members").contains(username)) {
                        list.add(group);
                    }
                }
                return ok(list);
            }
            case "/api/user/sendMsg": {
                JSONObject group = group(one(params, "gid"));
                if (user == null || group == null || !group.getJSONArray("members").contains(user.getString("username"))) {
                    return fail(0, user == null ? "登录已失效" : "您不在该群中");
                }
                List<String> usernames = params.containsKey("usernames") ? params.get("usernames") : Collections.<String>emptyList();
                String content = one(params, "content");
                for (String username : usernames) {
                    if (group.getJSONArray("members").contains(username)) {
                        Im.send(user.getString("username"), username, group.getLongValue("gid"), content == null ? "" : content);
                    }
                }
                return ok("发送成功");
            }
            case "/api/index/slider": {
                JSONArray banners = new JSONArray();
                for (Object banner : data.getJSONArray("banners")) {
                    JSONObject copy = (JSONObject) ((JSONObject) banner).clone();
                    copy.put("img", base + "/img/" + copy.getString("img"));
                    banners.add(copy);
                }
                return ok(banners);
            }
            case "/api/index/qstj":
            case "/api/index/jxtj":
                return ok(page(data.getJSONArray(path.substring(11)), one(params, "page")));
            case "/api/index/score":
                return ok(base + "/score.html");
            case "/score.html":
                return data.getString("score");
            case "/apiv2/app/check": {
                JSONObject release = (JSONObject) data.getJSONObject("release").clone();
                if (!release.getString("appId").equals(one(params, "appKey"))) {
                    return fail(0, "应用不存在");
                }
                release.put("downloadURL", base + release.getString("downloadURL"));
                return ok(release);
            }
            default:
                return fail(404, "no route " + path);
        }
    }

    private boolean checkCode(String mobile, String code) {
        return code != null && mobile != null && codes.remove(mobile, code);
    }

    /**
     * The user of that mobile, made with an IM account on its first sign-in.
     */
    private JSONObject account(String mobile) {
        JSONObject user = byField("mobile", mobile);
        if (user == null) {
            user = new JSONObject();
            user.put("username", "u" + mobile);
            user.put("password", UUID.randomUUID().toString());
            user.put("mobile", mobile);
            user.put("nickname", "用户" + mobile.substring(7));
            user.put("head_pic", "");
            users.put(user.getString("username"), user);
        }
        return user;
    }

    private String signIn(JSONObject user) {
        user.put("token", UUID.randomUUID().toString());
        return user.getString("token");
    }

    private JSONObject byField(String field, String value) {
        for (JSONObject user : users.values()) {
            if (value != null && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    JSONObject group(Object gid) {
        for (JSONObject group : groups) {
            if (String.valueOf(group.getLongValue("gid")).equals(String.valueOf(gid))) {
                return group;
            }
        }
        return null;
    }

    private static List<?> page(List<?> list, String page) {
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size()));
    }

    private static String ok(Object result) {
        return reply(1, "ok", result);
    }

    private static String fail(int code, String msg) {
        return reply(code, msg, null);
    }

    private static String reply(int code, String msg, Object result) {
        JSONObject data = new JSONObject();
        data.put("result", result);
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply.toJSONString();
    }

    private static String one(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    private static void form(String text, Map<String, List<String>> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int split = pair.indexOf('=');
            add(params, URLDecoder.decode(split < 0 ? pair : pair.substring(0, split), "UTF-8"),
                    split < 0 ? "" : URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
        }
    }

    private static void add(Map<String, List<String>> params, String name, String value) {
        params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
