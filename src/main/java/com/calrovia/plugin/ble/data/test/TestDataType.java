/*
 * Maps the type code of a test packet to a constant. getDataType scans every value and returns
 * Undefined for any code not listed, such as 0x11.
 */
package com.calrovia.plugin.ble.data.test;

public enum TestDataType {
	Undefined(0x0),
	Upload(0x10), /** 上传数据 */
	Notify(0x20), /** 带有用户id和采样率信息 */
	Process(0x21), /** 测试中返回的数据 */
	Report(0x22); /** 返回结果 **/

	private int type;

	private TestDataType(int type) {
		this.type = type;
	}

	public static TestDataType getDataType(int type) {
		for (TestDataType ty : TestDataType.values()) {
			if (ty.getType() == type) {
				return ty;
			}
		}
		return Undefined;
	}

	public int getType() {
		return this.type;
	}
}
