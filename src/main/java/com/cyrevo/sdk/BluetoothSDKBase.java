/*
 * Wraps binding to BluetoothManagerService for client code. The constructor stores the listeners,
 * bindService starts the binding, and onServiceConnected passes those listeners to the service
 * through init. Every device operation forwards to the service and returns false while no service
 * is bound, so calls made between bindService and onServiceConnected do nothing. unBindService
 * closes the link, clears the status listener, unbinds and drops the reference.
 */
package com.cyrevo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 基于低功耗蓝牙和经典蓝牙的SDK使用类,使用之前需要绑定服务,并调用connectBT连接设备
 */
public class BluetoothSDKBase {
    private static final String TAG = "BluetoothSDKBase";

    private Context context;
    /**
     * 蓝牙管理服务
     */
    protected BluetoothManagerService bluetoothManagerService;

    /**
     * 蓝牙状态监听器
     */
    private BTStatusListener btStatusListener;
    /**
     * 从设备接受到的数据(返回)的监听器
     */
    private IDataListener dataListener;

    /**
     * 绑定Service的回调
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // The cast holds only because the service runs in this process and its onBind returns
            // a LocalBinder.
            BluetoothSDKBase.this.bluetoothManagerService = ((BluetoothManagerService.LocalBinder) service).getService();
            // The listeners are handed over only here, and the service has none before this
            // callback.
            bluetoothManagerService.init(btStatusListener, dataListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
            // Android calls this when the connection to the service is lost unexpectedly, not on a
            // normal unbind. The link is closed before the reference is dropped.
            bluetoothManagerService.disconnectBT();
            bluetoothManagerService = null;
        }
    };


    public BluetoothSDKBase(Context context, BTStatusListener btStatusListener, IDataListener dataListener) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held, and bind and unbind use the same context.
        this.context = context.getApplicationContext();
        this.btStatusListener = btStatusListener;
        this.dataListener = dataListener;
    }

    /**
     * 通过 广播名称和MAC地址连接到蓝牙设备
     *
     * @param advertiseName 广播名称，目前支持的设备名称是：BluetoothManagerService.HARD_NAME_01低功耗蓝牙设备,
     *                      BluetoothManagerService.HARD_NAME_02经典蓝牙模块(SPP协议)
     * @param address       广播设备的MAC地址
     *
     * @return bool
     */
    public boolean connectBT(String advertiseName, String address) {
        // With no bound service this returns false without touching any device. Otherwise it
        // returns the service's own result, which is false for an unsupported advertised name.
        return bluetoothManagerService != null && bluetoothManagerService.connectBT(advertiseName, address);
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnectBT() {
        if (bluetoothManagerService != null)
            bluetoothManagerService.disconnectBT();
    }

    /**
     * 读取硬件ID
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean readHardwareID() throws BTNotReadyException {
        // As with the other command methods, false means only that the service is not bound. When
        // bound, the service returns true once the command is queued.
        return bluetoothManagerService != null && bluetoothManagerService.readHardwareID();
    }

    /**
     * 读取硬件及版本信息
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean readHardwareSoftVar() throws BTNotReadyException {
        return bluetoothManagerService != null && bluetoothManagerService.readHardwareSoftVar();
    }

    /**
     * 重置硬件ID
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean resetHardWareId() throws BTNotReadyException {
        return bluetoothManagerService != null && bluetoothManagerService.resetHardWareId();
    }

    /**
     * 设置硬件的ID
     *
     * @param id 要设置的硬件ID
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean setHardwareID(String id) throws BTNotReadyException {
        return bluetoothManagerService != null && bluetoothManagerService.setHardwareID(id);
    }

    /**
     * 男性访客质量测量
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean weightVisitorMan(int age, int height) throws BTNotReadyException {
        return bluetoothManagerService != null && bluetoothManagerService.weightVisitorMan(age, height);
    }

    /**
     * 女性访客质量测量
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean weightVisitorWoman(int age, int height) throws BTNotReadyException {
        return bluetoothManagerService != null && bluetoothManagerService.weightVisitorWoman(age, height);
    }

    /**
     * 访客质量测量
     *
     * @return 是否已添加命令(服务未绑定时返回false)
     *
     * @throws BTNotReadyException 未准备好,异常
     */
    public boolean weighVisitor(int age, int height, int gender) throws BTNotReadyException {
        return bluetoothManagerService != null && bluetoothManagerService.weighVisitor(age, height, gender);
    }

    /**
     * 绑定Service
     * <br/><br/>
     * 在Activity的onCreate中调用这个方法,
     * 在Activity的onDestroy中调用unBindService结束绑定
     *
     * @return 是否绑定成功
     */
    public boolean bindService() {
        Intent intent = new Intent(context, BluetoothManagerService.class);
        // BIND_AUTO_CREATE creates the service if needed. True only means the bind request was
        // accepted; the service reference arrives later in onServiceConnected.
        boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        Log.i(TAG, result ? "Bind Service Success" : "Bind Service Failed");
        return result;
    }

    /**
     * 解绑定Service,释放资源
     * <br/><br/>
     * 在Activity的onDestroy中调用这个方法
     */
    public void unBindService() {
        Log.i(TAG, "UnbindService");
        // The link is closed and the status listener cleared before unbinding, so no status
        // callback posted afterwards reaches the caller.
        if (bluetoothManagerService != null) {
            bluetoothManagerService.disconnectBT();
            bluetoothManagerService.removeListeners();
        }
        context.unbindService(serviceConnection);
        // Cleared here because a normal unbind does not trigger onServiceDisconnected.
        bluetoothManagerService = null;
    }

    /**
     * 查看蓝牙是否已经连接
     *
     * @return bool
     */
    public boolean isConnectedBT() {
        // False both while unbound and while bound with no connector yet.
        return bluetoothManagerService != null && bluetoothManagerService.isConnected();
    }

}
