package com.garmetor.wristband.dfu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.bracelet.User;
import com.garmetor.wristband.PlayedBand;
import com.garmetor.wristband.WristbandApplication;
import com.garmetor.wristband.bean.UpdateVersionInfo;
import com.garmetor.wristband.bean.WristbandConfig;
import com.garmetor.wristband.connector.ConnectorListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import standin.WristbandFirmwareServer;

/**
 * The firmware update: check, download, the band into OTA mode, the OTA target found, the image
 * sent and validated.
 */
@RunWith(RobolectricTestRunner.class)
public class DfuManagerTest {
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    /** Plays the band in OTA mode: it takes the image on the DFU service and answers its op codes. */
    static class OtaTarget extends BluetoothGattCallback {
        static final String MAC = "C8:0F:10:A1:B2:C4";
        final ByteArrayOutputStream image = new ByteArrayOutputStream();
        final BluetoothDevice device;
        BluetoothGattCallback app;
        BluetoothGattCharacteristic control;
        int size;

        OtaTarget(BluetoothAdapter adapter) {
            device = adapter.getRemoteDevice(MAC);
            shadowOf(device).setName("BeeTgt");
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                app = shadowOf(gatt).getGattCallback();
                shadowOf(gatt).setGattCallback(this);
                BluetoothGattService service = new BluetoothGattService(
                        UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
                control = characteristic(service, "00006487-3c17-d293-8e48-14fe2e4da212");
                shadowOf(gatt).allowCharacteristicNotification(control);
                characteristic(service, "00006387-3c17-d293-8e48-14fe2e4da212");
                shadowOf(gatt).addDiscoverableService(service);
                new Thread(() -> shadowOf(gatt).notifyConnection(MAC)).start();
            });
        }

        static BluetoothGattCharacteristic characteristic(BluetoothGattService service, String uuid) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            c.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
            service.addCharacteristic(c);
            return c;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue();
            app.onCharacteristicWrite(gatt, c, status);
            if (c != control) {
                image.write(value, 0, value.length);
                if (image.size() == size) {
                    answer(gatt, 2, 1);
                }
            } else if (value[0] == 1) {
                size = (value[1] & 0xff) | (value[2] & 0xff) << 8 | (value[3] & 0xff) << 16 | (value[4] & 0xff) << 24;
                answer(gatt, 1, 1);
            } else if (value[0] == 3) {
                answer(gatt, 3, image.size() == size ? 1 : 2);
            }
        }

        void answer(BluetoothGatt gatt, int opCode, int status) {
            control.setValue(new byte[]{16, (byte) opCode, (byte) status});
            app.onCharacteristicChanged(gatt, control);
        }
    }

    @Test
    public void checksDownloadsAndSendsTheFirmware() throws Exception {
        PlayedBand.resetSdk();
        PlayedBand band = new PlayedBand();
        Application application = RuntimeEnvironment.getApplication();
        WristbandApplication.init(application);
        OtaTarget target = new OtaTarget(((BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter());
        WristbandApplication.getDeviceConnector().addConnectorListener(new ConnectorListener() {
            @Override
            public void onConnect(WristbandConfig config) {
                events.add("connected");
            }

            @Override
            public void onConnectFailed(int errorCode) {
            }

            @Override
            public void onDisconnect(boolean isActive, boolean normal) {
            }
        });
        User user = new User();
        user.setId(7);
        user.setBirthday(new Date(90, 0, 1));
        WristbandApplication.getDeviceConnector().connectWithBind(band.device(), user);
        assertTrue(PlayedBand.await(() -> events.contains("connected")));

        byte[] firmware = new byte[1000];
        for (int i = 0; i < firmware.length; i++) {
            firmware[i] = (byte) (i * 7);
        }
        WristbandFirmwareServer server = new WristbandFirmwareServer(0);
        System.setProperty("host.dl.vendor.example", server.url());
        try {
            String current = com.garmetor.wristband.DfuUpdateChecker.getCacheLastConnectDeviceVersion();
            HttpURLConnection put = (HttpURLConnection) new URL(server.url() + "/firmware/band.bin?from=" + current
                    + "&to=" + current.replace('0', '1')).openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                out.write(firmware);
            }
            assertEquals(201, put.getResponseCode());
            UpdateVersionInfo info = DfuManager.checkUpdate();

            DfuManager manager = new DfuManager(application);
            manager.init();
            manager.setDfuCallback(new DfuCallback() {
                @Override
                public void onStateChanged(int state, boolean cancelable) {
                    events.add(state);
                    if (state == DfuManager.STATE_FIND_DFU_DEVICE) {
                        new Thread(() -> {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                return;
                            }
                            shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                                    .onLeScan(target.device, -40, new byte[0]);
                        }).start();
                    }
                }

                @Override
                public void onError(int errorCode) {
                    events.add("error " + errorCode);
                }

                @Override
                public void onProgressChanged(int progress) {
                    events.add("progress " + progress);
                }

                @Override
                public void onSuccess() {
                    events.add("success");
                }
            });
            manager.start(info.getHardwareUrl());
            assertTrue(PlayedBand.await(() -> events.contains("success") || events.toString().contains("error")));
        } finally {
            System.clearProperty("host.dl.vendor.example");
            server.stop();
        }
        assertEquals(List.of(1, 2, 3, 4), events.stream().filter(e -> e instanceof Integer).toList());
        assertEquals(1, band.sent(1, 1).size());
        assertTrue(events.contains("progress 100"));
        assertArrayEquals(firmware, target.image.toByteArray());
    }

    @Test
    public void aBandLowOnBatteryRefusesOtaMode() throws Exception {
        PlayedBand.resetSdk();
        PlayedBand band = new PlayedBand();
        band.battery = 10;
        Application application = RuntimeEnvironment.getApplication();
        WristbandApplication.init(application);
        User user = new User();
        user.setBirthday(new Date(90, 0, 1));
        WristbandApplication.getDeviceConnector().connectWithBind(band.device(), user);
        assertTrue(PlayedBand.await(() -> WristbandApplication.getDeviceConnector().isConnect()));
        java.io.File file = new java.io.File(application.getCacheDir(), "band.bin");
        java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3});

        DfuManager manager = new DfuManager(application);
        manager.init();
        manager.setDfuCallback(new DfuCallback() {
            @Override
            public void onStateChanged(int state, boolean cancelable) {
                events.add(state);
            }

            @Override
            public void onError(int errorCode) {
                events.add("error " + errorCode);
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onSuccess() {
            }
        });
        manager.start(file.getPath());
        assertTrue(PlayedBand.await(() -> events.toString().contains("error")));
        assertEquals(List.of(1, 2, "error " + DfuManager.ERROR_DFU_MODE_LOW_BATTERY), events);
    }
}
