/*
 * Re-runs the scale protocol's current workflow step when posted, used for a delayed dispatch
 * after a write completes.
 */
package com.calrovia.plugin.ble.device.proto.scale;

/**
 * 执行当前步骤
 */
class CurrentStepRunnable implements Runnable {
	final ScaleProtocol protocol;

	public CurrentStepRunnable(ScaleProtocol p) {
		this.protocol = p;
	}

	@Override
	public void run() {
		ScaleProtocol.runWorkflowStep(this.protocol, ScaleProtocol.currentWorkingflowOf(this.protocol));
	}
}
