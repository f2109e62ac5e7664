/*
 * Checks which handler class GattHandlerRegistry.createHandler returns for a set of discovered
 * services in each ConnectMode. handlerFor builds a shadow GATT for one remote device, adds the
 * listed services as primary, runs discovery and wraps the result in GattConnection. It returns
 * the handler's class, or null when the registry has none for that mode. The test lists device
 * kinds by their services and compares the (sync, pair) classes found for all of them at once.
 */
package com.calrovia.plugin.ble.link.gatt

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattService
import com.calrovia.plugin.ble.LSBluetoothManager
import com.calrovia.plugin.ble.device.proto.A5.A5PairWorker
import com.calrovia.plugin.ble.device.proto.A5.A5ProtocolHandler
import com.calrovia.plugin.ble.device.proto.A5.A5SyncWorker
import com.calrovia.plugin.ble.device.proto.BleUuids.*
import com.calrovia.plugin.ble.device.proto.BloodPressureUuids
import com.calrovia.plugin.ble.device.proto.GattUuid
import com.calrovia.plugin.ble.device.proto.blufi.BlufiConfigWorker
import com.calrovia.plugin.ble.device.proto.bpm.BloodPressureProtocol
import com.calrovia.plugin.ble.device.proto.bpm.DeviceWorkflowHandler
import com.calrovia.plugin.ble.device.proto.cavo.CavoProtocol
import com.calrovia.plugin.ble.device.proto.cavo.CavoProtocol2
import com.calrovia.plugin.ble.device.proto.cavo.FileUpgradeHandler
import com.calrovia.plugin.ble.device.proto.ecg.EcgSyncWorker
import com.calrovia.plugin.ble.device.proto.hwscale.HWScaleProtocol
import com.calrovia.plugin.ble.device.proto.scale.ScaleProtocol
import com.calrovia.plugin.ble.device.proto.scale.ScaleProtocol2
import com.calrovia.plugin.ble.device.proto.upgrade.FirmwareUpgradeDevice
import com.calrovia.plugin.ble.device.proto.workflow.DeviceWorkflowProtocol
import com.calrovia.plugin.ble.device.proto.workflow.PairDeviceHandler
import com.calrovia.plugin.ble.device.proto.workflow.PairingProtocol
import com.calrovia.plugin.ble.device.proto.workflow.WorkflowProtocol
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.util.UUID

/** After the SDK starts, the services a device shows pick the handler for sync and for pairing. */
@RunWith(RobolectricTestRunner::class)
class GattHandlerRegistryTest {

    private val mac = "AA:BB:CC:DD:EE:FF"

    private fun handlerFor(mode: ConnectMode, services: List<UUID>): Class<*>? {
        // The shadow GATT belongs to a remote device from Robolectric's default adapter; only the
        // services added below matter.
        val gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac))
        // Services added here only become visible once discoverServices runs on the next line.
        services.forEach { shadowOf(gatt).addDiscoverableService(BluetoothGattService(it, BluetoothGattService.SERVICE_TYPE_PRIMARY)) }
        gatt.discoverServices()
        // Taking javaClass lets whole handler types be compared in a single map.
        return GattHandlerRegistry().createHandler(mode, mac, GattConnection(gatt))?.javaClass
    }

    @Test
    fun eachDeviceKindReachesItsHandler() {
        LSBluetoothManager.getInstance().initManager(RuntimeEnvironment.getApplication())
        val kinds = mapOf(
            "tracker" to listOf(DEVICEINFO_SERVICE_UUID, PEDOMETER_SERVICE_UUID_A5, APOLLO_DEVICE_DFU_SERVICE_UUID),
            "wechat tracker" to listOf(PEDOMETER_SERVICE_UUID_WECHAT),
            "watch" to listOf(SERVICE_UUID_M6, SERVICE_UUID_M6_OTA),
            "watch in upgrade" to listOf(SERVICE_UUID_M6_OTA),
            "blood pressure" to listOf(DEVICEINFO_SERVICE_UUID, GattUuid.SERVICE, BloodPressureUuids.SERVICE,
                BloodPressureUuids.BMPCustomService, APOLLO_DEVICE_DFU_SERVICE_UUID),
            "A6 scale" to listOf(SERVICE_UUID_SCALE_A6, DEVICE_DFU_SERVICE_UUID),
            "GG scale" to listOf(SERVICE_UUID_SCALE_GG),
            "HW scale" to listOf(SERVICE_UUID_HW_SCALE),
            "ECG" to listOf(SERVICE_UUID_ECG, APOLLO_DEVICE_DFU_SERVICE_UUID),
            "A2 pedometer" to listOf(SERVICE_UUID_A2_PEDOMETER),
            "A3 scale" to listOf(SERVICE_UUID_A3_SCALE),
            "Wi-Fi setup" to listOf(SERVICE_UUID_BLUFI),
            "upgrade mode" to listOf(APOLLO_DEVICE_DFU_SERVICE_UUID, SERVICE_UUID_TEST),
        )
        // "tracker" and "wechat tracker" share no service, yet they reach the same pair of
        // handlers.
        val found = kinds.mapValues { (_, services) -> handlerFor(ConnectMode.Sync, services) to handlerFor(ConnectMode.Pair, services) }
        // The services decide together. "watch" with M6 and its OTA service syncs through
        // CavoProtocol2, while the OTA service alone gives FileUpgradeHandler. "tracker", "blood
        // pressure" and "ECG" all show the DFU service yet reach their own handlers. Only "upgrade
        // mode", which is DFU plus the test service, gets FirmwareUpgradeDevice. A null second
        // value means there is no pairing handler for that service set.
        assertEquals(mapOf(
            "tracker" to (A5SyncWorker::class.java to A5PairWorker::class.java),
            "wechat tracker" to (A5SyncWorker::class.java to A5PairWorker::class.java),
            "watch" to (CavoProtocol2::class.java to CavoProtocol::class.java),
            "watch in upgrade" to (FileUpgradeHandler::class.java to null),
            "blood pressure" to (BloodPressureProtocol::class.java to DeviceWorkflowHandler::class.java),
            "A6 scale" to (ScaleProtocol2::class.java to ScaleProtocol::class.java),
            "GG scale" to (ScaleProtocol2::class.java to ScaleProtocol::class.java),
            "HW scale" to (HWScaleProtocol::class.java to null),
            "ECG" to (EcgSyncWorker::class.java to null),
            "A2 pedometer" to (WorkflowProtocol::class.java to PairingProtocol::class.java),
            "A3 scale" to (DeviceWorkflowProtocol::class.java to PairDeviceHandler::class.java),
            "Wi-Fi setup" to (BlufiConfigWorker::class.java to null),
            "upgrade mode" to (FirmwareUpgradeDevice::class.java to null),
        ), found)
        // BurnCode on the tracker's services picks A5ProtocolHandler, a third class alongside its
        // sync and pair handlers.
        assertEquals(A5ProtocolHandler::class.java, handlerFor(ConnectMode.BurnCode, kinds.getValue("tracker")))
    }
}
