/*
 * Handles a read that gets no answer in CavoProtocol2 by logging it and, during the device-info
 * step, moving past that step. It reaches the protocol's state only through CavoProtocol2's static
 * accessors, and it is built around one protocol instance.
 */
package com.calrovia.plugin.ble.device.proto.cavo;

import com.calrovia.plugin.ble.device.proto.DeviceProtocolState;
import com.calrovia.plugin.ble.link.log.LogInfo;
import com.calrovia.plugin.ble.link.log.LogType;

/**
 * 读取特征值超时处理
 */
class ReadTask implements Runnable{

    final CavoProtocol2 protocol2;

    public ReadTask(CavoProtocol2 protocol) {
        this.protocol2  = protocol;
    }

    @Override
    public void run() {
        String msg = "#ReadTask.Timeout" + CavoProtocol2.deviceAddressOf(protocol2) + "; Tag=" + CavoProtocol2.readWorkflow(protocol2);
        LogInfo logInfo = CavoProtocol2.buildLogInfo(protocol2, CavoProtocol2.addressOf(protocol2), msg, LogType.Warning_Message, null, true);
        CavoProtocol2.logInfoOf(protocol2, logInfo);

        // In any other step the timeout is only logged. During device-info reading, the next step
        // is dispatched first and the device info object is reported after it.
        DeviceProtocolState state = CavoProtocol2.peekWorkflow(protocol2);
        //器件信息读取没有响应时，跳过
        if (state == DeviceProtocolState.READ_DEVICE_INFO) {
            CavoProtocol2.dispatchWorkflow(protocol2, CavoProtocol2.nextWorkflowOf(protocol2));
            protocol2.callbackDeviceData(CavoProtocol2.deviceInfoOf(protocol2));
        }
    }
}
