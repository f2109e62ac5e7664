/*
 * Decodes byte payloads from Bluetooth scales, blood-pressure monitors and step trackers into data
 * objects, and builds the short command frames sent back to them. Each parse method reads a
 * leading flags byte and fixed fields, then optional fields whose presence is set by flag bits,
 * advancing a running index and guarding every read with hasBytes. Multi-byte numbers are
 * little-endian and go through parseUInt24, parseUInt32, parseSFloat or parseScaledFloat. Times
 * travel as seconds counted from UTC_BASE_LINE in the default time zone: buildCurrentTimeBytes
 * encodes them, formatMeasureTime turns them into a text timestamp, and parseDateToSeconds turns
 * that text into epoch seconds, all through one shared static formatter.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

import android.text.TextUtils;
import android.util.Log;

import com.calrovia.plugin.ble.data.LSUserInfo;
import com.calrovia.plugin.ble.data.bpm.LSBloodPressure;
import com.calrovia.plugin.ble.data.scale.LSScaleFat;
import com.calrovia.plugin.ble.data.scale.LSScaleWeight;
import com.calrovia.plugin.ble.data.tracker.ATStepItem;
import com.calrovia.plugin.ble.data.tracker.ATStepSummary;
import com.calrovia.plugin.ble.utils.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 数据解析工具类
 *
 */
public class BleDataParser {

	/****位掩码********/
	public static final int SAVE_LOW_4_BIT = 0x000F;
	public static final int SAVE_12TH_BIT = 0x0800;
	public static final int SAVE_13TO15_BIT = 0x7000;
	public static final int SAVE_16TH_BIT = 0x8000;
	public static final int SAVE_HIGH_4_BIT = 0xF000;
	public static final int SAVE_HIGH_8_BIT = 0xFF000000;
	public static final int SAVE_SECONDLY_HIGH_8_BIT = 0x00FF0000;
	public static final int SAVE_SECONDLY_LOW_8_BIT = 0xFF00;
	public static final int SAVE_LOW_8_BIT = 0x00FF;
	public static final int SAVE_LOW_12_BIT = 0x0FFF;
	public static final int SAVE_LOW_11_BIT = 0x07FF;
	public static final int SAVE_LOW_16_BIT = 0xFFFF;
	public static final int SAVE_LOW_32_BIT = 0xFFFFFFFF;
	
	/**保留一位小数，四舍五入*/
	public static double roundToTenth(double x) {
		try{
			BigDecimal bd = BigDecimal.valueOf(x);
			BigDecimal bd1 = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
			return bd1.doubleValue();
		}catch(Exception e){
			Log.e("LS-BLE", "failed to format double value..." + x);
			e.printStackTrace();
		}
	    return 0;
	}

	/**计算bmi*/
	public static double calculateBmi(double weight, float height) {
		if(weight <= 0 || height <=0) 
			return 0;
		return weight/ (height * height);
	}

	/**获取字符串后缀整数*/
	public static int parseSuffixInt(String text) {
		if (TextUtils.isEmpty(text))
			return -1;
		if (text.lastIndexOf(".") == -1)
			return -1;
		try {
			return Integer
					.parseInt(text.substring(text.lastIndexOf(".") + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**解析包含Fat*/
	public static LSScaleWeight parseScaleWeightWithFat(
			LSScaleWeight lsScaleWeightData, byte[] rawData, LSUserInfo userInfo) {
		LSScaleFat lsScaleFatData = new LSScaleFat();
		//计算bmi
		lsScaleFatData.setBmi((float) calculateBmi(lsScaleWeightData.getWeight(), userInfo.getHeight()));
		if (!hasBytes(rawData, 0, 5)) {
			lsScaleWeightData.setFat(lsScaleFatData);
			return lsScaleWeightData;
		}
		byte flags = rawData[0];
		// 时间 4字节
		byte[] measureTimeBytes = new byte[] { rawData[1], rawData[2], rawData[3], rawData[4] };
		int index = 5;
		lsScaleWeightData.setMeasureTime(BleDataParser.formatMeasureTime(measureTimeBytes));
		// The measure time is formatted first and then parsed back, so the stored utc is epoch
		// seconds at whole-second precision.
		lsScaleWeightData.setUtc((BleDataParser.parseDateToSeconds(lsScaleWeightData.getMeasureTime())));
		 // 用户号
		if ((byte) (flags & 0x01) == (byte) 0x01 && hasBytes(rawData, index, 1)) {
			byte[] byteTemp = new byte[] { rawData[index++] };
			lsScaleWeightData.setUserNumber(BleDataParser.toUnsignedShort(byteTemp[0]));
		}
		// 基础代谢率
		if ((byte) (flags & 0x02) == (byte) 0x02 && hasBytes(rawData, index, 2)) {
			// Basal metabolism arrives low byte first; the two bytes are swapped before being
			// handed to ByteUtils.bytesToInt.
			byte[] byteTemp = new byte[] { rawData[index++], rawData[index++] };
			lsScaleFatData.setBasalMetabolism(ByteUtils.bytesToInt(new byte[] { byteTemp[1], byteTemp[0] }));
		}
		// 脂肪
		if ((byte) (flags & 0x04) == (byte) 0x04 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { rawData[index++], rawData[index++] };
			lsScaleFatData.setBodyFatRatio(BleDataParser.parseSFloat(byteTemp));
		}
		// 水
		if ((byte) (flags & 0x08) == (byte) 0x08 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { rawData[index++], rawData[index++] };
			lsScaleFatData.setBodyWaterRatio(BleDataParser.parseSFloat(byteTemp));
		}
		// 皮下脂肪
		if ((byte) (flags & 0x10) == (byte) 0x10 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { rawData[index++], rawData[index++] };
			lsScaleFatData.setVisceralFatLevel(BleDataParser.parseSFloat(byteTemp));
		}
		// 肌肉
		if ((byte) (flags & 0x20) == (byte) 0x20 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { rawData[index++], rawData[index++] };
			lsScaleFatData.setMuscleMassRatio(BleDataParser.parseSFloat(byteTemp));
		}
		// 骨量
		if ((byte) (flags & 0x40) == (byte) 0x40 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { rawData[index++], rawData[index++] };
			lsScaleFatData.setBoneDensity(BleDataParser.parseSFloat(byteTemp));
		}
		// 电量
		if ((byte) ((flags & 0x80) >>> 7) == (byte) 0x01 && hasBytes(rawData, index, 1)) {
			lsScaleFatData.setBattery(BleDataParser.toUnsignedShort(rawData[index]));
		}
		
        lsScaleWeightData.setFat(lsScaleFatData);
		return lsScaleWeightData;
	}

	public static short toUnsignedShort(byte x) {
		// Masks off the sign extension so a byte of -1 (0xFF) becomes 255 rather than -1.
		return (short) (((short) x) & 0x00FF);
	}

	/**
	 * Produces the 5-byte frame COMMAND_UTC followed by the 4 little-endian bytes of the current
	 * time in seconds since UTC_BASE_LINE.
	 */
	public static byte[] buildUtcCommand() {
		byte[] currentTimeBytes = BleDataParser.buildCurrentTimeBytes();
		byte[] utcCmd = new byte[] { BleDataParser.COMMAND_UTC,
				currentTimeBytes[0], currentTimeBytes[1],
				currentTimeBytes[2], currentTimeBytes[3] };
		return utcCmd;
	}
	
	/**
	 * Builds an 18-byte frame: the command byte, the low 8 bits of userId, then up to 16 UTF-8
	 * bytes of bindCode, padded with spaces. For "ab", bytes 2 and 3 hold 'a' and 'b' and bytes 4
	 * to 17 are spaces; a code longer than 16 bytes is cut at 16. A null code returns null.
	 */
	public static byte[] buildUserBindingCommand(int userId, String bindCode) {
		if (bindCode == null)
			return null;
		
		byte[] userIdCmd = new byte[18];
		try {
			byte[] tempData = bindCode.getBytes("UTF-8");
			userIdCmd[0] = BleDataParser.COMMAND_USER_BINDING;
			userIdCmd[1] = (byte) userId;
			int index = 0;
			for (; index < tempData.length && index < 16; index++) {
				userIdCmd[index + 2] = tempData[index];
			}
			// 剩余位置用空格填充
			for (int empty = index + 2; empty <= 17 ; empty++) {
				userIdCmd[empty] = ' ';
			}
			return userIdCmd;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**把时间戳编码成byte数组*/
	public static byte[] encodeTimestamp(long timestamp) {
		// Splits the low 32 bits into little-endian order, so 0x01020304 becomes {0x04, 0x03,
		// 0x02, 0x01}; higher bits are dropped.
		long firstVal = timestamp & SAVE_LOW_8_BIT;
		byte b1 = (byte) firstVal;
		int secondVal = (int) ((timestamp & 0x0000FF00) >>> 8);
		byte b2 = (byte) secondVal;
		int thirdVal = (int) ((timestamp & 0x00FF0000) >>> 16);
		byte b3 = (byte) thirdVal;
		int lastVal = (int) ((timestamp & 0xFF000000) >>> 24);
		byte b4 = (byte) lastVal;
		return new byte[] { b1, b2, b3, b4 };
	}

	/**
	 * Returns COMMAND_XOR_RESULTS followed by the 4 XORed bytes, or null when xorWithChecksum
	 * cannot produce them.
	 */
	public static byte[] buildXorResultsCommand(String broadcastId, byte[] blanceCertificates) {
		byte[] xorData = BleDataParser.xorWithChecksum(broadcastId, blanceCertificates);
		if (xorData == null)
			return null;
		return new byte[] { COMMAND_XOR_RESULTS, xorData[0], xorData[1],
				xorData[2], xorData[3] };
	}

	/**构建同步用户广播ID的时候，返回命令*/
	public static byte[] buildBroadcastIdCommand(byte[] broadcastId) {
		// The buffer holds 20 bytes, so broadcastId may be at most 19 bytes or put throws
		// BufferOverflowException; the result is trimmed to the bytes actually written.
		ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.BIG_ENDIAN);
		buffer.put(COMMAND_BROADCAST_ID);
		buffer.put(broadcastId);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	public static int getSecondByte(byte[] rawData) {
		// Returns the byte as a signed value in the range -128 to 127; the array must hold at
		// least 2 bytes.
		return (int) rawData[1];
	}
	
	/***把日期字符串解析为秒数,有数据错误返回0*/
	public static long parseDateToSeconds(String date) {
		// Expects the "yyyy-MM-dd HH:mm:ss" text produced by formatMeasureTime and reads it in the
		// shared formatter's time zone; null, empty or unparsable text gives 0.
		if(date == null || date.length() ==0)
			return 0;
		try {
			Date date_ = dateTimeFormat.parse(date);
			return date_.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
	public static byte[] buildDisconnectCommand() {
		return new byte[] { COMMAND_DISCONNECT };
	}
	
	/**********************************辅助方法****************************************************/
	/***异或运算校验*/
	public static byte[] xorWithChecksum(String broadcastId, byte[] blanceCertificates) {
		// Needs at least 4 bytes from both inputs; only the first 4 of each are XORed pairwise.
		byte[] buffer = ByteUtils.toBytes(broadcastId);
		if (buffer == null || blanceCertificates == null
				|| buffer.length < 4 || blanceCertificates.length < 4)
			return null;
		byte[] results = new byte[4];
		results[0] = ((byte) (buffer[0] ^ blanceCertificates[0]));
		results[1] = ((byte) (buffer[1] ^ blanceCertificates[1]));
		results[2] = ((byte) (buffer[2] ^ blanceCertificates[2]));
		results[3] = ((byte) (buffer[3] ^ blanceCertificates[3]));
		return results;
	}

	public static String decodeUtf8String(byte[] rawData) {
		// Skips the first two bytes and decodes the rest as UTF-8; an array shorter than 2 bytes
		// decodes to an empty string.
		byte[] data = new byte[Math.max(rawData.length - 2, 0)];
		for (int index = 0; index < data.length; index++) {
			data[index] = rawData[index + 2];
		}
		String result = "unknow";
		try {
			result = new String(data, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Trimming removes padding spaces and control bytes at either end.
		return result.trim();
	}
	
	public static byte[] buildCurrentTimeBytes() {
		// Writes the local clock as text and parses it back with the same pattern and time zone
		// used for the base line, so both sides of the subtraction are local times and
		// milliseconds are dropped.
		Calendar calendar = Calendar.getInstance();
		// 结果示例：2013-08-26 16:24:02
		String dateStr = (calendar.get(Calendar.YEAR) + "" + "-"
				+ +(calendar.get(Calendar.MONTH) + 1) + "-"
				+ +calendar.get(Calendar.DAY_OF_MONTH) + " "
				+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
				+ calendar.get(Calendar.MINUTE) + ":"
				+ +calendar.get(Calendar.SECOND));

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getDefault());
		Date date = null;
		Date utcBaseDate = null;
		try {
			date = format.parse(dateStr);
			utcBaseDate = format.parse("2010-01-01 00:00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long t = date.getTime();
		long utcBase = utcBaseDate.getTime();
		// Whole seconds since the base line; for example, one day after it gives 86400, encoded as
		// {0x80, 0x51, 0x01, 0x00}.
		long a = ((t - utcBase) / 1000);
		byte[] utcTime = BleDataParser.encodeTimestamp(a);
		return utcTime;
	} 
	
	/***UTC 基准时间*/
	private static final String UTC_BASE_LINE = "2010-01-01 00:00:00";
	/**
	 * One formatter is shared by formatMeasureTime and parseDateToSeconds; formatMeasureTime sets
	 * it to the default time zone on every call, so both methods read and write times in that
	 * zone.
	 */
	private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * First byte of each outgoing command frame built by the build methods above.
	 */
	public static final byte COMMAND_UTC = (byte) 0x02;
	public static final byte COMMAND_USER_BINDING = (byte) 0x03;
	public static final byte COMMAND_XOR_RESULTS = (byte) 0x20;
	public static final byte COMMAND_BROADCAST_ID = (byte) 0x21;
	public static final byte COMMAND_DISCONNECT = (byte) 0x22;

	/******************************业务解析********************************************************/
	public static LSUserInfo parseUserInfo(byte[] rawData) {
		// rawData[0] is not read; the flags are at index 1 and the user number at index 2, so at
		// least 3 bytes are required or an empty record is returned. Optional fields follow in the
		// order of flag bits 0x01, 0x02, 0x04, 0x08, 0x10, 0x40 and 0x80; bit 0x20 has no field
		// here and consumes no bytes.
		LSUserInfo userInfo = new LSUserInfo();
		if (!hasBytes(rawData, 0, 3)) {
			return userInfo;
		}
		byte flags = (byte) rawData[1];
		// 用户号
		byte[] userNumberBytes = new byte[] { (byte) rawData[2] };
		userInfo.setUserNumber((int) BleDataParser.toUnsignedShort(userNumberBytes[0]));
		int bIndex = 3;
		// 性别
		if ((byte) (flags & 0x01) == (byte) 0x01 && hasBytes(rawData, bIndex, 1)) {
			byte gender = (byte) rawData[bIndex++];
			// Codes 1 to 4 map to gender 0 or 1 with or without the athlete flag; any other value
			// leaves both unset.
			if (gender == 1) {
				userInfo.setUserGender(0);
				userInfo.setAthlete(false);
			} else if (gender == 2) {
				userInfo.setUserGender(1);
				userInfo.setAthlete(false);
			} else if (gender == 3) {
				userInfo.setUserGender(0);
				userInfo.setAthlete(true);
			} else if (gender == 4) {
				userInfo.setUserGender(1);
				userInfo.setAthlete(true);
			}
		}

		// 年龄
		if ((byte) (flags & 0x02) == (byte) 0x02 && hasBytes(rawData, bIndex, 1)) {
			byte age = (byte) rawData[bIndex++];
			userInfo.setAge(age);
		}
		// 身高
		if ((byte) (flags & 0x04) == (byte) 0x04 && hasBytes(rawData, bIndex, 2)) {
			byte[] data = new byte[] { (byte) rawData[bIndex++],
					(byte) rawData[bIndex++] };
			userInfo.setHeight(BleDataParser.parseSFloat(data));
		}
		// 运动水平
		if ((byte) (flags & 0x08) == (byte) 0x08 && hasBytes(rawData, bIndex, 1)) {
			byte athleteLevel = rawData[bIndex++];
			short athleteLevelShort = BleDataParser.toUnsignedShort(athleteLevel);
			userInfo.setAthleteActivityLevel((int) athleteLevelShort);
		}
		// 单位： 英制/公制
		if ((byte) (flags & 0x10) == (byte) 0x10 && hasBytes(rawData, bIndex, 1)) {
			byte[] data = new byte[] { (byte) rawData[bIndex++] };
			userInfo.setUnit(ByteUtils.parseUnit(data[0]));
		}
		// 用户目标体重

		if ((byte) (flags & 0x40) == (byte) 0x40 && hasBytes(rawData, bIndex, 4)) {
			byte[] data = new byte[] { rawData[bIndex++], rawData[bIndex++],
					rawData[bIndex++], rawData[bIndex++] };
			userInfo.setGoalWeight(BleDataParser.parseScaledFloat(data));
		}
		// 腰围
		if ((byte) (flags & 0x80) == (byte) 0x80 && hasBytes(rawData, bIndex, 2)) {
			byte[] data = new byte[] { (byte) rawData[bIndex++],
					(byte) rawData[bIndex++] };
			userInfo.setWaistline(BleDataParser.parseSFloat(data));
		}
		return userInfo;
	}

	public static LSScaleWeight parseScaleWeight(byte[] rawData) {
		LSScaleWeight lsScaleWeightData = new LSScaleWeight();
		// Requires the flags byte plus the 4-byte weight; anything shorter returns an empty
		// record.
		if (!hasBytes(rawData, 0, 5)) {
			return lsScaleWeightData;
		}
		byte flags = (byte) rawData[0];
		int index = 1;
		// 体重值
		byte[] weightData = new byte[] { (byte) rawData[index++],
				(byte) rawData[index++], (byte) rawData[index++],
				(byte) rawData[index++] };
		lsScaleWeightData.setWeight(BleDataParser.parseScaledFloat(weightData));
		// 时间 4字节
		if ((byte) (flags & 0x01) == (byte) 0x01 && hasBytes(rawData, index, 4)) {
			byte[] byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++], (byte) rawData[index++],
					(byte) rawData[index++] };
			lsScaleWeightData.setMeasureTime(BleDataParser.formatMeasureTime(byteTemp));
			lsScaleWeightData.setUtc(BleDataParser.parseDateToSeconds(lsScaleWeightData.getMeasureTime()));
		}
		// UTC 时间，读取后不使用
		if ((byte) (flags & 0x02) == (byte) 0x02 && hasBytes(rawData, index, 4)) {
			byte[] utc = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++], (byte) rawData[index++],
					(byte) rawData[index++] };
		}

		// 阻抗值
		if ((byte) (flags & 0x04) == (byte) 0x04 && hasBytes(rawData, index, 4)) {
			byte[] impedancedData = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++], (byte) rawData[index++],
					(byte) rawData[index++] };
			lsScaleWeightData
					.setImpedance(BleDataParser.parseScaledFloat(impedancedData));
		}
		// 用户号
		if ((byte) (flags & 0x08) == (byte) 0x08 && hasBytes(rawData, index, 1)) {
			byte[] byteTemp = new byte[] { (byte) rawData[index++] };
			lsScaleWeightData.setUserNumber((int) BleDataParser.toUnsignedShort(byteTemp[0]));
		}

		// 是否有额外数据
		if ((byte) (flags & 0x10) == (byte) 0x10 && hasBytes(rawData, index, 1)) {
			// Only bit 4 of this byte decides the extra-data flag; the other bits are ignored.
			byte byteTemp = (byte) rawData[index];
			if ((byte) ((byteTemp & 0x10) >>> 4) == 0x00) {
				lsScaleWeightData.setHasExtraData(false);
			}
			if ((byte) ((byteTemp & 0x10) >>> 4) == 0x01) {
				lsScaleWeightData.setHasExtraData(true);
			}
			index++;
		}

		// 单位
		if ((byte) ((flags & 0x60) >>> 5) == (byte) 0x00) {
			lsScaleWeightData.setUnit(0);
		}
		if ((byte) ((flags & 0x60) >>> 5) == (byte) 0x01) {
			lsScaleWeightData.setUnit(1);
		}
		if ((byte) ((flags & 0x60) >>> 5) == (byte) 0x02) {
			lsScaleWeightData.setUnit(2);
		}
		// Rounding happens last, after all fields are read, for example 70.06 becomes 70.1.
		lsScaleWeightData.setWeight(BleDataParser.roundToTenth(lsScaleWeightData.getWeight()));
		return lsScaleWeightData;
	}

	public static ATStepSummary parseStepSummary(byte[] rawData) {
		// Always returns a summary holding exactly one step item; a payload shorter than 4 bytes
		// gives an item with default values.
		ATStepSummary stepSummaryData = new ATStepSummary(null);
		ATStepItem stepItem = new ATStepItem();
		if (!hasBytes(rawData, 0, 4)) {
			List<ATStepItem> stepData = new ArrayList<ATStepItem>();
			stepData.add(stepItem);
			stepSummaryData.setSteps(stepData);
			return stepSummaryData;
		}
		int index = 1;
		byte flags = (byte) rawData[0];
		// 步数 24bit-3个字节
		byte[] byteTemp = new byte[] { (byte) rawData[index++],
				(byte) rawData[index++], (byte) rawData[index++] };
		if ((byte) (flags & 0x01) == (byte) 0x00) {
			stepItem.setStep(BleDataParser.parseUInt24(byteTemp));
		} else if ((byte) (flags & 0x01) == (byte) 0x01) {
			stepItem.setStep(BleDataParser.parseUInt24(byteTemp));
		}
		// UTC时间 32bit
		if ((byte) (flags & 0x02) == (byte) 0x02 && hasBytes(rawData, index, 4)) {
			byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++], (byte) rawData[index++],
					(byte) rawData[index++] };
			// The same 4 bytes are stored both as raw seconds since the base line and as formatted
			// local time text.
			stepItem.setUtc(BleDataParser.parseUInt32(byteTemp));
			stepItem.setMeasureTime(BleDataParser.formatMeasureTime(byteTemp));
		}
		// 运动量 SFLOAT
		if ((byte) (flags & 0x04) == (byte) 0x04 && hasBytes(rawData, index, 2)) {
			byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++] };
			stepItem.setExerciseAmount(BleDataParser.parseSFloat(byteTemp));
		}
		// 卡路里/热量
		if ((byte) (flags & 0x08) == (byte) 0x08 && hasBytes(rawData, index, 4)) {
			byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++], (byte) rawData[index++],
					(byte) rawData[index++] };
			stepItem.setCalories(BleDataParser.parseScaledFloat(byteTemp));
		}
		// 运动时间
		if ((byte) (flags & 0x10) == (byte) 0x10 && hasBytes(rawData, index, 2)) {
			byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++] };
			stepItem.setExerciseTime(ByteUtils.toUInt16(byteTemp));
		}
		// 距离
		if ((byte) (flags & 0x20) == (byte) 0x20 && hasBytes(rawData, index, 2)) {
			byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++] };
			stepItem.setDistance(ByteUtils.toUInt16(byteTemp));
		}
		// 当前电压值/睡眠状态/运动强度
		if ((byte) (flags & 0x40) == (byte) 0x40 && hasBytes(rawData, index, 1)) {
			// One byte packs three values: bits 0 to 2 battery voltage, bits 3 and 4 sleep status,
			// and bits 5 to 7 intensity. For 0xA9 (1010 1001) this gives voltage 1, sleep status 1
			// and intensity 5.
			byte voltage = (byte) rawData[index++];
			int batteryVoltage = voltage & 0x07;
			stepItem.setBatteryVoltage((int) batteryVoltage);
			// 当前的运动状态
			int sleepStatus = (voltage & 0x18) >>> 3;
			stepItem.setSleepStatus((int) sleepStatus);
			// 当前的运动强度
			int motionStatus = (voltage & 0xE0) >>> 5;
			stepItem.setIntensityLevel(motionStatus);
		}
	
		List<ATStepItem> stepData = new ArrayList<ATStepItem>();
		stepData.add(stepItem);
		stepSummaryData.setSteps(stepData);
		return stepSummaryData;
	}

	public static LSBloodPressure parseBloodPressure(byte[] rawData) {
		// Requires the flags byte plus three 2-byte SFLOAT pressures; shorter data returns an
		// empty record.
		LSBloodPressure bloodPressureData = new LSBloodPressure();
		if (!hasBytes(rawData, 0, 7)) {
			return bloodPressureData;
		}
		byte flags = rawData[0];

		byte[] byteSystolic = new byte[] { (byte) rawData[1], (byte) rawData[2] };
		byte[] byteDiastolic = new byte[] { (byte) rawData[3], (byte) rawData[4] };
		byte[] byteMean = new byte[] { (byte) rawData[5], (byte) rawData[6] };

		int index = 7;
		bloodPressureData.setUnit("mmhg");
		// The SFLOAT values are cast to int, which truncates toward zero, so 120.7 becomes 120.
		bloodPressureData.setSystolic((int) BleDataParser.parseSFloat(byteSystolic));
		bloodPressureData.setDiastolic((int) BleDataParser.parseSFloat(byteDiastolic));
		bloodPressureData.setMeanPressure((int) BleDataParser.parseSFloat(byteMean));

		// 时间 4字节
		if ((byte) (flags & 0x02) == (byte) 0x02 && hasBytes(rawData, index, 4)) {
			byte[] byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++], (byte) rawData[index++],
					(byte) rawData[index++] };
			bloodPressureData.setMeasureTime(BleDataParser.formatMeasureTime(byteTemp));
			bloodPressureData.setUtc(BleDataParser.parseDateToSeconds(bloodPressureData.getMeasureTime()));
		}
		// 脉率
		if ((byte) (flags & 0x04) == (byte) 0x04 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++] };
			bloodPressureData.setPulseRate((int) BleDataParser.parseSFloat(byteTemp));
		}
		// 用户号
		if ((byte) (flags & 0x08) == (byte) 0x08) {

			// A flagged user number with no byte left ends parsing here, so the fields after it
			// are not read.
			if (!hasBytes(rawData, index, 1)) {
				return bloodPressureData;
			}
			byte userNumber = (byte) rawData[index++];
			bloodPressureData.setUserNumber((int) BleDataParser.toUnsignedShort(userNumber));

		}
		// 读取16位状态字
		List<String> status1List = new ArrayList<String>();
		if ((byte) (flags & 0x10) == (byte) 0x10 && hasBytes(rawData, index, 2)) {
			byte[] byteTemp = new byte[] { (byte) rawData[index++],
					(byte) rawData[index++] };
			// 将byte转成int得到正确的结果
			int intTemp = ByteUtils.toUInt16(byteTemp);
			// 身体动作 Detected
			switch (intTemp & 0x01) {
			case 0x00:
				status1List.add(NO_BODY_MOVEMENT);
				break;
			case 0x01:
				status1List.add(BODY_MOVEMENT_DURING_MEASUREMENT);
				break;
			}

			// 袖带匹配 Detected
			switch ((intTemp & 0x02) >>> 1) {
			case 0x00:
				status1List.add(CUFF_FITS_PROPERLY);
				break;
			case 0x01:
				status1List.add(CUFF_TOO_LOOSE);
				break;
			}

			// 不规则脉冲 Detected
			switch ((intTemp & 0x04) >>> 2) {
			case 0x00:
				status1List.add(NO_IRREGULAR_PULSE_DETECTED);
				break;
			case 0x01:
				status1List.add(IRREGULAR_PULSE_DETECTED);
				break;
			}
			// Pulse Rate Range Detected
			switch ((intTemp & 0x18) >>> 3) {
			case 0x00:
				status1List.add(PULSE_RATE_IS_WITHIN_THE_RANGE);
				break;
			case 0x01:
				status1List.add(PULSE_RATE_EXCEEDS_UPPER_LIMIT);
				break;
			case 0x02:
				status1List.add(PULSE_RATE_IS_LESS_THAN_LOWER_LIMIT);
				break;
			}
			// Measurement Position Detected
			switch ((intTemp & 0x20) >>> 5) {
			case 0x00:
				status1List.add(PROPER_MEASUREMENT_POSITION);
				break;
			case 0x01:
				status1List.add(IMPROPER_MEASUREMENT_POSITION);
				break;
			}
		}
		// 电池电压数值
		if ((byte) (flags & 0x20) == (byte) 0x20 && hasBytes(rawData, index, 1)) {
			byte battery = (byte) rawData[index++];
			bloodPressureData.setBattery((int) battery);
		}
		return bloodPressureData;
	}

	/**************************************************辅助************************************************/
	private static boolean hasBytes(byte[] data, int offset, int count) {
		// Checks that count bytes exist starting at offset: for length 5, offset 3 and count 2 it
		// returns true, and for count 3 it returns false; null data or a negative offset or count
		// returns false.
		return data != null && offset >= 0 && count >= 0 && data.length - offset >= count;
	}

	public static int parseUInt24(byte[] value) {
		// Little-endian unsigned 24-bit read: {0x10, 0x27, 0x00} gives 0x2710 = 10000.
		return (((value[2] << 16) & 0xFF0000) + ((value[1] << 8) & 0xFF00) + (value[0] & 0xFF));
	}

	// 体重体脂算法中的值转换
	public static float parseScaledFloat(byte[] data) {
		// The first three bytes form an unsigned little-endian mantissa and the fourth is a signed
		// base-10 exponent. For example, {0x2C, 0x01, 0x00, 0xFF} gives 300 × 10^-1 = 30.0.
		byte[] mantissaData = new byte[] { (byte) data[0], (byte) data[1],
				(byte) data[2], (byte) 0x00 };
		int mantissaVal = (int) BleDataParser.parseUInt32(mantissaData);
		byte exponentVal = (byte) data[3];
		float retVal = (float) (mantissaVal * Math.pow(10, exponentVal));
		return retVal;
	}

	public static long parseUInt32(byte[] value) {
		// Little-endian 32-bit read: byte 0 is the least significant.
		return ((value[3] << 24) & 0xFF000000) + ((value[2] << 16) & 0x00FF0000)
				+ ((value[1] << 8) & 0x0000FF00) + (value[0] & 0x000000FF);
	}

	// 蓝牙上传的数据格式
	public static float parseSFloat(byte[] value) {
		int decodeExpVal, decodeMantVal;
		// SFLOAT layout: the low 12 bits are a two's-complement mantissa and the top 4 bits a
		// two's-complement base-10 exponent. For example, {0x48, 0xF2} gives 0xF248, with exponent
		// 15 read as -1 and mantissa 0x248 = 584, so the result is 58.4.
		int tempVal = ((value[1] << 8) & 0xFF00) + (value[0] & 0xFF);

		decodeExpVal = (tempVal & 0x0000F000) >>> 12;

		decodeMantVal = (tempVal & 0x000007FF);

		if ((tempVal & 0x00000800) >>> 11 == 1) {
			// With bit 11 set, the value becomes 2048 minus the low 11 bits, then is negated:
			// {0xFF, 0x0F} has low bits 2047, so the mantissa is -1.
			decodeMantVal = ((~(tempVal & 0x0000007FF)) & 0x7FF) + 1;
			decodeMantVal = -decodeMantVal;
		} else if ((tempVal & 0x0800 & 0x0800) >>> 11 == 0) {
			decodeMantVal = decodeMantVal;
		} else {
			decodeMantVal = 0;
		}

		if ((tempVal & 0x00008000) >>> 15 == 1) {
			// Equivalent to subtracting 16 from the 4-bit field, so 0xF becomes -1 and 0x8 becomes
			// -8.
			decodeExpVal = (~(decodeExpVal - 1) & 0xF);
			decodeExpVal = -(decodeExpVal);
		} else if ((tempVal & 0x00008000) >>> 15 == 0) {
			decodeExpVal = decodeExpVal;
		} else {
			decodeExpVal = 0;
		}

		return (float) (decodeMantVal * Math.pow(10, decodeExpVal));
	} 
	public static String formatMeasureTime(byte[] rawdata) {
		// Inverse of buildCurrentTimeBytes: reads little-endian seconds since UTC_BASE_LINE and
		// formats that instant in the default time zone. For example, {0x80, 0x51, 0x01, 0x00}
		// (86400) gives the text for one day after the base line.
		TimeZone timeZone = TimeZone.getDefault();
		dateTimeFormat.setTimeZone(timeZone);
		Date utcBaseDate = null;
		try {
			utcBaseDate = dateTimeFormat.parse(UTC_BASE_LINE);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance(timeZone);
		long seconds = BleDataParser.parseUInt32(rawdata);
		calendar.setTimeInMillis(utcBaseDate.getTime() + seconds * 1000);
		return dateTimeFormat.format(calendar.getTime());
	}

	/********************************************蓝牙实时状态*******************************************/
	public static final String BODY_MOVEMENT_DURING_MEASUREMENT = "BODY MOVEMENT DURING MEASUREMENT";
	public static final String NO_BODY_MOVEMENT = "NO BODY MOVEMENT";
	public static final String CUFF_TOO_LOOSE = "CUFF TOO LOOSE";
	public static final String CUFF_FITS_PROPERLY = "CUFF FITS PROPERLY";
	public static final String RESERVED_FOR_FUTURE_USE = "RESERVED FOR FUTURE USE";
	public static final String IRREGULAR_PULSE_DETECTED = "IRREGULAR PULSE DETECTED";
	public static final String NO_IRREGULAR_PULSE_DETECTED = "NO IRREGULAR PULSE DETECTED";

	public static final String PULSE_RATE_IS_LESS_THAN_LOWER_LIMIT = "PULSE RATE IS LESS THAN LOWER LIMIT";
	public static final String PULSE_RATE_EXCEEDS_UPPER_LIMIT = "PULSE RATE EXCEEDS UPPER LIMIT";
	public static final String PULSE_RATE_IS_WITHIN_THE_RANGE = "PULSE RATE IS WITHIN THE RANGE";
	public static final String IMPROPER_MEASUREMENT_POSITION = "IMPROPER MEASUREMENT POSITION";
	public static final String PROPER_MEASUREMENT_POSITION = "PROPER MEASUREMENT POSITION";

}
