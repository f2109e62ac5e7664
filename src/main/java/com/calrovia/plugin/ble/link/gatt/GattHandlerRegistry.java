/*
 * Keeps per-mode tables, shared by all instances, that map a GATT service UUID to the handler
 * class for that service, and builds handler instances from them. Registration replaces any
 * earlier class for the same UUID and also adds the UUID to GattConnection's service list.
 * createHandler picks the table by connect mode and prefers the connection's main service,
 * otherwise matching the discovered services. It then creates the class through a public
 * constructor that takes the device MAC.
 */
package com.calrovia.plugin.ble.link.gatt;

import com.calrovia.plugin.ble.link.log.BleLinkBase;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

public class GattHandlerRegistry extends BleLinkBase {

    /**
     * The tables are static, so every connection shares them. ConcurrentSkipListMap allows
     * concurrent registration and lookup, keeps keys in UUID order, and rejects null keys and
     * values, which is why registration checks for null.
     */
    protected static Map<UUID, Class<? extends IBGattHandler>> normalHandlers = new ConcurrentSkipListMap<>();
    protected static Map<UUID, Class<? extends IBGattHandler>> pairHandlers = new ConcurrentSkipListMap<>();
    protected static Map<UUID, Class<? extends IBGattHandler>> upgradeHandlers = new ConcurrentSkipListMap<>();
    protected static Map<UUID, Class<? extends IBGattHandler>> burnCodeHandlers = new ConcurrentSkipListMap<>();

    /**
     * Pair, Upgrade and BurnCode each have their own table; any other mode, including null, uses
     * the normal table.
     */
    private Map<UUID, Class<? extends IBGattHandler>> getHandlerMap(ConnectMode connectMode) {

        Map<UUID, Class<? extends IBGattHandler>> mapGattHandler;
        if (ConnectMode.Pair == connectMode) {
            mapGattHandler = pairHandlers;
        } else if (ConnectMode.Upgrade == connectMode) {
            mapGattHandler = upgradeHandlers;
        } else if (ConnectMode.BurnCode == connectMode) {
            mapGattHandler = burnCodeHandlers;
        } else {
            mapGattHandler = normalHandlers;
        }
        return mapGattHandler;
    }

    /**
     * Returns false and changes nothing for a null UUID or class; otherwise it replaces any
     * earlier entry for that UUID and returns true. The pair and burn-code methods below work the
     * same way.
     */
    public static boolean registerNormalHandler(UUID serviceUUID, Class<? extends IBGattHandler> gattHandler) {

        if (serviceUUID == null || gattHandler == null) {
            return false;
        }
        if (normalHandlers.containsKey(serviceUUID)) {
            normalHandlers.remove(serviceUUID);
        }
        normalHandlers.put(serviceUUID, gattHandler);
        com.calrovia.plugin.ble.link.gatt.GattConnection.addServiceUuid(serviceUUID);
        return true;
    }

    public static boolean registerPairHandler(UUID serviceUUID, Class<? extends IBGattHandler> gattHandler) {

        if (serviceUUID == null || gattHandler == null) return false;
        if (pairHandlers.containsKey(serviceUUID)) {
            pairHandlers.remove(serviceUUID);
        }
        pairHandlers.put(serviceUUID, gattHandler);
        com.calrovia.plugin.ble.link.gatt.GattConnection.addServiceUuid(serviceUUID);
        return true;
    }

    public static boolean registerBurnCodeHandler(UUID serviceUUID, Class<? extends IBGattHandler> gattHandler) {

        if (serviceUUID == null || gattHandler == null) {
            return false;
        }
        if (burnCodeHandlers.containsKey(serviceUUID)) {
            burnCodeHandlers.remove(serviceUUID);
        }
        burnCodeHandlers.put(serviceUUID, gattHandler);
        com.calrovia.plugin.ble.link.gatt.GattConnection.addServiceUuid(serviceUUID);
        return true;
    }


    public IBGattHandler createHandler(ConnectMode connectMode, String deviceMac, GattConnection connection) {

        LogInfo logInfo;
        // Without a connection or its service set, no handler can be chosen. The caller gets null
        // and decides whether to cancel.
        if (connection == null || connection.getServiceUuids() == null) {
            logInfo = getGeneralLogInfo(deviceMac, "failed to create gatt handler,no services." + deviceMac, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            return null;
        }
        Map<UUID, Class<? extends IBGattHandler>> mapGattHandler = getHandlerMap(connectMode);

        IBGattHandler gattHandler = null;
        // An empty table for the mode also yields null.
        if (mapGattHandler == null || mapGattHandler.isEmpty()) {
            String desc = "failed to create gatt handler,unregistered! connectMode=" + connectMode + ", map=" + mapGattHandler;
            logInfo = getGeneralLogInfo(deviceMac, desc, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
            return gattHandler;
        }

        Class<? extends IBGattHandler> gattCls = null;
        try {
            UUID targetServiceUUID = connection.getMainServiceUuid();
            // prefer the main service, otherwise match any discovered service
            if (targetServiceUUID != null && mapGattHandler.get(targetServiceUUID) != null) {
                gattCls = mapGattHandler.get(targetServiceUUID);
            } else {
                Set<UUID> serviceUUIDArray = connection.getServiceUuids();
                // The break leaves only the inner loop, so scanning goes on over the remaining
                // services. When several match, the class for the last matching service in
                // iteration order is used.
                for (UUID uuid : serviceUUIDArray) {
                    printLogMessage(getGeneralLogInfo(deviceMac, "foreach service uuid=" + uuid + ", type=" + connectMode, LogType.Warning_Message, null, true));
                    for (UUID serviceUUID : mapGattHandler.keySet()) {
                        if (serviceUUID.toString().equalsIgnoreCase(uuid.toString())) {
                            gattCls = mapGattHandler.get(serviceUUID);
                            if (gattCls != null) {
                                break;
                            }
                        }

                    }
                }
            }
            if (gattCls != null) {
                // The class must have a public constructor taking the MAC string. If it has none,
                // or construction throws, the exception is logged and null is returned.
                Constructor<? extends IBGattHandler> constructor = gattCls.getConstructor(String.class);
                gattHandler = constructor.newInstance(deviceMac);
            } else {
                printLogMessage(getGeneralLogInfo(deviceMac, "failed to create gatt handler with service unregistered!", LogType.Warning_Message, null, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String desc = "failed to create gatt handler,connectMode=" + connectMode + ", cls=" + gattCls + ", exception >>" + e.toString();
            logInfo = getGeneralLogInfo(deviceMac, desc, LogType.Warning_Message, null, true);
            printLogMessage(logInfo);
        }
        return gattHandler;
    }
}
