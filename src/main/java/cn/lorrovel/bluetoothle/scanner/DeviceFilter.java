package cn.lorrovel.bluetoothle.scanner;

public interface DeviceFilter {
    boolean accept(ScanDeviceWrapper scanDeviceWrapper);
}
