package cn.lorrovel.bluetoothle.connector;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;

import cn.lorrovel.bluetoothle.BluetoothLeApp;
import cn.lorrovel.bluetoothle.connector.listener.OnConnectListener;
import cn.lorrovel.bluetoothle.connector.listener.OnOperationListener;

import com.garmetor.wristband.PlayedBand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The BLE library through its public API: BluetoothLeApp and AutoDeviceConnector, with a played
 * peripheral.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoDeviceConnectorTest {
    private static final UUID SERVICE = UUID.fromString("000001ff-3c17-d293-8e48-14fe2e4da212");
    private static final UUID CHARACTERISTIC = UUID.fromString("0000ff04-0000-1000-8000-00805f9b34fb");
    private final List<ConnectState> states = Collections.synchronizedList(new ArrayList<>());
    private final List<Integer> results = Collections.synchronizedList(new ArrayList<>());
    private PlayedBand device;
    private Application application;

    @Before
    public void setUp() throws Exception {
        PlayedBand.resetSdk();
        device = new PlayedBand();
        application = RuntimeEnvironment.getApplication();
        BluetoothLeApp.init(application);
    }

    @Test
    public void findsTheAddressByScanConnectsAndWritesInChunks() {
        AutoDeviceConnector connector = new AutoDeviceConnector(application);
        connector.setOnConnectListener(new OnConnectListener() {
            @Override
            public void onConnectStateChanged(ConnectState state, boolean closedManually, boolean retryConnect) {
                states.add(state);
            }

            @Override
            public void onConnectFailed(ConnectError error) {
            }
        });
        connector.setOnOperationListener(new OnOperationListener() {
            @Override
            public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {
            }

            @Override
            public void onCharacteristicRead(BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void onDescriptorRead(BluetoothGattDescriptor descriptor) {
            }

            @Override
            public void onDescriptorWrite(BluetoothGattDescriptor descriptor) {
            }

            @Override
            public void onCommandResult(int result, Command command) {
                results.add(result);
            }
        });
        connector.connect(PlayedBand.MAC);
        PlayedBand.idle(0);
        assertTrue(connector.isTrying());
        device.advertise();
        assertTrue(PlayedBand.await(() -> states.contains(ConnectState.SERVICES_DISCOVERED)));
        assertTrue(connector.isReady());
        assertFalse(connector.isTrying());

        byte[] data = new byte[45];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        Command command = new Command(Command.WRITE_CHARACTERISTIC, SERVICE, CHARACTERISTIC, data);
        command.setId(1);
        assertTrue(connector.sendCommand(command));
        assertTrue(PlayedBand.await(() -> !results.isEmpty()));
        assertEquals(Integer.valueOf(AutoDeviceConnector.GATT_SUCCESS), results.get(0));
        List<Integer> sizes = new ArrayList<>();
        for (Object[] write : device.writes) {
            if (CHARACTERISTIC.equals(write[0])) {
                sizes.add(((byte[]) write[1]).length);
            }
        }
        assertEquals(List.of(20, 20, 5), sizes);
        assertEquals(AutoDeviceConnector.GATT_NULL,
                connector.sendCommandSync(new Command(Command.READ_CHARACTERISTIC, SERVICE, UUID.randomUUID(), null)));
    }

    @Test
    public void aRestartTurnsBluetoothBackOn() {
        BluetoothLeApp.restartBluetooth();
        assertTrue(BluetoothLeApp.isRestarting());
        assertFalse(BluetoothLeApp.isBluetoothOn());
        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        PlayedBand.idle(0);
        assertTrue(BluetoothLeApp.isBluetoothOn());
        application.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        PlayedBand.idle(0);
        assertFalse(BluetoothLeApp.isRestarting());
    }
}
