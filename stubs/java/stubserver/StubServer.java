// Stand-in for the app's backend and Facebook's Graph API (under /graph/), on one port, with an
// in-memory store; Graph accounts come from the accounts file. JDK plus org.json, startable in-process.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final String TOKEN_PREFIX = "stub-token-";
    private static final String[] TRACKER_TEXTS = {"trackAddress", "trackUserId", "trackUserName",
            "trackerId", "trackerName", "userId", "userName", "inTime", "outTime", "contact"};
    /** Meters, as the create-tracker dialog says. */
    private static final double TRACKER_RADIUS = 500;
    private static final String[] TRACKER_FLAGS = {"enableTracker", "sendPush", "sendSms"};

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4);
    private final Map<String, JSONObject> mAccounts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mUsers = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mLocations = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> mGroups = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mTrackers = new LinkedHashMap<>();
    private final Map<String, List<String>> mPushes = new LinkedHashMap<>();

    private StubServer(int port, File accountsFile) throws IOException {
        try {
            JSONArray accounts = new JSONObject(
                    new String(Files.readAllBytes(accountsFile.toPath()), "UTF-8")).getJSONArray("accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                mAccounts.put(String.valueOf(account.opt("id")), account);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Bad accounts file: " + e.getMessage(), e);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, envelope(0, "msg", String.valueOf(e)));
                } finally {
                    exchange.close();
                }
            }
        });
        mServer.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) with the given accounts file. */
    public static StubServer start(int port, File accountsFile) throws IOException {
        return new StubServer(port, accountsFile);
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    // ---- reads for tests (copies) ----

    public synchronized Set<String> getUserIds() {
        return new LinkedHashSet<>(mUsers.keySet());
    }

    /** userId, name and, once registered, registrationId; null for no such user. */
    public synchronized Map<String, String> getUser(String userId) {
        return copy(mUsers.get(userId));
    }

    public synchronized String getRegistrationId(String userId) {
        Map<String, String> user = mUsers.get(userId);
        return user == null ? null : user.get("registrationId");
    }

    /** userId, name, latitude and longitude (Double), updateLocAt; null for no row. */
    public synchronized Map<String, Object> getLocation(String userId) {
        return copy(mLocations.get(userId));
    }

    /** The owner's groups: userId, groupId, groupName, userIds (comma-joined name:id). */
    public synchronized List<Map<String, String>> getGroups(String ownerId) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> group : mGroups.values()) {
            if (group.get("userId").equals(ownerId)) list.add(copy(group));
        }
        return list;
    }

    /** Every tracker: flags as 0/1 Integers, latitude/longitude Doubles, the rest text. */
    public synchronized List<Map<String, Object>> getTrackers() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> tracker : mTrackers.values()) list.add(copy(tracker));
        return list;
    }

    public synchronized Map<String, Object> getTracker(String trackerId) {
        return copy(mTrackers.get(trackerId));
    }

    /** The Parse push data (JSON text) sent to this user, oldest first. */
    public synchronized List<String> getPushes(String userId) {
        List<String> pushes = mPushes.get(userId);
        return pushes == null ? new ArrayList<String>() : new ArrayList<>(pushes);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parseForm(body));
        }
        if (path.startsWith("/graph/")) {
            serveGraph(exchange, path.substring("/graph/".length()), params);
            return;
        }
        Object reply;
        synchronized (this) {
            reply = backend(path, params, body);
        }
        if (reply == null) {
            send(exchange, 404, envelope(0, "msg", "No such address: " + path));
        } else if (reply instanceof String) {
            send(exchange, 400, envelope(0, "msg", reply));
        } else {
            send(exchange, 200, reply);
        }
    }

    /** Returns the answer map, an error text (400) or null (404). Runs under the lock. */
    private Object backend(String path, Map<String, String> p, String body) {
        switch (path) {
            case "/user/login": {
                if (empty(p.get("userId"))) return "userId missing";
                Map<String, String> user = mUsers.get(p.get("userId"));
                if (user == null) {
                    user = new LinkedHashMap<>();
                    mUsers.put(p.get("userId"), user);
                }
                user.put("userId", p.get("userId"));
                user.put("name", value(p.get("name")));
                return envelope(1, "response", user);
            }
            case "/user/update": {
                Map<String, String> user = mUsers.get(p.get("userId"));
                if (user == null) return envelope(0, "msg", "User not found");
                String id = value(p.get("registrationId"));
                // the app wraps the id in single quotes
                if (id.length() >= 2 && id.startsWith("'") && id.endsWith("'")) id = id.substring(1, id.length() - 1);
                user.put("registrationId", id);
                return envelope(1, "response", user);
            }
            case "/location/insert":
            case "/location/update": {
                String userId = p.get("userId");
                if (empty(userId)) return "userId missing";
                Map<String, Object> row = mLocations.get(userId);
                if (path.endsWith("insert")) {
                    row = new LinkedHashMap<>();
                    row.put("userId", userId);
                    row.put("name", value(p.get("name")));
                    mLocations.put(userId, row);
                } else if (row == null) {
                    return envelope(0, "msg", "No location row for user " + userId);
                }
                try {
                    row.put("latitude", Double.parseDouble(p.get("latitude")));
                    row.put("longitude", Double.parseDouble(p.get("longitude")));
                } catch (RuntimeException e) {
                    return "Bad position";
                }
                row.put("updateLocAt", value(p.get("time")));
                markInOut(row);
                return envelope(1, "response", row);
            }
            case "/location/fetch": {
                Map<String, Object> row = mLocations.get(p.get("userId"));
                if (row == null) return envelope(0, "msg", "Location not found");
                return envelope(1, "response", Arrays.asList(row));
            }
            case "/friends/app": {
                List<Object> friends = new ArrayList<>();
                for (String id : new LinkedHashSet<>(Arrays.asList(value(p.get("appFriends")).split(",")))) {
                    Map<String, String> user = mUsers.get(id.trim());
                    if (user == null) continue;
                    Map<String, Object> friend = new LinkedHashMap<>();
                    friend.put("userId", user.get("userId"));
                    friend.put("name", user.get("name"));
                    Map<String, Object> row = mLocations.get(user.get("userId"));
                    if (row != null) {
                        friend.put("latitude", row.get("latitude"));
                        friend.put("longitude", row.get("longitude"));
                        friend.put("updateLocAt", row.get("updateLocAt"));
                    }
                    friends.add(friend);
                }
                if (friends.isEmpty()) return envelope(0, "msg", "None of your friends uses the app yet");
                return envelope(1, "response", friends);
            }
            case "/group/create": {
                if (empty(p.get("groupId")) || empty(p.get("userId"))) return "groupId or userId missing";
                Map<String, String> group = new LinkedHashMap<>();
                for (String key : new String[]{"userId", "groupId", "groupName", "userIds"}) {
                    group.put(key, value(p.get(key)));
                }
                mGroups.put(group.get("groupId"), group);
                return envelope(1, "response", group);
            }
            case "/group/list": {
                List<Object> groups = new ArrayList<>();
                for (Map<String, String> group : mGroups.values()) {
                    if (group.get("userId").equals(p.get("userId"))) groups.add(group);
                }
                if (groups.isEmpty()) return envelope(0, "msg", "No group found");
                return envelope(1, "response", groups);
            }
            case "/group/delete": {
                if (mGroups.remove(p.get("groupId")) == null) return envelope(0, "msg", "Group not found");
                return envelope(1, "msg", "Group deleted");
            }
            case "/tracker/create": {
                JSONObject in = parseOrNull(body);
                if (in == null) return "JSON body missing";
                if (empty(text(in.opt("trackerId")))) return "trackerId missing";
                Map<String, Object> tracker = new LinkedHashMap<>();
                tracker.put("latitude", number(in.opt("latitude")));
                tracker.put("longitude", number(in.opt("longitude")));
                for (String key : TRACKER_FLAGS) tracker.put(key, flag(in.opt(key)));
                for (String key : TRACKER_TEXTS) tracker.put(key, text(in.opt(key)));
                mTrackers.put(text(in.opt("trackerId")), tracker);
                return envelope(1, "response", tracker);
            }
            case "/tracker/list": {
                List<Object> trackers = new ArrayList<>();
                for (Map<String, Object> tracker : mTrackers.values()) {
                    if (p.get("value") != null && p.get("value").equals(String.valueOf(tracker.get(p.get("key"))))) {
                        trackers.add(tracker);
                    }
                }
                if (trackers.isEmpty()) return envelope(0, "msg", "Tracker not found");
                return envelope(1, "response", trackers);
            }
            case "/tracker/update": {
                JSONObject in = parseOrNull(body);
                if (in == null) return "JSON body missing";
                Map<String, Object> tracker = mTrackers.get(text(in.opt("trackerId")));
                if (tracker == null) return envelope(0, "msg", "Tracker not found");
                for (String key : TRACKER_FLAGS) {
                    if (in.has(key)) tracker.put(key, flag(in.opt(key)));
                }
                if (in.has("contact")) tracker.put("contact", text(in.opt("contact")));
                return envelope(1, "response", tracker);
            }
            case "/push/send": {
                // The backend sends the push through Parse with this data.
                JSONObject in = parseOrNull(value(p.get("pushJson")));
                if (in == null) return "pushJson missing";
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("action", "com.sysania.friendlocation.push");
                data.put("title", in.optString("message"));
                if (in.has("trackerId")) data.put("tracker_id", in.optString("trackerId"));
                data.put("request", in.optBoolean("trackRequest"));
                int count = 0;
                for (String id : value(p.get("appFriends")).split(",")) {
                    if (empty(id.trim())) continue;
                    List<String> pushes = mPushes.get(id.trim());
                    if (pushes == null) {
                        pushes = new ArrayList<>();
                        mPushes.put(id.trim(), pushes);
                    }
                    // Nothing goes out through Parse here: the push data is only queued per
                    // receiver, so tests can read it back with getPushes.
                    pushes.add(new JSONObject(data).toString());
                    count++;
                }
                if (count == 0) return envelope(0, "msg", "No receivers");
                return envelope(1, "msg", "Push sent to " + count + " users");
            }
            default:
                return null;
        }
    }

    /** Sets an enabled tracker's inTime when its user comes within TRACKER_RADIUS, outTime on leaving. */
    private void markInOut(Map<String, Object> row) {
        for (Map<String, Object> tracker : mTrackers.values()) {
            if (!row.get("userId").equals(tracker.get("trackUserId")) || !tracker.get("enableTracker").equals(1)) continue;
            double lat1 = Math.toRadians((Double) row.get("latitude"));
            double lat2 = Math.toRadians((Double) tracker.get("latitude"));
            double dLng = Math.toRadians((Double) row.get("longitude") - (Double) tracker.get("longitude"));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
            boolean within = 2 * 6371000 * Math.asin(Math.sqrt(a)) <= TRACKER_RADIUS;
            boolean inside = !empty((String) tracker.get("inTime")) && empty((String) tracker.get("outTime"));
            if (within && !inside) {
                tracker.put("inTime", row.get("updateLocAt"));
                tracker.put("outTime", "");
            } else if (!within && inside) {
                tracker.put("outTime", row.get("updateLocAt"));
            }
        }
    }

    private void serveGraph(HttpExchange exchange, String path, Map<String, String> p) throws IOException {
        // Graph answers a picture request with a redirect to the image by default; this stub sends
        // a PNG body itself, in one flat colour taken from the hash of the account's name.
        if (path.endsWith("/picture")) {
            JSONObject account = mAccounts.get(path.substring(0, path.length() - "/picture".length()));
            if (account == null) {
                send(exchange, 404, graphError(803, "OAuthException", "Some of the aliases you requested do not exist"));
                return;
            }
            String type = value(p.get("type"));
            int size = type.equals("large") ? 200 : type.equals("normal") ? 100 : 50;
            byte[] png = png(size, String.valueOf(account.opt("name")).hashCode() & 0x9f9f9f | 0x404040);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            return;
        }
        // Only me, me/friends and an account's picture are served here; Graph has many more paths,
        // and each of them gets the 2500 error in this stub.
        if (!path.equals("me") && !path.equals("me/friends")) {
            send(exchange, 404, graphError(2500, "OAuthException", "Unknown path components: /" + path));
            return;
        }
        String token = p.get("access_token");
        if (empty(token)) {
            send(exchange, 400, graphError(2500, "OAuthException",
                    "An active access token must be used to query information about the current user."));
            return;
        }
        // Graph access tokens are opaque strings that Facebook checks; here a token is valid only
        // when it is the prefix followed by an id from the accounts file, and it acts as that
        // account.
        JSONObject me = token.startsWith(TOKEN_PREFIX) ? mAccounts.get(token.substring(TOKEN_PREFIX.length())) : null;
        if (me == null) {
            send(exchange, 400, graphError(190, "OAuthException", "Invalid OAuth access token."));
            return;
        }
        List<String> fields = Arrays.asList((p.containsKey("fields") ? p.get("fields") : "id,name").split(","));
        if (path.equals("me")) {
            send(exchange, 200, fields(me, fields));
            return;
        }
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 25;
        List<Object> data = new ArrayList<>();
        JSONArray friends = me.optJSONArray("friends");
        for (int i = 0; i < friends.length(); i++) {
            JSONObject friend = mAccounts.get(String.valueOf(friends.opt(i)));
            if (friend != null && data.size() < limit) data.add(fields(friend, fields));
        }
        // The friends answer holds only data, without the paging object Graph adds; friend ids not
        // found in the accounts file are dropped without notice.
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        send(exchange, 200, answer);
    }

    private static Map<String, Object> fields(JSONObject account, List<String> fields) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String field : fields) {
            if (account.has(field.trim()) && !field.trim().equals("friends")) {
                // Every field value is sent as text, so a nested object or number comes back as
                // its JSON text rather than as the JSON value Graph would give.
                out.put(field.trim(), String.valueOf(account.opt(field.trim())));
            }
        }
        return out;
    }

    private static Map<String, Object> graphError(int code, String type, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("message", message);
        error.put("type", type);
        error.put("code", code);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("error", error);
        return answer;
    }

    private static Map<String, Object> envelope(int statusCode, String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("statusCode", statusCode);
        answer.put(key, value);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = new JSONObject((Map<?, ?>) json).toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    /** The JSON object in the text, or null for none. */
    private static JSONObject parseOrNull(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(key), decode(value));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String value(String text) {
        return text == null ? "" : text;
    }

    private static String text(Object value) {
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }

    private static Double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text(value).isEmpty() ? "0" : text(value));
    }

    private static Integer flag(Object value) {
        String text = text(value);
        return text.equals("true") || text.equals("1") || text.equals("1.0") ? 1 : 0;
    }

    private static <K, V> Map<K, V> copy(Map<K, V> map) {
        return map == null ? null : new LinkedHashMap<>(map);
    }

    /** A size x size PNG of one colour. */
    private static byte[] png(int size, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
        for (int y = 0; y < size; y++) {
            deflater.write(0);
            for (int x = 0; x < size; x++) {
                deflater.write(rgb >> 16);
                deflater.write(rgb >> 8);
                deflater.write(rgb);
            }
        }
        deflater.close();
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(size);
        ihdr.writeInt(size);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes("US-ASCII"));
        crc.update(data);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
