package cn.lorrovel.bluetoothle.scanner;

public class DeviceScanner$ListenerWrapper {
    private ScannerListener listener;
    private DeviceFilter filter;

    public DeviceScanner$ListenerWrapper(ScannerListener listener, DeviceFilter filter) {
        this.listener = listener;
        this.filter = filter;
    }

    public void notifyScan(ScanDeviceWrapper scanDeviceWrapper) {
        // A null filter accepts every device.
        if (filter == null || filter.accept(scanDeviceWrapper)) {
	        listener.onScan(scanDeviceWrapper);
        }
    }

    public void notifyStop() {
        // Called for every registered wrapper, whatever its filter.
        listener.onStop();
    }

}
