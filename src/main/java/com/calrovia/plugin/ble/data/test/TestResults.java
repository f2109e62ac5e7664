/*
 * Decodes a fixed-layout, big-endian result payload of 28 bytes into fields read in one strict
 * order. Every value is unsigned except utc, which is read with the signed getInt. Moving or
 * resizing any read shifts every field after it, so the order of the statements in parse is the
 * layout. measureTime is derived from utc during parsing, and the setters overwrite single fields
 * afterwards without touching measureTime.
 */
package com.calrovia.plugin.ble.data.test;

import com.calrovia.plugin.ble.data.tracker.ATDeviceData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class TestResults extends ATDeviceData {

	private int systolic;

	private int diastolic;

	private int avgPulsePressure;

	private int pulseRate;

	private int errorCode;

	private int handShakes;

	private int predictPressure;

	private int currentPressure;

	private int userNumber;

	private int mode;

	private int ad;

	private int calibrationAd;

	/**
	 * An unsigned two-byte value, kept apart from the boolean isCalibration below.
	 */
	private int calibration;

	private boolean isCalibration;

	/**
	 * A four-byte value read with the signed getInt and widened to long, so bytes 80 00 00 00 give
	 * a negative number.
	 */
	private long utc;

	private int consumedTime;

	public TestResults(byte[] data) {
		super(data);
	}

	public int getAd() {
		return this.ad;
	}

	public int getAvgPulsePressure() {
		return this.avgPulsePressure;
	}

	public int getCalibration() {
		return this.calibration;
	}

	public int getCalibrationAd() {
		return this.calibrationAd;
	}

	public int getConsumedTime() {
		return this.consumedTime;
	}

	public int getCurrentPressure() {
		return this.currentPressure;
	}

	public int getDiastolic() {
		return this.diastolic;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public int getHandShakes() {
		return this.handShakes;
	}

	public int getMode() {
		return this.mode;
	}

	public int getPredictPressure() {
		return this.predictPressure;
	}

	public int getPulseRate() {
		return this.pulseRate;
	}

	public int getSystolic() {
		return this.systolic;
	}

	public int getUserNumber() {
		return this.userNumber;
	}

	public long getUtc() {
		return this.utc;
	}

	public boolean isCalibration() {
		return this.isCalibration;
	}

	@Override
	public void parse(byte[] data) {
		// Each getShort consumes two bytes and each get consumes one. For example, systolic comes
		// from bytes 0-1, pulseRate from byte 6, ad from bytes 15-16 and utc from bytes 22-25. A
		// shorter payload makes a read throw BufferUnderflowException and leaves the later fields
		// at zero.
		if (data != null && data.length != 0) {
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
			systolic = toUnsignedInt(buffer.getShort());
			diastolic = toUnsignedInt(buffer.getShort());
			avgPulsePressure = toUnsignedInt(buffer.getShort());
			pulseRate = toUnsignedInt(buffer.get());
			errorCode = toUnsignedInt(buffer.get());
			handShakes = toUnsignedInt(buffer.get());
			predictPressure = toUnsignedInt(buffer.getShort());
			currentPressure = toUnsignedInt(buffer.getShort());
			userNumber = toUnsignedInt(buffer.get());
			mode = toUnsignedInt(buffer.get());
			ad = toUnsignedInt(buffer.getShort());
			calibrationAd = toUnsignedInt(buffer.getShort());
			calibration = toUnsignedInt(buffer.getShort());
			// Only a byte of exactly 1 gives true; 0, 2 or any other value gives false.
			isCalibration = toUnsignedInt(buffer.get()) == 1;
			utc = buffer.getInt();
			// measureTime is set from utc before consumedTime is read, so it is filled even when
			// only the last two bytes are missing.
			measureTime = formatUtcTime(utc);
			consumedTime = toUnsignedInt(buffer.getShort());
		}
	}

	public void setAd(int ad) {
		this.ad = ad;
	}

	public void setAvgPulsePressure(int avgPulsePressure) {
		this.avgPulsePressure = avgPulsePressure;
	}

	public void setCalibration(int calibration) {
		this.calibration = calibration;
	}

	/**
	 * This overload sets isCalibration, not the int calibration field. Passing a boolean selects
	 * it, while passing an int selects the setter above.
	 */
	public void setCalibration(boolean calibration) {
		this.isCalibration = calibration;
	}

	public void setCalibrationAd(int calibrationAd) {
		this.calibrationAd = calibrationAd;
	}

	public void setConsumedTime(int consumedTime) {
		this.consumedTime = consumedTime;
	}

	public void setCurrentPressure(int currentPressure) {
		this.currentPressure = currentPressure;
	}

	public void setDiastolic(int diastolic) {
		this.diastolic = diastolic;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setHandShakes(int handShakes) {
		this.handShakes = handShakes;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPredictPressure(int predictPressure) {
		this.predictPressure = predictPressure;
	}

	public void setPulseRate(int pulseRate) {
		this.pulseRate = pulseRate;
	}

	public void setSystolic(int systolic) {
		this.systolic = systolic;
	}

	public void setUserNumber(int userId) {
		this.userNumber = userId;
	}

	public void setUtc(long utc) {
		this.utc = utc;
	}

	@Override
	public String toString() {
		return "TestResults{" +
				", systolic=" + systolic +
				", diastolic=" + diastolic +
				", avgPulsePressure=" + avgPulsePressure +
				", pulseRate=" + pulseRate +
				", errorCode=" + errorCode +
				", handShakes=" + handShakes +
				", predictPressure=" + predictPressure +
				", currentPressure=" + currentPressure +
				", userNumber=" + userNumber +
				", mode=" + mode +
				", ad=" + ad +
				", calibrationAd=" + calibrationAd +
				", calibration=" + calibration +
				", isCalibration=" + isCalibration +
				", utc=" + utc +
				", measureTime=" + measureTime +
				'}';
	}
}
