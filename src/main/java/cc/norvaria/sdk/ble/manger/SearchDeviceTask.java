package cc.norvaria.sdk.ble.manger;

/**
 * 开始搜索设备,3 秒后由 ScanTimeoutTask 停止并上报
 */
final class SearchDeviceTask implements Runnable {
    private final BleService service;

    SearchDeviceTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.bluetoothAdapter.startLeScan(service.scanCallback);
    }
}
