// Stand-in for the app's backend (which can't be had): everything the server knows, in memory.
package com.calrovia.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Accounts keyed by mobile exactly as the app sends it, sessions, SMS codes, third-party bindings,
 * settings, weights, files and the uploaded health records. All methods are synchronized.
 */
public final class Store {
    public static final long TENANT_TTL_MS = 2 * 3600_000L;
    public static final long CODE_TTL_MS = 5 * 60_000L;
    public static final long CODE_RESEND_MS = 60_000L;
    /** User tokens last 30 days unless the system property calrovia.server.token.ttl gives seconds. */
    public static final long TOKEN_TTL_MS = Long.getLong("calrovia.server.token.ttl", 30L * 24 * 3600) * 1000L;

    /** Kinds of uploaded record (one per DataUploadApi endpoint). */
    public static final String STEP_DAY = "stepDay", STEP_HOUR = "stepHour", ACTIVITY_DAY = "activityDay",
            ACTIVITY_HOUR = "activityHour", STAND = "stand", CALORIE_DAY = "calorieDay", CALORIE_HOUR = "calorieHour",
            SPORT_CALORIE = "sportCalorie", SLEEP = "sleep", SPO2 = "spo2", TEMPERATURE = "temperature",
            HEART_RATE = "heartRate", SPORT_HEART_RATE = "sportHeartRate", RESTING_HEART_RATE = "restingHeartRate",
            SPORT_HR_RANGE = "sportHrRange", SPORT = "sport", SPORT_PACES = "sportPaces";

    public static final class User {
        public final long id;
        public final String mobile;
        public final long created;
        public long updated;
        /** md5 hex as the app sends it; null until one is set. */
        public String password;
        public String name;
        public Integer sex;
        public Float height;
        public Long birthday;
        public String headImg;
        public Float weight;
        public Float waist;
        public boolean wechatEverBound;

        User(long id, String mobile, long now) {
            this.id = id;
            this.mobile = mobile;
            this.created = now;
            this.updated = now;
        }

        /** The profile the app asks for on first login is not filled yet. */
        public boolean needInfo() {
            return name == null || sex == null || height == null || birthday == null;
        }
    }

    public static final class Weight {
        public final String id;
        public final float weight;
        public final long measurementDate;

        Weight(String id, float weight, long measurementDate) {
            this.id = id;
            this.weight = weight;
            this.measurementDate = measurementDate;
        }
    }

    public static final class StoredFile {
        public final String contentType;
        public final byte[] bytes;

        StoredFile(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final class Code {
        final String code;
        final long sentAt;

        Code(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 1;
    private final Map<String, Long> tenantTokens = new HashMap<>();
    private final Map<String, long[]> sessions = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    /** "wechat:NAME" / "qq:OPENID" to user id. */
    private final Map<String, Long> thirdParty = new HashMap<>();
    private final Map<Long, Map<String, String>> settings = new HashMap<>();
    private final Map<Long, List<Weight>> weights = new HashMap<>();
    private final Map<Long, List<String>> todayOrders = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<Long, Map<String, LinkedHashMap<String, JsonObject>>> records = new HashMap<>();

    public synchronized String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    // ---- tokens

    public synchronized String newTenantToken() {
        long now = System.currentTimeMillis();
        tenantTokens.values().removeIf(expiry -> expiry < now);
        String token = "t" + hex(16);
        tenantTokens.put(token, now + TENANT_TTL_MS);
        return token;
    }

    public synchronized boolean isTenantToken(String token) {
        Long expiry = token == null ? null : tenantTokens.get(token);
        return expiry != null && expiry >= System.currentTimeMillis();
    }

    /** A new user token; returns {token, expireAt}. */
    public synchronized Object[] newSession(long userId) {
        String token = "u" + hex(24);
        long expireAt = System.currentTimeMillis() + TOKEN_TTL_MS;
        sessions.put(token, new long[]{userId, expireAt});
        return new Object[]{token, expireAt};
    }

    /** The user of a live session, or null for an unknown or expired token. */
    public synchronized User sessionUser(String token) {
        long[] s = token == null ? null : sessions.get(token);
        if (s == null) {
            return null;
        }
        if (s[1] < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return users.get(s[0]);
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    // ---- accounts

    public synchronized User userByMobile(String mobile) {
        return usersByMobile.get(mobile);
    }

    public synchronized User user(long id) {
        return users.get(id);
    }

    public synchronized User createUser(String mobile) {
        User user = new User(nextUserId++, mobile, System.currentTimeMillis());
        users.put(user.id, user);
        usersByMobile.put(mobile, user);
        return user;
    }

    /**
     * Closes the account: its number, bindings and data go at once; its sessions stay open for
     * ten more minutes, so the app can still unbind the account's watches before it signs out.
     */
    public synchronized void deleteUser(long id) {
        User user = users.get(id);
        if (user != null) {
            usersByMobile.remove(user.mobile);
        }
        long end = System.currentTimeMillis() + 10 * 60_000L;
        sessions.values().forEach(s -> s[1] = s[0] == id ? Math.min(s[1], end) : s[1]);
        thirdParty.values().removeIf(uid -> uid == id);
        settings.remove(id);
        weights.remove(id);
        todayOrders.remove(id);
        records.remove(id);
    }

    // ---- SMS codes

    /** A new random 6-digit code for the number and purpose, or null while the last one is under a minute old. */
    public synchronized String issueCode(String mobile, String busiType) {
        long now = System.currentTimeMillis();
        Code old = codes.get(mobile + "|" + busiType);
        if (old != null && now - old.sentAt < CODE_RESEND_MS) {
            return null;
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(mobile + "|" + busiType, new Code(code, now));
        return code;
    }

    /** The code last "sent" to the number for the purpose (what the SMS said), or null. */
    public synchronized String sentCode(String mobile, String busiType) {
        Code c = codes.get(mobile + "|" + busiType);
        return c == null ? null : c.code;
    }

    /** True when the code matches a live one; a matching code is used up. */
    public synchronized boolean useCode(String mobile, String busiType, String code) {
        Code c = codes.get(mobile + "|" + busiType);
        if (c == null || code == null || System.currentTimeMillis() - c.sentAt > CODE_TTL_MS || !c.code.equals(code.trim())) {
            return false;
        }
        codes.remove(mobile + "|" + busiType);
        return true;
    }

    // ---- third-party accounts

    public synchronized Long thirdPartyUser(String identity) {
        return thirdParty.get(identity);
    }

    public synchronized void bindThirdParty(String identity, long userId) {
        thirdParty.put(identity, userId);
        if (identity.startsWith("wechat:")) {
            users.get(userId).wechatEverBound = true;
        }
    }

    /** Drops the user's binding whose identity starts with prefix ("wechat:" or "qq:"). */
    public synchronized void unbindThirdParty(long userId, String prefix) {
        thirdParty.entrySet().removeIf(e -> e.getValue() == userId && e.getKey().startsWith(prefix));
    }

    public synchronized String boundThirdParty(long userId, String prefix) {
        for (Map.Entry<String, Long> e : thirdParty.entrySet()) {
            if (e.getValue() == userId && e.getKey().startsWith(prefix)) {
                return e.getKey();
            }
        }
        return null;
    }

    // ---- settings (JSON strings by settingClass), weights, today order, files, feedback

    public synchronized String setting(long userId, String settingClass) {
        return settings.getOrDefault(userId, Map.of()).get(settingClass);
    }

    public synchronized void putSetting(long userId, String settingClass, String content) {
        settings.computeIfAbsent(userId, k -> new HashMap<>()).put(settingClass, content);
    }

    /** The stored health goal over the defaults a new account has. */
    public synchronized JsonObject healthGoal(long userId) {
        JsonObject goal = Json.obj("bodyActivity", 30, "stand", 12, "step", 6000, "calorie", 300);
        String stored = setting(userId, "healthGoal");
        if (stored != null) {
            Json.GSON.fromJson(stored, JsonObject.class).entrySet().forEach(e -> goal.add(e.getKey(), e.getValue()));
        }
        return goal;
    }

    public synchronized void addWeight(long userId, float weight, long measurementDate) {
        weights.computeIfAbsent(userId, k -> new ArrayList<>()).add(new Weight(hex(8), weight, measurementDate));
    }

    /** Newest first. */
    public synchronized List<Weight> weights(long userId) {
        List<Weight> list = new ArrayList<>(weights.getOrDefault(userId, List.of()));
        list.sort(Comparator.comparingLong((Weight w) -> w.measurementDate).reversed());
        return list;
    }

    public synchronized List<String> todayOrder(long userId) {
        return todayOrders.get(userId);
    }

    public synchronized void putTodayOrder(long userId, List<String> order) {
        todayOrders.put(userId, new ArrayList<>(order));
    }

    public synchronized void putFile(String name, String contentType, byte[] bytes) {
        files.put(name, new StoredFile(contentType, bytes));
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    /** A file taken off the server (its address then answers 404). */
    public synchronized void removeFile(String name) {
        files.remove(name);
    }

    public synchronized void addFeedback(JsonObject item) {
        feedback.add(item);
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    // ---- uploaded records

    /** While set, every health-data upload answers a server error (an outage a test switches on). */
    public volatile boolean uploadsDown;

    /** Stores a record of a kind for the user; one with the same device and key replaces the old one. */
    public synchronized void putRecord(long userId, String kind, String deviceId, String key, JsonObject record) {
        JsonObject copy = record.deepCopy();
        if (deviceId != null) {
            copy.addProperty("deviceId", deviceId);
        }
        records.computeIfAbsent(userId, k -> new HashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashMap<>())
                .put(deviceId + "|" + key, copy);
    }

    /** Copies of the user's records of a kind, from every device, in upload order. */
    public synchronized List<JsonObject> records(long userId, String kind) {
        List<JsonObject> list = new ArrayList<>();
        records.getOrDefault(userId, Map.of()).getOrDefault(kind, new LinkedHashMap<>())
                .values().forEach(r -> list.add(r.deepCopy()));
        return list;
    }

    /** Drops the user's records of a kind that the test accepts. */
    public synchronized void removeRecords(long userId, String kind, Predicate<JsonObject> test) {
        records.getOrDefault(userId, Map.of()).getOrDefault(kind, new LinkedHashMap<>()).values().removeIf(test);
    }

    public synchronized List<JsonObject> records(long userId, String kind, String deviceId) {
        List<JsonObject> list = records(userId, kind);
        list.removeIf(r -> !String.valueOf(deviceId).equals(Json.str(r, "deviceId")));
        return list;
    }
}
