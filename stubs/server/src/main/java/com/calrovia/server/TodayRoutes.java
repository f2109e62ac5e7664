// Stand-in for the app's backend (which can't be had): the Today dashboard built from the user's uploads, the card order (the app's TodayApi), whether step history exists and the history migration.
package com.calrovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rings (steps, activity minutes, stand hours) are today's, in the zone of the app's timezone
 * parameter; cards carry the latest day or record that has data, and are left out (null) when
 * nothing was uploaded, which the app shows as "no data". Step, activity and calorie hour rows are
 * running day totals stamped at the end of their hour; heart-rate samples are 5 minutes apart.
 */
final class TodayRoutes implements Routes {
    static final List<String> ITEMS = List.of(
            "Exercise", "BodyActivity", "Stand", "Calories", "Heartrate", "Sleep", "Sport", "BloodOxygen", "Temperature");
    static final long HR_SAMPLE_MS = 300_000L;
    /**
     * Setting holding the user's history kept by the former service, a JSON array of records each
     * with its Store kind, deviceId and measurementTime; migration moves them into the user's records.
     */
    static final String LEGACY = "legacyHistory";
    private static final int SLEEP_WAKE = 1, SLEEP_LIGHT = 2, SLEEP_DEEP = 3, SLEEP_REM = 4;

    @Override
    public void register(Router r, Store store) {
        r.get("/operation-rest/api/home/v1.0/health/module/data/get", Router.Auth.USER, call ->
                Json.obj("data", today(store, call.userId(), call.zone())));

        r.post("/operation-rest/app/home/healthDatabBock/save", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            if (!p.has("orderList") || !p.has("selectOrderList")) {
                throw new ApiException(ApiException.BAD_REQUEST, "orderList and selectOrderList are required");
            }
            List<String> selected = new ArrayList<>();
            for (JsonElement e : Json.arr(p, "selectOrderList")) {
                if (!ITEMS.contains(e.getAsString())) {
                    throw new ApiException(ApiException.BAD_REQUEST, "Unknown module " + e.getAsString());
                }
                if (!selected.contains(e.getAsString())) {
                    selected.add(e.getAsString());
                }
            }
            store.putTodayOrder(call.userId(), selected);
            return null;
        });

        r.get("/sport-rest/step/query/isStepExists", Router.Auth.USER, call ->
                !store.records(call.userId(), Store.STEP_DAY).isEmpty() || !store.records(call.userId(), Store.STEP_HOUR).isEmpty());

        r.get("/device-rest/api/data/migration/v1.0/query", Router.Auth.USER, call ->
                Json.obj("code", 200, "status", true, "data", store.setting(call.userId(), LEGACY) != null));

        r.get("/device-rest/api/data/migration/v1.0/sync", Router.Auth.USER, call -> {
            long uid = call.userId();
            String legacy = store.setting(uid, LEGACY);
            if (legacy == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "No history to migrate");
            }
            for (JsonElement e : Json.GSON.fromJson(legacy, JsonArray.class)) {
                JsonObject rec = e.getAsJsonObject();
                store.putRecord(uid, Json.str(rec, "kind"), Json.str(rec, "deviceId"), Json.str(rec, "measurementTime") + "|", rec);
            }
            store.putSetting(uid, LEGACY, null);
            return null;
        });
    }

    static JsonObject today(Store store, long uid, ZoneId zone) {
        LocalDate today = LocalDate.now(zone);
        JsonObject goal = store.healthGoal(uid);
        List<String> selected = store.todayOrder(uid) != null ? store.todayOrder(uid) : ITEMS;
        List<String> unselected = new ArrayList<>(ITEMS);
        unselected.removeAll(selected);

        List<JsonObject> modules = new ArrayList<>();
        modules.add(Json.obj("title", "Exercise", "type", "Exercise",
                "step", (int) Math.max(dayMax(store.records(uid, Store.STEP_DAY), "step", today, zone),
                        dayMax(store.records(uid, Store.STEP_HOUR), "step", today, zone)),
                "stepGoal", goal.get("step")));
        int active = (int) Math.max(dayMax(store.records(uid, Store.ACTIVITY_DAY), "midStrengthDuration", today, zone),
                dayMax(store.records(uid, Store.ACTIVITY_HOUR), "midStrengthDuration", today, zone));
        modules.add(Json.obj("title", "BodyActivity", "type", "BodyActivity", "midActivityDuration", active,
                "totalActivityDuration", active, "activityGoal", goal.get("bodyActivity")));
        modules.add(Json.obj("title", "Stand", "type", "Stand", "standTimes", standHours(store.records(uid, Store.STAND), today, zone),
                "standGoal", goal.get("stand")));

        LocalDate calorieDay = latestDay(zone, store.records(uid, Store.CALORIE_HOUR), store.records(uid, Store.CALORIE_DAY));
        JsonObject calories = calorieDay == null ? null : caloriesDay(store, uid, calorieDay, zone);
        modules.add(Json.obj("title", "Calories", "type", "Calories", "cValue", calories,
                "measurementTime", calories == null ? null : calories.getAsJsonObject("dayCaloriesInfo").get("belongDay")));

        JsonObject hr = heartRateDay(store, uid, zone, null);
        modules.add(Json.obj("title", "Heartrate", "type", "Heartrate", "hrValue", hr,
                "measurementTime", hr == null ? null : hr.get("startDate")));

        JsonObject sleep = latest(store.records(uid, Store.SLEEP), "awakeningTime");
        JsonObject sleepValue = sleep == null ? null : sleepDetail(sleep, zone);
        modules.add(Json.obj("title", "Sleep", "type", "Sleep", "sleepValue", sleepValue,
                "measurementTime", sleepValue == null ? null : sleepValue.get("belongDay")));

        JsonObject sport = latest(store.records(uid, Store.SPORT), "startTime");
        modules.add(Json.obj("title", "Sport", "type", "Sport", "sportValue", sport == null ? null : sportRecord(sport),
                "measurementTime", sport == null ? null : sport.get("startTime")));

        JsonObject spo2 = latest(store.records(uid, Store.SPO2), "startTime");
        Integer maxSpo = null;
        if (spo2 != null) {
            LocalDate day = dateOf(Json.lng(spo2, "startTime"), zone);
            for (JsonObject rec : store.records(uid, Store.SPO2)) {
                Integer v = Json.integer(rec, "spo2Max");
                if (v != null && v > 0 && dateOf(Json.lng(rec, "startTime", 0), zone).equals(day)) {
                    maxSpo = maxSpo == null ? v : Math.max(maxSpo, v);
                }
            }
        }
        modules.add(Json.obj("title", "BloodOxygen", "type", "BloodOxygen", "maxSpo", maxSpo,
                "measurementTime", maxSpo == null ? null : spo2.get("startTime")));

        Object[] temp = latestTemperature(store.records(uid, Store.TEMPERATURE));
        modules.add(Json.obj("title", "Temperature", "type", "Temperature", "tempValue", temp == null ? null : temp[0],
                "measurementTime", temp == null ? null : temp[1]));

        return Json.obj("allOrderList", ITEMS, "selectOrderList", selected, "unSelectOrderList", unselected, "dataModules", modules);
    }

    /** The local date of a time. */
    static LocalDate dateOf(long time, ZoneId zone) {
        return Instant.ofEpochMilli(time).atZone(zone).toLocalDate();
    }

    /** The day a record stamped at the end of its period belongs to (a midnight stamp closes the day before). */
    static LocalDate dayOf(long time, ZoneId zone) {
        return dateOf(time - 1, zone);
    }

    static long startOf(LocalDate day, ZoneId zone) {
        return day.atStartOfDay(zone).toInstant().toEpochMilli();
    }

    /** The largest value of field among the records of that day (day rows and running hour totals alike). */
    static double dayMax(List<JsonObject> records, String field, LocalDate day, ZoneId zone) {
        double max = 0;
        for (JsonObject rec : records) {
            Long time = Json.lng(rec, "measurementTime");
            if (time != null && dayOf(time, zone).equals(day)) {
                max = Math.max(max, Json.dbl(rec, field, 0));
            }
        }
        return max;
    }

    /** Hours marked '2' in the day's standDetail, best device. */
    static int standHours(List<JsonObject> records, LocalDate day, ZoneId zone) {
        int best = 0;
        for (JsonObject rec : records) {
            Long time = Json.lng(rec, "measurementTime");
            String detail = Json.str(rec, "standDetail");
            if (time != null && detail != null && dayOf(time, zone).equals(day)) {
                best = Math.max(best, (int) detail.chars().filter(c -> c == '2').count());
            }
        }
        return best;
    }

    @SafeVarargs
    static LocalDate latestDay(ZoneId zone, List<JsonObject>... lists) {
        LocalDate latest = null;
        for (List<JsonObject> list : lists) {
            for (JsonObject rec : list) {
                Long time = Json.lng(rec, "measurementTime");
                if (time != null && (latest == null || dayOf(time, zone).isAfter(latest))) {
                    latest = dayOf(time, zone);
                }
            }
        }
        return latest;
    }

    static JsonObject latest(List<JsonObject> records, String timeField) {
        return records.stream().filter(r -> Json.lng(r, timeField) != null)
                .max(Comparator.comparingLong(r -> Json.lng(r, timeField))).orElse(null);
    }

    /**
     * CaloriesDetailDTO of a day: 24 hourly values (differences of the running hour totals) of the
     * device with the largest total; the total is the larger of that and the day row.
     */
    static JsonObject caloriesDay(Store store, long uid, LocalDate day, ZoneId zone) {
        Map<String, float[]> hours = new HashMap<>();
        Map<String, Float> totals = new HashMap<>();
        List<JsonObject> hourRows = store.records(uid, Store.CALORIE_HOUR);
        hourRows.sort(Comparator.comparingLong(r -> Json.lng(r, "measurementTime", 0)));
        for (JsonObject rec : hourRows) {
            long time = Json.lng(rec, "measurementTime", 0);
            if (!dayOf(time, zone).equals(day)) {
                continue;
            }
            String device = Json.str(rec, "deviceId");
            float cumulative = (float) Json.dbl(rec, "calories", 0);
            float before = totals.getOrDefault(device, 0f);
            hours.computeIfAbsent(device, d -> new float[24])[Instant.ofEpochMilli(time - 1).atZone(zone).getHour()] += Math.max(0, cumulative - before);
            totals.put(device, Math.max(before, cumulative));
        }
        String device = totals.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
        float total = device == null ? 0 : totals.get(device);
        for (JsonObject rec : store.records(uid, Store.CALORIE_DAY)) {
            long time = Json.lng(rec, "measurementTime", 0);
            if (dayOf(time, zone).equals(day) && Json.dbl(rec, "calories", 0) > total) {
                total = (float) Json.dbl(rec, "calories", 0);
                device = Json.str(rec, "deviceId");
            }
        }
        if (total <= 0) {
            return null;
        }
        float[] array = hours.getOrDefault(device, new float[24]);
        List<Float> list = new ArrayList<>();
        for (float v : array) {
            list.add(v);
        }
        return Json.obj("dayCaloriesInfo", Json.obj("belongDay", startOf(day, zone), "caloriesArray", list, "deviceId", device,
                "totalCalories", total, "userId", uid), "goal", store.healthGoal(uid).get("calorie"));
    }

    /**
     * HeartRateDTO of a day (the latest day with samples when day is null): 288 five-minute slots
     * (0 = none), their max and min, and the day's latest resting rate.
     */
    static JsonObject heartRateDay(Store store, long uid, ZoneId zone, LocalDate day) {
        List<JsonObject> records = store.records(uid, Store.HEART_RATE);
        if (day == null) {
            JsonObject last = latest(records, "measurementDate");
            if (last == null) {
                return null;
            }
            day = dateOf(Json.lng(last, "measurementDate"), zone);
        }
        long dayStart = startOf(day, zone);
        int[] slots = new int[288];
        for (JsonObject rec : records) {
            long start = Json.lng(rec, "measurementDate", 0);
            String hex = Json.str(rec, "heartRates");
            for (int i = 0; hex != null && i < hex.length() / 2; i++) {
                long time = start + i * HR_SAMPLE_MS;
                int slot = (int) Math.floorDiv(time - dayStart, HR_SAMPLE_MS);
                int value = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                if (slot >= 0 && slot < slots.length && value > 0 && value < 255) {
                    slots[slot] = value;
                }
            }
        }
        List<Integer> list = new ArrayList<>();
        int max = 0, min = Integer.MAX_VALUE;
        for (int v : slots) {
            list.add(v);
            if (v > 0) {
                max = Math.max(max, v);
                min = Math.min(min, v);
            }
        }
        if (max == 0) {
            return null;
        }
        JsonObject resting = null;
        for (JsonObject rec : store.records(uid, Store.RESTING_HEART_RATE)) {
            long time = Json.lng(rec, "measurementDate", 0);
            if (dateOf(time, zone).equals(day) && (resting == null || time > Json.lng(resting, "measurementDate", 0))) {
                resting = rec;
            }
        }
        return Json.obj("dailyHeartRateInfo", Json.obj("dailyHeartRateList", list, "dailyMaxHeartRate", max, "dailyMinHeartRate", min),
                "silentHeartRateInfo", resting == null ? null : Json.obj("silentHeartRate", resting.get("silentHeartRate")),
                "maxHeartRate", max, "minHeartRate", min, "startDate", dayStart, "endDate", startOf(day.plusDays(1), zone) - 1);
    }

    /** SleepDetailDTO of an uploaded sleep report (durations in minutes, times in ms). */
    static JsonObject sleepDetail(JsonObject report, ZoneId zone) {
        Long sleepTime = Json.lng(report, "sleepTime");
        Long wakeTime = Json.lng(report, "awakeningTime");
        if (sleepTime == null || wakeTime == null) {
            return null;
        }
        List<JsonObject> segments = new ArrayList<>();
        Map<Integer, Integer> minutes = new HashMap<>();
        for (JsonElement e : Json.arr(report, "sleepDetailList")) {
            JsonObject s = e.getAsJsonObject();
            Integer status = Json.integer(s, "sleepStatus");
            Long start = Json.lng(s, "startTime");
            Long end = Json.lng(s, "endTime");
            if (status == null || start == null || end == null || end < start) {
                continue;
            }
            int duration = (int) ((end - start) / 60_000);
            segments.add(Json.obj("duration", duration, "endTime", end, "sleepStatus", status, "startTime", start));
            minutes.merge(status, duration, Integer::sum);
        }
        segments.sort(Comparator.comparingLong(s -> Json.lng(s, "startTime")));
        if (segments.isEmpty()) {
            minutes.put(SLEEP_DEEP, Json.integer(report, "deepSleepDuration") == null ? 0 : Json.integer(report, "deepSleepDuration"));
            minutes.put(SLEEP_LIGHT, Json.integer(report, "lightSleepDuration") == null ? 0 : Json.integer(report, "lightSleepDuration"));
            minutes.put(SLEEP_REM, Json.integer(report, "remDuration") == null ? 0 : Json.integer(report, "remDuration"));
            minutes.put(SLEEP_WAKE, Json.integer(report, "awakeDuration") == null ? 0 : Json.integer(report, "awakeDuration"));
        }
        int all = minutes.values().stream().mapToInt(Integer::intValue).sum();
        int asleep = all - minutes.getOrDefault(SLEEP_WAKE, 0);
        JsonArray ratios = new JsonArray();
        for (Map.Entry<Integer, Integer> m : minutes.entrySet()) {
            ratios.add(Json.obj("duration", m.getValue(), "sleepRatio", all == 0 ? 0 : Math.round(100f * m.getValue() / all),
                    "sleepStatus", m.getKey()));
        }
        int startHour = Instant.ofEpochMilli(sleepTime).atZone(zone).getHour();
        Integer score = Json.integer(report, "sleepScore");
        return Json.obj("belongDay", startOf(dateOf(wakeTime, zone), zone), "fallSleep", Json.obj("sleepBaseValue", sleepTime),
                "hasRem", minutes.getOrDefault(SLEEP_REM, 0) > 0, "isNightSleep", startHour >= 18 || startHour < 6,
                "sleepDuration", Json.obj("sleepBaseValue", asleep), "sleepScore", score == null ? null : Json.obj("sleepBaseValue", score),
                "sleepSegments", segments, "totalSleepRatios", ratios, "wakeUp", Json.obj("sleepBaseValue", wakeTime));
    }

    /** SportRecordDTO of an uploaded exercise report. */
    static JsonObject sportRecord(JsonObject r) {
        return Json.obj("avgSpeed", r.get("avgSpeed"), "bestSpeed", r.get("bestSpeed"), "calories", r.get("calories"),
                "distance", r.get("distance"), "endTime", r.get("endTime"), "exerciseTime", r.get("exerciseTime"),
                "exerciseType", r.get("exerciseType"), "id", r.get("id"), "startTime", r.get("startTime"), "step", r.get("step"));
    }

    /** {value, time} of the latest positive temperature sample (samples utcOffSet seconds apart), or null. */
    static Object[] latestTemperature(List<JsonObject> records) {
        records.sort(Comparator.comparingLong((JsonObject r) -> Json.lng(r, "measurementDate", 0)).reversed());
        for (JsonObject rec : records) {
            JsonArray items = Json.arr(rec, "items");
            for (int i = items.size() - 1; i >= 0; i--) {
                if (!items.get(i).isJsonNull() && items.get(i).getAsFloat() > 0) {
                    return new Object[]{items.get(i).getAsFloat(),
                            Json.lng(rec, "measurementDate", 0) + i * Json.lng(rec, "utcOffSet", 0) * 1000};
                }
            }
        }
        return null;
    }
}
