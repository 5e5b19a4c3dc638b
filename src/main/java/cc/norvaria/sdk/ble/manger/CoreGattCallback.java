package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * 把 GATT 连接的结果转给 CoreConnectManger 的回调;管理器销毁后(callback 为 null)丢弃
 */
final class CoreGattCallback implements GattCallBack {
    private final CoreConnectManger manger;

    CoreGattCallback(CoreConnectManger manger) {
        this.manger = manger;
    }

    @Override
    public void reSetTimeStamp(byte[] data) {
        if (manger.callback != null) {
            manger.callback.reSetTimeStamp(data);
        }
    }

    @Override
    public void reCoreModle(byte[] data) {
        if (manger.callback != null) {
            manger.callback.reCoreModle(data);
        }
    }

    @Override
    public void reGarmentState(byte[] data) {
        if (manger.callback != null) {
            manger.callback.reGarmentState(data);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (manger.callback != null) {
            manger.callback.handleMessage(message);
        }
    }

    @Override
    public void reBodyData(byte[] data) {
        if (manger.callback != null) {
            manger.callback.reBodyData(data);
        }
    }

    @Override
    public void reConnectSucceed(DeviceInfo deviceInfo) {
        if (manger.callback != null) {
            manger.callback.onConnectSucceed(deviceInfo);
        }
    }

    @Override
    public void reBondSucceed(DeviceInfo deviceInfo) {
        if (manger.callback != null) {
            manger.callback.onBondSucceed(deviceInfo);
        }
    }

    @Override
    public void reS02Test(short garmentPos, byte[] data) {
        if (manger.callback != null) {
            manger.callback.reS02Test(garmentPos, data);
        }
    }

    @Override
    public void reDisconnect() {
        if (manger.callback != null) {
            manger.callback.reDisconnect();
        }
    }

    @Override
    public void handleLogData(byte[] data) {
        if (manger.callback != null) {
            manger.callback.handleLogData(data);
        }
    }
}
