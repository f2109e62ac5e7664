// Stand-in for the app's backend (which can't be had): watch firmware releases and their files.
package com.calrovia.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.calrovia.server.Call.need;

/**
 * Every watch model has the same releases (data of the stand-in, oldest first). getLastFirmware
 * answers the newest release when it is newer than the version sent (numbers compared in order),
 * else no data; getFirmwareInfo answers the release of the version sent, if the server knows it.
 * The files of every product's releases are put on the server when it starts (served under
 * /files/): the line "CFW &lt;model&gt; &lt;version&gt;", then 6000 bytes of image.
 */
final class FirmwareRoutes implements Routes {
    static final Map<String, String> RELEASES = new LinkedHashMap<>();

    static {
        RELEASES.put("V1.0.1", "First release.");
        RELEASES.put("V1.0.2", "Steadier connection and faster sync.");
    }

    @Override
    public void register(Router r, Store store) {
        for (String[] product : DeviceRoutes.PRODUCTS) {
            for (String version : RELEASES.keySet()) {
                store.putFile(fileName(product[2], version), "application/octet-stream", image(product[2], version));
            }
        }

        r.post("/device-rest/device_info/getLastFirmware", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            String newest = List.copyOf(RELEASES.keySet()).get(RELEASES.size() - 1);
            String current = Json.str(p, "softwareVersion");
            return current == null || compare(newest, current) > 0 ? release(call, p, newest) : null;
        });

        r.post("/device-rest/firmware/getFirmwareInfo", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            String current = Json.str(p, "softwareVersion");
            return RELEASES.containsKey(current) ? release(call, p, current) : null;
        });
    }

    private static JsonObject release(Call call, JsonObject p, String version) throws ApiException {
        String model = need(p, "model");
        byte[] image = image(model, version);
        return Json.obj("name", fileName(model, version), "size", String.valueOf(image.length), "md5", md5(image), "softwareVersion", version,
                "fileUrl", call.baseUrl() + "/files/" + fileName(model, version), "describe", RELEASES.get(version), "model", model,
                "hardwareVersion", Json.str(p, "hardwareVersion"));
    }

    private static String fileName(String model, String version) {
        return "fw-" + model + "-" + version + ".lsf";
    }

    private static byte[] image(String model, String version) {
        byte[] head = ("CFW " + model + " " + version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] image = new byte[head.length + 6000];
        System.arraycopy(head, 0, image, 0, head.length);
        for (int i = head.length; i < image.length; i++) {
            image[i] = (byte) (i * 31 + version.hashCode());
        }
        return image;
    }

    /** Compares the numbers of two versions in order, e.g. V1.0.10 is newer than V1.0.9. */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long m = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long n = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (m != n) {
                return Long.compare(m, n);
            }
        }
        return 0;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
