/*
 * Holds phone details (brand, model, product, OS version as text and SDK level as an int) behind
 * accessors that all synchronize on the instance, so each single read or write is visible to other
 * threads.
 */
package com.calrovia.plugin.ble.data.other;

public class PhoneMessage {

	private String brand;
	private String model;
	private String product;
	private String osVersion;
	private int sdkVersion;

	/**
	 * Each call locks on its own, so reading several fields in a row is not atomic, and another
	 * thread may change some of them between the calls.
	 */
	public synchronized String getBrand() {
		return brand;
	}

	public synchronized String getModel() {
		return model;
	}

	public synchronized String getOsVersion() {
		return osVersion;
	}

	public synchronized String getProduct() {
		return product;
	}

	public synchronized int getSdkVersion() {
		return sdkVersion;
	}

	public synchronized void setBrand(String brand) {
		this.brand = brand;
	}

	public synchronized void setModel(String model) {
		this.model = model;
	}

	public synchronized void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public synchronized void setProduct(String product) {
		this.product = product;
	}

	public synchronized void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	@Override
	public String toString() {
		return "PhoneMessage [brand=" + brand + ", model=" + model + ", product=" + product + ", osVersion=" + osVersion + ", sdkVersion=" + sdkVersion
				+ "]";
	}
}
