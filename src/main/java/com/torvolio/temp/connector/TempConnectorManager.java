package com.torvolio.temp.connector;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.torvolio.temp.connector.bean.DeviceSession;
import com.torvolio.temp.connector.bean.DeviceStatusBean;
import com.torvolio.temp.connector.interfaces.ConnectStatusListener;
import com.torvolio.temp.connector.interfaces.DataListener;
import com.torvolio.temp.connector.utils.Utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * One manager per patch MAC. Over GATT the patch notifies the same status report that its gateway
 * relays on "dockers/&lt;MAC&gt;" (JSON: cacheTotal, cacheData, tempData, battery, hardVersion,
 * serial); each report goes through Utils.parseData to the data listener.
 */
public class TempConnectorManager {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static Context context;

    private static final Map<String, TempConnectorManager> managers = new HashMap<>();

    private static final Map<String, DeviceSession> sessionMap = new HashMap<>();

    private final String mac;

    private BluetoothGatt gatt;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static synchronized TempConnectorManager getInstance(String mac) {
        TempConnectorManager manager = managers.get(mac);
        if (manager == null) {
            manager = new TempConnectorManager(mac);
            managers.put(mac, manager);
        }
        return manager;
    }

    private TempConnectorManager(String mac) {
        this.mac = mac;
    }

    public void connect(final ConnectStatusListener statusListener, DataListener dataListener) {
        sessionMap.put(mac, new DeviceSession(dataListener));
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac).connectGatt(context, false, new BluetoothGattCallback() {
            private final Queue<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

            private void writeNextDescriptor(BluetoothGatt g) {
                BluetoothGattDescriptor next;
                while ((next = pendingDescriptors.poll()) != null) {
                    if (g.writeDescriptor(next)) {
                        return;
                    }
                }
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    g.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        statusListener.onDisconnect();
                    } else {
                        statusListener.onConnectFaild();
                    }
                }
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    statusListener.onConnectFaild();
                    return;
                }
                for (BluetoothGattService service : g.getServices()) {
                    for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                        if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            g.setCharacteristicNotification(c, true);
                            BluetoothGattDescriptor descriptor = c.getDescriptor(CCC);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                pendingDescriptors.add(descriptor);
                            }
                        }
                    }
                }
                writeNextDescriptor(g);
                statusListener.onConnectSuccess();
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                writeNextDescriptor(g);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                receiveStatus(new String(c.getValue(), StandardCharsets.UTF_8));
            }
        });
    }

    void receiveStatus(String report) {
        JSONObject json = Utils.getJOSNObj(report);
        if (json == null) {
            return;
        }
        DeviceStatusBean bean = new DeviceStatusBean();
        bean.cacheTotal = json.optInt("cacheTotal", -1);
        bean.cacheData = json.optString("cacheData", null);
        bean.tempData = json.optString("tempData", null);
        bean.battery = json.optInt("battery", -1);
        bean.hardVersion = json.optString("hardVersion", null);
        bean.serial = json.optString("serial", null);
        Utils.parseData(mac, bean, sessionMap);
    }

    public void removeAllDataListener() {
        sessionMap.remove(mac);
    }

    public void disConnect() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        sessionMap.remove(mac);
    }
}
