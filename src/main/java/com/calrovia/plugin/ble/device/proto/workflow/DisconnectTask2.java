/*
 * A Runnable that DeviceWorkflowProtocol posts on its worker handler with a 3-second delay, to
 * send the disconnect command to devices that disconnect after a delay. It reaches the protocol's
 * step, address, logging and step execution only through the protocol's static bridge methods.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;

class DisconnectTask2 implements Runnable {

    /**
     * Creates an executor unit that is used to send disconnect command
     *
     * @param owner The current protocol instance
     */
    public DisconnectTask2(DeviceWorkflowProtocol owner) {
        this.owner = owner;
    }



    /**
     * Invoke to send disconnection command
     */
    @Override
    public void run() {
        // Acts only while the protocol is still at WRITE_UTC_TIME, running the next step (the
        // disconnect command). Any other step means the session has moved on, so it only logs.
        if (DeviceWorkflowProtocol.currentWorkflowOf(this.owner) == DeviceProtocolState.WRITE_UTC_TIME) {
            String msg = "#SendCmd.Disconnect";
            LogType logType = LogType.Warning_Message;
            LogInfo logInfo = DeviceWorkflowProtocol.buildAdvancedLogInfo(this.owner,
                    DeviceWorkflowProtocol.deviceAddressOf(this.owner), msg, logType, null, true);
            DeviceWorkflowProtocol.printAdvancedLog(this.owner, logInfo);
            DeviceWorkflowProtocol.runWorkflowStep(this.owner, DeviceWorkflowProtocol.nextWorkflowOf(this.owner));
        } else {
            String msg = "failed to send disconnect cmd,status error=" + DeviceWorkflowProtocol.workflowOf(this.owner);
            LogInfo logInfo = DeviceWorkflowProtocol.createAdvancedLog(this.owner,
                    DeviceWorkflowProtocol.addressOf(this.owner), msg, LogType.Warning_Message, null, true);
            DeviceWorkflowProtocol.printCreatedLog(this.owner, logInfo);
        }
    }

    // Current protocol instance
    final DeviceWorkflowProtocol owner;
}
