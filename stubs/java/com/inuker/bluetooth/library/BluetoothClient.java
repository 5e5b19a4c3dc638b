// Stand-in for the BLE client library (com.inuker.bluetooth.library), which no registry serves:
// the client its callers use, doing the work on Android's Bluetooth API. Writes and notify set-ups
// to one device run one at a time; every result is handed on on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private final List<BluetoothStateListener> stateListeners = new ArrayList<>();
    private BluetoothAdapter.LeScanCallback scanCallback;
    private SearchResponse searchResponse;
    private BroadcastReceiver stateReceiver;

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext();
        adapter = ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void search(SearchRequest request, final SearchResponse response) {
        stopSearch();
        searchResponse = response;
        scanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (searchResponse == response) {
                            response.onDeviceFounded(new SearchResult(device, rssi, scanRecord));
                        }
                    }
                });
            }
        };
        if (!adapter.startLeScan(scanCallback)) {
            scanCallback = null;
            searchResponse = null;
            response.onSearchCanceled();
            return;
        }
        response.onSearchStarted();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (searchResponse == response) {
                    adapter.stopLeScan(scanCallback);
                    scanCallback = null;
                    searchResponse = null;
                    response.onSearchStopped();
                }
            }
        }, request.getDuration());
    }

    public void stopSearch() {
        if (searchResponse != null) {
            adapter.stopLeScan(scanCallback);
            SearchResponse response = searchResponse;
            scanCallback = null;
            searchResponse = null;
            response.onSearchCanceled();
        }
    }

    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        Link link = links.get(mac);
        if (link != null && link.ready) {
            response.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(link.gatt.getServices()));
            return;
        }
        if (link != null) {
            link.close();
        }
        link = new Link(mac, options, response);
        links.put(mac, link);
        link.open();
    }

    public void disconnect(String mac) {
        Link link = links.get(mac);
        if (link != null) {
            link.lost();
        }
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value, final BleWriteResponse response) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    write(mac, service, character, value, response);
                }
            });
            return;
        }
        Link link = links.get(mac);
        if (link == null || !link.ready) {
            response.onResponse(Constants.REQUEST_FAILED);
            return;
        }
        link.queue(new Write(link, service, character, value, response));
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        Link link = links.get(mac);
        if (link == null || !link.ready) {
            response.onResponse(Constants.REQUEST_FAILED);
            return;
        }
        link.queue(new Notify(link, service, character, response));
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
        stateListeners.add(listener);
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_OFF) {
                        for (BluetoothStateListener l : new ArrayList<>(stateListeners)) {
                            l.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON);
                        }
                    }
                }
            };
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    private void status(final String mac, final int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            for (BleConnectStatusListener l : new ArrayList<>(list)) {
                l.onConnectStatusChanged(mac, status);
            }
        }
    }

    /** One GATT operation of a link; done() is called from the GATT callback it waits for. */
    private abstract static class Operation {
        abstract boolean start();

        abstract void done(int status);
    }

    private class Write extends Operation {
        final Link link;
        final UUID service;
        final UUID character;
        final byte[] value;
        final BleWriteResponse response;

        Write(Link link, UUID service, UUID character, byte[] value, BleWriteResponse response) {
            this.link = link;
            this.service = service;
            this.character = character;
            this.value = value;
            this.response = response;
        }

        @Override
        boolean start() {
            BluetoothGattCharacteristic c = link.characteristic(service, character);
            if (c == null) {
                return false;
            }
            c.setValue(value);
            return link.gatt.writeCharacteristic(c);
        }

        @Override
        void done(int status) {
            if (response != null) {
                response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
            }
        }
    }

    private class Notify extends Operation {
        final Link link;
        final UUID service;
        final UUID character;
        final BleNotifyResponse response;

        Notify(Link link, UUID service, UUID character, BleNotifyResponse response) {
            this.link = link;
            this.service = service;
            this.character = character;
            this.response = response;
        }

        @Override
        boolean start() {
            BluetoothGattCharacteristic c = link.characteristic(service, character);
            if (c == null || !link.gatt.setCharacteristicNotification(c, true)) {
                return false;
            }
            link.notifies.put(character, this);
            BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG);
            if (d == null) {
                // nothing to write: the device notifies without a client configuration
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        link.finish(BluetoothGatt.GATT_SUCCESS);
                    }
                });
                return true;
            }
            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return link.gatt.writeDescriptor(d);
        }

        @Override
        void done(int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                link.notifies.remove(character);
            }
            response.onResponse(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
        }
    }

    /** The GATT connection to one device. */
    private class Link extends BluetoothGattCallback {
        final String mac;
        final BleConnectOptions options;
        BleConnectResponse response;
        BluetoothGatt gatt;
        boolean ready;
        int tries;
        final LinkedList<Operation> operations = new LinkedList<>();
        Operation current;
        final Map<UUID, Notify> notifies = new HashMap<>();
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                failed();
            }
        };

        Link(String mac, BleConnectOptions options, BleConnectResponse response) {
            this.mac = mac;
            this.options = options;
            this.response = response;
        }

        void open() {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            handler.postDelayed(timeout, options.getConnectTimeout());
            gatt = device.connectGatt(context, false, this);
            if (gatt == null) {
                failed();
            }
        }

        /** A connect that did not come through is tried again, as often as the options allow. */
        void failed() {
            handler.removeCallbacks(timeout);
            if (gatt != null) {
                gatt.close();
                gatt = null;
            }
            if (response == null) {
                return;
            }
            if (tries++ < options.getConnectRetry()) {
                open();
                return;
            }
            BleConnectResponse r = response;
            response = null;
            links.remove(mac);
            r.onResponse(Constants.REQUEST_FAILED, null);
        }

        void lost() {
            handler.removeCallbacks(timeout);
            boolean wasReady = ready;
            close();
            links.remove(mac);
            if (response != null) {
                BleConnectResponse r = response;
                response = null;
                r.onResponse(Constants.REQUEST_FAILED, null);
            }
            if (wasReady) {
                status(mac, Constants.STATUS_DISCONNECTED);
            }
        }

        void close() {
            ready = false;
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
                gatt = null;
            }
            List<Operation> pending = new ArrayList<>(operations);
            if (current != null) {
                pending.add(0, current);
            }
            operations.clear();
            current = null;
            for (Operation o : pending) {
                o.done(BluetoothGatt.GATT_FAILURE);
            }
        }

        BluetoothGattCharacteristic characteristic(UUID service, UUID character) {
            BluetoothGattService s = gatt == null ? null : gatt.getService(service);
            return s == null ? null : s.getCharacteristic(character);
        }

        void queue(Operation operation) {
            operations.add(operation);
            next();
        }

        void next() {
            while (current == null && !operations.isEmpty()) {
                Operation o = operations.poll();
                if (o.start()) {
                    current = o;
                } else {
                    o.done(BluetoothGatt.GATT_FAILURE);
                }
            }
        }

        void finish(int status) {
            Operation o = current;
            current = null;
            if (o != null) {
                o.done(status);
            }
            next();
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (!g.discoverServices()) {
                            failed();
                        }
                    } else if (ready) {
                        lost();
                    } else {
                        failed();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt || response == null) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        failed();
                        return;
                    }
                    handler.removeCallbacks(timeout);
                    ready = true;
                    BleConnectResponse r = response;
                    response = null;
                    status(mac, Constants.STATUS_CONNECTED);
                    r.onResponse(Constants.REQUEST_SUCCESS, new BleGattProfile(g.getServices()));
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic c, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && current instanceof Write) {
                        finish(status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor d, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt && current instanceof Notify) {
                        finish(status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic c) {
            final UUID service = c.getService() == null ? null : c.getService().getUuid();
            final UUID character = c.getUuid();
            final byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Notify n = notifies.get(character);
                    if (g == gatt && n != null) {
                        n.response.onNotify(service, character, value);
                    }
                }
            });
        }
    }
}
