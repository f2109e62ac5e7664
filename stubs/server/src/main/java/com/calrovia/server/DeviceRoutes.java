// Stand-in for the app's backend (which can't be had): the bindable products and each user's bound watches (the app's DeviceApi).
package com.calrovia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.calrovia.server.Call.need;

/**
 * A MAC is bound to one account at a time (binding it from another account answers 470); binding it
 * again from the same account keeps its device id. Each account has at most one active device; the
 * first bound device starts active. MACs are kept as the app sends them, without colons.
 */
final class DeviceRoutes implements Routes {
    static final int BOUND_ELSEWHERE = 470;

    /** The products the app can bind: id, name, model, broadcast name prefix, transfer protocol. */
    static final String[][] PRODUCTS = {
            {"P453", "Band 453", "LS453", "Band453", "A5"},
            {"P410S", "Band 6s", "LS410S-B", "Band6s", "A5"},
            {"P410", "Band 6", "LS410-B", "Band6", "A5"},
            {"P412", "Band 7", "LS412-B", "Band7", "A5"},
            {"P411", "Band 8", "LS411-B", "Band8", "A5"},
            {"P460", "Watch C1", "LS460-B", "BandC1", "A5"},
            {"P460W", "Watch 2", "LS460W-B", "Watch2", "A5"},
    };

    private static final class Device {
        final String id;
        final String mac;
        final String[] product;
        final long bindTime = System.currentTimeMillis();
        boolean active;
        String softwareVersion;
        String hardwareVersion;

        Device(String id, String mac, String[] product) {
            this.id = id;
            this.mac = mac;
            this.product = product;
        }
    }

    @Override
    public void register(Router r, Store store) {
        Map<Long, List<Device>> devices = new HashMap<>();
        Map<String, Long> owners = new HashMap<>();

        r.post("/device-rest/product/getAppCanBindProduct", Router.Auth.USER, call -> {
            List<JsonObject> list = new ArrayList<>();
            for (String[] p : PRODUCTS) {
                list.add(product(p, call));
            }
            return Json.array(list);
        });

        r.post("/device-rest/device_user/bindByMac", Router.Auth.USER, call -> {
            JsonObject p = call.obj();
            String mac = need(p, "mac").toUpperCase();
            String[] product = productOf(need(p, "model"));
            long userId = call.userId();
            synchronized (devices) {
                Long owner = owners.get(mac);
                if (owner != null && owner != userId) {
                    throw new ApiException(BOUND_ELSEWHERE, "The device is bound to another account");
                }
                List<Device> mine = devices.computeIfAbsent(userId, k -> new ArrayList<>());
                Device device = find(mine, mac);
                if (device == null) {
                    device = new Device("D" + store.hex(8), mac, product);
                    device.active = mine.stream().noneMatch(d -> d.active);
                    mine.add(device);
                    owners.put(mac, userId);
                }
                JsonObject detail = Json.obj("id", device.id, "mac", mac, "model", product[2], "name", product[1],
                        "productId", product[0], "created", device.bindTime, "userDevice", true);
                return Json.obj("device", detail, "deviceSettings", Json.array(List.of()),
                        "deviceUserExts", Json.array(List.of(Json.obj("deviceId", device.id, "isActive", device.active ? 1 : 0, "userId", userId))),
                        "deviceUsers", Json.array(List.of(Json.obj("deviceId", device.id, "userId", userId, "userNo", Json.integer(p, "userNo")))));
            }
        });

        r.post("/device-rest/device_user/unbind", Router.Auth.USER, call -> {
            synchronized (devices) {
                Device device = owned(devices, call.userId(), need(call.obj(), "deviceId"));
                devices.get(call.userId()).remove(device);
                owners.remove(device.mac);
            }
            return null;
        });

        r.post("/device-rest/device/band/activate/changeDeviceSource", Router.Auth.USER, call -> {
            synchronized (devices) {
                Device device = owned(devices, call.userId(), need(call.obj(), "deviceId"));
                for (Device d : devices.get(call.userId())) {
                    d.active = d == device;
                }
            }
            return null;
        });

        r.post("/device-rest/device/user/device/list/get", Router.Auth.USER, call -> {
            List<JsonObject> list = new ArrayList<>();
            synchronized (devices) {
                for (Device d : devices.getOrDefault(call.userId(), List.of())) {
                    JsonObject base = Json.obj("deviceId", d.id, "mac", d.mac, "model", d.product[2], "createTime", d.bindTime,
                            "hardwareVersion", d.hardwareVersion, "softwareVersion", d.softwareVersion, "productName", d.product[1],
                            "picture", picture(d.product, call), "watchFlag", true, "communicationType", "BLE", "transferProtocal", d.product[4]);
                    list.add(Json.obj("bindDays", (int) ((System.currentTimeMillis() - d.bindTime) / 86_400_000L) + 1,
                            "bindTime", d.bindTime, "isActive", d.active, "deviceBase", base, "product", product(d.product, call)));
                }
            }
            return Json.array(list);
        });

        r.post("/device-rest/sync/upload", Router.Auth.USER, call -> {
            synchronized (devices) {
                for (JsonElement e : Json.arr(call.obj(), "devices")) {
                    JsonObject v = e.getAsJsonObject();
                    Device device = owned(devices, call.userId(), need(v, "id"));
                    device.softwareVersion = Json.str(v, "softwareVersion");
                    device.hardwareVersion = Json.str(v, "hardwareVersion");
                }
            }
            return null;
        });
    }

    private static JsonObject product(String[] p, Call call) {
        return Json.obj("id", p[0], "picUrl", picture(p, call), "name", p[1], "model", p[2], "bluetoothBroadcastName", p[3], "transferProtocal", p[4],
                "communicationType", "BLE", "maxUserQuantity", 1, "productTypeCode", "watch", "randomCode", false);
    }

    private static String picture(String[] p, Call call) {
        return call.baseUrl() + "/files/products/" + p[0] + ".png";
    }

    private static String[] productOf(String model) throws ApiException {
        for (String[] p : PRODUCTS) {
            if (p[2].equalsIgnoreCase(model)) {
                return p;
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "No product has model " + model);
    }

    private static Device find(List<Device> list, String mac) {
        for (Device d : list) {
            if (d.mac.equals(mac)) {
                return d;
            }
        }
        return null;
    }

    private static Device owned(Map<Long, List<Device>> devices, long userId, String deviceId) throws ApiException {
        for (Device d : devices.getOrDefault(userId, List.of())) {
            if (d.id.equals(deviceId)) {
                return d;
            }
        }
        throw new ApiException(ApiException.BAD_REQUEST, "No bound device has id " + deviceId);
    }
}
