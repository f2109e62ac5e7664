/*
 * Wraps a BluetoothGatt after service discovery and answers questions about its services and
 * characteristics. A static set of registered service UUIDs is shared by all instances. The
 * constructor picks the first registered UUID the gatt offers as the main service and fills a
 * queue with every characteristic of every service. The many main-service getters all return that
 * one value. The listing methods call gatt.getServices() again on each call, so they show the gatt
 * as it is at that moment.
 */
package com.calrovia.plugin.ble.link.gatt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.calrovia.plugin.ble.utils.BleUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 服务发现后的 GATT 连接：记录发现的服务，并以已注册的服务作为主服务
 */
public class GattConnection {

    /**
     * Service UUIDs that have a registered handler, in registration order.
     */
    private static final Set<UUID> registeredServices = new CopyOnWriteArraySet<>();

    private final BluetoothGatt gatt;
    private final UUID mainServiceUuid;
    /**
     * Filled once at construction; either setter replaces it whole with a raw Queue.
     */
    private Queue<BluetoothGattCharacteristic> characteristics;

    public GattConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        UUID main = null;
        // CopyOnWriteArraySet iterates in insertion order, so when a device offers several
        // registered services, the one registered first wins.
        for (UUID uuid : registeredServices) {
            // With a null gatt, or none of the registered services present, the main service stays
            // null and so does every main-service getter.
            if (gatt != null && gatt.getService(uuid) != null) {
                main = uuid;
                break;
            }
        }
        this.mainServiceUuid = main;
        this.characteristics = new LinkedList<>();
        // With a null gatt the service list is empty, and so is the queue.
        for (BluetoothGattService service : getGattServices()) {
            characteristics.addAll(service.getCharacteristics());
        }
    }

    public static void addServiceUuid(UUID serviceUuid) {
        if (serviceUuid != null) {
            // Only instances built afterwards see a new UUID; the main service of an existing
            // instance is fixed at construction.
            registeredServices.add(serviceUuid);
        }
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public List<BluetoothGattService> getGattServices() {
        // Returns a new empty list when there is no gatt, so callers can iterate without a null
        // check.
        return gatt != null ? gatt.getServices() : new ArrayList<BluetoothGattService>();
    }

    public List<BluetoothGattService> getServices() {
        return getGattServices();
    }

    public Set<UUID> getServiceUuids() {
        // LinkedHashSet keeps discovery order and drops a service UUID that is listed twice.
        Set<UUID> uuids = new LinkedHashSet<>();
        for (BluetoothGattService service : getGattServices()) {
            uuids.add(service.getUuid());
        }
        return uuids;
    }

    /**
     * The discovered service UUIDs as a list.
     */
    public List<UUID> getProtocolType() {
        return new ArrayList<>(getServiceUuids());
    }

    public UUID getMainServiceUuid() {
        return mainServiceUuid;
    }

    public UUID getServiceUuid() {
        return mainServiceUuid;
    }

    public UUID getService() {
        return mainServiceUuid;
    }

    public UUID getPrimaryServiceUuid() {
        return mainServiceUuid;
    }

    public UUID getWriteServiceUuid() {
        return mainServiceUuid;
    }

    public UUID getDeviceService() {
        return mainServiceUuid;
    }

    public UUID getGattService() {
        return mainServiceUuid;
    }

    public UUID getCommonService() {
        return mainServiceUuid;
    }

    public UUID getServiceType() {
        return mainServiceUuid;
    }

    public UUID getProfileUuid() {
        return mainServiceUuid;
    }

    /**
     * Characteristics of the device's own services, leaving out the standard 0x18xx ones.
     */
    public List<BluetoothGattCharacteristic> getCharacteristicUuids() {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        for (BluetoothGattService service : getGattServices()) {
            String tag = BleUtils.getUuidTag(service.getUuid());
            // A null tag also leaves the service out.
            if (tag != null && !tag.startsWith("18")) {
                list.addAll(service.getCharacteristics());
            }
        }
        return list;
    }

    public List<BluetoothGattCharacteristic> getCharacteristicList() {
        return getCharacteristicUuids();
    }

    /**
     * The characteristic queue the handler works on; by default every characteristic.
     */
    public Queue<BluetoothGattCharacteristic> getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(Queue characteristics) {
        this.characteristics = characteristics;
    }

    public void setCharacteristicQueue(Queue characteristics) {
        this.characteristics = characteristics;
    }

    /**
     * Characteristics of every service that can notify or indicate.
     */
    public List<BluetoothGattCharacteristic> getNotifyCharacteristics() {
        List<BluetoothGattCharacteristic> list = new ArrayList<>();
        for (BluetoothGattService service : getGattServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int props = characteristic.getProperties();
                // Either property is enough; characteristics that can only be read or written are
                // left out.
                if ((props & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                    list.add(characteristic);
                }
            }
        }
        return list;
    }

    /**
     * The service that holds the characteristic, or null when none does.
     */
    public UUID findServiceUuid(UUID characteristicUuid) {
        for (BluetoothGattService service : getGattServices()) {
            // When several services hold the same characteristic UUID, the first one in discovery
            // order is returned.
            if (service.getCharacteristic(characteristicUuid) != null) {
                return service.getUuid();
            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceName() {
        // Null without a gatt or device; getName can also return null when the system does not
        // know the name.
        return gatt != null && gatt.getDevice() != null ? gatt.getDevice().getName() : null;
    }

    /**
     * The short tag of the main service, e.g. "A500".
     */
    public String getDeviceType() {
        return BleUtils.getUuidTag(mainServiceUuid);
    }

    public String getSummary() {
        StringBuilder buf = new StringBuilder();
        for (BluetoothGattService service : getGattServices()) {
            // Each service becomes tag{tag,tag,}, with a comma after every characteristic tag, and
            // services follow one another with no separator.
            buf.append(BleUtils.getUuidTag(service.getUuid())).append('{');
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                buf.append(BleUtils.getUuidTag(characteristic.getUuid())).append(',');
            }
            buf.append('}');
        }
        return buf.toString();
    }

    public String getServicesInfo() {
        return getSummary();
    }

    @Override
    public String toString() {
        return "GattConnection{mainService=" + BleUtils.formatUuid(mainServiceUuid) + ", services=" + getSummary() + '}';
    }
}
