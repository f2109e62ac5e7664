package com.calrovia.plugin.ble.device.proto;

/**
 * 设备协议状态
 */
public enum DeviceProtocolState {

	/**
	 * 空闲状态
	 */
	FREE,
	/**
	 * 连接设备
	 */
	CONNECT_DEVICE,

	/**
	 * 读取设备信息
	 */
	READ_DEVICE_INFO,

	/**
	 * 收取设备特征码
	 */
	READ_FEATURE_INFO,
	/**
	 * 收取设备密码
	 */
	RECEIVE_PASSWORD,

	/**
	 * 设置特征值通知
	 */
	SET_NOTIFY_FOR_CHARACTERISTICS,

	/**
	 * 订阅
	 * */
	SET_INDICATE_FOR_CHARACTERISTICS,

	/**
	 * 厨房秤订阅状态
	 */
	OPERATING_SET_NOTIFY_FOR_KITCHEN_SCALE,

	/**
	 * 写入广播ID
	 */
	WRITE_BROADCAST_ID,

	/**
	 * 接收随机数
	 */
	RECEIVE_RANDOM_NUMBER,

	/**
	 * 写入异或结果
	 */
	WRITE_XOR_RESULTS,

	/**
	 * 写入绑定用户编号
	 */
	WRITE_BIND_USER_NUMBER,

	/**
	 * 写入解绑用户编号
	 */
	WRITE_UNBIND_USER_NUMBER,
	/**
	 * 写入用户信息
	 */
	WRITE_USER_INFO,

	/**
	 * 写入闹钟
	 */
	WRITE_ALARM_CLOCK,

	/**
	 * 写入UTC时间
	 */
	WRITE_UTC_TIME,

	/**
	 * 写入断开通知
	 */
	WRITE_DISCONNECT,

	/**
	 * 写入用户删除标记
	 */
	WRITE_DELETE_USER_RECORD,

	/**
	 * 写入单位配置
	 */
	WRITE_DEVICE_UNIT,

	/**
	 * 等待断开连接
	 */
	WAITING_FOR_DISCONNECT,

	/**
	 * 写入振动声音配置
	 */
	WRITE_VIBRATION_VOICE,

	/**
	 * 发送当前计步状态给A2
	 */
	WRITE_CURRENT_STATE_FOR_PEDOMETER_A2,

	/**
	 * 写入开始测量命令
	 */
	WRITE_START_MEASURE_COMMAND_TO_DEVICE,

	/**
	 * 写入用户信息
	 */
	WRITE_USER_MESSAGE_TO_PEDOMETER,

	/**
	 * 发送当前状态给计步设备
	 */
	WRITE_CURRENT_STATE_TO_PEDOMETER,

	/**
	 * 发送目标状态给计步设备
	 */
	WRITE_TARGET_STATE_TO_PEDOMETER,

	/**
	 * 单位设置给计步设备
	 */
	WRITE_UNIT_CONVERSION_TO_PEDOMETER,

	/**
	 * 计步手环信息同步完成
	 */
	WRITE_PEDOMETER_USER_INFO_DONE,

	/**
	 * 在同步之前写入广播ID
	 * */
	WRITE_BROADCAST_ID_ON_SYNC,

	/**
	 * 处理配对结果
	 */
	PROCESSING_PAIRED_RESULTS,
	/**
	 * 处理上传结果
	 */
	PROCESSING_UPLOADED_RESULTS,
	/**
	 * 等待核对配对结果状态
	 */
	RECEIVE_CONFIRM_PAIR,
	/**
	 * 写入配对确认结果
	 */
	WRITE_PAIR_CONFIRM_RESULT,
	/**
	 * 写入随机数核对结果
	 */
	WRITE_RANDOM_NUMBER_CHECK_RESULT,

	/**
	 * 读取设备ID
	 */
	READ_DEVICE_ID,
	/**
	 * 写入VP配对确认结果
	 */
	WRITE_VP_PAIR_CONFIRM_RESULT,

	/**
	 * 请求设备ID
	 */
	REQUEST_DEVICE_ID,

	/**
	 * 写入注册消息
	 */
	WRITE_REGISTER,

	/**
	 * 接收注册消息
	 */
	RECEIVE_REGISTER_RESULT,

	/**
	 * 绑定通知
	 */
	WRITE_BIND_NOTICE,

	/**
	 * 接收绑定消息
	 */
	RECEIVE_BIND_RESULT,

	/**
	 * 请求绑定状态
	 */
	REQUEST_BIND_STATE,
	/**
	 * 请求解绑定状态
	 */
	REQUEST_UNBIND_STATE,

	/**
	 * 解绑定通知
	 */
	WRITE_UNBIND_NOTICE,

	/**
	 * 接收解绑定消息
	 */
	RECEIVE_UNBIND_RESULT,

	/**
	 * 发送授权码
	 */
	WRITE_AUTH_RESPONSE,

	/**
	 * 发送授权码-微信运动
	 */
	WRITE_AUTH_RESPONSE_FOR_WECHAT,

	/**
	 * 发送初始码应答-微信运动
	 */
	WRITE_INIT_RESPONSE_FOR_WECHAT,

	/**
	 * 输入完命令后，等待设备返回数据
	 */
	WAITING_TO_RECEIVE_DATA,

	/**
	 * 输入完呼叫消息后，等待设备操作
	 */
	WAITING_TO_SEND_CALL_MESSAGE,
	/**
	 * 开启设备的数据测量
	 */
	START_MEASURE_DATA,

	/**
	 * 接收到授权码
	 */
	RECEIVE_AUTH,
	/**
	 * 接收到初始码
	 */
	RECEIVE_INIT,

	/**
	 * 发送初始码应答
	 * */
	WRITE_INIT_RESPONSE,

	/**
	 * 输入升级模式到设备
	 */
	WRITE_UPGRADE_MODE_TO_DEVICE,

	/**
	 * 写入开始升级命令
	 */
	WRITE_START_DFU_COMMAND,

	/**
	 * 写入初始化升级命令
	 */
	WRITE_INIT_DFU_COMMAND,

	/**
	 * 上传image大小
	 */
	WRITE_IMAGE_SIZE_COMMAND,

	/**
	 * 开始上传固件
	 */
	WRITE_RECEIVE_FIRMWARE_IMAGE_COMMAND,

	/**
	 * 开始验证固件
	 */
	WRITE_VALIDATE_FIRMWARE_COMMAND,

	/**
	 * 激活固件并重启
	 */
	WRITE_ACTIVATE_AND_RESET_COMMAND,

	/**
	 * 上传更新文件数据到设备
	 */
	WRITE_FILE_DATA_TO_DEVICE,

	/**
	 * 上传文件头
	 */
	WRITE_UPGRADE_FILE_HEADER,

	/**
	 * 写文件块确认指令
	 */
	WRITE_FILE_BLOCK_CONFIRM_COMMAND,

	/**
	 * 开始校验升级文件
	 */
	WRITE_START_VERIFY_COMMAND,

	/**
	 * 发送文件下载完成
	 */
	WRITE_FILE_DOWNLOAD_COMPLETE_COMMAND,

	/**
	 * 发送开始升级通知
	 */
	WRITE_START_UPGRADING_NOTIFY_COMMAND,

	/**
	 * 发送要连接的Wifi SSID
	 */
	WRITE_WIFI_SSID,

	/**
	 * 发送Wifi连接密码
	 */
	WRITE_WIFI_PASSWORD,

	/**
	 * 读取电池信息
	 */
	READ_BATTERY_INFO,

	/**
	 * 读取current time状态
	 */
	READ_CURRENT_TIME,

	/**
	 * 同步时间
	 */
	SYNCING_DEVICE_TIME,

	/**
	 * 用户信息确认
	 */
	USER_INFO_CONFIRM,

	/**
	 * 重置MTU
	 */
	RESET_MTU,

	/**
	 * 重置登录
	 */
	RESET_LOGIN,

	/**
	 * 发送绑定请求
	 */
	SEND_BIND_REQUEST,

	/**
	 * 使能特征值
	 */
	ENABLE_CHARACTERISTIC,
	/**
	 * 禁用特征值
	 */
	DISABLE_CHARACTERISTIC,
	/**
	 * 重置登录
	 */
	LOGIN_RESET,
	/**
	 * 读取SN
	 */
	GET_SN,
	/**
	 * 读取单位
	 */
	GET_UNIT,
	/**
	 * 读取版本信息
	 */
	GET_VERSION,
	/**
	 * 查询历史数据
	 */
	GET_HISTORY_DATA,
	/**
	 * 同步绑定状态
	 * */
	SYNC_BIND_STATE,
	/**
	 * 使能OTA发送固件的特征
	 * */
	ENABLE_OTA_CHARACTERISTIC
	,/**
	 * 开始OTA更新
	 *
	 */
	START_OTA
	,/**
	 * 同步亮屏状态
	 *
	 */
	SYNC_SCREEN_POWER_ON


}
