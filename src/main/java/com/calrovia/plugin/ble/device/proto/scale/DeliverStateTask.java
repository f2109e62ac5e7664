/*
 * Runnable that, when run, passes the target and its next workflow, from nextWorkflowOf, to
 * ScaleProtocol2.performWorkflowAction.
 */
package com.calrovia.plugin.ble.device.proto.scale;

class DeliverStateTask implements Runnable {
    final ScaleProtocol2 target;

    public DeliverStateTask(ScaleProtocol2 target) {
        this.target = target;
    }

    @Override
    public void run() {
        ScaleProtocol2.performWorkflowAction(target, ScaleProtocol2.nextWorkflowOf(target));
    }
}
