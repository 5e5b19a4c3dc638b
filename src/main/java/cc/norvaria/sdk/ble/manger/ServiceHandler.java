/*
 * Handles every request the app sends to the service's Messenger and turns MSG_* codes into
 * changes of service state and calls on the core connection manager. MSG_REGEISTER must come
 * first, because every reply goes to the replyTo messenger it stores. A bond creates or reuses the
 * single CoreConnectManger and proceeds only while not connected and only for serials starting
 * with "2". MSG_AUTO_CONNECT_SN instead stores a serial and lets ScanThread and StopScanTask find
 * and reconnect the device. A payload of the wrong type throws and is swallowed by the outer
 * catch, so that request is ignored.
 */
package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;
import cc.norvaria.sdk.ble.utils.MyBleDevice;

import java.util.ArrayList;

/**
 * 处理App的Handler
 */
final class ServiceHandler extends Handler {

    private BleService service;

    ServiceHandler(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final synchronized void handleMessage(Message message) {
        try {


            switch (message.what) {
                case BleService.MSG_REGEISTER:
                    // 注册服务
                    service.replyMessenger = message.replyTo;
                    break;
                case BleService.MSG_SEARCH_DEVICE: {
                    // The timeout is posted before the search starts; ScanTimeoutTask reports
                    // whatever is in foundDevices 3 s later.
                    service.serviceHandler.postDelayed(new ScanTimeoutTask(service), 3000);
                    // A new list rather than clear(), so the list already given to the app by the
                    // previous search is not changed under it.
                    service.foundDevices = new ArrayList();
                    if (service.scannedDevices != null && service.scannedDevices.size() > 0) {
                        service.scannedDevices.clear();
                    }
                    new Thread(new SearchDeviceTask(service)).start();
                    break;
                }
                case BleService.MSG_BLE_NAME:
                    String reName = (String) message.obj;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.deviceReName(reName);
                    }
                    break;
                case BleService.MSG_AUTO_CONNECT_SN:

                    String autoSn = (String) message.obj;
                    service.deviceSn = autoSn;
                    // If a loop already exists this does nothing, but the loop re-reads deviceSn
                    // each cycle, so the new serial still takes effect.
                    service.startScanThread();
                    break;

                case BleService.MSG_AUTO_CONNECT_DEVICE:

                    MyBleDevice myBleDevice = (MyBleDevice) message.obj;
                    // obj is a MyBleDevice for both codes, so the bond branch below reads the same
                    // object.
                    service.deviceSn = myBleDevice.getDeviceSn();
                    // 记录SN后继续按绑定流程连接
                case BleService.MSG_BOND_DEVICE:

                    // A bond request while already connected is ignored.
                    if (!service.connected) {
                        final MyBleDevice bondDevice = (MyBleDevice) message.obj;
                        // getRemoteDevice throws IllegalArgumentException for a malformed MAC
                        // address, which ends in the outer catch.
                        final BluetoothDevice bleDevice = service.bluetoothAdapter.getRemoteDevice(bondDevice.getMacAddress());
                        if (bleDevice != null) {
                            final DeviceInfo deviceInfo = new DeviceInfo();
                            deviceInfo.bleName = bondDevice.getDeviceName();
                            deviceInfo.sn = bondDevice.getDeviceSn();
                            // For example, serial "2A01" goes on to bond, while "3A01" is silently
                            // ignored.
                            if (deviceInfo.sn != null && deviceInfo.sn.startsWith("2")) {
                                // s02 Core 设备
                                if (service.coreConnectManger == null) {
                                    service.coreConnectManger = new CoreConnectManger(service,
                                            bleDevice, deviceInfo, service.coreCallback);
                                } else {
                                    service.coreConnectManger.updateDevice(bleDevice, deviceInfo);
                                }
                                // The result comes back asynchronously through
                                // CoreConnectCallback.onBondSucceed.
                                service.coreConnectManger.bond();
                            }
                        }
                    }
                    break;
                case BleService.MSG_CLEAR_SERVICE:
                    // deviceSn and the scan loop are kept, so with connected now false, ScanThread
                    // may reconnect the same device.
                    service.connected = false;
                    service.foundDevices = new ArrayList();
                    service.scannedDevices = new ArrayList();
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.destory();
                        service.coreConnectManger = null;
                    }
                    break;
                case BleService.MSG_DISCONNECT:

                    // 断开连接
                    service.connected = false;
                    // The empty serial keeps ScanThread idle and stops reDisconnect from
                    // restarting scanning.
                    service.deviceSn = "";

                    if (service.coreConnectManger != null) {
                        // destory nulls the manager's callback, so no further connection events
                        // reach the app.
                        service.coreConnectManger.destory();
                        service.coreConnectManger = null;
                    }
                    // running is cleared before stopping, so the old loop exits after its current
                    // sleep.
                    service.running = false;
                    service.stopScanThread();
                    break;
                case BleService.MSG_POWER_LEVEL:
                    if (service.coreConnectManger == null) {
                        // Returning here has the same effect as break, since nothing follows the
                        // switch.
                        return;
                    }
                    service.coreConnectManger.fetchPowerLevel();
                    break;
                case BleService.MSG_CORE_MODE:
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.fetchCoreMode();
                    }
                    break;
                case BleService.MSG_TEST_WRITE_CMD:
                    // The command type travels in arg2 and its bytes in obj.
                    final short type = (short) message.arg2;
                    final byte[] data = (byte[]) message.obj;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.testWriteCmd(type, data);
                    }
                    break;

                case BleService.MSG_DATA_CHANNEL: {
                    // obj must be a Boolean; a null or other type throws here and the request is
                    // dropped.
                    boolean booleanValue = (boolean) message.obj;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.switchDataChannel(booleanValue);
                    }
                    break;
                }

                case BleService.MSG_MEASURE_CHANNEL: {
                    boolean booleanValue = (boolean) message.obj;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.switchMeasureChannel(booleanValue);
                    }
                    break;
                }

                case BleService.MSG_DATA_CHANNEL_TYPE: {
                    // This code drives the same switchDataChannel call as MSG_DATA_CHANNEL.
                    boolean booleanValue = (boolean) message.obj;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.switchDataChannel(booleanValue);
                    }
                    break;
                }
                case BleService.MSG_ECG_DATA_TYPE: {
                    boolean booleanValue = (boolean) message.obj;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.switchEcgChannel(booleanValue);
                    }
                    break;

                }
                case BleService.MSG_UPDATE_BLE_START:
                    // The flag is set even without a manager, pausing ScanThread until
                    // MSG_UPDATE_BLE_RESULT arrives.
                    service.otaInProgress = true;
                    if (service.coreConnectManger != null) {
                        service.coreConnectManger.startOta();
                    }
                    break;
                case BleService.MSG_UPDATE_BLE_RESULT:
                    service.otaInProgress = false;
                    break;

                default:
                    // Unknown codes go to Handler's default handleMessage.
                    super.handleMessage(message);
                    break;
            }
        } catch (Exception ex) {

        }
    }
}
