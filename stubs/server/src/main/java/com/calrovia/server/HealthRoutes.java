// Stand-in for the app's backend (which can't be had): the health read endpoints (the app's HeartRateApi, SleepApi, TemperatureApi, SportApi, StepApi, CaloriesApi, StandApi, ExerciseApi), answered from the user's uploads.
package com.calrovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import static com.calrovia.server.TodayRoutes.dateOf;
import static com.calrovia.server.TodayRoutes.dayMax;
import static com.calrovia.server.TodayRoutes.dayOf;

/**
 * Days are local dates in the zone of the app's timezone parameter and weeks the 7 days from the
 * queried start (the app sends Monday); a day or week without uploads answers no data (null) where
 * the screen shows a placeholder for it, else zeros. Goals come from the user's healthGoal and
 * sleepPlan settings; heart-rate zones from heartRateWarn or, unset, from 220 minus the age as the
 * app's HeartRateZone.genDefault (age 30 when unknown), a rate counting in the highest zone whose
 * minimum it reaches. Sleeps belong to the day they end on, and sleep answers are wrapped twice
 * ({code, status, data: {code, status, data}}). Temperatures from 37.2 °C on are high.
 */
final class HealthRoutes implements Routes {
    private static final String HR = "/heartrate-rest/hr/query/", SLEEP = "/sleep-rest/api/sleep/v1.0/",
            TEMP = "/temperature-rest/temperature/", SPORT = "/sport-rest/api/exercise/v1.0/",
            STEP = "/sport-rest/api/step/v1.0/query/", HEALTH = "/health-activity/api/health/";
    private static final Router.Auth USER = Router.Auth.USER;
    private static final long SLOT_MS = TodayRoutes.HR_SAMPLE_MS;
    private static final float HIGH_TEMP = 37.2f;
    /** Zone bounds as fractions of the maximum rate, as HeartRateZone.genDefault. */
    private static final double[] ZONE_FRACTIONS = {0.5, 0.6, 0.7, 0.8, 0.9};
    private static final String[] ZONE_KEYS = {"WarmUpInterval", "FatBurnInterval", "AerobicInterval", "AnaerobicInterval", "ExtremeInterval"};
    /** Sleep status codes in the order of the week's sleepRatios: Deep, Light, Rem, WakeUp. */
    private static final int[] STAGES = {3, 2, 4, 1};
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    private interface Sample {
        void at(long time, int bpm, long stepMs);
    }

    private interface SleepQuery {
        Object answer(Call call, long uid, ZoneId zone, LocalDate day, JsonObject body) throws ApiException;
    }

    @Override
    public void register(Router r, Store store) {
        r.get(HR + "getDayHeartRateInfo", USER, c -> heartRateDay(store, c.userId(), c.zone(), day(c)));
        r.get(HR + "getWeekHeartRateInfo", USER, c -> heartRateWeek(store, c.userId(), c.zone(), day(c)));

        sleep(r, "day/sleep/query", (c, uid, zone, day, body) -> {
            List<JsonObject> list = sleeps(store, uid, zone, day);
            if (list.isEmpty() && body.has("merge") && !body.get("merge").getAsBoolean()) {
                LocalDate before = null;
                for (JsonObject rec : store.records(uid, Store.SLEEP)) {
                    JsonObject d = TodayRoutes.sleepDetail(rec, zone);
                    LocalDate belong = d == null ? null : dateOf(Json.lng(d, "belongDay"), zone);
                    if (belong != null && belong.isBefore(day) && (before == null || belong.isAfter(before))) {
                        before = belong;
                    }
                }
                list = before == null ? list : sleeps(store, uid, zone, before);
            }
            return list;
        });
        sleep(r, "week/sleep/query", (c, uid, zone, day, body) -> sleepWeek(store, uid, zone, day));
        sleep(r, "sleep/heartrate/query", (c, uid, zone, day, body) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : sleeps(store, uid, zone, day)) {
                list.add(sleepHeartRate(store, uid, zone, s));
            }
            return list;
        });
        sleep(r, "period/sleep/query", (c, uid, zone, day, body) -> sleepPattern(store, uid, zone, day));
        sleep(r, "sleep/bloodoxygen/query", (c, uid, zone, day, body) -> sleepOxygen(store, uid, zone, sleeps(store, uid, zone, day)));

        r.get(TEMP + "getDayTemperatureInfo", USER, c -> temperature(temps(store, c.userId()), c.zone(), day(c), 1));
        r.get(TEMP + "getWeekTemperatureInfo", USER, c -> temperature(temps(store, c.userId()), c.zone(), day(c), 7));
        r.get(TEMP + "getAllTemperatureInfo", USER, c -> {
            Map<LocalDate, float[]> days = new TreeMap<>(Comparator.reverseOrder());
            for (Map.Entry<Long, Float> t : monthTemps(c).entrySet()) {
                float[] range = days.computeIfAbsent(dateOf(t.getKey(), c.zone()), d -> new float[]{t.getValue(), t.getValue()});
                range[0] = Math.min(range[0], t.getValue());
                range[1] = Math.max(range[1], t.getValue());
            }
            List<JsonObject> list = new ArrayList<>();
            days.forEach((d, range) -> list.add(Json.obj("date", TodayRoutes.startOf(d, c.zone()), "lowTemp", range[0], "highTemp", range[1])));
            return page(c, list);
        });
        r.get(TEMP + "getHigherTemperatureInfo", USER, c -> page(c, readings(monthTemps(c), true)));
        r.get(TEMP + "getSingleDayTemperatureInfo", USER, c -> {
            LocalDate day = day(c);
            return page(c, readings(temps(store, c.userId()).subMap(TodayRoutes.startOf(day, c.zone()), TodayRoutes.startOf(day.plusDays(1), c.zone())), false));
        });

        r.get(SPORT + "query/home", USER, c -> sportMonth(store, c));
        r.get(SPORT + "query/detail", USER, c -> sportDetail(store, c.userId(), c.zone(), sport(store, c)));
        r.get(SPORT + "change/delete", USER, c -> {
            String id = Json.str(sport(store, c), "id");
            store.removeRecords(c.userId(), Store.SPORT, rec -> id.equals(Json.str(rec, "id")));
            return null;
        });

        r.get(STEP + "day/get", USER, c -> stepDay(store, c.userId(), c.zone(), day(c)));
        r.get(STEP + "week/get", USER, c -> {
            long uid = c.userId();
            LocalDate start = day(c);
            JsonArray days = new JsonArray();
            double steps = 0, calories = 0, distance = 0;
            int reach = 0, active = 0;
            for (int d = 0; d < 7; d++) {
                JsonObject day = stepDay(store, uid, c.zone(), start.plusDays(d));
                int step = day.get("step").getAsInt(), goal = day.get("goalStep").getAsInt();
                days.add(Json.obj("step", step, "goal", goal, "measurementDate", TodayRoutes.startOf(start.plusDays(d), c.zone())));
                steps += step;
                calories += day.get("calories").getAsDouble();
                distance += day.get("distance").getAsDouble();
                active += step > 0 ? 1 : 0;
                reach += step > 0 && step >= goal ? 1 : 0;
            }
            return Json.obj("avgStep", active == 0 ? 0 : Math.round(steps / active), "reachDays", reach, "weekStep", (int) steps,
                    "weekCalories", calories, "weekDistance", distance, "dayStepList", days);
        });

        r.get(HEALTH + "v2.0/calories/day/query", USER, c -> caloriesDay(store, c.userId(), c.zone(), day(c), 1));
        r.get(HEALTH + "v2.0/calories/week/query", USER, c -> caloriesDay(store, c.userId(), c.zone(), day(c), 7));

        r.post(HEALTH + "v1.0/stand/day/data/get", USER, c -> standDay(store, c.userId(), c.zone(), bodyDay(c)));
        r.post(HEALTH + "v1.0/stand/week/data/get", USER, c -> {
            JsonArray days = new JsonArray();
            int total = 0, active = 0, reach = 0;
            for (int d = 0; d < 7; d++) {
                LocalDate day = bodyDay(c).plusDays(d);
                JsonObject s = standDay(store, c.userId(), c.zone(), day);
                int hours = s.get("standTimes").getAsInt();
                days.add(Json.obj("standTimes", hours, "date", day.toString(), "reachGoal", s.get("reachGoal")));
                total += hours;
                active += hours > 0 ? 1 : 0;
                reach += s.get("reachGoal").getAsBoolean() ? 1 : 0;
            }
            return Json.obj("avgStandTimes", active == 0 ? 0 : Math.round((float) total / active), "reachGoalDays", reach, "standDayList", days);
        });

        r.post(HEALTH + "v1.0/exercise/day/data/get", USER, c -> exerciseDay(store, c.userId(), c.zone(), bodyDay(c)));
        r.post(HEALTH + "v1.0/exercise/week/data/get", USER, c -> {
            JsonArray days = new JsonArray();
            int total = 0, active = 0, reach = 0;
            for (int d = 0; d < 7; d++) {
                LocalDate day = bodyDay(c).plusDays(d);
                JsonObject e = exerciseDay(store, c.userId(), c.zone(), day);
                int minutes = e.get("exerciseDuration").getAsInt();
                days.add(Json.obj("exerciseDuration", minutes, "reachGoal", e.get("reachGoal"), "date", day.toString()));
                total += minutes;
                active += minutes > 0 ? 1 : 0;
                reach += e.get("reachGoal").getAsBoolean() ? 1 : 0;
            }
            return Json.obj("avgExerciseDuration", active == 0 ? 0 : Math.round((float) total / active), "reachGoalDays", reach,
                    "totalExerciseDuration", total, "exerciseDayList", days);
        });
    }

    // ---- request helpers

    /** The local date of the queryTimeStamp parameter. */
    private static LocalDate day(Call c) throws ApiException {
        try {
            return dateOf(Long.parseLong(c.query("queryTimeStamp")), c.zone());
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_REQUEST, "queryTimeStamp is required");
        }
    }

    /** The local date of the JSON body's startTime. */
    private static LocalDate bodyDay(Call c) throws ApiException {
        Long start = Json.lng(c.obj(), "startTime");
        if (start == null) {
            throw new ApiException(ApiException.BAD_REQUEST, "startTime is required");
        }
        return dateOf(start, c.zone());
    }

    /** A SleepApi endpoint: POST {startTime, endTime, merge}, the answer wrapped in a second envelope. */
    private static void sleep(Router r, String path, SleepQuery query) {
        r.post(SLEEP + path, USER, c -> Json.obj("code", 200, "status", true,
                "data", query.answer(c, c.userId(), c.zone(), bodyDay(c), c.obj())));
    }

    /** {pageNum, pageSize, total, list} of the page the pageNum and pageSize parameters ask for (1 and 20 if absent). */
    private static JsonObject page(Call c, List<JsonObject> all) {
        int num = c.query("pageNum") == null ? 1 : Math.max(1, Integer.parseInt(c.query("pageNum")));
        int size = c.query("pageSize") == null ? 20 : Math.max(1, Integer.parseInt(c.query("pageSize")));
        int from = Math.min(all.size(), (num - 1) * size);
        return Json.obj("pageNum", num, "pageSize", size, "total", all.size(), "list", all.subList(from, Math.min(all.size(), from + size)));
    }

    private static long startOf(LocalDate day, ZoneId zone) {
        return TodayRoutes.startOf(day, zone);
    }

    /** Minutes since midnight; for a sleep starting the day before its wake-up, negative (23:00 → -60). */
    private static int clockMinutes(long time, long wake, ZoneId zone) {
        var t = Instant.ofEpochMilli(time).atZone(zone);
        return t.getHour() * 60 + t.getMinute() - (t.toLocalDate().equals(dateOf(wake, zone)) ? 0 : 1440);
    }

    private static String hhmm(long time, ZoneId zone) {
        return Instant.ofEpochMilli(time).atZone(zone).format(HH_MM);
    }

    // ---- heart rate

    /** Every heart-rate sample (5 minutes apart, or utcOffSet seconds in sport uploads) of the records. */
    private static void samples(List<JsonObject> records, Sample sample) {
        for (JsonObject rec : records) {
            long start = Json.lng(rec, "measurementDate", Json.lng(rec, "beginMeasurementDate", 0));
            long step = rec.has("utcOffSet") ? Json.lng(rec, "utcOffSet", 0) * 1000 : SLOT_MS;
            String hex = Json.str(rec, "heartRates");
            for (int i = 0; hex != null && i < hex.length() / 2; i++) {
                int bpm = Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
                if (bpm > 0 && bpm < 255) {
                    sample.at(start + i * step, bpm, step);
                }
            }
        }
    }

    /** Average bpm per slot of slotMs over n slots from 'from' (0 = none). */
    private static int[] slots(List<JsonObject> records, long from, long slotMs, int n) {
        long[] sum = new long[n], count = new long[n];
        samples(records, (time, bpm, step) -> {
            int i = (int) Math.floorDiv(time - from, slotMs);
            if (i >= 0 && i < n) {
                sum[i] += bpm;
                count[i]++;
            }
        });
        int[] avg = new int[n];
        for (int i = 0; i < n; i++) {
            avg[i] = count[i] == 0 ? 0 : Math.round((float) sum[i] / count[i]);
        }
        return avg;
    }

    /** The user's five zones as {min, max} bpm. */
    static int[][] zones(Store store, long uid, ZoneId zone) {
        int[][] zones = new int[5][];
        String saved = store.setting(uid, "heartRateWarn");
        JsonObject o = saved == null ? null : Json.GSON.fromJson(saved, JsonObject.class);
        for (int i = 0; o != null && i < 5; i++) {
            JsonObject range = o.has(ZONE_KEYS[i]) && o.get(ZONE_KEYS[i]).isJsonObject() ? o.getAsJsonObject(ZONE_KEYS[i]) : null;
            if (range == null) {
                o = null;
            } else {
                zones[i] = new int[]{Json.integer(range, "min"), Json.integer(range, "max")};
            }
        }
        if (o == null) {
            Store.User user = store.user(uid);
            int max = 220 - (user == null || user.birthday == null ? 30
                    : Period.between(dateOf(user.birthday, zone), LocalDate.now(zone)).getYears());
            for (int i = 0; i < 5; i++) {
                zones[i] = new int[]{(int) Math.round(max * ZONE_FRACTIONS[i]), i == 4 ? max : (int) Math.round(max * ZONE_FRACTIONS[i + 1] - 1)};
            }
        }
        return zones;
    }

    private static int zoneOf(int[][] zones, int bpm) {
        for (int i = 4; i >= 0; i--) {
            if (bpm >= zones[i][0]) {
                return i;
            }
        }
        return -1;
    }

    /** [{type 1..5, start, end, value}] and, when asked, the percent of the summed values. */
    private static JsonArray intervals(int[][] zones, long[] values, boolean percent) {
        long total = 0;
        for (long v : values) {
            total += v;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < 5; i++) {
            list.add(Json.obj("type", i + 1, "start", zones[i][0], "end", zones[i][1], "value", values[i],
                    "percent", percent ? (Object) (total == 0 ? 0 : Math.round(100f * values[i] / total)) : null));
        }
        return list;
    }

    /** HeartRateDTO of a day (as Today's card) with the minutes per zone. */
    static JsonObject heartRateDay(Store store, long uid, ZoneId zone, LocalDate day) {
        JsonObject dto = TodayRoutes.heartRateDay(store, uid, zone, day);
        if (dto != null) {
            int[][] zones = zones(store, uid, zone);
            long[] minutes = new long[5];
            for (JsonElement e : dto.getAsJsonObject("dailyHeartRateInfo").getAsJsonArray("dailyHeartRateList")) {
                int z = e.getAsInt() > 0 ? zoneOf(zones, e.getAsInt()) : -1;
                if (z >= 0) {
                    minutes[z] += SLOT_MS / 60_000;
                }
            }
            dto.add("heartRateIntervals", intervals(zones, minutes, false));
        }
        return dto;
    }

    /** HeartRateDTO of 7 days: each day's range, the week's range, average resting rate and zone minutes. */
    static JsonObject heartRateWeek(Store store, long uid, ZoneId zone, LocalDate start) {
        JsonArray days = new JsonArray();
        long[] minutes = new long[5];
        int max = 0, min = Integer.MAX_VALUE, silentSum = 0, silentDays = 0;
        for (int d = 0; d < 7; d++) {
            JsonObject dto = heartRateDay(store, uid, zone, start.plusDays(d));
            JsonObject info = dto == null ? new JsonObject() : dto.getAsJsonObject("dailyHeartRateInfo");
            int dayMaxRate = (int) Json.lng(info, "dailyMaxHeartRate", 0), dayMinRate = (int) Json.lng(info, "dailyMinHeartRate", 0);
            days.add(Json.obj("dailyMaxHeartRate", dayMaxRate, "dailyMinHeartRate", dayMinRate, "measurementDate", startOf(start.plusDays(d), zone)));
            if (dto == null) {
                continue;
            }
            max = Math.max(max, dayMaxRate);
            min = Math.min(min, dayMinRate);
            JsonArray iv = dto.getAsJsonArray("heartRateIntervals");
            for (int i = 0; i < 5; i++) {
                minutes[i] += iv.get(i).getAsJsonObject().get("value").getAsLong();
            }
            Integer silent = Json.integer(dto.getAsJsonObject("silentHeartRateInfo"), "silentHeartRate");
            if (silent != null) {
                silentSum += silent;
                silentDays++;
            }
        }
        if (max == 0) {
            return null;
        }
        return Json.obj("dailyHeartRateInfos", days, "maxHeartRate", max, "minHeartRate", min,
                "silentHeartRateInfo", silentDays == 0 ? null : Json.obj("avgSilentHeartRate", Math.round((float) silentSum / silentDays)),
                "heartRateIntervals", intervals(zones(store, uid, zone), minutes, false),
                "startDate", startOf(start, zone), "endDate", startOf(start.plusDays(7), zone) - 1);
    }

    // ---- sleep

    private static long fall(JsonObject sleep) {
        return sleep.getAsJsonObject("fallSleep").get("sleepBaseValue").getAsLong();
    }

    private static long wake(JsonObject sleep) {
        return sleep.getAsJsonObject("wakeUp").get("sleepBaseValue").getAsLong();
    }

    private static int minutes(JsonObject sleep) {
        return sleep.getAsJsonObject("sleepDuration").get("sleepBaseValue").getAsInt();
    }

    private static boolean night(JsonObject sleep) {
        return sleep.get("isNightSleep").getAsBoolean();
    }

    /** The day's sleeps (SleepDetailDTO as Today's card, plus the stage ratios of their first 90 minutes), earliest first. */
    static List<JsonObject> sleeps(Store store, long uid, ZoneId zone, LocalDate day) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rec : store.records(uid, Store.SLEEP)) {
            JsonObject sleep = TodayRoutes.sleepDetail(rec, zone);
            if (sleep != null && Json.lng(sleep, "belongDay") == startOf(day, zone)) {
                long end = fall(sleep) + 90 * 60_000L;
                Map<Integer, Long> stages = new TreeMap<>();
                long all = 0;
                for (JsonElement e : sleep.getAsJsonArray("sleepSegments")) {
                    JsonObject s = e.getAsJsonObject();
                    long ms = Math.min(Json.lng(s, "endTime"), end) - Json.lng(s, "startTime");
                    if (ms > 0) {
                        stages.merge(Json.integer(s, "sleepStatus"), ms, Long::sum);
                        all += ms;
                    }
                }
                JsonArray ratios = new JsonArray();
                for (Map.Entry<Integer, Long> s : stages.entrySet()) {
                    ratios.add(Json.obj("duration", s.getValue() / 60_000, "sleepRatio", Math.round(100f * s.getValue() / all), "sleepStatus", s.getKey()));
                }
                sleep.add("ninetySleepRatios", ratios);
                list.add(sleep);
            }
        }
        list.sort(Comparator.comparingLong(HealthRoutes::fall));
        return list;
    }

    /** The sleep goal in seconds (sleepPlan's SleepDuration, 7.5 h by default). */
    private static long sleepGoal(Store store, long uid) {
        String plan = store.setting(uid, "sleepPlan");
        return plan == null ? 27000 : Json.lng(Json.GSON.fromJson(plan, JsonObject.class), "SleepDuration", 27000);
    }

    /** SleepDayData of a day: the times of its longest (night) sleep, the minutes of all its sleeps and whether they reach the goal. */
    private static JsonObject sleepDay(List<JsonObject> sleeps, long dayStart, long goal, boolean nightOnly) {
        JsonObject main = null;
        int total = 0;
        for (JsonObject s : sleeps) {
            if (!nightOnly || night(s)) {
                total += minutes(s);
                main = main == null || minutes(s) > minutes(main) ? s : main;
            }
        }
        return main == null ? Json.obj("sleepTime", 0, "awakeningTime", 0, "startOfBelongDay", dayStart)
                : Json.obj("sleepTime", fall(main), "awakeningTime", wake(main), "startOfBelongDay", dayStart,
                "sleepDuration", total, "reachGoal", total * 60L >= goal);
    }

    /** Adds earliestFallSleep, latestFallSleep and latestWakeUp (by clock time) of the days with sleep; false if none. */
    private static boolean extremes(JsonObject dto, JsonArray days, ZoneId zone) {
        JsonObject earliest = null, latest = null, lastWake = null;
        for (JsonElement e : days) {
            JsonObject d = e.getAsJsonObject();
            long sleep = Json.lng(d, "sleepTime", 0), wake = Json.lng(d, "awakeningTime", 0);
            if (sleep <= 0) {
                continue;
            }
            int at = clockMinutes(sleep, wake, zone);
            earliest = earliest == null || at < clockMinutes(Json.lng(earliest, "sleepTime"), Json.lng(earliest, "awakeningTime"), zone) ? d : earliest;
            latest = latest == null || at > clockMinutes(Json.lng(latest, "sleepTime"), Json.lng(latest, "awakeningTime"), zone) ? d : latest;
            lastWake = lastWake == null || clockMinutes(wake, wake, zone) > clockMinutes(Json.lng(lastWake, "awakeningTime"), Json.lng(lastWake, "awakeningTime"), zone) ? d : lastWake;
        }
        if (earliest == null) {
            return false;
        }
        dto.add("earliestFallSleep", earliest.get("sleepTime"));
        dto.add("latestFallSleep", latest.get("sleepTime"));
        dto.add("latestWakeUp", lastWake.get("awakeningTime"));
        return true;
    }

    /** SleepWeekDTO of 7 days, or null when none has sleep. */
    static JsonObject sleepWeek(Store store, long uid, ZoneId zone, LocalDate start) {
        long goal = sleepGoal(store, uid);
        JsonArray days = new JsonArray();
        long[] stages = new long[5];
        int total = 0, withSleep = 0, reach = 0, scoreSum = 0, scored = 0;
        for (int d = 0; d < 7; d++) {
            List<JsonObject> sleeps = sleeps(store, uid, zone, start.plusDays(d));
            JsonObject day = sleepDay(sleeps, startOf(start.plusDays(d), zone), goal, false);
            days.add(day);
            if (sleeps.isEmpty()) {
                continue;
            }
            withSleep++;
            total += day.get("sleepDuration").getAsInt();
            reach += day.get("reachGoal").getAsBoolean() ? 1 : 0;
            JsonObject main = sleeps.stream().max(Comparator.comparingInt(HealthRoutes::minutes)).get();
            if (main.has("sleepScore")) {
                scoreSum += main.getAsJsonObject("sleepScore").get("sleepBaseValue").getAsInt();
                scored++;
            }
            for (JsonObject s : sleeps) {
                for (JsonElement e : s.getAsJsonArray("totalSleepRatios")) {
                    stages[e.getAsJsonObject().get("sleepStatus").getAsInt()] += e.getAsJsonObject().get("duration").getAsLong();
                }
            }
        }
        if (withSleep == 0) {
            return null;
        }
        long all = stages[1] + stages[2] + stages[3] + stages[4];
        JsonArray ratios = new JsonArray();
        for (int status : STAGES) {
            ratios.add(Json.obj("sleepBaseValue", all == 0 ? 0 : Math.round(100f * stages[status] / all)));
        }
        JsonObject dto = Json.obj("avgSleepDuration", Json.obj("sleepBaseValue", Math.round((float) total / withSleep)),
                "avgSleepScore", scored == 0 ? null : Json.obj("sleepBaseValue", Math.round((float) scoreSum / scored)),
                "reachGoalDays", Json.obj("sleepBaseValue", reach), "sleepDayData", days, "sleepRatios", ratios);
        extremes(dto, days, zone);
        return dto;
    }

    /** SleepRegularPattern: the night sleeps of the 7 days ending on the day (the day last), or null when there are none. */
    static JsonObject sleepPattern(Store store, long uid, ZoneId zone, LocalDate day) {
        long goal = sleepGoal(store, uid);
        JsonArray days = new JsonArray();
        for (int d = 6; d >= 0; d--) {
            days.add(sleepDay(sleeps(store, uid, zone, day.minusDays(d)), startOf(day.minusDays(d), zone), goal, true));
        }
        JsonObject dto = Json.obj("sleepDayData", days);
        return extremes(dto, days, zone) ? dto : null;
    }

    /** SleepHeartRateDTO of a sleep: its 5-minute rates (100 and over abnormal) and the resting rate of its day. */
    static JsonObject sleepHeartRate(Store store, long uid, ZoneId zone, JsonObject sleep) {
        long from = Math.floorDiv(fall(sleep), SLOT_MS) * SLOT_MS;
        int[] rates = slots(store.records(uid, Store.HEART_RATE), from, SLOT_MS, (int) ((wake(sleep) - from + SLOT_MS - 1) / SLOT_MS));
        JsonArray list = new JsonArray();
        for (int i = 0; i < rates.length; i++) {
            list.add(Json.obj("heartRateVal", rates[i], "isAbnormal", rates[i] >= 100, "time", hhmm(from + i * SLOT_MS, zone)));
        }
        JsonObject resting = null;
        for (JsonObject rec : store.records(uid, Store.RESTING_HEART_RATE)) {
            long time = Json.lng(rec, "measurementDate", 0);
            if (startOf(dateOf(time, zone), zone) == Json.lng(sleep, "belongDay") && (resting == null || time > Json.lng(resting, "measurementDate", 0))) {
                resting = rec;
            }
        }
        return Json.obj("heartRateList", list, "silentHeartRate", resting == null ? null : resting.get("silentHeartRate"));
    }

    /** SleepOxygenDTO of the day's night sleeps, or null without readings. */
    static JsonObject sleepOxygen(Store store, long uid, ZoneId zone, List<JsonObject> sleeps) {
        TreeMap<Long, int[]> readings = new TreeMap<>();
        Map<Long, Long> wakeOf = new TreeMap<>();
        for (JsonObject rec : store.records(uid, Store.SPO2)) {
            long time = Json.lng(rec, "startTime", 0);
            Integer max = Json.integer(rec, "spo2Max"), min = Json.integer(rec, "spo2Min");
            for (JsonObject s : sleeps) {
                if (night(s) && max != null && max > 0 && time >= fall(s) && time < wake(s)) {
                    readings.put(time, new int[]{max, min == null || min <= 0 ? max : min});
                    wakeOf.put(time, wake(s));
                }
            }
        }
        if (readings.isEmpty()) {
            return null;
        }
        JsonArray list = new JsonArray();
        int max = 0, min = Integer.MAX_VALUE;
        for (Map.Entry<Long, int[]> e : readings.entrySet()) {
            Long next = readings.higherKey(e.getKey());
            list.add(Json.obj("startTime", hhmm(e.getKey(), zone), "endTime", hhmm(next == null ? wakeOf.get(e.getKey()) : next, zone),
                    "maxVal", e.getValue()[0], "minVal", e.getValue()[1], "type", 0));
            max = Math.max(max, e.getValue()[0]);
            min = Math.min(min, e.getValue()[1]);
        }
        return Json.obj("bloodOxygenList", list, "totalMaxVal", max, "totalMinVal", min);
    }

    // ---- temperature

    /** Every positive body temperature (time → °C), uploads utcOffSet seconds apart. */
    private static TreeMap<Long, Float> temps(Store store, long uid) {
        TreeMap<Long, Float> temps = new TreeMap<>();
        for (JsonObject rec : store.records(uid, Store.TEMPERATURE)) {
            JsonArray items = Json.arr(rec, "items");
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isJsonNull() && items.get(i).getAsFloat() > 0) {
                    temps.put(Json.lng(rec, "measurementDate", 0) + i * Json.lng(rec, "utcOffSet", 0) * 1000, items.get(i).getAsFloat());
                }
            }
        }
        return temps;
    }

    /** The user's temperatures, of the queryTimeStamp's month if given. */
    private static SortedMap<Long, Float> monthTemps(Call c) throws ApiException {
        TreeMap<Long, Float> temps = temps(c.store, c.userId());
        if (c.query("queryTimeStamp") == null) {
            return temps;
        }
        YearMonth month = YearMonth.from(day(c));
        return temps.subMap(startOf(month.atDay(1), c.zone()), startOf(month.plusMonths(1).atDay(1), c.zone()));
    }

    /** [{date, temp}] newest first; only the high ones if asked. */
    private static List<JsonObject> readings(SortedMap<Long, Float> temps, boolean highOnly) {
        List<JsonObject> list = new ArrayList<>();
        temps.forEach((time, temp) -> {
            if (!highOnly || temp >= HIGH_TEMP) {
                list.add(0, Json.obj("date", time, "temp", temp));
            }
        });
        return list;
    }

    /** TemperatureDTO of one day (hourly ranges) or a week (daily ranges), or null without readings. */
    static JsonObject temperature(TreeMap<Long, Float> all, ZoneId zone, LocalDate from, int days) {
        SortedMap<Long, Float> temps = all.subMap(startOf(from, zone), startOf(from.plusDays(days), zone));
        if (temps.isEmpty()) {
            return null;
        }
        Map<Long, float[]> slots = new TreeMap<>();
        temps.forEach((time, temp) -> {
            var at = Instant.ofEpochMilli(time).atZone(zone);
            long slot = (days == 1 ? at.truncatedTo(ChronoUnit.HOURS) : at.truncatedTo(ChronoUnit.DAYS)).toInstant().toEpochMilli();
            float[] range = slots.computeIfAbsent(slot, s -> new float[]{temp, temp});
            range[0] = Math.min(range[0], temp);
            range[1] = Math.max(range[1], temp);
        });
        JsonArray chart = new JsonArray();
        float low = Float.MAX_VALUE, high = 0;
        for (Map.Entry<Long, float[]> s : slots.entrySet()) {
            var start = Instant.ofEpochMilli(s.getKey()).atZone(zone);
            chart.add(Json.obj("startTime", s.getKey(), "endTime", (days == 1 ? start.plusHours(1) : start.plusDays(1)).toInstant().toEpochMilli(),
                    "minTemp", s.getValue()[0], "maxTemp", s.getValue()[1]));
            low = Math.min(low, s.getValue()[0]);
            high = Math.max(high, s.getValue()[1]);
        }
        return Json.obj("lowTemp", low, "highTemp", high, "latestTime", temps.lastKey(), "latestValue", temps.get(temps.lastKey()),
                "chartData", chart, "highData", readings(temps, true));
    }

    // ---- sport

    /** The user's exercise record named by the id parameter. */
    private static JsonObject sport(Store store, Call c) throws ApiException {
        String id = c.query("id");
        for (JsonObject rec : store.records(c.userId(), Store.SPORT)) {
            if (id != null && id.equals(Json.str(rec, "id"))) {
                return rec;
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "No such exercise record");
    }

    /** SportStatisticsDTO of records. */
    private static JsonObject statistics(List<JsonObject> records, long startDate, long endDate) {
        double calories = 0;
        long seconds = 0;
        for (JsonObject rec : records) {
            calories += Json.dbl(rec, "calories", 0);
            seconds += Json.lng(rec, "exerciseTime", 0);
        }
        return Json.obj("calories", calories, "exerciseCount", records.size(), "exerciseTime", seconds, "startDate", startDate, "endDate", endDate);
    }

    /** SportMonthDTO: the month's records (of the exerciseType code if given), newest first, by week (Monday to Sunday within the month). */
    static JsonObject sportMonth(Store store, Call c) throws ApiException {
        ZoneId zone = c.zone();
        LocalDate month = day(c).withDayOfMonth(1), next = month.plusMonths(1);
        String type = c.query("exerciseType");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject rec : store.records(c.userId(), Store.SPORT)) {
            long start = Json.lng(rec, "startTime", 0);
            if (start >= startOf(month, zone) && start < startOf(next, zone) && (type == null || type.equals(Json.str(rec, "exerciseType")))) {
                records.add(rec);
            }
        }
        records.sort(Comparator.comparingLong((JsonObject rec) -> Json.lng(rec, "startTime", 0)).reversed());
        Map<LocalDate, List<JsonObject>> weeks = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject rec : records) {
            weeks.computeIfAbsent(dateOf(Json.lng(rec, "startTime"), zone).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), w -> new ArrayList<>()).add(rec);
        }
        JsonArray list = new JsonArray();
        weeks.forEach((monday, recs) -> {
            LocalDate first = monday.isBefore(month) ? month : monday, last = monday.plusDays(6).isBefore(next) ? monday.plusDays(6) : next.minusDays(1);
            List<JsonObject> rows = new ArrayList<>();
            recs.forEach(rec -> rows.add(TodayRoutes.sportRecord(rec)));
            list.add(Json.obj("sportStatisticsInfo", statistics(recs, startOf(first, zone), startOf(last, zone)), "exerciseRecordList", rows));
        });
        return Json.obj("sportStatisticsInfo", records.isEmpty() ? null : statistics(records, startOf(month, zone), startOf(next, zone) - 1),
                "weekSportsInfoList", list);
    }

    /** SportDetailDTO: the record, its heart rate per minute with the seconds per zone, and its paces. */
    static JsonObject sportDetail(Store store, long uid, ZoneId zone, JsonObject rec) {
        long start = Json.lng(rec, "startTime", 0), end = Json.lng(rec, "endTime", start);
        JsonObject info = rec.deepCopy();
        info.addProperty("step", Json.lng(info, "step", 0));
        List<JsonObject> hr = store.records(uid, Store.SPORT_HEART_RATE, Json.str(rec, "deviceId"));
        hr.removeIf(h -> Json.lng(h, "beginMeasurementDate", 0) < start || Json.lng(h, "beginMeasurementDate", 0) >= end);
        int[][] zones = zones(store, uid, zone);
        long[] seconds = new long[5];
        samples(hr, (time, bpm, step) -> {
            if (time < end && zoneOf(zones, bpm) >= 0) {
                seconds[zoneOf(zones, bpm)] += step / 1000;
            }
        });
        int[] perMinute = slots(hr, start, 60_000, (int) ((end - start + 59_999) / 60_000));
        List<Integer> minutes = new ArrayList<>();
        for (int v : perMinute) {
            minutes.add(v);
        }
        JsonObject heartRate = hr.isEmpty() ? null : Json.obj("startTime", start, "endTime", end, "heartRateList", minutes,
                "heartRateIntervals", intervals(zones, seconds, true));
        JsonObject paces = null;
        for (JsonObject p : store.records(uid, Store.SPORT_PACES)) {
            if (Json.str(rec, "id").equals(Json.str(p, "id"))) {
                paces = Json.obj("paceInterval", p.get("paceInterval"), "paces", p.get("paces"));
            }
        }
        return Json.obj("exerciseInfo", info, "heartRateInfo", heartRate, "speedInfo", paces);
    }

    // ---- steps, calories, stand, exercise minutes

    /**
     * 24 hourly values of a day from running hour totals (stamped at the end of their hour), of the
     * device with the largest total.
     */
    static float[] hourly(List<JsonObject> rows, String field, LocalDate day, ZoneId zone) {
        Map<String, float[]> hours = new TreeMap<>();
        Map<String, Float> totals = new TreeMap<>();
        rows.sort(Comparator.comparingLong(r -> Json.lng(r, "measurementTime", 0)));
        for (JsonObject rec : rows) {
            long time = Json.lng(rec, "measurementTime", 0);
            if (dayOf(time, zone).equals(day)) {
                String device = String.valueOf(Json.str(rec, "deviceId"));
                float value = (float) Json.dbl(rec, field, 0), before = totals.getOrDefault(device, 0f);
                hours.computeIfAbsent(device, d -> new float[24])[Instant.ofEpochMilli(time - 1).atZone(zone).getHour()] += Math.max(0, value - before);
                totals.put(device, Math.max(before, value));
            }
        }
        return totals.entrySet().stream().max(Map.Entry.comparingByValue()).map(e -> hours.get(e.getKey())).orElse(new float[24]);
    }

    private static List<Float> list(float[] values) {
        List<Float> list = new ArrayList<>();
        for (float v : values) {
            list.add(v);
        }
        return list;
    }

    /** StepBean of a day: the larger of the day rows and the hour totals, and the steps per hour. */
    static JsonObject stepDay(Store store, long uid, ZoneId zone, LocalDate day) {
        List<JsonObject> days = store.records(uid, Store.STEP_DAY), hours = store.records(uid, Store.STEP_HOUR);
        return Json.obj("step", (int) Math.max(dayMax(days, "step", day, zone), dayMax(hours, "step", day, zone)),
                "goalStep", store.healthGoal(uid).get("step"),
                "calories", Math.max(dayMax(days, "calories", day, zone), dayMax(hours, "calories", day, zone)),
                "distance", Math.max(dayMax(days, "distance", day, zone), dayMax(hours, "distance", day, zone)),
                "hourSteps", list(hourly(hours, "step", day, zone)));
    }

    /**
     * CaloriesDetailDTO of a day (Today's card with the calories per exercise type) or of a week
     * (daily totals, average per day with calories, per exercise type), or null without calories.
     */
    static JsonObject caloriesDay(Store store, long uid, ZoneId zone, LocalDate start, int days) {
        List<Float> totals = new ArrayList<>();
        float total = 0;
        int active = 0;
        JsonObject first = null;
        for (int d = 0; d < days; d++) {
            JsonObject day = TodayRoutes.caloriesDay(store, uid, start.plusDays(d), zone);
            float calories = day == null ? 0 : day.getAsJsonObject("dayCaloriesInfo").get("totalCalories").getAsFloat();
            totals.add(calories);
            total += calories;
            active += calories > 0 ? 1 : 0;
            first = d == 0 ? day : first;
        }
        if (total <= 0) {
            return null;
        }
        Map<String, Float> byType = new TreeMap<>();
        for (JsonObject rec : store.records(uid, Store.SPORT_CALORIE)) {
            LocalDate day = dateOf(Json.lng(rec, "measurementTime", 0), zone);
            if (!day.isBefore(start) && day.isBefore(start.plusDays(days)) && Json.str(rec, "exerciseType") != null) {
                for (JsonElement e : Json.arr(rec, "caloriesArrays")) {
                    byType.merge(Json.str(rec, "exerciseType"), e.getAsFloat(), Float::sum);
                }
            }
        }
        JsonArray exercises = new JsonArray();
        float all = total;
        byType.forEach((type, calories) -> exercises.add(Json.obj("exerciseType", Integer.parseInt(type), "calories", calories,
                "percent", Math.round(1000f * calories / all) / 10f)));
        if (days == 1) {
            first.add("exerciseInfoList", exercises);
            return first;
        }
        return Json.obj("weekCaloriesInfo", Json.obj("avgCalories", total / active, "totalCalories", total, "caloriesArray", totals,
                "belongDay", startOf(start, zone), "userId", uid), "activityInfoList", exercises, "goal", store.healthGoal(uid).get("calorie"));
    }

    /** StandBean of a day: the hours of the device with the most, one value per hour (2 = stood). */
    static JsonObject standDay(Store store, long uid, ZoneId zone, LocalDate day) {
        String best = "";
        for (JsonObject rec : store.records(uid, Store.STAND)) {
            String detail = Json.str(rec, "standDetail");
            if (detail != null && dayOf(Json.lng(rec, "measurementTime", 0), zone).equals(day)
                    && detail.chars().filter(ch -> ch == '2').count() > best.chars().filter(ch -> ch == '2').count()) {
                best = detail;
            }
        }
        float[] hours = new float[24];
        for (int i = 0; i < Math.min(24, best.length()); i++) {
            hours[i] = Character.isDigit(best.charAt(i)) ? best.charAt(i) - '0' : 0;
        }
        int stood = TodayRoutes.standHours(store.records(uid, Store.STAND), day, zone), goal = store.healthGoal(uid).get("stand").getAsInt();
        return Json.obj("standTimes", stood, "standGoal", goal, "reachGoal", stood >= goal, "standList", list(hours));
    }

    /** ExerciseBean of a day: the minutes (as Today's ring), per hour, and against the goal. */
    static JsonObject exerciseDay(Store store, long uid, ZoneId zone, LocalDate day) {
        List<JsonObject> hours = store.records(uid, Store.ACTIVITY_HOUR);
        int minutes = (int) Math.max(dayMax(store.records(uid, Store.ACTIVITY_DAY), "midStrengthDuration", day, zone),
                dayMax(hours, "midStrengthDuration", day, zone));
        int goal = store.healthGoal(uid).get("bodyActivity").getAsInt();
        return Json.obj("exerciseDuration", minutes, "exerciseGoal", goal, "reachGoal", minutes >= goal,
                "exerciseList", list(hourly(hours, "midStrengthDuration", day, zone)));
    }
}
