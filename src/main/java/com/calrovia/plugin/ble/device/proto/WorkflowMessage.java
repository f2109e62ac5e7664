/*
 * Wraps one DeviceProtocolState as a workflow step. The state is fixed at construction, and every
 * getter, under five names, returns that same value.
 */
package com.calrovia.plugin.ble.device.proto;

/**
 * 协议工作流程中的一步
 */
public class WorkflowMessage {

    /**
     * The constructor accepts null, in which case toString prints null.
     */
    private final DeviceProtocolState state;

    public WorkflowMessage(DeviceProtocolState state) {
        this.state = state;
    }

    public DeviceProtocolState getState() {
        return state;
    }

    public DeviceProtocolState getWorkingflow() {
        return state;
    }

    public DeviceProtocolState getWorkflow() {
        return state;
    }

    public DeviceProtocolState getWorkflowState() {
        return state;
    }

    public DeviceProtocolState getAction() {
        return state;
    }

    @Override
    public String toString() {
        return "WorkflowMessage{" + state + '}';
    }
}
