package com.dortano.bluetoothle;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.dortano.command.MeterCommand;
import com.dortano.handler.MessageDispatcher;
import com.dortano.utils.LogUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 血糖仪的 BLE 连接. 血糖仪的服务是微信 AirSync 的 FEE7 (写 FEC7, 指示 FEC8) 或串口服务 FFE0 (FFE1 写和通知).
 * 打开通知后发 4105 (可以通信), 连接失败发 4101, 断开发 4104. 收到的字节交给 MeterCommand; 写出的数据按 20 字节分包, 一次一包.
 */
public class SN_BluetoothLeConnection {
    private static final UUID[][] SERVICES = {
            {uuid("fee7"), uuid("fec7"), uuid("fec8")},
            {uuid("ffe0"), uuid("ffe1"), uuid("ffe1")}};
    private static final UUID CLIENT_CONFIG = uuid("2902");

    private static SN_BluetoothLeConnection instance;

    private final Context context;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private boolean ready = false;
    private boolean writing = false;
    private final LinkedList<byte[]> writeQueue = new LinkedList<byte[]>();

    private static UUID uuid(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    private SN_BluetoothLeConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SN_BluetoothLeConnection getBlueToothBleConnection(Context context) {
        if (instance == null)
            instance = new SN_BluetoothLeConnection(context);
        return instance;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                MessageDispatcher.sendMessage(ready ? 4104 : 4101);
                ready = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (UUID[] ids : SERVICES) {
                BluetoothGattService service = g.getService(ids[0]);
                if (service == null)
                    continue;
                writeCharacteristic = service.getCharacteristic(ids[1]);
                BluetoothGattCharacteristic notify = service.getCharacteristic(ids[2]);
                if (writeCharacteristic == null || notify == null)
                    continue;
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CLIENT_CONFIG);
                if (descriptor != null) {
                    descriptor.setValue((notify.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0
                            ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    g.writeDescriptor(descriptor);
                } else {
                    onReady();
                }
                return;
            }
            LogUtil.log("SN_BluetoothLeConnection", "no meter service");
            MessageDispatcher.sendMessage(4101);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            onReady();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            if (value != null)
                MeterCommand.onReceive(value, value.length, characteristic.getUuid().toString());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (writeQueue) {
                writing = false;
            }
            writeNext();
        }
    };

    private void onReady() {
        ready = true;
        startParser();
        MessageDispatcher.sendMessage(4105);
        writeNext();
    }

    private static Thread parser;

    /** 启动 MeterCommand 的解析线程 (BLE 和经典蓝牙共用一个) */
    public static synchronized void startParser() {
        if (parser == null || !parser.isAlive()) {
            parser = new Thread(new Runnable() {
                @Override
                public void run() {
                    MeterCommand.start();
                }
            });
            parser.start();
        }
    }

    /** 停止解析线程, 等它结束, 下次连接时重新开始 */
    public static synchronized void stopParser() {
        MeterCommand.stop();
        if (parser != null) {
            try {
                parser.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            parser = null;
        }
    }

    public void connect(String address) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        close();
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void write(byte[] data) {
        synchronized (writeQueue) {
            for (int i = 0; i < data.length; i += 20) {
                writeQueue.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
            }
        }
        writeNext();
    }

    private void writeNext() {
        byte[] chunk;
        synchronized (writeQueue) {
            if (writing || writeQueue.isEmpty() || gatt == null || writeCharacteristic == null)
                return;
            chunk = writeQueue.poll();
            writing = true;
        }
        writeCharacteristic.setValue(chunk);
        if (!gatt.writeCharacteristic(writeCharacteristic)) {
            synchronized (writeQueue) {
                writeQueue.addFirst(chunk);
                writing = false;
            }
        }
    }

    public void disconnect() {
        if (gatt != null)
            gatt.disconnect();
    }

    public void close() {
        stopParser();
        synchronized (writeQueue) {
            writeQueue.clear();
            writing = false;
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        ready = false;
    }
}
