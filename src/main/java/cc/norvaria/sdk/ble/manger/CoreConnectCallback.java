/*
 * Receives events from the core-device connection and relays them to the app as RE_* messages
 * through service.replyMessenger, while updating the service's connected flag and scan loop. Bond
 * and connect success mark the service connected and stop the scan thread. A disconnect clears
 * connected and, when a target serial is set, restarts the scan so StopScanTask can reconnect.
 * Each send is wrapped, so a missing reply messenger (before MSG_REGEISTER) or a dead client only
 * prints a stack trace.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Message;

import cc.norvaria.sdk.ble.parse.BodyDataParser;
import cc.norvaria.sdk.ble.utils.DeviceInfo;

/**
 * 核心设备连接回调
 */
final class CoreConnectCallback implements CoreConnectInterface {

    /**
     * The service whose shared fields this callback reads and writes.
     */
    private BleService service;

    CoreConnectCallback(BleService bleService) {
        this.service = bleService;
    }

    @Override
    public final void onBondSucceed(DeviceInfo deviceInfo) {

        service.connected = true;

        // The target is null because the message is delivered by replyMessenger, not by a local
        // Handler.
        final Message msg = Message.obtain(null, BleService.RE_BOND_DEVICE);
        msg.obj = deviceInfo;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once bonded the target scan loop is no longer needed and is stopped; running is cleared
        // first, or the loop goes on beside the one a later disconnect starts.
        service.running = false;
        service.stopScanThread();
    }

    @Override
    public void onConnectSucceed(DeviceInfo deviceInfo) {
        service.connected = true;
        final Message msg = Message.obtain(null, BleService.RE_CORE_CONNECT);
        msg.obj = deviceInfo;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        service.running = false;
        service.stopScanThread();
    }

    @Override
    public final void reDisconnect() {

        service.connected = false;
        // The app hears of the disconnect before scanning restarts.
        final Message msg = Message.obtain(null, BleService.RE_DEVICE_DISCONNECT_STATE);
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 连接断开，自动打开扫描去连接
        if (service.deviceSn != null) {
            service.deviceSn = service.deviceSn;
            service.startScanThread();
        }
    }

    @Override
    public final void reCoreModle(byte[] bodyModle) {
        // Module data arriving while not connected, for example after a disconnect, is dropped.
        if (!service.connected) {
            return;
        }

        final Message msg = Message.obtain(null, BleService.RE_CORE_MODLE);
        msg.obj = bodyModle;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void reSetTimeStamp(byte[] data) {
        // The timestamp is stored statically in BodyDataParser and not forwarded to the app.
        BodyDataParser.setTimeStamp1(data);
    }

    @Override
    public final void handleLogData(byte[] data) {

    }

    @Override
    public void reGarmentState(byte[] garmentStateValue) {
        // Only the code is sent; the garment state bytes are not attached.
        final Message msg = Message.obtain(null, BleService.RE_GARMENT_MOUDLE);
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void handleMessage(Message msg) {
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reBodyData(byte[] data) {
        final Message msg = Message.obtain(null, BleService.RE_BODY_DATA);
        msg.obj = data;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reS02Test(short garmentPos, byte[] data) {
        final Message msg = Message.obtain(null, BleService.RE_MSG_S02_TEST);
        // The short widens to int arg1; for example, position 3 arrives as arg1 3.
        msg.arg1 = garmentPos;
        msg.obj = data;
        try {
            service.replyMessenger.send(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
