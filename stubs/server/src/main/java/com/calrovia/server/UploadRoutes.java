// Stand-in for the app's backend (which can't be had): the 17 health-data upload endpoints (the app's DataUploadApi).
package com.calrovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each record is kept as sent (plus its deviceId) under the user of the cookie token, by kind
 * (Store constants), device and the record's own time or id; a record sent again replaces the old
 * one. Stand records are kept one per device and day.
 */
final class UploadRoutes implements Routes {
    private interface Items {
        List<JsonObject> of(Call call) throws ApiException;
    }

    @Override
    public void register(Router r, Store store) {
        upload(r, "/sport-rest/api/step/v1.0/upload/batchUploadDayStep", Store.STEP_DAY, UploadRoutes::list, "measurementTime");
        upload(r, "/sport-rest/api/step/v1.0/upload/uploadHourStep", Store.STEP_HOUR, UploadRoutes::list, "measurementTime");
        upload(r, "/health-activity/api/health/v1.0/day/body/activity/upload/multi", Store.ACTIVITY_DAY, c -> inner(c, "dataList"), "measurementTime");
        upload(r, "/health-activity/api/health/v1.0/hour/body/activity/upload", Store.ACTIVITY_HOUR, UploadRoutes::array, "measurementTime");
        upload(r, "/health-activity/api/health/v1.0/stand/data/upload", Store.STAND, UploadRoutes::array, "measurementTime");
        upload(r, "/health-activity/api/health/v2.0/calories/day/upload", Store.CALORIE_DAY, UploadRoutes::array, "measurementTime");
        upload(r, "/health-activity/api/health/v1.0/calories/hour/upload", Store.CALORIE_HOUR, UploadRoutes::array, "measurementTime");
        upload(r, "/health-activity/api/health/v1.0/calories/sportHour/upload", Store.SPORT_CALORIE, UploadRoutes::array, "measurementTime");
        upload(r, "/sleep-rest/api/sleep/v2.0/sleep/analysis/result/upload", Store.SLEEP, UploadRoutes::array, "sleepTime");
        upload(r, "/sleep-rest/api/sleep/v1.0/blood/oxygen/upload", Store.SPO2, c -> inner(c, "uploadDataList"), "startTime");
        upload(r, "/temperature-rest/temperature/uploadTemperature", Store.TEMPERATURE, c -> inner(c, "list"), "measurementDate", "type");
        upload(r, "/heartrate-rest/hr/upload/uploadHeartRate", Store.HEART_RATE, UploadRoutes::heartRates, "measurementDate");
        upload(r, "/heartrate-rest/hr/upload/uploadSportHeartRate", Store.SPORT_HEART_RATE, UploadRoutes::heartRates, "beginMeasurementDate");
        upload(r, "/heartrate-rest/hr/upload/uploadSilentHeartRate", Store.RESTING_HEART_RATE, UploadRoutes::list, "measurementDate");
        upload(r, "/heartrate-rest/hr/upload/uploadSportHeartRateRange", Store.SPORT_HR_RANGE, UploadRoutes::list, "startTime");
        upload(r, "/sport-rest/api/exercise/v1.0/upload", Store.SPORT, UploadRoutes::list, "id");
        upload(r, "/sport-rest/api/exercise/v1.0/upload/paces", Store.SPORT_PACES, c -> List.of(c.obj()), "id");
    }

    private static void upload(Router r, String path, String kind, Items items, String... keys) {
        r.post(path, Router.Auth.USER, call -> {
            long uid = call.userId();
            if (call.store.uploadsDown) {
                throw new ApiException(ApiException.SERVER_ERROR, "The upload service is down");
            }
            List<JsonObject> list = items.of(call);
            List<String> keyList = new ArrayList<>();
            for (JsonObject item : list) {
                if (!kind.equals(Store.SPORT_PACES) && Json.str(item, "deviceId") == null) {
                    throw new ApiException(ApiException.BAD_REQUEST, "deviceId is required in every record");
                }
                StringBuilder key = new StringBuilder();
                for (String k : keys) {
                    if (Json.str(item, k) == null) {
                        throw new ApiException(ApiException.BAD_REQUEST, k + " is required in every record");
                    }
                    key.append(Json.str(item, k)).append('|');
                }
                keyList.add(kind.equals(Store.STAND) ? TodayRoutes.dayOf(Json.lng(item, "measurementTime"), call.zone()).toString() : key.toString());
            }
            for (int i = 0; i < list.size(); i++) {
                call.store.putRecord(uid, kind, Json.str(list.get(i), "deviceId"), keyList.get(i), list.get(i));
            }
            return null;
        });
    }

    private static List<JsonObject> objects(JsonArray array) throws ApiException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (!e.isJsonObject()) {
                throw new ApiException(ApiException.BAD_REQUEST, "Records must be JSON objects");
            }
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** {list:[…]} */
    private static List<JsonObject> list(Call call) throws ApiException {
        return objects(Json.arr(call.obj(), "list"));
    }

    /** A bare array. */
    private static List<JsonObject> array(Call call) throws ApiException {
        return objects(call.array());
    }

    /** {deviceId, FIELD:[…]}: the outer deviceId goes to every record that lacks one. */
    private static List<JsonObject> inner(Call call, String field) throws ApiException {
        JsonObject body = call.obj();
        List<JsonObject> list = objects(Json.arr(body, field));
        for (JsonObject item : list) {
            if (!item.has("deviceId") && body.has("deviceId")) {
                item.add("deviceId", body.get("deviceId"));
            }
            if (!item.has("type") && body.has("type")) {
                item.add("type", body.get("type"));
            }
        }
        return list;
    }

    /** {list:[…]} whose heartRates hold quantityOfHeartRate samples as hex bytes. */
    private static List<JsonObject> heartRates(Call call) throws ApiException {
        List<JsonObject> list = list(call);
        for (JsonObject item : list) {
            String hex = Json.str(item, "heartRates");
            Integer quantity = Json.integer(item, "quantityOfHeartRate");
            if (hex == null || quantity == null || !hex.matches("([0-9a-fA-F]{2})*") || hex.length() != quantity * 2) {
                throw new ApiException(ApiException.BAD_REQUEST, "heartRates must hold quantityOfHeartRate hex bytes");
            }
        }
        return list;
    }
}
