/*
 * Runnable that, when run, passes the target and its current workflow, from currentWorkflowOf, to
 * ScaleProtocol2.performWorkflowAction.
 */
package com.calrovia.plugin.ble.device.proto.scale;

class DeliverResultTask implements Runnable {
    final ScaleProtocol2 target;

    public DeliverResultTask(ScaleProtocol2 target) {
        this.target = target;
    }

    @Override
    public void run() {
        ScaleProtocol2.performWorkflowAction(target, ScaleProtocol2.currentWorkflowOf(target));
    }
}
