/*
 * Runs whatever step getNextWorkingflow returns for the scale protocol; posted 500 ms after the
 * last init response frame is written.
 */
package com.calrovia.plugin.ble.device.proto.scale;

/**
 * 执行后一步骤的工作
 */
class ResponseInitRunnable implements Runnable {
	final ScaleProtocol protocol;

	public ResponseInitRunnable(ScaleProtocol p) {
		this.protocol = p;
	}

	@Override
	public void run() {
		ScaleProtocol.runWorkflowStep(this.protocol, ScaleProtocol.nextWorkflowFor(this.protocol));
	}
}
