package cc.norvaria.sdk.ble.manger;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * 一个核心设备的 GATT 连接;具体型号(GattS02)实现其命令
 */
public abstract class GattNorvaRia {
    public abstract void connect(CoreConnectManger.ConnectType connectType);

    public abstract void disconnect();

    public abstract void closeThread();

    public abstract void startOta();

    /**
     * S02 经 DfuHelperS02 升级,没有自己的 DFU
     */
    public void startDfu(String fileFullname) {
    }

    /**
     * S02 没有肌肉调节
     */
    public void setCoreMuscle() {
    }

    public abstract void getMuscleDetails();

    public abstract void testReadCmd(short command);

    public abstract void testWriteCmd(short command, byte[] payload);

    public abstract void switchMeasureChannel(boolean open);

    public abstract void switchDataChannel(boolean open);

    public abstract void switchEcgChannel(boolean open);

    public abstract void fetchCoreMode();

    public abstract void fetchPowerLevel();

    public abstract void deviceReName(String newName);

    public abstract void updateDevice(BluetoothDevice device, DeviceInfo info);
}
