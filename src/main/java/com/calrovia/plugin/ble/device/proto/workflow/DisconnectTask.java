/*
 * Runnable that WorkflowProtocol posts on its worker handler 3000 ms after the time sync or the
 * latest measurement packet, for devices that ask for a delayed disconnect. When it runs, it
 * checks its owner's current step. If the owner is still at WRITE_UTC_TIME, it logs and dispatches
 * the next workflow step. If not, it only logs a warning. It reaches the owner's private state
 * through WorkflowProtocol's static accessors.
 */
package com.calrovia.plugin.ble.device.proto.workflow;

/**
 * 断开操作
 */
class DisconnectTask implements Runnable {
    /**
     * WorkflowProtocol
     */
    final WorkflowProtocol owner;

    /**
     * 构造函数
     *
     * @param owner owner
     */
    public DisconnectTask(WorkflowProtocol owner) {
        this.owner = owner;
    }

    /**
     * The step check means a task that fires after the workflow has moved on does nothing but log.
     * It cannot dispatch a step out of order.
     */
    @Override
    public void run() {
        if (com.calrovia.plugin.ble.device.proto.workflow.WorkflowProtocol.getCurrentWorkingflow(owner) == com.calrovia.plugin.ble.device.proto.DeviceProtocolState.WRITE_UTC_TIME) {
            String logMessage = "#SendCmd.Disconnect";
            com.calrovia.plugin.ble.link.log.LogInfo logInfo = WorkflowProtocol.createAdvancedLogInfo(owner, WorkflowProtocol.readDeviceAddress(owner), logMessage, com.calrovia.plugin.ble.link.log.LogType.Warning_Message, null, true);
            WorkflowProtocol.printLog(owner, logInfo);
            com.calrovia.plugin.ble.device.proto.DeviceProtocolState nextWorkingflow = WorkflowProtocol.peekNextWorkingflow(owner);
            WorkflowProtocol.dispatchWorkflowStep(owner, nextWorkingflow);
        } else {
            String logMessage = "failed to send disconnect cmd,status error=" + WorkflowProtocol.peekCurrentWorkingflow(owner);
            com.calrovia.plugin.ble.link.log.LogInfo logInfo = WorkflowProtocol.createLogInfo(owner, WorkflowProtocol.peekDeviceAddress(owner), logMessage, com.calrovia.plugin.ble.link.log.LogType.Warning_Message, null, true);
            WorkflowProtocol.printLogInfo(owner, logInfo);
        }
    }
}
