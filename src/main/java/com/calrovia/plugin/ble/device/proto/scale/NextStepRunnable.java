/*
 * Runs whatever step getNextWorkingflow returns for the scale protocol; posted with a 500 ms delay
 * after a write in the UTC time step.
 */
package com.calrovia.plugin.ble.device.proto.scale;

/**
 * 执行后一步骤的工作
 */
class NextStepRunnable implements Runnable {
	final ScaleProtocol protocol;

	public NextStepRunnable(ScaleProtocol p) {
		this.protocol = p;
	}

	@Override
	public void run() {
		ScaleProtocol.runWorkflowStep(this.protocol, ScaleProtocol.nextWorkflowOf(this.protocol));
	}
}
