/*
 * Holds per-device log settings, plus one static file-logging switch that all instances share and
 * that can turn logging on whatever the instance's own flag says.
 */
package com.calrovia.plugin.ble.link.log;

/**
 * 日志配置；fileLogging 由 LSBluetoothManager.enableFileLogging 打开，对所有配置生效
 */
public class LogConfig {

    /**
     * Because this is static, one call to setFileLogging affects every existing and future config
     * at once.
     */
    private static boolean fileLogging;

    private boolean enabled;
    private boolean debug;
    private String logPath;
    private String appVersion;
    private String deviceMac;

    public LogConfig(boolean enabled) {
        this.enabled = enabled;
    }

    public static void setFileLogging(boolean enable) {
        fileLogging = enable;
    }

    public boolean isEnabled() {
        // Either flag is enough, e.g. new LogConfig(false) reports enabled after
        // setFileLogging(true).
        return enabled || fileLogging;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }
}
