/*
 * Decodes blood pressure measurement status bits into integer flags from two sources. The
 * constructor reads a two-byte little-endian status, while parseA6Status unpacks an int mask with
 * a different bit layout. In the two-byte form, pulseRateRange spans two bits and duplicateBind
 * and statusOfHSD stay 0. In the int form, each field is exactly one bit. The data field is set
 * only through setData.
 */
package com.calrovia.plugin.ble.data.bpm;

import com.calrovia.plugin.ble.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class BPMStatusInfo {

	/** A6设备状态对应位说明 */
	private int bodyMovement;
	private int cuffFit;
	private int irregularPulse;
	private int pulseRateRange;
	private int measurementPosition;
	private int duplicateBind;
	private int statusOfHSD;

	private byte[] data;

	public BPMStatusInfo(byte[] data) {
		parseMeasurementStatus(data);
	}

	public static BPMStatusInfo parseA6Status(int clientStatus) {
		// Passing null makes the constructor return early, so all fields start at 0 before the
		// bits are copied in.
		BPMStatusInfo bpmStatus = new BPMStatusInfo(null);
		// Bits 0 to 6 map in turn to body movement, cuff fit, irregular pulse, pulse rate range,
		// measurement position, duplicate bind and HSD status. For 0x45, bodyMovement,
		// irregularPulse and statusOfHSD are 1.
		bpmStatus.bodyMovement = clientStatus & 0x1;
		bpmStatus.cuffFit = (clientStatus & 0x2) >> 1;
		bpmStatus.irregularPulse = (clientStatus & 0x4) >> 2;
		bpmStatus.pulseRateRange = (clientStatus & 0x8) >> 3;
		bpmStatus.measurementPosition = (clientStatus & 0x10) >> 4;
		bpmStatus.duplicateBind = (clientStatus & 0x20) >> 5;
		bpmStatus.statusOfHSD = (clientStatus & 0x40) >> 6;
		return bpmStatus;
	}

	/**
	 * 血压计设备状态数据
	 * 
	 * <pre>
	 * 2 bytes
	 * 低字节在前：
	 * b0: body movement
	 * b1: cuff fit
	 * b2: irregular pulse
	 * b3: pulse rate range belong to (0)    
	 * b4: pulse rate range belong to (1)    
	 * b5: Improper measurement position
	 * </pre>
	 */
	private void parseMeasurementStatus(byte[] data) {
		// Arrays shorter than two bytes are ignored, which leaves every flag at 0.
		if (data == null || data.length < 2) {
			return;
		}
		int code;
		if (data.length >= 2) {
			ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
			code = ByteUtils.toUnsigned(buffer.getShort());
		} else {
			code = ByteUtils.toUnsigned(data[0]);
		}
		
		this.bodyMovement = code & 0x01;
		this.cuffFit = (code & 0x02) >> 1;
		this.irregularPulse = (code & 0x04) >> 2;
		// Bit 4 is the high bit and bit 3 the low bit of a value from 0 to 3. A status of 0x18
		// gives 3, 0x10 gives 2 and 0x08 gives 1.
		this.pulseRateRange = ((code & 0x10) >> 4) * 2 + ((code & 0x8) >> 3);
		// In this layout measurement position sits at bit 5, one bit higher than in parseA6Status.
		this.measurementPosition = (code & 0x20) >> 5;
	}

	/**
	 * 是否有身体移动过
	 */
	public int getBodyMovement() {
		return bodyMovement;
	}

	/**
	 * 袖带是否箍合理
	 */
	public int getCuffFit() {
		return cuffFit;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * 是否绑定过多
	 */
	public int getDuplicateBind() {
		return duplicateBind;
	}

	/**
	 * 是否不规则脉搏
	 */
	public int getIrregularPulse() {
		return irregularPulse;
	}

	/**
	 * 测量位置是否错误
	 */
	public int getMeasurementPosition() {
		return measurementPosition;
	}

	/**
	 * 脉搏是否异常
	 */
	public int getPulseRateRange() {
		return pulseRateRange;
	}

	/**
	 * @return the statusOfHSD
	 */
	public int getStatusOfHSD() {
		return statusOfHSD;
	}

	public void setBodyMovement(int bodyMovement) {
		this.bodyMovement = bodyMovement;
	}

	public void setCuffFit(int cuffFit) {
		this.cuffFit = cuffFit;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setDuplicateBind(int duplicateBind) {
		this.duplicateBind = duplicateBind;
	}

	public void setIrregularPulse(int irregularPulse) {
		this.irregularPulse = irregularPulse;
	}

	public void setMeasurementPosition(int measurementPosition) {
		this.measurementPosition = measurementPosition;
	}

	public void setPulseRateRange(int pulseRateRange) {
		this.pulseRateRange = pulseRateRange;
	}

	public void setStatusOfHSD(int statusOfHSD) {
		this.statusOfHSD = statusOfHSD;
	}

	@Override
	public String toString() {
		return "BPMeasurementStatus{" + ",bodyMovement=" + bodyMovement + ", cuffFit=" + cuffFit + ", irregularPulse=" + irregularPulse
				+ ", pulseRateRange=" + pulseRateRange + ", measurementPosition=" + measurementPosition + ", duplicateBind="
				+ duplicateBind + ", statusOfHSD=" + statusOfHSD + ", data=" + Arrays.toString(data) + "}";
	}

}
