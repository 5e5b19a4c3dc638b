package cn.jalvovio.core.lib.bluetooth.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import cn.jalvovio.core.lib.MiaoBleManager;
import cn.jalvovio.core.lib.bluetooth.BleManager;
import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.bean.PersonBean;
import cn.jalvovio.core.lib.utils.DeviceHex;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.MiaoHealth;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.model.DataBean;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test helper: plays a BLE device to a handler through Robolectric's Bluetooth shadows, and drives
 * the handler the way BleManager does (it is the IDeviceCallback, and hands discovery on).
 */
public class PlayedDevice implements IDeviceCallback {
    public final List<String> readings = new ArrayList<>();
    final List<Boolean> connectStates = new ArrayList<>();
    final BluetoothAdapter adapter;
    final BluetoothDevice device;
    DeviceInfo info;
    BluetoothGatt gatt;

    /** A fresh MMBluetooth for this test's application, as BleManager gets it. */
    public static MMBluetooth bluetooth() throws Exception {
        Field instance = MMBluetooth.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        return MMBluetooth.getInstance(context);
    }

    /**
     * The SDK's manager as the app reaches it, on a phone with Bluetooth LE. The process keeps the
     * BleManager and MiaoBleManager singletons; each test's Application starts them again, and the
     * handlers of earlier tests no longer reach the listener.
     */
    public static MiaoHealth health() throws Exception {
        for (Class<?> c : new Class<?>[]{BleManager.class, MiaoBleManager.class}) {
            Field f = c.getDeclaredField("bleManager");
            f.setAccessible(true);
            if (f.get(null) instanceof BleManager) {
                ((BleManager) f.get(null)).deleteObservers();
            }
            f.set(null, null);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        bluetooth();
        MiaoHealth health = MiaoApplication.getMiaoHealthManager();
        // nor do an earlier test's throttle times and heart samples, whose upload its looper dropped
        for (Object[] field : new Object[][]{{"cacheTimeMap", new HashMap<>()}, {"heartData", new JSONArray()}}) {
            Field f = health.getClass().getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(health, field[1]);
        }
        return health;
    }

    /** The device code the catalogue gives a device of this connect type. */
    public static String code(int connectType) {
        return new String(DeviceHex.encodeHex(("MiaoHealth_" + connectType).getBytes()));
    }

    /** The user data fetchBLEConnect takes: 170 cm, 60 kg, born 1990-05-20. */
    public static HashMap<String, Object> user() {
        HashMap<String, Object> user = new HashMap<>();
        user.put("sex", 1);
        user.put("height", 170);
        user.put("weight", 60);
        user.put("birthday", "1990-05-20");
        return user;
    }

    /** What MiaoConnectBleListener heard: the connection states and each reading's bean. */
    public static class Heard implements MiaoConnectBleListener {
        public final List<Object[]> beans = new CopyOnWriteArrayList<>();
        public final List<Integer> states = new CopyOnWriteArrayList<>();
        public int errors;

        @Override
        public void onBleStatusChange(int status, String errMsg) {
            states.add(status);
        }

        @Override
        public void onBleDeviceMsg(int type, Object device) {
        }

        @Override
        public <T extends DataBean> void onBleDataResponse(DataTypeEnum dataType, T data) {
            beans.add(new Object[]{dataType, data});
        }

        @Override
        public void onBleDataErr() {
            errors++;
        }

        /** The first bean of this type that came to the listener, as its fields. */
        public JsonObject reading(DataTypeEnum type) {
            List<JsonObject> all = readings(type);
            if (all.isEmpty()) {
                throw new AssertionError("no " + type + " in " + beans.size() + " readings");
            }
            return all.get(0);
        }

        /** Each bean of this type that came to the listener, in order, as its fields. */
        public List<JsonObject> readings(DataTypeEnum type) {
            List<JsonObject> all = new ArrayList<>();
            for (Object[] b : beans) {
                if (b[0] == type) {
                    all.add(new Gson().toJsonTree(b[1]).getAsJsonObject());
                }
            }
            return all;
        }
    }

    public PlayedDevice(DeviceInfo info, String name, String mac) {
        this(name, mac);
        this.info = info;
        PersonBean person = new PersonBean();
        person.setHeight(170);
        person.setWeight(60);
        person.setAge(30);
        info.setUserData(person);
    }

    /** A device for the app's own joins, where BleManager builds the handler. */
    public PlayedDevice(String name, String mac) {
        Context context = RuntimeEnvironment.getApplication();
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
    }

    /** The SDK scans 10 s for the devices of this connect type while this one advertises once: the first list it reports. */
    public List<HashMap<String, String>> foundBy(MiaoHealth health, int connectType, byte... record) {
        List<List<HashMap<String, String>>> found = new ArrayList<>();
        health.scanBLEDevice(code(connectType), "", 10000, found::add);
        advertise(record);
        idle(10000);
        return found.get(0);
    }

    /** The SDK connects to this device as one of this connect type, for the user and a time of 1: what its listener hears. */
    public Heard fetchedBy(MiaoHealth health, int connectType, String sn) {
        Heard heard = new Heard();
        health.fetchBLEConnect(code(connectType), sn, device.getAddress(), user(), 1, null, null, heard);
        return heard;
    }

    /** The device advertises once to the running scan, with this scan record. */
    public void advertise(byte... record) {
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, record);
    }

    /** The device accepts the connection the app opened and shows these services. */
    public void accept(BluetoothGattService... services) {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        for (BluetoothGattService service : services) {
            shadowOf(gatt).addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                shadowOf(gatt).allowCharacteristicNotification(c);
            }
        }
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(1500);
    }

    /** The device sends bytes (hex, space separated) as a notification of characteristic uuid. */
    public void send(String uuid, String hex) {
        String[] parts = hex.split(" ");
        byte[] value = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            value[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        send(uuid, value);
    }

    public void send(String uuid, byte[] value) {
        for (BluetoothGattService s : gatt.getServices()) {
            BluetoothGattCharacteristic c = s.getCharacteristic(UUID.fromString(uuid));
            if (c != null) {
                c.setValue(value);
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c);
            }
        }
        idle(0);
    }

    /**
     * Runs the main looper, its clock keeping pace with real time (for devices played on threads
     * of their own and SDKs that sleep for real), until the condition holds or the time is out.
     */
    public static void await(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(10);
            Thread.sleep(10);
        }
        org.junit.Assert.assertTrue(condition.getAsBoolean());
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static BluetoothGattService service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(c),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    @Override
    public void connectStateCallback(boolean isConnected) {
        connectStates.add(isConnected);
    }

    @Override
    public void deviceMsgCallBack(int type, Object objValue) {
    }

    @Override
    public void onParseCallback(int type, String parseJsonMsg, boolean isSuccess) {
        readings.add(parseJsonMsg);
    }

    @Override
    public void bluetoothStateCallback(boolean isOpen) {
    }
}
