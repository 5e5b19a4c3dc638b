package com.solmeza.multi.nativeprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.solmeza.multi.ble.AppBleListener;
import com.solmeza.multi.ble.BleGattAttributes;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.BleDevice;
import com.solmeza.multi.inter.IBindCodeCallBack;
import com.solmeza.multi.inter.ISynConfigCallBack;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The band SDK's jobs through ProtocolUtils, with Robolectric's Bluetooth as the radio and the test
 * playing the band in the packet layout of stubs/native/solmeza_multi.c.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolUtilsTest {
    private static final String MAC = "C1:02:03:04:05:06";
    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private BluetoothGattCallback gattCallback;
    private ProtocolUtils utils;
    /** Every call made on the recorded listeners: method name, then its arguments. */
    private final List<Object[]> calls = new ArrayList<>();

    /** The SDK keeps its state in singletons; each test starts from a fresh set. */
    public static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{ProtocolUtils.class, Protocol.class, BleManager.class, BleScanTool.class,
                BleSharedPreferences.class, com.solmeza.multi.nativedatabase.DBHelper.class,
                com.solmeza.multi.presenter.BindPresenter.class, com.solmeza.multi.presenter.CommonPresenter.class,
                com.solmeza.multi.presenter.HealthDataPresenter.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        utils = ProtocolUtils.getInstance();
        utils.init(app, true);
        utils.setProtocalCallBack(recorder(ProtocalCallBack.class));
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            switch (m.getName()) {
                case "equals":
                    return proxy == a[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "toString":
                    return type.getSimpleName();
                default:
                    Object[] call = new Object[(a == null ? 0 : a.length) + 1];
                    call[0] = m.getName();
                    if (a != null) {
                        System.arraycopy(a, 0, call, 1, a.length);
                    }
                    calls.add(call);
                    return null;
            }
        });
    }

    private List<Object[]> calls(String name) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Object[]> found = new ArrayList<>();
        for (Object[] c : calls) {
            if (c[0].equals(name)) {
                found.add(c);
            }
        }
        return found;
    }

    /** The JSON the app last sent under evt, rebuilt from the written packets. */
    private String sentJson(ProtocolEvt evt) {
        String json = null;
        StringBuilder building = new StringBuilder();
        for (Object[] c : calls("onWriteDataToBle")) {
            byte[] p = (byte[]) c[1];
            if ((p[0] & 0xff) != 0xD0 || ((p[3] & 0xff) | (p[4] & 0xff) << 8) != evt.toIndex()) {
                continue;
            }
            if (p[1] == 0) {
                building.setLength(0);
            }
            building.append(new String(p, 6, 14, StandardCharsets.UTF_8));
            if (p[1] == p[2] - 1) {
                json = building.toString().replace("\0", "");
            }
        }
        return json;
    }

    /** The event packets the app sent, as {a, b}. */
    private List<int[]> sentEvents() {
        List<int[]> events = new ArrayList<>();
        for (Object[] c : calls("onWriteDataToBle")) {
            byte[] p = (byte[]) c[1];
            if ((p[0] & 0xff) == 0xE0) {
                events.add(new int[]{(p[1] & 0xff) | (p[2] & 0xff) << 8, (p[3] & 0xff) | (p[4] & 0xff) << 8});
            }
        }
        return events;
    }

    private boolean sentEvent(ProtocolEvt base, ProtocolEvt type) {
        for (int[] e : sentEvents()) {
            if (e[0] == base.toIndex() && e[1] == type.toIndex()) {
                return true;
            }
        }
        return false;
    }

    /** The band notifies one packet on its normal channel. */
    private void bandSends(byte[] packet) {
        BluetoothGattCharacteristic notify = gatt.getService(ProtocolUtils.RX_SERVICE_UUID)
                .getCharacteristic(BleGattAttributes.NOTIFY_UUID_NORMAL);
        notify.setValue(packet);
        gattCallback.onCharacteristicChanged(gatt, notify);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void bandSendsEvent(ProtocolEvt base, ProtocolEvt type, int error, int value) {
        bandSends(new byte[]{(byte) 0xE0, (byte) base.toIndex(), (byte) (base.toIndex() >> 8),
                (byte) type.toIndex(), (byte) (type.toIndex() >> 8), (byte) error, (byte) (error >> 8),
                (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)});
    }

    private void bandSendsJson(ProtocolEvt evt, String json) {
        jsonPackets(evt, json).forEach(this::bandSends);
    }

    /** The packets in which the band sends JSON under evt: D0, index, count, evt, then 14 bytes each. */
    public static List<byte[]> jsonPackets(ProtocolEvt evt, String json) {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        int count = (data.length + 13) / 14;
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            byte[] p = new byte[20];
            p[0] = (byte) 0xD0;
            p[1] = (byte) i;
            p[2] = (byte) count;
            p[3] = (byte) evt.toIndex();
            p[4] = (byte) (evt.toIndex() >> 8);
            System.arraycopy(data, i * 14, p, 6, Math.min(14, data.length - i * 14));
            packets.add(p);
        }
        return packets;
    }

    private static BluetoothGattCharacteristic characteristic(java.util.UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(BleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** Connects to the band: link up, services found, both notify channels enabled. */
    private void connectBand() {
        utils.setBleListener(recorder(AppBleListener.class));
        assertTrue(BleManager.getInstance().connect(MAC));
        gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(ProtocolUtils.RX_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (java.util.UUID uuid : Arrays.asList(BleGattAttributes.WRITE_UUID_NORMAL, BleGattAttributes.NOTIFY_UUID_NORMAL,
                BleGattAttributes.WRITE_UUID_HEALTH, BleGattAttributes.NOTIFY_UUID_HEALTH)) {
            service.addCharacteristic(characteristic(uuid));
        }
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(BleGattAttributes.NOTIFY_UUID_NORMAL));
        shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(BleGattAttributes.NOTIFY_UUID_HEALTH));
        gattCallback = shadowOf(gatt).getGattCallback();
        gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        gattCallback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        for (java.util.UUID uuid : Arrays.asList(BleGattAttributes.NOTIFY_UUID_NORMAL, BleGattAttributes.NOTIFY_UUID_HEALTH)) {
            BluetoothGattDescriptor ccc = service.getCharacteristic(uuid)
                    .getDescriptor(BleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG_UUID);
            gattCallback.onDescriptorWrite(gatt, ccc, BluetoothGatt.GATT_SUCCESS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Connects and binds the band the way a first bind does. */
    private void bindBand() {
        connectBand();
        utils.setIBindCodeCallBack(recorder(IBindCodeCallBack.class));
        BleSharedPreferences.getInstance().setBindDeviceAddr(MAC);
        utils.addUserDeivce(MAC);
        utils.setBind(new com.solmeza.multi.entity.DeviceBind());
        bandSendsJson(ProtocolEvt.BIND_CMD_REQUEST, "{\"bind_ret_code\":0,\"auth_length\":0}");
    }

    @Test
    public void scanFindsBandsAdvertisingTheService() {
        final List<BleDevice> found = new ArrayList<>();
        utils.setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {
                found.add(device);
            }

            @Override
            public void onFinish() {
                found.add(null);
            }
        });
        assertEquals(ProtocolUtils.SUCCESS, utils.scanDevices(true));
        ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
        assertEquals(ProtocolUtils.RX_SERVICE_UUID,
                scanner.getActiveScans().get(0).scanFilters().get(0).getServiceUuid().getUuid());
        for (ScanCallback cb : scanner.getScanCallbacks()) {
            cb.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice(MAC), null, -50, 0));
        }
        assertEquals(MAC, found.get(0).mDeviceAddress);
        utils.scanDevices(false);
        assertNull(found.get(1));
        assertFalse(utils.isScanning());
    }

    @Test
    public void scanNeedsBluetoothOn() {
        shadowOf(adapter).setEnabled(false);
        assertEquals(ProtocolUtils.BLUETOOTH_NOT_OPEN, utils.scanDevices(true));
        assertFalse(utils.isScanning());
    }

    @Test
    public void aScanEndsWhenBluetoothWentOffDuringIt() {
        final List<BleDevice> finished = new ArrayList<>();
        utils.setScanDeviceListener(new BleScanTool.ScanDeviceListener() {
            @Override
            public void onFind(BleDevice device) {
            }

            @Override
            public void onFinish() {
                finished.add(null);
            }
        });
        assertEquals(ProtocolUtils.SUCCESS, utils.scanDevices(true));
        shadowOf(adapter).setEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        assertEquals(1, finished.size());
        assertFalse(utils.isScanning());
    }

    @Test
    public void connectsAndReconnectsTheBand() {
        connectBand();
        assertEquals(1, calls("onBLEConnected").size());
        assertEquals(ProtocolUtils.SUCCESS, utils.isAvailable());

        BleSharedPreferences.getInstance().setIsBind(true);
        BleSharedPreferences.getInstance().setBindDeviceAddr(MAC);
        gattCallback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        assertEquals(1, calls("onBLEDisConnected").size());
        assertEquals(ProtocolUtils.DEVICE_NOT_CONNECT, utils.isAvailable());
        utils.reConnect();
        assertTrue(utils.isScanning());
    }

    @Test
    public void bindsAndUnbindsTheBand() {
        bindBand();
        assertTrue(sentJson(ProtocolEvt.BIND_CMD_REQUEST).contains("\"os_type\""));
        assertEquals(1, calls("bindSuccess").size());
        assertTrue(BleSharedPreferences.getInstance().getIsBind());

        assertEquals(ProtocolUtils.SUCCESS, utils.setUnBind());
        assertTrue(sentEvent(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.BIND_CMD_REMOVE));
        bandSendsEvent(ProtocolEvt.EVT_BASE_BLE_REPLY, ProtocolEvt.BIND_CMD_REMOVE, 0, 0);
        assertFalse(BleSharedPreferences.getInstance().getIsBind());
    }

    @Test
    public void refusedBindFails() {
        connectBand();
        utils.setIBindCodeCallBack(recorder(IBindCodeCallBack.class));
        utils.setBind(new com.solmeza.multi.entity.DeviceBind());
        bandSendsJson(ProtocolEvt.BIND_CMD_REQUEST, "{\"bind_ret_code\":1}");
        assertEquals(1, calls("bindFail").size());
        assertFalse(BleSharedPreferences.getInstance().getIsBind());
    }

    @Test
    public void syncsTheSettingsTheBandAsksFor() {
        bindBand();
        utils.setISynConfigCallBack(recorder(ISynConfigCallBack.class));
        utils.setLongsit(9, 0, 18, 30, 60, true, new boolean[]{true, true, true, true, true, false, false});
        calls.clear();
        assertEquals(ProtocolUtils.SUCCESS, utils.StartSyncConfigInfo());
        assertFalse(calls("synConfig").isEmpty());
        assertTrue(sentJson(ProtocolEvt.SET_CMD_TIME).contains("\"year\":" + Calendar.getInstance().get(Calendar.YEAR)));
        assertTrue(sentJson(ProtocolEvt.SET_CMD_LONG_SIT).contains("\"endHour\":18"));
        assertTrue(sentEvent(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_DEVICE_INFO));
    }

    private static String day(Calendar c) {
        return "\"year\":" + c.get(Calendar.YEAR) + ",\"month\":" + (c.get(Calendar.MONTH) + 1)
                + ",\"day\":" + c.get(Calendar.DAY_OF_MONTH);
    }

    private void bandSendsFunctionTable() {
        bandSendsJson(ProtocolEvt.GET_FUNC_TABLE,
                "{\"stepCalculation\":true,\"sleepMonitor\":true,\"heartRate\":true,\"BloodPressure\":true}");
    }

    @Test
    public void syncsHealthDataIntoTheDatabaseAndOutThroughTheCallback() {
        bindBand();
        bandSendsFunctionTable();
        utils.StartSyncHealthData();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(sentJson(ProtocolEvt.SET_CMD_TIME) != null);
        assertTrue(Protocol.getInstance().isSyncHealthDataing());

        Calendar today = Calendar.getInstance();
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day(today) + ",\"totalStepCount\":4321,\"totalCalory\":120,"
                + "\"totalDistance\":3000,\"items\":[{\"stepCount\":300},{\"stepCount\":700}]}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SLEEP, "{" + day(today) + ",\"sleepEndedTimeH\":7,\"totalSleepMinutes\":420,"
                + "\"deepSleepMinutes\":150,\"lightSleepMinutes\":250,\"items\":[{\"offsetMinute\":30,\"sleepStatus\":2}]}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_HR, "{" + day(today) + ",\"silentHeart\":62,"
                + "\"items\":[{\"offsetMinute\":5,\"heartRaveValue\":70}]}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_BP, "{" + day(today) + ",\"minute_offset\":480,"
                + "\"items\":[{\"offset\":10,\"sys_blood\":121,\"dias_blood\":79}]}");
        bandSendsEvent(ProtocolEvt.EVT_BASE_NOTICE_APP, ProtocolEvt.SYNC_EVT_HEALTH_SYNC_COMPLETE, 0, 0);

        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH) + 1, d = today.get(Calendar.DAY_OF_MONTH);
        assertEquals(4321, utils.getHealthSportByDay(y, m, d).getTotalStepCount());
        assertEquals(2, utils.getHealthSportItemByDay(y, m, d).size());
        assertEquals(420, utils.getHealthSleepByDay(y, m, d).getTotalSleepMinutes());
        assertEquals(62, ((com.solmeza.multi.nativedatabase.HealthHeartRate) calls("onHealthHeartRate").get(0)[1]).getSilentHeart());
        assertEquals(Integer.valueOf(121), utils.queryAllHealthBloodPressedItem().get(0).getSys_blood());
        assertEquals(4321, ((com.solmeza.multi.nativedatabase.HealthSport) calls("onHealthSport").get(0)[1]).getTotalStepCount());
        assertEquals(1, calls("onSleepData").size());
        assertEquals(1, calls("onBloodPressed").size());
        assertFalse(Protocol.getInstance().isSyncHealthDataing());
    }

    @Test
    public void aFastSyncOfTodayTimesNewHeartRatesAfterTheStoredOnes() {
        bindBand();
        bandSendsJson(ProtocolEvt.GET_FUNC_TABLE, "{\"fastSync\":true,\"heartRate\":true}");
        String reply = "{" + day(Calendar.getInstance()) + ",\"items\":[{\"offsetMinute\":5,\"heartRaveValue\":70}]}";
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_HR, reply);
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_HR, reply);
        Calendar second = Calendar.getInstance();
        second.setTime(((com.solmeza.multi.nativedatabase.HealthHeartRateAndItems) calls("onHealthHeartRate").get(1)[2])
                .items.get(0).getDate());
        assertEquals(10, second.get(Calendar.HOUR_OF_DAY) * 60 + second.get(Calendar.MINUTE));
    }

    @Test
    public void aReplyForAnotherDayReplacesOnlyThatDay() {
        bindBand();
        bandSendsFunctionTable();
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day(yesterday) + ",\"totalStepCount\":10}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day(today) + ",\"totalStepCount\":20}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day(yesterday) + ",\"totalStepCount\":11}");
        assertEquals(2, utils.getAllHealthSport().size());
        assertEquals(11, utils.getHealthSportByDay(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
                yesterday.get(Calendar.DAY_OF_MONTH)).getTotalStepCount());
    }

    @Test
    public void aReplyDatedZeroIsDropped() {
        bindBand();
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{\"year\":0,\"month\":0,\"day\":0,\"totalStepCount\":5}");
        assertNull(calls("onHealthSport").get(0)[1]);
        assertTrue(utils.getAllHealthSport() == null || utils.getAllHealthSport().isEmpty());
    }

    @Test
    public void oneKeyDeleteRemovesTodayAndKeepsYesterday() {
        bindBand();
        bandSendsFunctionTable();
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day(yesterday) + ",\"totalStepCount\":10}");
        bandSendsJson(ProtocolEvt.TRAN_JSON_HEALTH_SPORT, "{" + day(today) + ",\"totalStepCount\":20}");
        utils.oneKeyDeleteTodayData();
        List<com.solmeza.multi.nativedatabase.HealthSport> left = com.solmeza.multi.nativedatabase.DBHelper.getInstance()
                .getDaoSession().getHealthSportDao().loadAll();
        assertEquals(1, left.size());
        assertEquals(10, left.get(0).getTotalStepCount());
    }

    @Test
    public void settingsAreSentAndReadBack() {
        bindBand();
        boolean[] weeks = {true, false, true, false, true, false, false};
        assertEquals(ProtocolUtils.SUCCESS, utils.setLongsit(9, 15, 18, 45, 50, true, weeks));
        assertTrue(sentJson(ProtocolEvt.SET_CMD_LONG_SIT).contains("\"startMinute\":15"));
        com.solmeza.multi.entity.LongSit longSit = utils.getLongSit();
        assertEquals(45, longSit.getEndMinute());
        assertTrue(longSit.isOnOff());
        assertTrue(Arrays.equals(weeks, longSit.getWeeks()));

        utils.setDisturbMode(new com.solmeza.multi.nativedatabase.DoNotDisturb(0L, true, 22, 0, 6, 30));
        assertEquals(30, utils.getDoNotDisturb().getEndMinute());
        assertTrue(sentJson(ProtocolEvt.SET_CMD_DO_NOT_DISTURB).contains("\"onOff\":true"));
    }

    @Test
    public void settingsNeedAConnectedBand() {
        assertEquals(ProtocolUtils.DEVICE_NOT_CONNECT, utils.setLongsit(9, 0, 18, 0, 60, true, new boolean[7]));
        assertNull(sentJson(ProtocolEvt.SET_CMD_LONG_SIT));
        assertEquals(9, utils.getLongSit().getStartHour());
    }

    @Test
    public void controlsTheBandAndGetsItsInfo() {
        bindBand();
        assertEquals(ProtocolUtils.SUCCESS, utils.startFindDevice());
        assertTrue(sentEvent(ProtocolEvt.EVT_BASE_APP_SET, ProtocolEvt.APP_TO_BLE_FIND_DEVICE_START));
        assertEquals(ProtocolUtils.SUCCESS, utils.getDeviceInfo());
        assertTrue(sentEvent(ProtocolEvt.EVT_BASE_APP_GET, ProtocolEvt.GET_DEVICE_INFO));
        bandSendsJson(ProtocolEvt.GET_DEVICE_INFO, "{\"deivceId\":7,\"firmwareVersion\":3,\"battStatus\":1,\"energe\":80}");
        com.solmeza.multi.nativedatabase.BasicInfos info = (com.solmeza.multi.nativedatabase.BasicInfos) calls("onDeviceInfo").get(0)[1];
        assertEquals(80, info.getEnerge());
        assertEquals(MAC, info.getMacAddress());
        assertNotNull(utils.getDeviceByDb());
    }

    @Test
    public void weeklyActivityQueryFindsThisWeeksRecords() {
        com.solmeza.multi.entity.SportData sport = new com.solmeza.multi.entity.SportData();
        Calendar now = Calendar.getInstance();
        sport.setDate(now.getTimeInMillis());
        sport.setYear(now.get(Calendar.YEAR));
        sport.setMonth(now.get(Calendar.MONTH) + 1);
        sport.setDay(now.get(Calendar.DAY_OF_MONTH));
        utils.addActivityData(sport);
        assertEquals(1, utils.getActivityDataByWeek(0).size());
        assertNull(utils.getActivityDataByWeek(-1));
    }

    @Test
    public void unitsKeepTheTemperatureAndWeightUnitsGiven() {
        bindBand();
        // with no unit setting saved yet, the band's unit request gets the locale defaults
        utils.setDefaultUnit();
        assertTrue(sentJson(ProtocolEvt.SET_CMD_UINT).contains("\"stride\":75"));
        utils.setUint(2, 70, com.solmeza.multi.config.Constants.TEMP_F, 2);
        String units = sentJson(ProtocolEvt.SET_CMD_UINT);
        assertTrue(units, units.contains("\"temp\":" + com.solmeza.multi.config.Constants.TEMP_F));
        assertTrue(units, units.contains("\"weight\":2"));
        assertTrue(units, units.contains("\"stride\":70"));
    }

    @Test
    public void deletingTodaysDataResetsTheHeartRateMode() {
        bindBand();
        utils.setHeartRateMode(2);
        assertEquals(2, utils.getHeartRateMode());
        utils.deleteTodayData();
        assertEquals(0, utils.getHeartRateMode());
    }
}
