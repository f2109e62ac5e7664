/*
 * Runnable posted 500 ms after the time write; when it runs it moves its handler on to the next
 * workflow step.
 */
package com.calrovia.plugin.ble.device.proto.bpm;

class WorkflowTask implements Runnable {
    final DeviceWorkflowHandler device;

    public WorkflowTask(DeviceWorkflowHandler handler) {
        device = handler;
    }

    @Override
    public void run() {
        DeviceWorkflowHandler.executeStep(device, DeviceWorkflowHandler.fetchNextWorkflow(device));
    }
}
