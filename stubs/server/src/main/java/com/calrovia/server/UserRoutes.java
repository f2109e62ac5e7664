// Stand-in for the app's backend (which can't be had): profile, weights, settings and goals, uploads of pictures and files, feedback, app version (the app's UserApi).
package com.calrovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

import static com.calrovia.server.Call.need;

/**
 * Settings are JSON strings stored per user by settingClass: "SetUserUnit" (units), "healthGoal",
 * "sleepPlan", "heartRateWarn" and whatever else user/setting/save is given. The newest app version
 * is the one the client reports unless the system property calrovia.server.app.version names
 * another (its APK is the file named by calrovia.server.app.apk, its notes calrovia.server.app.notes).
 */
final class UserRoutes implements Routes {
    private static final String DEVICE = "/device-rest/api/device/v1.0";

    @Override
    public void register(Router r, Store store) {
        r.get("/user-rest/load/loadUserBaseInfo", Router.Auth.USER, call -> userInfo(store, call.user()));

        r.post("/user-rest/updateUser", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            Store.User user = call.user();
            Double height = Json.dbl(p, "height");
            Double weight = Json.dbl(p, "weight");
            if ((height != null && height <= 0) || (weight != null && weight <= 0)) {
                throw new ApiException(ApiException.BAD_REQUEST, "Height and weight must be positive");
            }
            String name = Json.str(p, "name");
            if (name != null && name.trim().isEmpty()) {
                throw new ApiException(ApiException.BAD_REQUEST, "The name must not be blank");
            }
            synchronized (store) {
                if (name != null) user.name = name.trim();
                if (p.has("sex")) user.sex = Json.integer(p, "sex");
                if (height != null) user.height = height.floatValue();
                if (weight != null) user.weight = weight.floatValue();
                if (p.has("birthday")) user.birthday = Json.lng(p, "birthday");
                if (p.has("headImg")) user.headImg = Json.str(p, "headImg");
                if (p.has("waist")) user.waist = Json.dbl(p, "waist") == null ? null : Json.dbl(p, "waist").floatValue();
                user.updated = System.currentTimeMillis();
            }
            return null;
        });

        r.get("/weight_service/weightRecord/getLastList", Router.Auth.USER, call -> {
            Store.User user = call.user();
            int limit = call.query("limit") == null ? 1 : Integer.parseInt(call.query("limit"));
            List<JsonObject> list = new ArrayList<>();
            for (Store.Weight w : store.weights(user.id)) {
                if (list.size() >= limit) {
                    break;
                }
                Double bmi = user.height == null ? null : Math.round(w.weight / Math.pow(user.height / 100.0, 2) * 10) / 10.0;
                Integer age = user.birthday == null ? null : Period.between(
                        LocalDate.ofInstant(Instant.ofEpochMilli(user.birthday), call.zone()),
                        LocalDate.ofInstant(Instant.ofEpochMilli(w.measurementDate), call.zone())).getYears();
                list.add(Json.obj("age", age, "bmi", bmi, "height", user.height, "id", w.id, "manual", true,
                        "measurementDate", w.measurementDate, "sex", user.sex, "userId", user.id, "weight", w.weight));
            }
            return list;
        });

        r.post("/weight_service/weight/syncToServer", Router.Auth.USER, call -> {
            Store.User user = call.user();
            JsonArray records = Json.arr(call.obj(), "recordList");
            for (int i = 0; i < records.size(); i++) {
                JsonObject rec = records.get(i).getAsJsonObject();
                double weight = Json.dbl(rec, "weight", 0);
                if (weight <= 0) {
                    throw new ApiException(ApiException.BAD_REQUEST, "The weight must be positive");
                }
                store.addWeight(user.id, (float) weight, Json.lng(rec, "measurementDate", System.currentTimeMillis()));
            }
            List<Store.Weight> weights = store.weights(user.id);
            if (!weights.isEmpty()) {
                user.weight = weights.get(0).weight;
            }
            return null;
        });

        r.post("/sport_service/miniProgram/setTargetStep", Router.Auth.USER, call -> {
            Integer step = Json.integer(call.obj(), "targetStep");
            if (step == null || step <= 0) {
                throw new ApiException(ApiException.BAD_REQUEST, "targetStep must be positive");
            }
            long uid = call.userId();
            JsonObject goal = store.healthGoal(uid);
            goal.addProperty("step", step);
            store.putSetting(uid, "healthGoal", goal.toString());
            return null;
        });

        Router.Handler saveSetting = call -> {
            JsonObject p = call.obj();
            store.putSetting(call.userId(), need(p, "settingClass"), jsonString(need(p, "content")));
            return null;
        };
        r.post(DEVICE + "/unit/setting/save", Router.Auth.USER, saveSetting);
        r.post(DEVICE + "/user/setting/save", Router.Auth.USER, saveSetting);
        r.get(DEVICE + "/unit/setting/get", Router.Auth.USER, call ->
                Json.obj("data", store.setting(call.userId(), call.query("settingClass") == null ? "SetUserUnit" : call.query("settingClass"))));
        r.get(DEVICE + "/health/goal/get", Router.Auth.USER, call -> Json.obj("data", store.healthGoal(call.userId()).toString()));
        r.post(DEVICE + "/sleep/plan/get", Router.Auth.USER, call -> Json.obj("data", store.setting(call.userId(), "sleepPlan")));
        r.get(DEVICE + "/heart/rate/warn/get", Router.Auth.USER, call -> Json.obj("data", store.setting(call.userId(), "heartRateWarn")));

        r.post("/mobile-web/upload/picture", Router.Auth.USER, call -> {
            Call.Part part = call.part("file");
            String url = saveFile(store, call, part);
            return Json.obj("code", 200, "status", true, "data", Json.obj("picName", part.fileName, "picUrl", url));
        });

        r.post("/mobile-web/api/mobile/v1.0/file/upload", Router.Auth.USER, call ->
                Json.obj("code", 200, "status", true, "data", saveFile(store, call, call.part("file"))));

        r.get("/files/*", Router.Auth.NONE, call -> {
            Store.StoredFile file = store.file(call.path.substring("/files/".length()));
            if (file == null) {
                throw new ApiException(ApiException.NOT_FOUND, "No such file");
            }
            return new Router.Raw(file.contentType, file.bytes);
        });

        r.post("/mobile-web/api/mobile/v1.0/user/feedback/add", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            need(p, "content");
            if (Json.integer(p, "feedbackType") == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "feedbackType is required");
            }
            p.addProperty("userId", call.userId());
            p.addProperty("created", System.currentTimeMillis());
            store.addFeedback(p);
            System.out.println("feedback from user " + call.userId() + ": " + p);
            return null;
        });

        r.get("/mobile-web/version/getNewestAppVersion", Router.Auth.NONE, call -> {
            String newest = System.getProperty("calrovia.server.app.version", call.query("version"));
            String apk = System.getProperty("calrovia.server.app.apk");
            String downloadUrl = null;
            if (apk != null && newest != null) {
                String name = "app-" + newest + ".apk";
                if (store.file(name) == null) {
                    try {
                        store.putFile(name, "application/vnd.android.package-archive", Files.readAllBytes(Path.of(apk)));
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                downloadUrl = call.baseUrl() + "/files/" + name;
            }
            return Json.obj("code", 200, "status", true, "data", Json.obj("versionStr", newest, "downloadUrl", downloadUrl,
                    "description", System.getProperty("calrovia.server.app.notes"), "versionId", versionId(newest)));
        });
    }

    static JsonObject userInfo(Store store, Store.User u) {
        return Json.obj("birthday", u.birthday, "created", u.created, "deleted", false, "headImg", u.headImg,
                "height", u.height, "id", u.id, "calroviaId", String.valueOf(u.id), "mobile", u.mobile, "name", u.name,
                "qq", store.boundThirdParty(u.id, "qq:") != null, "sex", u.sex, "updated", u.updated, "waist", u.waist,
                "wechat", store.boundThirdParty(u.id, "wechat:") != null, "weight", u.weight);
    }

    /** Keeps the bytes and answers the URL this server serves them from. */
    static String saveFile(Store store, Call call, Call.Part part) throws ApiException {
        if (part.bytes.length == 0) {
            throw new ApiException(ApiException.BAD_REQUEST, "The file is empty");
        }
        String original = part.fileName == null ? "" : part.fileName;
        int dot = original.lastIndexOf('.');
        String name = store.hex(12) + (dot >= 0 ? original.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "");
        String type = part.contentType != null ? part.contentType : URLConnection.guessContentTypeFromName(original);
        store.putFile(name, type != null ? type : "application/octet-stream", part.bytes);
        return call.baseUrl() + "/files/" + name;
    }

    private static String jsonString(String content) throws ApiException {
        try {
            JsonParser.parseString(content);
            return content;
        } catch (JsonParseException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "content must be JSON");
        }
    }

    /** "2.2.8" → 20208. */
    private static Double versionId(String version) {
        if (version == null) {
            return null;
        }
        double id = 0;
        for (String part : version.split("\\.")) {
            id = id * 100 + Integer.parseInt(part.replaceAll("\\D", "0"));
        }
        return id;
    }
}
