// Stand-in for the app's backend (which can't be had): watch faces (dialManagement), the photo upload of a custom dial and the 6s user dial.
package com.calrovia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.calrovia.server.Call.need;

/**
 * Dials are data of the stand-in, by model family (ids base+n): the family's local dials (type 2,
 * ids base+1…base+5; a new watch holds the first three in slots 1-3), and its online dials (type 0)
 * in the categories "Classic" (base+101…base+108) and "Sport" (base+201…base+203). Families: the
 * C1 watches LS460-B/LS460W-B (base 0), Band 8/7 LS411-B/LS412-B (300), Band 6s LS410S-B (600);
 * other models have none. No id contains 666, which the app keeps for custom photo dials (and C1
 * ids stay below it). The dial files and the photo-dial template are put on the server when it
 * starts (served under /files/). A watch-face file is the line "CWF &lt;face type&gt;", then per
 * entry its name and size on a line each and its bytes. Custom photo dials are kept by device id
 * and slot; the 6s user dial is a user setting ("userDial").
 */
final class DialRoutes implements Routes {
    private static final String DIALS = "/device-rest/dialManagement";
    private static final Map<String, Integer> FAMILY_BASE = Map.of(
            "LS460-B", 0, "LS460W-B", 0, "LS411-B", 300, "LS412-B", 300, "LS410S-B", 600);

    @Override
    public void register(Router r, Store store) {
        Map<String, Map<Integer, String>> customDials = new HashMap<>();
        for (int base : new TreeSet<>(FAMILY_BASE.values())) {
            for (Dial d : catalogue(base)) {
                store.putFile(d.file(), "application/octet-stream", dialFile(d));
            }
        }
        store.putFile("dial-res.zip", "application/zip", photoTemplate());

        r.post(DIALS + "/getDialInfoByParams", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            int type = Json.integer(p, "dialFirmwareType") == null ? 0 : Json.integer(p, "dialFirmwareType");
            List<JsonObject> dials = new ArrayList<>();
            for (JsonObject dial : dials(call, need(p, "deviceModel"))) {
                if (Json.integer(dial, "firmwareType") == type) {
                    dials.add(dial);
                }
            }
            return Json.obj("code", 200, "status", true, "data", Json.array(dials));
        });

        r.post(DIALS + "/getOnlineDialByModel", Router.Auth.USER, call -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject dial : dials(call, need(call.obj(), "deviceModel"))) {
                if (Json.integer(dial, "firmwareType") == 0) {
                    groups.computeIfAbsent(Json.str(dial, "uiType"), k -> new JsonArray()).add(dial);
                }
            }
            List<JsonObject> data = new ArrayList<>();
            groups.forEach((type, list) -> data.add(Json.obj("type", type, "dials", list)));
            return Json.obj("code", 200, "status", true, "data", Json.array(data));
        });

        r.post(DIALS + "/getCustomDialResources", Router.Auth.USER, call -> {
            need(call.obj(), "deviceModel");
            return Json.obj("code", 200, "status", true, "data", Json.array(List.of(
                    Json.obj("dialType", 2, "dialName", "photo", "dialResourceUrl", call.baseUrl() + "/files/dial-res.zip"))));
        });

        r.get(DIALS + "/getDeviceCustomDials", Router.Auth.USER, call -> {
            List<JsonObject> data = new ArrayList<>();
            synchronized (customDials) {
                customDials.getOrDefault(call.query("deviceId"), Map.of()).forEach((slot, json) ->
                        data.add(Json.obj("deviceId", call.query("deviceId"), "slotIndex", slot, "dialJsonData", json)));
            }
            return Json.obj("code", 200, "status", true, "data", Json.array(data));
        });

        r.post(DIALS + "/setDeviceCustomDial", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            Integer slot = Json.integer(p, "slotIndex");
            if (slot == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "slotIndex is required");
            }
            synchronized (customDials) {
                customDials.computeIfAbsent(need(p, "deviceId"), k -> new TreeMap<>()).put(slot, need(p, "dialJsonData"));
            }
            return null;
        });

        r.get("/device-rest/api/device/v1.0/base/user/get", Router.Auth.USER, call -> {
            if (call.query("settingClass") == null) {
                throw new ApiException(ApiException.BAD_REQUEST, "settingClass is required");
            }
            return Json.obj("code", 200, "status", true, "data", store.setting(call.userId(), call.query("settingClass")));
        });

        r.post("/device-rest/api/device/v1.0/base/user/save", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            store.putSetting(call.userId(), need(p, "settingClass"), Json.GSON.fromJson(need(p, "content"), JsonObject.class).toString());
            return null;
        });

        r.post("/mobile-web/api/mobile/v1.0/file/uploadSpecifyCategory", Router.Auth.USER, call -> {
            call.part("category");
            return Json.obj("code", 200, "status", true, "data", UserRoutes.saveFile(store, call, call.part("file")));
        });
    }

    /** One dial of a family's catalogue. */
    private record Dial(int id, String name, String category, int type, int order) {
        String file() {
            return "dial-" + id + ".bin";
        }
    }

    private static List<Dial> catalogue(int base) {
        List<Dial> dials = new ArrayList<>();
        for (int n = 1; n <= 5; n++) {
            dials.add(new Dial(base + n, "Local " + n, "Local", 2, n));
        }
        for (int n = 1; n <= 8; n++) {
            dials.add(new Dial(base + 100 + n, "Classic " + n, "Classic", 0, n));
        }
        for (int n = 1; n <= 3; n++) {
            dials.add(new Dial(base + 200 + n, "Sport " + n, "Sport", 0, n));
        }
        return dials;
    }

    /** The model's dials as the app reads them. */
    private static List<JsonObject> dials(Call call, String model) {
        List<JsonObject> dials = new ArrayList<>();
        for (Dial d : FAMILY_BASE.containsKey(model) ? catalogue(FAMILY_BASE.get(model)) : List.<Dial>of()) {
            dials.add(Json.obj("firmwareWatchFaceId", d.id, "uiName", d.name, "uiType", d.category, "isDefault", d.type == 2 && d.order == 1,
                    "isDynamic", false, "downloadUrl", call.baseUrl() + "/files/" + d.file(), "deviceModel", model, "firmwareFileName", d.file(),
                    "firmwareType", d.type, "firmwareVersion", 1.0, "firmwareFormatVersion", 1.0, "firmwareVisual", Json.obj("styleId", d.order),
                    "dialTypeOrder", d.order, "uniqueId", d.id));
        }
        return dials;
    }

    /** A dial's file: its template and a background image. */
    private static byte[] dialFile(Dial d) {
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("WFTemplate.xml", ("<WatchFace id=\"" + d.id + "\" name=\"" + d.name + "\"/>").getBytes(StandardCharsets.UTF_8));
        byte[] background = new byte[3000];
        for (int i = 0; i < background.length; i++) {
            background[i] = (byte) (i * 7 + d.id);
        }
        entries.put("Resource/WatchFace/B000/background000.bin", background);
        return watchFace("450R0", entries);
    }

    static byte[] watchFace(String faceType, Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(("CWF " + faceType + "\n").getBytes(StandardCharsets.UTF_8));
        entries.forEach((name, bytes) -> {
            out.writeBytes((name + "\n" + bytes.length + "\n").getBytes(StandardCharsets.UTF_8));
            out.writeBytes(bytes);
        });
        return out.toByteArray();
    }

    /**
     * The photo-dial template the app's watch-face tool fills in: WF/WFTemplate.xml with the
     * variables it sets, the background and thumbnail it replaces (bin and png).
     */
    private static byte[] photoTemplate() {
        StringBuilder xml = new StringBuilder("<WatchFace><Element element_type=\"VARIABLE\">");
        for (String name : List.of("BgColorRed", "BgColorGreen", "BgColorBlue", "EnableStyle1", "EnableStyle2", "EnableStyle3",
                "TextColorRed", "TextColorGreen", "TextColorBlue", "EnableNumSolid", "EnableNumHollow")) {
            xml.append("<Attribute attribute_type=\"INT\"><Int Name=\"").append(name).append("\" Value=\"0\"/></Attribute>");
        }
        xml.append("</Element></WatchFace>");
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("WF/WFTemplate.xml", xml.toString().getBytes(StandardCharsets.UTF_8));
        entries.put("WF/Resource/WatchFace/B000/background000.bin", new byte[4]);
        entries.put("WF/Resource/WatchFace_png/B000/background000.png", new byte[0]);
        entries.put("WF/Resource/Thumbnail/T000/thumbnail000.bin", new byte[4]);
        entries.put("WF/Resource/Thumbnail_png/T000/thumbnail000.png", new byte[0]);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
