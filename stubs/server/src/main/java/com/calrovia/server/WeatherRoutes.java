// Stand-in for the app's backend (which can't be had): a weather forecast computed from the position and the date (the app's WeatherApi).
package com.calrovia.server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.SplittableRandom;

/**
 * A simple climate model: the mean temperature falls with latitude, the seasonal swing grows with
 * it (opposite in the southern hemisphere), the daily swing peaks at 15:00; sunrise and sunset come
 * from the solar declination; clouds, rain, wind and air quality vary from day to day by a
 * generator seeded with the rounded position and the date, so one place and day always get the same
 * forecast. Dates and times are in the zone of the app's timezone parameter. The answer is wrapped
 * twice, as the app expects: data = {code:200, data: forecast}.
 */
final class WeatherRoutes implements Routes {
    private static final String[] WIND_DIRS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    @Override
    public void register(Router r, Store store) {
        r.post("/device-rest/api/weather/v1.0/local/weather/get", Router.Auth.NONE, call -> {
            JsonObject p = call.obj();
            Double lat = Json.dbl(p, "lat");
            Double lng = Json.dbl(p, "lng");
            if (lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                throw new ApiException(ApiException.BAD_REQUEST, "lat and lng are required");
            }
            return Json.obj("code", 200, "status", true, "data", forecast(lat, lng, ZonedDateTime.now(call.zone())));
        });
    }

    static JsonObject forecast(double lat, double lng, ZonedDateTime now) {
        ZoneId zone = now.getZone();
        List<JsonObject> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(day(lat, lng, now.toLocalDate().plusDays(i), zone, now));
        }
        List<JsonObject> hours = new ArrayList<>();
        ZonedDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        for (int i = 0; i < 24; i++) {
            hours.add(hourly(lat, lng, hour.plusHours(i)));
        }
        int aqi = (int) Json.lng(days.get(0), "aqi", 0);
        days.forEach(d -> d.remove("aqi"));
        return Json.obj("airQuality", aqi <= 50 ? "Excellent" : aqi <= 100 ? "Good" : aqi <= 150 ? "Lightly polluted" : "Moderately polluted",
                "aqi", aqi, "temp", hours.get(0).get("temp"), "updateTime", now.toInstant().toEpochMilli(),
                "locationName", String.format("%.2f%s, %.2f%s", Math.abs(lat), lat >= 0 ? "N" : "S", Math.abs(lng), lng >= 0 ? "E" : "W"),
                "weatherList", days, "hourlyWeatherList", hours);
    }

    /** The day's weather drawn from its seed: [cloud 0..1, rain 0..1, wind km/h, wind direction, aqi, temperature shift]. */
    private static double[] draw(double lat, double lng, LocalDate date) {
        SplittableRandom rnd = new SplittableRandom(Math.round(lat * 10) * 7_919L + Math.round(lng * 10) * 104_729L + date.toEpochDay() * 1_299_709L);
        return new double[]{rnd.nextDouble(), rnd.nextDouble(), 3 + rnd.nextInt(30), rnd.nextInt(8), 15 + rnd.nextInt(140), rnd.nextDouble(-3, 3)};
    }

    /** Mean temperature of the day in °C. */
    private static double meanTemp(double lat, LocalDate date, double shift) {
        double mean = 27 - 30 * Math.pow(Math.sin(Math.toRadians(Math.abs(lat))), 2);
        double swing = 0.3 * Math.abs(lat) * Math.signum(lat) * Math.cos(2 * Math.PI * (date.getDayOfYear() - 200) / 365.0);
        return mean + swing + shift;
    }

    private static int icon(double cloud, double rain, double temp, boolean night) {
        if (rain > 0.75) {
            if (temp < 0) {
                return rain > 0.9 ? 401 : 400;
            }
            return rain > 0.95 ? 307 : rain > 0.85 ? 306 : 305;
        }
        if (cloud < 0.3) {
            return night ? 150 : 100;
        }
        return cloud < 0.5 ? 103 : cloud < 0.7 ? 101 : 104;
    }

    private static String iconName(int icon) {
        switch (icon) {
            case 100: return "Sunny";
            case 150: return "Clear";
            case 101: return "Cloudy";
            case 103: return "Partly cloudy";
            case 104: return "Overcast";
            case 305: return "Light rain";
            case 306: return "Moderate rain";
            case 307: return "Heavy rain";
            case 400: return "Light snow";
            default: return "Moderate snow";
        }
    }

    /** Sunrise and sunset in hours UTC ({NaN, NaN} in polar night, {0, 24} in polar day). */
    private static double[] sun(double lat, double lng, LocalDate date) {
        int n = date.getDayOfYear();
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + n) / 365.0);
        double b = 2 * Math.PI * (n - 81) / 364.0;
        double eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
        double noon = 12 - lng / 15 - eot / 60;
        double cos = (Math.sin(Math.toRadians(-0.83)) - Math.sin(Math.toRadians(lat)) * Math.sin(decl))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(decl));
        if (cos > 1) {
            return new double[]{Double.NaN, Double.NaN};
        }
        if (cos < -1) {
            return new double[]{0, 24};
        }
        double half = Math.toDegrees(Math.acos(cos)) / 15;
        return new double[]{noon - half, noon + half};
    }

    private static String clock(LocalDate date, double utcHours, ZoneId zone) {
        if (Double.isNaN(utcHours)) {
            return null;
        }
        long minutes = Math.round(utcHours * 60);
        return date.atStartOfDay(ZoneOffset.UTC).plusMinutes(minutes).withZoneSameInstant(zone).toLocalTime()
                .truncatedTo(ChronoUnit.MINUTES).toString();
    }

    private static JsonObject day(double lat, double lng, LocalDate date, ZoneId zone, ZonedDateTime now) {
        double[] w = draw(lat, lng, date);
        double mean = meanTemp(lat, date, w[5]);
        double range = 10 - 6 * w[0];
        double[] sun = sun(lat, lng, date);
        int n = date.getDayOfYear();
        double noonElevation = 90 - Math.abs(lat - 23.44 * Math.sin(2 * Math.PI * (284 + n) / 365.0));
        int uv = (int) Math.round(Math.max(0, Math.min(11, 12 * Math.pow(Math.sin(Math.toRadians(Math.max(0, noonElevation))), 2) * (1 - 0.7 * w[0]))));
        int icon = icon(w[0], w[1], mean, false);
        return Json.obj("date", date.toString(), "humidity", (int) Math.round(35 + 40 * w[0] + 20 * w[1]),
                "sunrise", clock(date, sun[0], zone), "sunset", clock(date, sun[1], zone),
                "tempMax", (int) Math.round(mean + range / 2), "tempMin", (int) Math.round(mean - range / 2),
                "updateTime", now.toInstant().toEpochMilli(), "uvIndex", uv, "weatherIconCode", icon, "weatherName", iconName(icon),
                "windDir", WIND_DIRS[(int) w[3]], "windSpeed", (int) w[2], "aqi", (int) w[4]);
    }

    private static JsonObject hourly(double lat, double lng, ZonedDateTime time) {
        LocalDate date = time.toLocalDate();
        double[] w = draw(lat, lng, date);
        double mean = meanTemp(lat, date, w[5]);
        double range = 10 - 6 * w[0];
        double hourOfDay = time.getHour() + time.getMinute() / 60.0;
        double temp = mean + range / 2 * Math.cos(2 * Math.PI * (hourOfDay - 15) / 24);
        double[] sun = sun(lat, lng, date);
        double utc = time.withZoneSameInstant(ZoneOffset.UTC).toLocalTime().toSecondOfDay() / 3600.0;
        boolean night = Double.isNaN(sun[0]) || !(isBetween(utc, sun[0], sun[1]));
        int icon = icon(w[0], w[1], temp, night);
        return Json.obj("fxTime", time.toInstant().toEpochMilli(), "humidity", (int) Math.round(35 + 40 * w[0] + 20 * w[1] + 10 * (night ? 1 : 0)),
                "temp", (int) Math.round(temp), "weatherIconCode", icon, "weatherName", iconName(icon),
                "windDir", WIND_DIRS[(int) w[3]], "windSpeed", (int) w[2]);
    }

    /** Whether a UTC hour lies between sunrise and sunset given in UTC hours, which may run past midnight. */
    private static boolean isBetween(double utc, double rise, double set) {
        double length = set - rise;
        double since = ((utc - rise) % 24 + 24) % 24;
        return since <= length;
    }
}
