/*
 * Serializable settings pair: whether printing is enabled and an SDK version string, both
 * changeable through setters.
 */
package com.calrovia.plugin.ble.data.other;

import java.io.Serializable;

public class SdkPermission implements Serializable {

	/**
	 * Fixed at 1 so the stream's version check does not depend on a computed class hash; keep it
	 * unchanged when field edits stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private boolean enablePrintln;
	private String sdkVersion;

	public String getSdkVersion() {
		return sdkVersion;
	}

	public boolean isEnablePrintln() {
		return enablePrintln;
	}

	public void setEnablePrintln(boolean enablePrintln) {
		this.enablePrintln = enablePrintln;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String toString() {
		return "SdkPermission [enablePrintln=" + enablePrintln + ", sdkVersion=" + sdkVersion + "]";
	}
}
