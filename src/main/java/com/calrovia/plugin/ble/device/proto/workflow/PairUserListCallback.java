/*
 * A delayed task delivers the collected device user list when the expected user count is -1. It
 * sends a copy of the users as a UserConfirm request, or logs a warning if none were collected. It
 * works only through the owning handler's static accessors.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

import com.calrovia.plugin.ble.data.LSDevicePairSetting;
import com.calrovia.plugin.ble.data.LSDeviceUserProfiles;
import com.calrovia.plugin.ble.data.LSPairCommand;
import com.calrovia.plugin.ble.data.LSUserInfo;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;

import java.util.ArrayList;
import java.util.List;

/***
 * 配对用户列表等待线程
 * 
 */
 class PairUserListCallback implements Runnable {

	final PairDeviceHandler owner;
	
	public PairUserListCallback(PairDeviceHandler deviceHandler) {
		owner = deviceHandler;
	}
	@Override
	public void run() {
		if (PairDeviceHandler.getUsers(owner) == null || PairDeviceHandler.getUsers(owner).size() == 0) {
			final String msg = "failed to callback device user list,is null." + PairDeviceHandler.getUsers(owner);
			PairDeviceHandler.printLog(owner, PairDeviceHandler.buildDeviceLog(owner, PairDeviceHandler.getDeviceAddress(owner), msg, LogType.Warning_Message, null, true));
		} else {
			// A copy is sent, and the handler's list is then replaced with a new empty one, so
			// entries arriving afterwards start a fresh list.
			List<LSUserInfo> objUsers = new ArrayList<LSUserInfo>(PairDeviceHandler.getUsers(owner));
			LSDeviceUserProfiles profiles = new LSDeviceUserProfiles();
			profiles.setUsers(objUsers);
			final String msg = "#User.Profiles{" + PairDeviceHandler.getUsers(owner).toString() + "}";
			final LogInfo strMsg = PairDeviceHandler.buildPairLog(owner, PairDeviceHandler.getAddressForLog(owner), msg, LogType.Warning_Message, null, true);
			PairDeviceHandler.printPairLog(owner, strMsg);
			final LSDevicePairSetting pairSetting = new LSDevicePairSetting(PairDeviceHandler.getAddressForUserLog(owner));
			pairSetting.setObj(profiles);
			pairSetting.setPairCmd(LSPairCommand.UserConfirm);
			owner.callbackDeviceData(pairSetting);
			PairDeviceHandler.setUsers(owner, new ArrayList<LSUserInfo>());
		}
	}
	
}
