/*
 * Provides one process-wide entry point for Bluetooth LE work that forwards each call to a single
 * IBleOperator built from a Context stored earlier by the static init. Callers must call init
 * before the first getInstance. The lazily created singleton then builds one BleOperatorImpl, and
 * every public method reaches it through getOperator. Calling init again later changes the stored
 * Context but not the operator that already exists.
 */
package com.ixlevia.ble;

import android.content.Context;

import com.ixlevia.ble.callback.OnConnectListener;
import com.ixlevia.ble.callback.OnReadCharacterListener;
import com.ixlevia.ble.callback.OnScanListener;
import com.ixlevia.ble.callback.OnSubscribeListener;
import com.ixlevia.ble.callback.OnUnSubscribeListener;
import com.ixlevia.ble.callback.OnWriteCharacterListener;
import com.ixlevia.ble.operator.IBleOperator;
import com.ixlevia.ble.operator.BleOperatorImpl;

public class BleOperatorManager {
    /**
     * Volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile BleOperatorManager instance;
    /**
     * Shared static Context, read only while the singleton is being constructed; it is kept for
     * the life of the process.
     */
    private static Context context;

    private IBleOperator operator;

    private BleOperatorManager() {
        // If init has not run, construction fails and instance stays null, so a later getInstance
        // after init can still succeed.
        if (context == null){
            throw new IllegalStateException("You should initialize BleOperatorManager before using,You can initialize in your Application class");
        }
        // Runs once per singleton, so all callers share the same operator and its state, such as
        // the registered connect listener.
        initOperator();
    }

    private void initOperator() {
        operator = new BleOperatorImpl(context);
    }

    private IBleOperator getOperator(){
        if (operator == null){
            throw new IllegalArgumentException("you must have one operator");
        }
        return operator;
    }

    public static BleOperatorManager getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops a second
        // thread that waited on the lock from building another instance.
        if (instance == null) {
            synchronized (BleOperatorManager.class) {
                if (instance == null) {
                    instance = new BleOperatorManager();
                }
            }
        }
        return instance;
    }

    public static void init(Context context){
        // No null check: passing null makes the first getInstance throw, unless the singleton was
        // already built.
        BleOperatorManager.context = context;
    }

    public void cancelConnect(String deviceAddress){
        getOperator().cancelConnect(deviceAddress);
    }

    public void closeBluetooth(){
        getOperator().closeBluetooth();
    }

    public void connect(String deviceAddress){
        getOperator().connect(deviceAddress);
    }


    public void disConnect(String deviceAddress){
        getOperator().disConnect(deviceAddress);
    }

    /**
     *  蓝牙是否打开
      * @return  true：已经打开    false：蓝牙关闭
     */
    public boolean isBluetoothOpened(){
        return getOperator().isBluetoothOpened();
    }

    public boolean isConnected(String deviceAddress){
        return getOperator().isConnected(deviceAddress);
    }


    public boolean isSupportBle(){
       return getOperator().isSupportBle();
    }

    public void openBluetooth(){
        getOperator().openBluetooth();
    }

    public void read(String deviceAddress, String serviceUUID, String characterUUID,OnReadCharacterListener onReadCharacterListener){
        getOperator().read(deviceAddress, serviceUUID,  characterUUID, onReadCharacterListener);
    }

    public void scanAndConnect(int scanDuration,String deviceName){
        getOperator().scanAndConnect(scanDuration, deviceName);
    }

    public void scanAndConnect(String deviceName){
        getOperator().scanAndConnect(deviceName);
    }

    /**
     * The varargs serviceUUID may be empty and is handed on as an array together with the listener
     * and duration.
     */
    public void scanDevice(OnScanListener onScanListener, int scanDuration,String... serviceUUID ){
        getOperator().scanDevice(onScanListener,  scanDuration, serviceUUID);
    }

    public void scanDevice(OnScanListener onScanListener,  String... serviceUUID ){
        // With no duration given, a scan duration of 10000 is passed to the three-argument
        // overload.
        scanDevice(onScanListener,  10000, serviceUUID);
    }

    public void setConnectListener(OnConnectListener connectListener){
        getOperator().setConnectListener(connectListener);
    }

    public void setMTU(String deviceMacAddress, int mtu){
        getOperator().setMTU(deviceMacAddress,mtu);
    }

    public void stopScan(){
        getOperator().stopScan();
    }

    public void subscribeNotification(String deviceAddress, String serviceUUID, String characterUUID){
        getOperator().subscribeNotification(deviceAddress, serviceUUID,  characterUUID);
    }

    public void subscribeNotification(String deviceAddress, String serviceUUID, String characterUUID, OnSubscribeListener listener){
        getOperator().subscribeNotification(deviceAddress, serviceUUID,  characterUUID,listener);
    }

    public void unsubscribeNotification(String deviceAddress,String serviceUUID,String characterUUID){
        getOperator().unsubscribeNotification(deviceAddress, serviceUUID,  characterUUID);
    }

    public void unsubscribeNotification(String deviceAddress,String serviceUUID,String characterUUID,OnUnSubscribeListener listener){
        getOperator().unsubscribeNotification(deviceAddress, serviceUUID,  characterUUID,listener);
    }

    /**
     * Unlike read, characterUUID comes before serviceUUID here, and the arguments are passed on in
     * that same order.
     */
    public void write(final String deviceAddress, String characterUUID, final String serviceUUID, byte[] bytes, OnWriteCharacterListener onWriteCharacterListener){
        getOperator().write(deviceAddress, characterUUID,  serviceUUID, bytes, onWriteCharacterListener);
    }

}
