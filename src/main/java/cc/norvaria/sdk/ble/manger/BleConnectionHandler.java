/*
 * Runs on the app side and turns the service's reply messages into calls on BleConnectionManger's
 * static notify methods, or into per-listener dispatch. Nothing is done while no listener is
 * registered, not even the cases that do not read the listeners. Known reply codes go to a
 * dedicated notifier, some are consumed silently, and every other code is handed as-is to each
 * listener's bleDispatchMessage. Exceptions thrown while handling are swallowed, so a payload of
 * the wrong type loses only that one message.
 */
package cc.norvaria.sdk.ble.manger;

import android.os.Handler;
import android.os.Message;

import cc.norvaria.sdk.ble.parse.BleDataAvailable;
import cc.norvaria.sdk.ble.utils.DeviceInfo;

import java.util.Map;
import java.util.Set;

/**
 * 连接处理器
 */
final class BleConnectionHandler extends Handler {

    /**
     * The manager whose listeners map gates every message and is passed to each notifier.
     */
    private BleConnectionManger manger;

    /**
     * The no-argument Handler constructor binds to the Looper of the creating thread, so this must
     * be built on a thread that has one.
     */
    public BleConnectionHandler(BleConnectionManger bleConnectionManger) {
        super();
        this.manger = bleConnectionManger;
    }

    @Override
    public final synchronized void handleMessage(final Message message) {
        try {


            if (manger.listeners.isEmpty()) {
                return;
            }

            switch (message.what) {
                case BleService.RE_DEVICE_DISCONNECT_STATE:

                    BleConnectionManger.notifyDeviceDisconnect(manger);
                    return;
                case BleService.RE_CORE_MODLE:
                    // obj must be a byte[]; any other type throws ClassCastException, which the
                    // outer catch absorbs.
                    BleConnectionManger.notifyCoreModule(manger, (byte[]) message.obj);
                    return;

                // Consumed with no notification, so it never reaches the default per-listener
                // dispatch.
                case BleService.RE_GARMENT_MOUDLE:

                    return;

                case BleService.RE_CORE_HEART_DATA_ERROR:

                    BleConnectionManger.notifyHeartDataError(manger);
                    return;
                case BleService.RE_CORE_CONNECT: {
                    DeviceInfo info = (DeviceInfo) message.obj;
                    BleConnectionManger.notifyReConnectDevice(manger, info);
                    // break and return end handling the same way here, because nothing follows the
                    // switch.
                    break;
                }
                case BleService.RE_POW_LEVEL: {
                    final byte[] datas = (byte[]) message.obj;
                    BleConnectionManger.notifyPowerLevel(manger, datas);
                    return;

                }
                // The payload is read but not used; the code is consumed, like RE_GARMENT_MOUDLE.
                case BleService.RE_CONNECT_STATE_FlAG:
                    Object macAddress = message.obj;

                    return;
                case BleService.RE_BODY_DATA:
                    // Body data goes straight to the BleDataAvailable singleton rather than to
                    // listeners, but still only while at least one listener exists.
                    BleDataAvailable.getInstance().onDataAvailable((byte[]) message.obj);

                    return;
                case BleService.RE_MSG_BIND_CONNECT:
                    return;

                default:
                    // 其他消息
                    final Set<Map.Entry<String, BleConnectionInterface>> setListener = manger.listeners.entrySet();
                    for (final Map.Entry entry : setListener) {
                        final BleConnectionInterface listener = (BleConnectionInterface) entry.getValue();
                        listener.bleDispatchMessage(message);
                    }
                    break;
            }
        } catch (Exception ex) {

        }
    }
}
