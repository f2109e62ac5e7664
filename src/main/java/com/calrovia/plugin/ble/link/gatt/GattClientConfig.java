/*
 * Holds the timing settings of one GATT client connection, in milliseconds, plus a refresh-GATT
 * flag. The class offers only getters, so every instance reports the defaults below.
 * GattConnection2 creates one per connection and reads its reconnect delay from it.
 */
package com.calrovia.plugin.ble.link.gatt;

public class GattClientConfig {

    public static final int SERVICE_DISCOVERY_DELAY_TIME = 1000; // mill sec
    /**
     * 120000 ms, two minutes.
     */
    public static final int SERVICE_DISCOVERY_TIME_OUT = 120000;
    /**
     * 60000 ms, one minute.
     */
    public final static int CONNECTION_TIME_OUT = 60000;
    /**
     * 5000 ms: GattConnection2.reconnect waits this long before every reconnect except when the
     * count is still zero.
     */
    public final static int RECONNECT_TIME = 5000;

    private int serviceDiscoveryDelayTime = SERVICE_DISCOVERY_DELAY_TIME;
    private int serviceDiscoveryTimeout = SERVICE_DISCOVERY_TIME_OUT;
    private int connectionTimeout = CONNECTION_TIME_OUT;
    private int reconnectTime = RECONNECT_TIME;
    /**
     * Always false here, so GattConnection2.isRefreshGatt reports false.
     */
    private boolean refreshGatt = false;

    public int getServiceDiscoveryDelayTime() {
        return serviceDiscoveryDelayTime;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getReconnectTime() {
        return reconnectTime;
    }

    public boolean isRefreshGatt() {
        return refreshGatt;
    }

    public int getServiceDiscoveryTimeout() {
        return serviceDiscoveryTimeout;
    }

    @Override
    public String toString() {
        return "IBGattClientConfig{" +
                ", serviceDiscoveryDelayTime=" + serviceDiscoveryDelayTime +
                ", serviceDiscoveryTimeout=" + serviceDiscoveryTimeout +
                ", connectionTimeout=" + connectionTimeout +
                ", reconnectTime=" + reconnectTime +
                ", isRefreshGatt=" + refreshGatt +
                '}';
    }
}
