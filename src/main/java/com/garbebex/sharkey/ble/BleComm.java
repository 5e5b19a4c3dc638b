/*
 * Keeps one BLE GATT link to a single device and carries commands to it and notifications from it.
 * connect() opens the link (state 1); the callback on STATE_CONNECTED stores the gatt, sets state
 * 2 and starts service discovery, whose result runs on a new thread that finds the configured
 * service and enables notifications one descriptor at a time, each started from the previous
 * onDescriptorWrite. When that chain ends with at least one success the state becomes 3 and
 * onServicesReady fires. Only then does sendCmd write, blocking on a lock/condition pair that
 * onCharacteristicWrite signals. Service, characteristic and descriptor UUIDs, notifyUuids and the
 * device must all be set before connect().
 */
package com.garbebex.sharkey.ble;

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
import android.os.Build;

import com.garbebex.sharkey.connection.api.BleChannel;
import com.garbebex.sharkey.connection.api.BleConnListener;
import com.garbebex.sharkey.connection.api.BleRespListener;
import com.garbebex.sharkey.utils.AppContext;
import com.garbebex.sharkey.utils.ByteUtils2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description 蓝牙连接、管理类
 */
public class BleComm implements BleChannel {
    private static final Logger LOG = LoggerFactory.getLogger(BleComm.class.getSimpleName());

    /**
     * Only changed by setMacAddress; setBluetoothDevice leaves it as it was, so it can disagree
     * with bluetoothDevice.
     */
    private String macAddress;
    private BluetoothDevice bluetoothDevice;

    private Context context;
    private BleConnListener connectionListener;
    private BluetoothGatt gatt;
    private int sdkVersion;
    /**
     * Selects targetCharacteristic during discovery; every sendCmd writes to that characteristic.
     */
    private UUID characteristicUuid;
    /**
     * Characteristics whose UUID is in this set get their notification descriptor written; it must
     * be non-null before discovery runs.
     */
    private HashSet<UUID> notifyUuids;

    private String serviceUuid;
    private String descriptorUuid;
    /**
     * Stays null if the matched service has no characteristic with characteristicUuid.
     */
    private BluetoothGattCharacteristic targetCharacteristic;

    private BluetoothGattService service;
    private ArrayList<BluetoothGattCharacteristic> characteristics = new ArrayList<BluetoothGattCharacteristic>();

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private BleRespListener dataListener;

    //0 断开, 1 连接中, 2 已连接, 3 特征通知设置完成
    private volatile int connectionState = 0;



    /**
     * Single thread, so command writes are started one at a time in submission order.
     */
    private ExecutorService executor;
    /**
     * Position of the characteristic currently being enabled in characteristics, advanced by
     * enableCharacteristic and onDescriptorWrite.
     */
    private int setIndex;
    /**
     * Number of entries in characteristics that the enable chain walks; may be lower than the list
     * size on API 18.
     */
    private int characteristicCount;

    private final Lock writeLock = new ReentrantLock();
    private final Condition writeCondition = writeLock.newCondition();
    /**
     * Set by onCharacteristicWrite and read by sendCmdWithRetry after its wait; reset after each
     * send.
     */
    private boolean writeSuccess = false;
    /**
     * Counts successful descriptor writes; zero at the end of the chain causes a disconnect
     * instead of state 3.
     */
    private int enabledDescriptorCount;

    /**
     * Allows one repeat write per sendCmd; at most two write attempts are made.
     */
    private int resendCount = 0;

    private final Lock connectLock = new ReentrantLock();
    /**
     * Signalled when the link drops, releasing a thread blocked in awaitDisconnect.
     */
    private final Condition connectCondition = connectLock.newCondition();

    /**
     * Runs on the calling thread and assumes AppContext already holds a context.
     */
    public BleComm(BleConnListener connectionListener) {
        LOG.info("BLEComm init...");
        executor = Executors.newSingleThreadExecutor();
        this.connectionListener = connectionListener;
        context = AppContext.getContext();
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        sdkVersion = Build.VERSION.SDK_INT;
    }

    /**
     * 连接MAC地址对应的设备
     */
    @Override
    public void connect() {
        // The device comes from setMacAddress or setBluetoothDevice; without it nothing is
        // attempted.
        if (bluetoothDevice==null) {
            LOG.error("devMac or bluetoothDevice must init first!");
            return;
        }
        connectDevice(bluetoothDevice);
    }

    /**
     * 连接实际蓝牙设备
     * @param device 被连接的蓝牙设备
     */
    private void connectDevice(BluetoothDevice device){
        // Each failed check below calls close(), which resets the state to 0 and releases any
        // gatt.
        this.bluetoothDevice = device;
        if(bluetoothAdapter == null){
            LOG.warn("BluetoothAdapter null, cannot to connect");
            close();
            return;
        }
        if (device==null || device.getAddress()==null) {
            LOG.warn("cannot to connect");
            close();
            return;
        }
        if(!bluetoothAdapter.isEnabled()){
            LOG.warn("blt disable, cannot to connect");
            close();
            return;
        }
        // An old link is torn down first; this can block the caller for up to one second in
        // awaitDisconnect.
        if(gatt!=null){
            //gatt存在时,先使断连接
            LOG.info("mBluetoothGatt disconnect first!");
            disconnectGatt();
        }

        // Set before connectGatt so getConnectionState reports connecting while the system works
        // asynchronously.
        connectionState = 1;
        //连接设备
        if (sdkVersion <= 18) {
            //autoConnect: if true, automatically connect to the remote device whenever it becomes available
            gatt = bluetoothDevice.connectGatt(context, true, gattCallback);
        } else if(sdkVersion >18){
            //A gattCallback onConnectionStateChange new state {STATE_CONNECTED, STATE_DISCONNECTED}
            gatt = bluetoothDevice.connectGatt(context, false, gattCallback);
        }
    }

    /**
     * 等待断连完成
     */
    private void awaitDisconnect() {
        // The wait ends on a signal from notifyConnectWaiters or after one second, and the caller
        // continues either way since the result of await is not checked; an interruption is only
        // logged.
        connectLock.lock();
        try {
            //最多等待1s
            connectCondition.await(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            LOG.error("connect first disconnect InterruptedException",e);
        } finally {
            connectLock.unlock();
        }
    }

    /**
     * -- 程序主动取消蓝牙连接
     */
    @Override
    public void disconnect() {
        if(gatt != null){
            disconnectGatt();
        }
    }

    private void disconnectGatt() {
        // Asks the system manager, not connectionState, how the GATT profile link to the device
        // stands.
        int connect_state = bluetoothManager.getConnectionState(bluetoothDevice, BluetoothGatt.GATT);
        // For connected or connecting links, the gatt is closed later by the disconnect callback,
        // not here.
        if (connect_state == BluetoothGatt.STATE_CONNECTED || connect_state == BluetoothGatt.STATE_CONNECTING) {
             //异步事件,会在内核连接断开成功后回调通知
            gatt.disconnect();
            //等待断连完成
            awaitDisconnect();
        } else if (connect_state == BluetoothGatt.STATE_DISCONNECTING) {
            //等待断连完成
            awaitDisconnect();
        }else{
            //STATE_DISCONNECTED
            close();
        }
    }

    /**
     * --阻塞式发送命令，等待写入结果
     */
    @Override
    public boolean sendCmd(final byte[] data) {
        return sendCmdWithRetry(data, false);
    }

    /**
     * Trace: first call with retry false clears the flags; the write is queued and the thread
     * waits up to 1s; if writeSuccess is still false and resendCount is 0, it becomes 1 and the
     * call repeats with retry true; that second call sees resendCount 1 and returns its own
     * result.
     */
    private boolean sendCmdWithRetry(final byte[] data, boolean retry) {
        try{

            if (gatt == null) {
                return false;
            }
            //不是重试操作
            if (!retry) {
                writeSuccess = false;
                resendCount = 0;
            }
            // Commands are refused until notifications are fully set up (state 3), even when the
            // link is already connected.
            if (3 != connectionState) {
                return false;
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    if (!writeCharacteristic(data)) {
                        LOG.error("sendCmd write operation was not initiated successfully!");
                    }
                }
            });
            // The result is read from writeSuccess after the wait rather than from whether await
            // was signalled, so a success flag set before the wait began still yields true after
            // the full second.
            writeLock.lock();
            try {
                writeCondition.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LOG.error("sendCmd InterruptedException",e);
            } finally {
                writeLock.unlock();
            }
            LOG.debug("sendCmd writeCharacteristic over");
            //write response = false
            if (!writeSuccess) {
                if (resendCount < 1) {
                    LOG.warn("reSend writeCharact!");
                    resendCount++;
                    return sendCmdWithRetry(data, true);
                }
            }
            return writeSuccess;
        }finally {
            // Runs for the outer call and the retry alike, so every later send starts from a clean
            // state.
            resendCount = 0;
            writeSuccess = false;
        }
    }

    /**
     * 发送应用数据
     */
    private boolean writeCharacteristic(byte[] data){
        // setValue plus writeCharacteristic only queues the write; the true returned means the
        // stack accepted it, and the outcome comes later in onCharacteristicWrite.
        targetCharacteristic.setValue(data);
        return gatt.writeCharacteristic(targetCharacteristic);
    }

    /**
     * --异步收包
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            LOG.debug("BluetoothGattCallback onCharacteristicChanged: {}",characteristic.getUuid());
            byte[] data = characteristic.getValue();
            LOG.debug("BluetoothGattCallback onCharacteristicChanged get data: {}",ByteUtils2.bytesToHex(data));
            if(dataListener!=null){
                dataListener.onDataReceived(data);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //应用读取数据时被触发
            LOG.debug("BluetoothGattCallback onCharacteristicRead status:{}",status);
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            //应用发送数据后被触发
            LOG.debug("BluetoothGattCallback onCharacteristicWrite status:{}",status);
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Taken so the flag update and signal pair with the waiter in sendCmdWithRetry.
            writeLock.lock();
            try{
                //status 0 means successful tx, other values mean fail
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LOG.debug("onCharacteristicWrite, success");
                    writeSuccess = true;
                } else {
                    LOG.error("onCharacteristicWrite, failed!");
                    writeSuccess = false;
                }
                writeCondition.signalAll();
            }finally {
                writeLock.unlock();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            //连接状态改变·被触发，如断连事件
            LOG.debug("BluetoothGattCallback onConnectionStateChange status:{}; newState:{}",status,newState);
            //status 0 means successful
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Any non-success status is handled like a disconnect: release the gatt, wake
                // waiters, report disconnected.
                LOG.error("onConnectionStateChange status no GATT_SUCCESS");
                close();
                notifyConnectWaiters();
                connectionState = 0;
                if (connectionListener!=null) {
                    connectionListener.onDisconnected();
                }
            }else {
                LOG.info("onConnectionStateChange status GATT_SUCCESS");
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    LOG.info("onConnectionStateChange newState STATE_CONNECTED");
                    //连接成功·保存gatt对象·发现对端的服务发现
                    BleComm.this.gatt = gatt;
                    // onConnected fires at state 2, before notifications are set up, so sendCmd
                    // still returns false at that point.
                    connectionState = 2;
                    //服务发现结果异步回调
                    BleComm.this.gatt.discoverServices();
                    if (connectionListener!=null) {
                        connectionListener.onConnected();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    LOG.info("onConnectionStateChange newState STATE_DISCONNECTED");
                    close();
                    notifyConnectWaiters();
                    connectionState = 0;
                    if (connectionListener!=null) {
                        connectionListener.onDisconnected();
                    }
                }else {
                    // Other states, such as connecting, are only logged.
                    LOG.error("status error: {}",status);
                }
            }
        }

        private void notifyConnectWaiters() {
            connectLock.lock();
            try {
                connectCondition.signalAll();
            } finally {
                connectLock.unlock();
            }
        }

        @Override
        public void onDescriptorRead(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
            //描述被读取时被触发
            LOG.debug("BluetoothGattCallback onDescriptorRead status:{}",status);
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
            //描述被写入时被触发
            LOG.debug("BluetoothGattCallback onDescriptorWrite status:{}",status);
            super.onDescriptorWrite(gatt, descriptor, status);
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOG.warn("onDescriptorWrite status not GATT_SUCCESS!!!");
            } else {
                LOG.info("onDescriptorWrite status GATT_SUCCESS!");
                enabledDescriptorCount++;
            }
            // Advanced even after a failed write, so one bad descriptor does not stop the chain.
            setIndex++;
            // Descriptors are written one at a time, each started from the previous callback,
            // because the GATT layer handles one outstanding operation at a time; past the last
            // one, enableCharacteristic ends the chain.
            enableCharacteristic(setIndex);
        }

        @Override
        public void onReadRemoteRssi(android.bluetooth.BluetoothGatt gatt, int rssi, int status) {
            //远程rssi被读取时触发
            LOG.debug("BluetoothGattCallback onReadRemoteRssi status:{}",status);
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(android.bluetooth.BluetoothGatt gatt, int status) {
            LOG.debug("BluetoothGattCallback onReliableWriteCompleted status:{}",status);
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            LOG.debug("BluetoothGattCallback onServicesDiscovered status:{}",status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                LOG.info("onServicesDiscovered GATT_SUCCESS!");
                BleComm.this.gatt = gatt;
                //设置特征通知
                new Thread( new Runnable() {
					@Override
					public void run() {
						try {
							discoverCharacteristics(getGattServices());
						} catch (Exception exp) {
							LOG.warn("set gatt notify exp!",exp);
						}
					}
				}).start();

            } else {
                // No retry is made here; the link stays at state 2.
                LOG.warn("onServicesDiscovered not GATT_SUCCESS!");

            }
        }
    };

    public BleRespListener getDataListener() {
        return dataListener;
    }

    /**
     * --设置回调类
     */
    @Override
    public void setDataListener(BleRespListener callback) {
        this.dataListener = callback;
    }

    /**
     * -- 读取发现的对端特征服务
     */
    private List<BluetoothGattService> getGattServices() {
        // Null here makes discoverCharacteristics log and return, leaving the state at 2.
        if (gatt == null) {
            LOG.warn("mBluetoothGatt null!");
            return null;
        }
        return gatt.getServices();
    }

    /**
     * -- 设置特征通知
     */
    private void discoverCharacteristics(List<BluetoothGattService> gattServices) {
    	LOG.debug("getGattServices...");
        if (gattServices == null) {
            LOG.warn("gattServices null!");
            return;
        }

        // Clears counters and list so a rediscovery starts from index 0 and does not append to
        // earlier results.
        resetCharacteristics();
        for(BluetoothGattService gattService : gattServices) {
            // UUID转为字符串
            String serviceUUID = gattService.getUuid().toString();
            LOG.debug("serviceUUID: {}",serviceUUID);
            // Only the first service whose UUID string equals serviceUuid, ignoring case, is used;
            // if none matches, the chain never starts.
            if(StringUtils.equalsIgnoreCase(serviceUUID, serviceUuid)){
                LOG.info("found dev uuid");
                this.service = gattService;
                //get characteristic matching the configured UUID
                targetCharacteristic = gattService.getCharacteristic(characteristicUuid);
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                LOG.info("gattCharacteristics size = " +gattCharacteristics.size());
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    // 记录服务中的所有特征
                    String charactUuid = gattCharacteristic.getUuid().toString();
                    LOG.debug("gattCharacteristics uuid:{}",charactUuid);
                    characteristics.add(gattCharacteristic);
                }
                characteristicCount = characteristics.size();
                if(characteristicCount==0){
                    // An empty service ends discovery with the state still at 2.
                    return;
                }

                // On API 18 at most 4 characteristics are processed.
                if (sdkVersion == 18) {
                    if (characteristicCount > 4) {
                        LOG.info("API 18, character size 4");
                        characteristicCount = 4;
                    }
                }

                // setIndex is 0 here from resetCharacteristics, so the chain starts at the first
                // characteristic.
                enableCharacteristic(setIndex);
                return;
            }else {
                LOG.debug("not an invalid uuid");
            }
        }
    }

    private void resetCharacteristics() {
        //1.特征计数对设置特征进行计数
        setIndex = 0;
        //2.成功使能的描述符计数
        enabledDescriptorCount = 0;
        //3.服务中特征集合的数量
        characteristicCount = 0;
        //4.设备服务中的特征集合
        characteristics.clear();
    }

    /**
     * Skips characteristics whose enableNotification returns false, since no onDescriptorWrite
     * will come for them, and returns as soon as a write is pending. Example: three
     * characteristics, only index 1 in notifyUuids: index 0 is skipped, index 1 writes and
     * returns; its callback counts one success and calls this with 2, which is skipped; the loop
     * ends with one success, so the state becomes 3.
     */
    private void enableCharacteristic(int curr) {
        LOG.debug("characterTotalCount:{}, curr set count:{}",characteristicCount,curr);
        while(curr < characteristicCount) {
            BluetoothGattCharacteristic characteristic = characteristics.get(curr);
            if (enableNotification(characteristic, true)) {
                return;
            }
            curr++;
            setIndex = curr;
        }
        LOG.info("set character finish");
        // A chain with no successful descriptor write disconnects instead of reporting services
        // ready.
        if(enabledDescriptorCount<=0){
            LOG.error("None descriptor Write SUCCESS!!!");
            disconnect();
            return;
        }
        connectionState = 3;
        if (connectionListener!=null) {
            connectionListener.onServicesReady();
        }
    }

    /**
     * --设置特征通知 设置设备特征UUID BluetoothGattCharacteristic parameter setup
     */
    private boolean enableNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        boolean writeStatus = false;
        LOG.debug("setCharacter...");
        //Gatt notification is set so that the gatt callback is called when the attribute value changes, that is, the device sends data to the APP
        gatt.setCharacteristicNotification(characteristic, enable);
        UUID uuid = characteristic.getUuid();
        LOG.debug("uuid:" + uuid);
        // Only characteristics listed in notifyUuids get a descriptor write; others get local
        // notification only and produce no onDescriptorWrite, so the chain moves on to the next one.
        if(notifyUuids.contains(uuid)){
            LOG.debug("writeDescriptor...");
            //取出描述符并设置开启通知的值
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(descriptorUuid));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            //将描述符写入设备
            writeStatus = gatt.writeDescriptor(descriptor);
        }else {
            LOG.warn("unSupport uuids, do not writeDescriptor!");
        }
        // False means either that no descriptor write was started or that the stack rejected it;
        // enableCharacteristic moves on in both cases.
        return writeStatus;
    }

    /**
     * --获取远程蓝牙设备的MAC地址，未设置时返回null
     */
    public String getMacAddress() {
        return macAddress;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    /**
     * -- 远程BLE设备的MAC地址的值设置  //An invalid address makes getRemoteDevice throw IllegalArgumentException
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        // A null address clears the device, after which connect logs and does nothing.
        if (macAddress==null) {
            this.bluetoothDevice = null;
        }else{
            this.bluetoothDevice = bluetoothAdapter.getRemoteDevice(macAddress);
        }
    }

    public void close() {
        // Resets the state even when there is no gatt, so sendCmd refuses afterwards.
        connectionState = 0;
        if (gatt == null) {
            return;
        }
        gatt.close();
        // Dropping the reference makes the next connect create a new gatt and makes sendCmd return
        // false.
        gatt = null;
    }

    public BleConnListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(BleConnListener connectionListener) {
        this.connectionListener = connectionListener;
    }


    public String getDescriptorUuid() {
        return descriptorUuid;
    }

    public void setDescriptorUuid(String descriptorUuid) {
        this.descriptorUuid = descriptorUuid;
    }

    public String getServiceUuid() {
        return serviceUuid;
    }

    public void setServiceUuid(String serviceUuid) {
        this.serviceUuid = serviceUuid;
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    public void setCharacteristicUuid(UUID characteristicUuid) {
        this.characteristicUuid = characteristicUuid;
    }

    public HashSet<UUID> getNotifyUuids() {
        return notifyUuids;
    }

    public void setNotifyUuids(HashSet<UUID> notifyUuids) {
        this.notifyUuids = notifyUuids;
    }

    @Override
    public int getConnectionState() {
        // 0 disconnected, 1 connecting, 2 connected, 3 notifications ready, as set by the methods
        // above.
        return connectionState;
    }
}
