/*
 * Runs the Bluetooth side of a blood-glucose meter link as one Android Handler: it finds the
 * adapter, searches for meters, connects over BLE or classic Bluetooth, and turns device replies
 * into callback calls and broadcasts. Public methods mostly store a callback and then either send
 * a device command or post a numbered message through MessageDispatcher. handleMessage is where
 * that work happens, and it also reacts to ticks from three HudTimer threads that drive search
 * timeouts, reconnects, connect timeouts and uploads. Nearly all state is static and shared by the
 * single instance, and the connection state is broadcast each time setConnectionState changes it.
 */
package com.dortano.handler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.dortano.Impl.SC_BatteryCallBack;
import com.dortano.Impl.SC_BlueToothCallBack;
import com.dortano.Impl.SC_BlueToothSearchCallBack;
import com.dortano.Impl.SC_CmdCallBack;
import com.dortano.Impl.SC_CurrentDataCallBack;
import com.dortano.Impl.SC_DataCallBack;
import com.dortano.Impl.SC_ModifyCodeSetCmdCallBack;
import com.dortano.Impl.SC_TimeSetCmdCallBack;
import com.dortano.Impl.TrueMetrixTimeCMDCallBack;
import com.dortano.upload.DataManager;
import com.dortano.bluetoothle.SN_BluetoothLeConnection;
import com.dortano.bluetoothle.SN_BluetoothLeService;
import com.dortano.bluetoothle.BleSearcher;
import com.dortano.classic.ClassicSearcher;
import com.dortano.classic.ClassicConnection;
import com.dortano.config.ApiConfig;
import com.dortano.config.DeviceInfo2;
import com.dortano.domain.BloodSugarData;
import com.dortano.domain.BlueToothInfo;
import com.dortano.command.DeviceCommands;
import com.dortano.command.RecordRequests;
import com.dortano.protocols.ProtocolVersion;
import com.dortano.protocols.ProtocolParserFactory;
import com.dortano.utils.HexUtil2;
import com.dortano.utils.HudTimer;
import com.dortano.utils.LogUtil;
import com.dortano.utils.ToastUtil;
import com.dortano.exception.ConfigException;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class SN_MainHandler extends Handler
{
  /**
   * Search length counted in ticks of the 1 s timer; the search is stopped once the tick count
   * goes above this value.
   */
  private static int searchTimeout = 3;
  private static Context appContext;//上下文
  /**
   * Only setConnectionState broadcasts a change; releaseResources and the disconnect branch in
   * handleMessage write this field directly, so those changes are not broadcast.
   */
  private static ConnectionState state = ConnectionState.STATE_NON;//当前的状态
  /**
   * Set from TelephonyManager.getDeviceId() during init, or to a random UUID string when that
   * returns null.
   */
  public static String IMEI = "";
  public static final String ACTION_SN_CONNECTION_STATE_CHANGED = "SN_mainhandler.ACTION_SN_CONNECTION_STATE_CHANGED";
  public static final String EXTRA_CONNECT_STATUS = "EXTRA_CONNECT_STATUS";

  public static final String ACTION_SN_ERROR_STATE = "SN_mainhandler.ACTION_SN_ERROR_STATE";
  public static final String EXTRA_ERROR_STATUS = "EXTRA_ERROR_STATUS";

  public static final String ACTION_SN_MC_STATE = "SN_mainhandler.ACTION_SN_MC_STATE";
  public static final String EXTRA_MC_STATUS = "EXTRA_MC_STATUS";

  private static BluetoothAdapter bluetoothAdapter;

  /**
   * Whether the phone reports the BLE system feature; set by initAdapter.
   */
  private static boolean hasBleFeature = false;
  /**
   * Whether the current protocol should use BLE; the BLE search and connection paths run only when
   * this and hasBleFeature are both true.
   */
  private static boolean bleSupported = false;//用BLE

  /**
   * Set once communication starts and cleared by a new search or a user disconnect; while it is
   * non-null, a dropped link or connect error arms a reconnect.
   */
  private static String connectedDeviceAddress;//当前已连接的设备地址
  /**
   * Set by every search start and cleared when the 1 s tick ends the search on timeout.
   */
  private static boolean autoConnect = false;//自动连接标志
  private static boolean autoSend = false;//自动发送标志
  /**
   * When set, the 1 s tick posts one connect message and clears it again.
   */
  private static boolean reconnect = false;//重新连接标志

  public static SC_DataCallBack<ArrayList<BloodSugarData>> historyCallBack;
  /**
   * Set while a BLE connect is in flight so the 1 s tick can fail it after 15 ticks.
   */
  private static boolean connectingPending = false;//准备连接标志

  /**
   * Set when an upload thread starts; the upload tick starts no new upload while it stays true.
   */
  public static boolean isUploadBusy = false;//上传忙标志

  private static HudTimer timer200ms;
  private static HudTimer timer1s;
  private static HudTimer timerUpload; // 用于上传的计时器
  private static Thread thread200ms;
  private static Thread thread1s;
  private static Thread threadUpload; // 用于上传

  private static ClassicSearcher classicSearcher;//经典蓝牙Searcher
  private static ClassicConnection classicConnection;//经典蓝牙Connection
  private static BleSearcher bleSearcher;                                                      //BLE搜索
  private static SN_BluetoothLeConnection bleConnection;                                                //BLE连接

  /**
   * Lazily built by getBlueToothInstance and cleared by close, so a later call builds and
   * initializes a new one.
   */
  private static SN_MainHandler instance; //单例模式

  private SC_BlueToothSearchCallBack<BlueToothInfo> searchCallBack;//蓝牙搜索回调接口
  private SC_BlueToothCallBack connectCallBack;//蓝牙连接回调接口

  /**
   * One-shot reader: handleMessage clears it after delivering one result, and while it is set it
   * takes the result ahead of currentDataCallBack.
   */
  private SC_CurrentDataCallBack<BloodSugarData> currentDataCallBackField;//最新的测量数据回调接口(请求单次更新，闪测血糖结果通过这里回调)
  /**
   * Static and kept after delivery; it receives every measurement, sync record and status change
   * until unregistered or re-initialized.
   */
  private static SC_CurrentDataCallBack<BloodSugarData> currentDataCallBack;//最新的测量数据回调接口(注册接收通知，闪测血糖结果通过这里回调)
  private SC_CmdCallBack cmdCallBack;//清除历史记录的回调

  private SC_TimeSetCmdCallBack timeSetCallBack;//修改闪测时间的回调
  private TrueMetrixTimeCMDCallBack trueMetrixTimeCallBack; //true metrix闪测时间的回调
  private SC_ModifyCodeSetCmdCallBack modifyCodeCallBack;//改码的回调
  private SC_BatteryCallBack batteryCallBack;//电量的回调

    /*构造方法*/
  private SN_MainHandler(Context context)
  {
    // Every instance starts with protocol WL_1 and BLE allowed.
    init(context);
  }

  /**
   * 获取单例
   */
  public static SN_MainHandler getBlueToothInstance(Context context)
  {
    // The context is used only when the instance is first built; later calls ignore the argument.
    if(instance == null)
      instance = new SN_MainHandler(context);
    return instance;
  }

  //改变连接状态的广播
  private void setConnectionState(ConnectionState connectionState)
  {
    // Receivers get the state's index under EXTRA_CONNECT_STATUS; the static field is then updated
    // to match.
    Intent intent = new Intent(ACTION_SN_CONNECTION_STATE_CHANGED);
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_CONNECT_STATUS, connectionState.index);
    intent.putExtras(bundle);
    appContext.sendBroadcast(intent);
    state = connectionState;//改变当前状态为传入状态
  }

  //发送错误状态广播
  private void sendErrorState(int error) {
    Intent intent = new Intent(ACTION_SN_ERROR_STATE);
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_ERROR_STATUS, error);
    intent.putExtras(bundle);
    appContext.sendBroadcast(intent);
  }

  //发送状态广播
  private void sendMcState(int mc_state) {
    Intent intent = new Intent(ACTION_SN_MC_STATE);
    Bundle bundle = new Bundle();
    bundle.putInt(EXTRA_MC_STATUS, mc_state);
    intent.putExtras(bundle);
    appContext.sendBroadcast(intent);
  }

    /**
     * 初始化
     * @param context
     */
  private void init(Context context)
  {
    initWithVersion(context, ProtocolVersion.WL_1, true);
  }

    /**
     * 可以指定协议版本的初始化方法
     * @param context
     * @param protocolVersion
     * @param bleEnabled
     */
  private void initWithVersion(Context context, ProtocolVersion protocolVersion, boolean bleEnabled) {
    // For WL_WEIXIN nothing is initialized: no context, adapter, timers or receiver, and the rest
    // of the class then has none of them to work with.
    if (ProtocolVersion.WL_WEIXIN == protocolVersion) {
      return;
    } else {
      appContext = context;
      // Clears any registered live-data listener left from an earlier instance, since the field is
      // static.
      currentDataCallBack = null;

      ApiConfig.protocolVersion = protocolVersion;

      TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
      IMEI = tm.getDeviceId();
      if (IMEI == null)
        IMEI = UUID.randomUUID().toString();

      DataManager.setContext(context);

      // The access and secret keys come from the meta-data of the SN_BluetoothLeService entry in
      // the app's manifest; if that service is not found, a ConfigException is thrown and the
      // instance is not built.
      ComponentName componentName = new ComponentName(context, SN_BluetoothLeService.class);
      try {
        ServiceInfo serviceInfo = context
                .getPackageManager()
                .getServiceInfo(componentName,
                        PackageManager.GET_META_DATA);

        // Concatenating with "" turns each meta-data value into a String.
        ApiConfig.accessKey = serviceInfo.metaData.get("AccessKey") + "";
        ApiConfig.secretKey = serviceInfo.metaData.get("SecretKey") + "";

        if (ApiConfig.accessKey == null || ApiConfig.secretKey == null) {
          throw new ConfigException();
        }
      } catch (PackageManager.NameNotFoundException e) {
        throw new ConfigException();
      }

      IntentFilter intentFilter = new IntentFilter(
              ConnectivityManager.CONNECTIVITY_ACTION);
      // Listens for system connectivity changes; the receiver is unregistered in close.
      connectionReceiver = new ConnectionReceiver(this);
      appContext.registerReceiver(connectionReceiver, intentFilter);

      // Runs last because initAdapter calls openAdapter, which needs appContext and starts the
      // timers and connections.
      bluetoothAdapter = initAdapter(bleEnabled);
    }
  }

    /**
     * 连接变化 的 监听器
     */
  private ConnectionReceiver connectionReceiver;

  //获取上下文
  public static Context getmContext()
  {
    return appContext;
  }

    /**
     * 判断手机蓝牙是否打开
     * @return
     */
    public boolean isBlueToothEnable() {
        // False when the phone has no adapter at all, as well as when Bluetooth is switched off.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 指定搜索时间
     * @param callBack
     * @param eInterval
     */
  public void searchBlueToothDevice(SC_BlueToothSearchCallBack<BlueToothInfo> callBack, int eInterval)
  {
    // The interval is a count of 1 s timer ticks, so the search actually stops on tick eInterval +
    // 1.
    searchCallBack = callBack;
    searchTimeout = eInterval;
    startSearchTimer();
  }

    /**
     * 搜索默认时间
     * @param callBack
     */
  public void searchBlueToothDevice(SC_BlueToothSearchCallBack<BlueToothInfo> callBack)
  {
    searchCallBack = callBack;
    searchTimeout = 3;//搜索超时3秒
    startSearchTimer();
  }

  //停止搜索
  public void stopSearch()
  {
    stopSearching();
  }

    /**
     * 取消接收  实时血糖
     */
    public void unRegisterReceiveBloodSugarData(){
        // Only the persistent listener is cleared; a pending one-shot reader from
        // readCurrentTestData still gets its result.
        currentDataCallBack = null;
    }

    //连接血糖仪
  public void connectBlueTooth(BluetoothDevice device, SC_BlueToothCallBack callBack, ProtocolVersion protocolVersion) {
    // WL_WEIXIN is ignored here, so the callback is never stored and no connect is attempted.
    if (ProtocolVersion.WL_WEIXIN == protocolVersion ) {
      return;
    }

    connectCallBack = callBack;
    // A manual connect cancels any pending automatic reconnect.
    reconnect = false;
    ApiConfig.protocolVersion = protocolVersion;
    ProtocolParserFactory.setVersion(ApiConfig.protocolVersion);
    // Chooses the transport per protocol: WL_1 uses BLE only if the phone supports it, the two AIR
    // protocols always ask for BLE, and any other version leaves the previous bleSupported value.
    if (ApiConfig.protocolVersion == ProtocolVersion.WL_WEIXIN ) {
      bleSupported = false;
    } else if (ApiConfig.protocolVersion == ProtocolVersion.WL_1) {
      bleSupported = hasBleFeature;
    } else if( ApiConfig.protocolVersion == ProtocolVersion.WL_WEIXIN_AIR ){
      bleSupported = true;
    } else if( ApiConfig.protocolVersion == ProtocolVersion.TRUE_METRIX_AIR ){
      bleSupported = true;
    }
    DeviceInfo2.setDevice(device, -10, bleSupported);
    // Posts MSG_CONNECTION_CONNECT_DEVICE; handleMessage stops any search and connects to the
    // device just stored in DeviceInfo2.
    MessageDispatcher.sendMessage(4107);// 连接设备
  }



    /**
     * 只请求一次的实时的血糖
     * @param eInterface
     */
  public void readCurrentTestData(SC_CurrentDataCallBack<BloodSugarData> eInterface)
  {
    // The callback is stored before the command is sent so the reply, handled as message 8198,
    // finds it.
    currentDataCallBackField = eInterface;
    DeviceCommands.readCurrent();
  }

    /**
     * 持续接收的实时的血糖  回调
     * @param eInterface
     */
  public void registerReceiveBloodSugarData(SC_CurrentDataCallBack<BloodSugarData> eInterface)
  {
    // Replaces any earlier listener; only one persistent listener exists at a time.
    currentDataCallBack = eInterface;
  }

    /**
     * 执行读取历史记录，此方法非同步的，结果通过回调返回
     */
  public void readHistoryDatas(SC_DataCallBack<ArrayList<BloodSugarData>> callBack)
  {
    // historyCallBack is public and static; the history reply is not handled in handleMessage.
    historyCallBack = callBack;
    DeviceCommands.readHistory();
  }

    /**
     * 清除历史记录
     * @param callBack
     */
  public void clearHistory(SC_CmdCallBack callBack)
  {
    // Kept after the reply, so each later clear-history feedback also reaches this callback until
    // it is replaced.
    cmdCallBack = callBack;
    DeviceCommands.clearHistory();
  }

  /*open 手机*/
  private void openAdapter(BluetoothAdapter adapter)
  {
    try {
      // Runs once per initialization: it hands this handler to MessageDispatcher, starts all three
      // timer threads and creates the connection objects.
      bluetoothAdapter = adapter;

      // 启动定时器
      MessageDispatcher.setHandler(this);
      startTimer1s();
      startTimer200ms();
      startUploadTimer();

      // 初始化连接器
      if( ApiConfig.getConnectionType() == 1 || ApiConfig.getConnectionType() == 2 ){
        if (bleConnection == null) {
          bleConnection = SN_BluetoothLeConnection.getBlueToothBleConnection(appContext);
        } else {
          LogUtil.log("SN_MainHandler", "BLEConnection has exsit!");
        }
        if (classicConnection == null) {
          classicConnection = new ClassicConnection(appContext,
                  bluetoothAdapter);
        }
      } else if( ApiConfig.getConnectionType() == 0 ){
        if (hasBleFeature) {
          if (bleConnection == null) {
            bleConnection = SN_BluetoothLeConnection.getBlueToothBleConnection(appContext);
          } else {
            LogUtil.log("SN_MainHandler", "BLEConnection has exsit!");
          }
        } else {
          if (classicConnection == null) {
            classicConnection = new ClassicConnection(appContext,
                    bluetoothAdapter);
          }
        }
      }
    } catch (Exception e) {
      // Any exception is only logged, so if one is thrown part way through, some timers or
      // connections may not have been created.
      LogUtil.log("SN_MainHandler", "open.Excption: " + e);
    }
  }

    /**
     * 初始化蓝牙适配器  拿到bluetoothAdapter
     * @param bleEnabled
     * @return
     */
  private BluetoothAdapter initAdapter(boolean bleEnabled) {
    // When BLE is not allowed, the adapter comes from the legacy default and hasBleFeature stays
    // false, so every path uses classic Bluetooth.
    if (!bleEnabled) {
      hasBleFeature = false;
      bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    } else {
      // BluetoothManager and the BLE feature flag need API 18; below that the device is treated as
      // classic only.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
        final PackageManager pm = appContext.getPackageManager();
        // 判断设备是否支持 BLE
        if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
          hasBleFeature = true;
        } else {
          hasBleFeature = false;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) appContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
      } else {
        hasBleFeature = false;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
      }
    }
    // The adapter may be null on phones without Bluetooth; openAdapter still starts the timers.
    openAdapter(bluetoothAdapter);
    return bluetoothAdapter;
  }

    /**
     * 释放handler 与 手机资源  及蓝牙资源
     */
  public void close() {
    try {
      // Searching is stopped first so discovery or a BLE scan does not keep running after the
      // connections are released.
      if (isSearching())
        stopSearching();

      releaseResources();

      appContext.unregisterReceiver(connectionReceiver);
    } catch (Exception e) {
      System.out.println("Handler close :" + e);
    }
    // Cleared even if releasing failed, so the next getBlueToothInstance call runs a full init
    // again.
    instance = null;
  }

  public boolean isConnected() {
    return SN_MainHandler.state == ConnectionState.STATE_CONNECTED;
  }

  public boolean isSearching() {
    return SN_MainHandler.state == ConnectionState.STATE_SEARCHING;
  }

  public boolean isConnecting() {
    // Pairing counts as connecting, so connect errors reported during pairing still reach the
    // connect callback.
    return SN_MainHandler.state == ConnectionState.STATE_CONNECTING
            || SN_MainHandler.state == ConnectionState.STATE_PAIRING;
  }

  public boolean isDisconnecting() {
    return SN_MainHandler.state == ConnectionState.STATE_DISCONNECTING;
  }

  public boolean isIdleState() {
    return SN_MainHandler.state == ConnectionState.STATE_NON;
  }

  public boolean isUnSupport() {
    return SN_MainHandler.state == ConnectionState.STATE_UNSUPPORT;
  }

  /**
   * Reports only the protocol's wish for BLE, not whether the phone supports it.
   */
  public static boolean isBleState() {
    return bleSupported;
  }

  public static void setBleSupported(boolean bleSupported) {
    SN_MainHandler.bleSupported = bleSupported;
  }


  private void startSearchTimer() {
    reconnect = false;
    // The search stops by itself once searchTimeout seconds have passed.
    autoConnect = true;
    // Restarting the 1 s count makes the search timeout run from now rather than from the last
    // reset.
    timer1s.setElapsedCount(0);
    MessageDispatcher.sendMessage(4096);// 开始搜索
  }

    /**
     * 取消搜索
     */
  public void cancelSearch() {
    // Handled as MSG_CONNECTION_CANCEL_SEARCH, which stops searching and shows a toast.
    MessageDispatcher.sendMessage(4098);
  }

    /**
     * 发送断开连接的消息
     */
  public void disconnectDevice() {
    // Handled as MSG_CONNECTION_DISCONNECT_DEVICE, which also forgets the device address so no
    // reconnect follows.
    MessageDispatcher.sendMessage(4103);
  }

    public void setMCTime(Date date, SC_TimeSetCmdCallBack callBack) {
        // TRUE_METRIX_AIR meters do not take this command, and the callback is not stored for
        // them.
        if(ApiConfig.protocolVersion.equals(ProtocolVersion.TRUE_METRIX_AIR)){ // 如果是truemetrix
            return ;
        }

        timeSetCallBack = callBack;
        DeviceCommands.setTime(date);
    }

    /**
     * Only stores the callback; no command is sent, so it fires on the next time reply from the
     * device.
     */
    public void setMCTime(SC_TimeSetCmdCallBack callBack){
      if(ApiConfig.protocolVersion.equals(ProtocolVersion.TRUE_METRIX_AIR)) { // 如果是truemetrix
        return;
      }

      timeSetCallBack = callBack;
    }

    /**
     * 改码
     * @param code
     * @param callBack
     */
  public void modifyCode(byte code, SC_ModifyCodeSetCmdCallBack callBack) {
      // The code-change command is skipped for both AIR protocols, and their callback is not
      // stored.
      if(ApiConfig.protocolVersion.equals(ProtocolVersion.TRUE_METRIX_AIR) || ApiConfig.protocolVersion.equals( ProtocolVersion.WL_WEIXIN_AIR )){ // 如果是truemetrix或微信测量
          return ;
      }

    modifyCodeCallBack = callBack;
    DeviceCommands.modifyCode(code);
  }

    /**
     * 关机命令
     */
  public void shutDownMC() {
    // Posted before the command is sent; if the posted message carries no msgarg, case 8204 reads
    // 0 and reports the "0" meter state to listeners at once.
    MessageDispatcher.sendMessage(8204);
    DeviceCommands.shutDown();
  }

    /**
     * 通知连接消息
     * @param msgarg
     */
  private void notifyConnectFeedback(int msgarg) {
    // 16 means connected (see case 4105) and drops the callback so later errors do not reach it;
    // other values, such as 17 for a connect error, keep it.
    if (this.connectCallBack != null)
      connectCallBack.onConnectFeedBack(msgarg);
    if (msgarg == 16)//连接成功
      this.connectCallBack = null;
  }

    /**
     * 收取记录按时间的请求
     */
  public void requestFirstRecord() {
    RecordRequests.requestFirst();
  }

    /**
     * 收取记录按时间的请求
     */
  public void requestLastRecord() {
    RecordRequests.requestLast();
  }

    /**
     * 收取记录按时间的请求
     */
  public void requestAllRecord() {
    RecordRequests.requestAll();
  }

  /**
   * The reply is delivered in case 8200 while the protocol is TRUE_METRIX_AIR, as an int result.
   */
  public void requestSetDate(TrueMetrixTimeCMDCallBack callBack) {
        RecordRequests.requestDate();
        trueMetrixTimeCallBack = callBack;

    }

  public void requestBattery(SC_BatteryCallBack callBack) {
    // Case 8210 calls this callback directly, so it must be set before any battery reply arrives.
    batteryCallBack = callBack;
  	RecordRequests.requestBattery();
  }

    /*释放所有资源*/
  private void releaseResources() {
    // Timer threads are stopped first so no tick message starts a reconnect or upload while the
    // connections are torn down.
    stopTimer200ms();
    stopTimer1s();
    stopUploadTimer();

    // A live link is disconnected before closing; otherwise the connection is only closed. In each
    // case only the BLE or the classic object is released, depending on the current transport
    // flags.
    if (this.isConnected()) {
      if (bleSupported && hasBleFeature) {
        if (bleConnection != null) {
          bleConnection.disconnect();
          bleConnection.close();
          bleConnection = null;
        }
      } else {
        if (classicConnection != null) {
          classicConnection.disconnect();
          classicConnection.close();
          classicConnection = null;
        }
      }
    } else {
      if (bleSupported && hasBleFeature) {
        if (bleConnection != null) {
          bleConnection.close();
          bleConnection = null;
        }
      } else {
        if (classicConnection != null) {
          classicConnection.close();
          classicConnection = null;
        }
      }
    }

    // Written directly, so no state broadcast is sent for this reset.
    state = ConnectionState.STATE_NON;
  }

    /**
     * 开始搜索设备
     */
  private void startSearching() {
    // Any earlier search is stopped first, which sets the state to NON. SEARCHING is then
    // broadcast, so after this call isSearching() reports true.
    stopSearching();
    setConnectionState(ConnectionState.STATE_SEARCHING);

    // BLE scans go through BleSearcher; the classic path starts its searcher and then system
    // discovery, whose results the searcher reports.
    if (bleSupported && hasBleFeature) {
      if (bleSearcher == null) {
        bleSearcher = new BleSearcher(this, bluetoothAdapter);
      }
      bleSearcher.setScanning(true);
    } else {
      if (classicSearcher == null) {
        classicSearcher = new ClassicSearcher(appContext);
      }
      classicSearcher.start();

      bluetoothAdapter.startDiscovery();
    }
  }

    /**
     * 停止搜索设备     ---终止当前的搜索
     */
  private void stopSearching() {
    // Classic cleanup is keyed on the searcher object alone, so it also runs after the transport
    // has switched to BLE.
    if (classicSearcher != null) {//经典搜索
      if (bluetoothAdapter.isDiscovering())
        bluetoothAdapter.cancelDiscovery();
      classicSearcher.stop();

      classicSearcher = null;
    }

    if (bleSupported && hasBleFeature) {
      if (bleSearcher != null) {//LE搜索
        bleSearcher.setScanning(false);
        bleSearcher = null;
      }
    }

    // Broadcast even if nothing was searching; case 4107 relies on this to leave the state NON
    // before it sets CONNECTING.
    setConnectionState(ConnectionState.STATE_NON);
  }

    /**
     * 200ms 定时器
     */
  private void startTimer200ms() {
    // Created with 32768, the code handleMessage treats as the 200 ms tick.
    timer200ms = new HudTimer(32768);
    thread200ms = new Thread(timer200ms);
    thread200ms.start();
  }

    /**
     * 200ms 定时器
     */
    private void stopTimer200ms() {
      // Stops the timer loop, interrupts its thread and nulls both fields; the tick cases check
      // for null so a late tick is ignored.
      if (thread200ms != null) {
        if (timer200ms != null)
          timer200ms.stop();
        thread200ms.interrupt();
        thread200ms = null;
        timer200ms = null;
      }
    }

    /**
     * 1s 定时器
     */
  private void startTimer1s() {
    // Created with 32769, the code handleMessage treats as the 1 s tick.
    timer1s = new HudTimer(32769);
    thread1s = new Thread(timer1s);
    thread1s.start();
  }

    /**
     * 1s 定时器
     */
    private void stopTimer1s() {
      if (thread1s != null) {
        if (timer1s != null)
          timer1s.stop();
        thread1s.interrupt();
        thread1s = null;
        timer1s = null;
      }
    }

    /**
     * upload 处理的
     */
    private void startUploadTimer() {
      // Created with 32770, the code handleMessage treats as the upload tick.
      timerUpload = new HudTimer(32770);
      threadUpload = new Thread(timerUpload);
      threadUpload.start();
    }

    /**
     * upload 处理的
     */
    private void stopUploadTimer() {
      if (threadUpload != null) {
        if (timerUpload != null)
          timerUpload.stop();
        threadUpload.interrupt();
        threadUpload = null;
        timerUpload = null;
      }
    }

    /**
     * 这里处理接收到的消息
     * @param msg
     */
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 32768:// 200ms 定时器
        if (timer200ms == null)
          break;
        // The 200 ms tick only does work while autoSend is on: it logs and wraps the count back to
        // 0 once it reaches 1000 ticks.
        int i200ms = timer200ms.getElapsedCount();
        if (autoSend) {//自动发送
          LogUtil.log("SN_MainHandler", "MSG_TIMER_TICK_200MS.autoSend");
          if (i200ms >= 1000)
            timer200ms.setElapsedCount(0);
        }
        break;

      case 32769:// 1s 定时器
        if (timer1s == null)
          break;
        int i1s = timer1s.getElapsedCount();
        // Searches stop on their own when autoConnect is set (every search sets it), and only
        // after more than searchTimeout ticks. For example, with the default 3, the stop happens
        // on tick 4.
        if (isSearching() && autoConnect && i1s > searchTimeout){//超时
          LogUtil.log("SN_MainHandler", "MSG_TIMER_TICK_1S.AutoConnect");
          autoConnect = false;
          stopSearching();
          timer1s.setElapsedCount(0);
        }
        // The reconnect fires only on counts divisible by 5 and under 3600; it posts one connect
        // message and clears the flag, so another try needs a new error or disconnect to set it
        // again.
        if (reconnect && connectedDeviceAddress != null && i1s % 5 == 0 && i1s < 3600) {
          LogUtil.log("SN_MainHandler", "MSG_TIMER_TICK_1S.Reconnect");
          MessageDispatcher.sendMessage(4107);
          reconnect = false;
          timer1s.setElapsedCount(0);
        }
        // A BLE connect still pending after more than 15 ticks is failed by posting
        // MSG_CONNECTION_CONNECT_ERROR, which may then arm a reconnect.
        if (connectingPending && isConnecting() && i1s > 15) {
          LogUtil.log("SN_MainHandler", "MSG_TIMER_TICK_1S.Connecting");
          MessageDispatcher.sendMessage(4101);
          connectingPending = false;
          timer1s.setElapsedCount(0);
        }
        break;

      case 32770:// 上传定时器
        if (timerUpload == null)
          break;

        int timerCount = timerUpload.getElapsedCount();
        // An upload starts only when DataManager has one queued, no upload is running, and more
        // than 9 upload ticks have passed since the last reset.
        if (DataManager.getCurrentUpload() != null && !isUploadBusy && timerCount > 9) { // 执行上传到后台

          timerUpload.setElapsedCount(0);
          MessageDispatcher.sendMessage(8209);
        }
        break;


      case 4097:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_SEARCH_STARTED");
        ToastUtil.dismiss();//吐司-弹出框 消失
        ToastUtil.show(appContext, "开始搜索设备");
        break;

      case 4102:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_CONNECTED");
        // Handled only through the classic connection; BLE links reach the connected state through
        // case 4105.
        classicConnection.onConnected();
        classicConnection.startReceiving();
        break;

      case 4106:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_PAIR_FAILED");
        // A failed pairing is undone on whichever transport is active.
        if (bleSupported && hasBleFeature) {
          if (bleConnection != null)
            bleConnection.disconnect();
        } else {
          if (classicConnection != null)
            classicConnection.disconnect();
        }
        break;

      case 4105:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_START_COM");
        setConnectionState(ConnectionState.STATE_CONNECTED);
        // Storing the address is what later lets a dropped link or connect error arm a reconnect.
        connectedDeviceAddress = DeviceInfo2.getDevice().getAddress();
        ToastUtil.dismiss();
        ToastUtil.show(appContext, "已连接 ： "
                + DeviceInfo2.getDevice().getName());
        connectingPending = false;
        reconnect = false;
        // Clears the connect callback, then restarts all three tick counts so timeouts and the
        // upload delay start from the connection.
        notifyConnectFeedback(16);//连接成功
        timer200ms.setElapsedCount(0);
        timer1s.setElapsedCount(0);
        timerUpload.setElapsedCount(0);
        break;

      case 8210:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_DEVICES_BATTERY");
        int battery = msg.getData().getInt("msgarg");
        batteryCallBack.onBatteryCallBack(battery);
        break;

      case 4101:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_CONNECT_ERROR");
        // The connect callback is told of the error only if a connect was in progress, not when an
        // established link fails.
        if (isConnecting()) {
          notifyConnectFeedback(17);//连接异常
        }
        if (bleSupported && hasBleFeature) {
          bleConnection.disconnect();
        } else {
          classicConnection.disconnect();
        }
        setConnectionState(ConnectionState.STATE_NON);
        // With a known address the 1 s tick will retry the connect; without one the user is told
        // to search again.
        if (connectedDeviceAddress != null) {
          reconnect = true; //状态改为 重连，
          timer1s.setElapsedCount(0);
        } else {
          ToastUtil.dismiss();//吐司-信息显示 消失
          ToastUtil.show(appContext, "连接异常，重新搜索！");//吐司-信息显示 展示
        }
        break;



      case 4104:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_DEVICE_DISCONNECTED");
        // The toast is skipped when the state is already NON, so a drop that follows a connect
        // error shows no second message.
        if (state != ConnectionState.STATE_NON) {
          ToastUtil.dismiss();
          ToastUtil.show(appContext, "SN已断开连接！");
        }

        if (connectedDeviceAddress != null) {//当前已连接的设备地址 connected_device_address
          LogUtil.log("SN_MainHandler", "MSG_CONNECTION_DEVICE_DISCONNECTED connected_device_address != null");
          // Set directly, without a broadcast, so the check below closes the connection.
          state = ConnectionState.STATE_DISCONNECTING;
          if (bleSupported && hasBleFeature) {
            bleConnection.disconnect();
          } else {
            classicConnection.disconnect();
          }
          reconnect = true;//标志   标记状态为  重连
          timer1s.setElapsedCount(0);
        }

        // After a user disconnect (case 4103) the state is already DISCONNECTING and the address
        // is null, so only this close runs and no reconnect is armed.
        if (isDisconnecting()) {//是否断开连接ing
          if (bleSupported && hasBleFeature) {
            bleConnection.close();
          } else {
            classicConnection.close();
          }
        }
        setConnectionState(ConnectionState.STATE_NON);
        break;

      case 4107:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_CONNECT_DEVICE");
        // Any running search is stopped before connecting, which also sets the state to NON.
        this.stopSearching();

        if (DeviceInfo2.getDevice() == null) {
          ToastUtil.dismiss();
          ToastUtil.show(appContext, "未找到目标SN MAC地址，请重试!");
          break;
        }

        // Classic devices connect straight away; CONNECTING is broadcast only when a connect
        // callback is waiting, so automatic reconnects do not broadcast it.
        if (!DeviceInfo2.isBle()) {
          if (classicConnection == null)
            break;
          if (connectCallBack != null)
            this.setConnectionState(ConnectionState.STATE_CONNECTING);
          classicConnection.connect(DeviceInfo2.getDevice());
        } else {
          if (hasBleFeature) {
            if (connectCallBack != null)
              this.setConnectionState(ConnectionState.STATE_CONNECTING);
            // Arms the 15-tick BLE connect timeout checked in the 1 s case.
            connectingPending = true;
            timer1s.setElapsedCount(0);
            bleConnection.connect(DeviceInfo2.getDevice().getAddress());
          } else
            this.setConnectionState(ConnectionState.STATE_UNSUPPORT);
        }
        break;

      case 4108:// 清除准备连接标志并重新计时
        // Cancels the pending BLE connect timeout and restarts the 1 s count.
        connectingPending = false;
        if (timer1s != null) {
          timer1s.setElapsedCount(0);
        }
        break;

      case 4098:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_CANCEL_SEARCH");
        this.stopSearching();
        ToastUtil.dismiss();
        ToastUtil.show(appContext, "取消搜索");
        break;

      case 4096:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_START_SEARCH");
        try {
          // A new search forgets the last device, so a later drop will not reconnect to it.
          connectedDeviceAddress = null;
          reconnect = false;
          startSearching();
        } catch (Exception e) {
          System.out.println("Hud_MainMsg MSG_CONNECTION_START_SEARCH:"
                  + e);
        }
        break;

      case 4099:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_SHOW_NEW_DEVICE");
        Bundle bundle = msg.getData();
        if (bundle != null) {
          BlueToothInfo blueToothInfo = new BlueToothInfo();
          blueToothInfo = (BlueToothInfo) bundle
                  .getSerializable("msgarg");
          // Each found device goes to the search callback; without one, results are dropped.
          if (blueToothInfo != null) {
            if (this.searchCallBack != null)
              this.searchCallBack.onBlueToothSeaching(blueToothInfo);
          }
        }
        break;

      case 4103:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_DISCONNECT_DEVICE");
        setConnectionState(ConnectionState.STATE_DISCONNECTING);
        ToastUtil.dismiss();
        ToastUtil.show(appContext, "断开连接......");

        // Disconnects on the active transport; the later disconnected message (case 4104) then
        // closes it.
        if (bleSupported && hasBleFeature) {
          bleConnection.disconnect();
        } else {
          classicConnection.disconnect();
        }
        // Clearing these stops case 4104 from arming a reconnect after this user-requested
        // disconnect.
        connectedDeviceAddress = null;
        reconnect = false;
        break;

      case 4100:
        LogUtil.log("SN_MainHandler", "MSG_CONNECTION_SEARCH_FINISH");
        // Acts only while still searching, so a finish report after a timeout or cancel does
        // nothing.
        if (this.isSearching()) {
          this.stopSearching();
          DeviceInfo2.getDevice();
        }
        break;

      case 8199:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_HISTROY_RESULT_REQUST_COMMAND");
        break;
      case 8198:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_CURRENT_RESULT_REQUST_COMMAND");
        Bundle currentBloodData = msg.getData();
        BloodSugarData currentData = (BloodSugarData) currentBloodData
                .getSerializable("msgarg");
        LogUtil.log("SN_MainHandler", currentData.getCreatTime()
                .toLocaleString()
                + ":"
                + String.valueOf(currentData.getBloodSugarValue())
                + "温度："
                + String.valueOf(currentData.getTemperature()));
        // The one-shot reader from readCurrentTestData takes the result and is cleared; otherwise
        // the registered listener gets it and stays registered. Both get status 3 after the data.
        if (currentDataCallBackField != null) {
          currentDataCallBackField.onReceiveSucess(currentData);
          currentDataCallBackField.onStatusChange(3);
          currentDataCallBackField = null;
        } else {
          if (currentDataCallBack != null) {
            currentDataCallBack.onReceiveSucess(currentData);
            currentDataCallBack.onStatusChange(3);
          }
        }
        break;

      case 8201:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_READID_COMMAND");
        break;

      case 8200:
        // TRUE_METRIX_AIR replies carry an int result and return straight away, without the break
        // and without decoding a time.
        if (ApiConfig.protocolVersion == ProtocolVersion.TRUE_METRIX_AIR) {
          int timeResult = (Integer) msg.getData().get("msgarg");
          if (trueMetrixTimeCallBack != null) {
            trueMetrixTimeCallBack.onTimeSetCmdFeedback(timeResult);
          }
          return;
        }

        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_TIMER_SET_COMMAND");
        byte[] timeBuf = msg.getData().getByteArray("msgbuf");
        // The reply holds year, month, day, hour, minute and second in six bytes; Date counts
        // years from 1900 and months from 0, so a year byte n gives 2000 + n and a month byte of 3
        // gives index 2, which is March.
        int year = (timeBuf[0] & 0xff) + 100;
        int month = (timeBuf[1] & 0xff) - 1;
        int day = timeBuf[2] & 0xff;
        int hour = timeBuf[3] & 0xff;
        int minute = timeBuf[4] & 0xff;
        int seconds = timeBuf[5] & 0xff;
        Date date = new Date(year, month, day, hour, minute, seconds);
        if (timeBuf != null && timeSetCallBack != null) {
          timeSetCallBack.onTimeSetCmdFeedback(date);
          // Cleared after one delivery, so a later time reply needs a new setMCTime call.
          timeSetCallBack = null;
        }
        break;

        case 8202:
          LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_CLEAR_HISTORY_DATAS_COMMAND");
          int msgarg = msg.getData().getInt("msgarg", 0);
          // This callback is not cleared, so repeated feedback keeps reaching it.
          if (cmdCallBack != null) {
            cmdCallBack.onCmdFeedback(msgarg);
          }
        break;

      case 8203:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_MODIFY_CODE_COMMAND");
          // msgarg  byte
        byte code = msg.getData().getByte("msgarg", (byte) 0);
        if (modifyCodeCallBack != null) {
          modifyCodeCallBack.onModifyCodeCmdFeedback(code);
          // Cleared after the first feedback.
          modifyCodeCallBack = null;
        }
        break;

      case 8197:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_ISCONNECT_COMMAND");
        msg.getData().getInt("msgarg");
        break;

      case 8209: {// 上传检测数据
        // Set before the thread starts so the next upload tick cannot start a second upload.
        isUploadBusy = true;

        Thread th = new Thread(new UploadTask(this));
        th.start();
        break;
      }

      case 8192:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_SEND_COMMAND"
                + ":" + msg.getData().getByteArray("msgbuf"));
        // In debug mode the sent frame is logged in hex, followed by a one-byte sum of its bytes
        // from HexUtil2.sumBytes.
        if (ApiConfig.isDebug()) {
          byte[] data = msg.getData().getByteArray("msgbuf");
          String str = HexUtil2.toHexString(data);
          byte[] checksum = {HexUtil2.sumBytes(data, 0, data.length)};
          LogUtil.log(
                  "SN_MainHandler",
                  "SN"
                          + ":send 0x534E"
                          + str.toString()
                          + HexUtil2.toHexString(checksum));
        }
        break;
      case 8193:
          if (ApiConfig.isDebug()) {
	            LogUtil.log("SN_MainHandler", "SN"
	                    + ":receive 0x534E"
	                    + HexUtil2.toHexString(msg.getData().getByteArray("msgbuf")).toString());
          }
        break;
      case 8194:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_REQUEST_HUD_VERSION");

        break;
      case 8196:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_AUTO_SEND_COMMAND");
        // Toggles auto-send; it turns on only while the 200 ms timer exists, and its count
        // restarts from 0 when it does.
        if (autoSend) {//自动发送
          autoSend = false;
        } else {
          if (this.timer200ms != null) {
            this.timer200ms.setElapsedCount(0);
            autoSend = true;
          }
        }
        break;

      case 8204:
        LogUtil.log("SN_MainHandler", "MSG_COMMUNICATION_SHUTDOWN_MC_COMMAND");
        int mc_state = msg.getData().getInt("msgarg", 0);
        // State 0 is reported as broadcast value 255 with listener status 5, state 1 as 254 with
        // status 4; any other value sends nothing.
        if (mc_state == 0) {
          sendMcState(255);
          if (currentDataCallBack != null)
            currentDataCallBack.onStatusChange(5);
        } else if (mc_state == 1) {
          sendMcState(254);
          if (currentDataCallBack != null)
            currentDataCallBack.onStatusChange(4);
        }
        break;
      case 8205:
        // 发送错误 error code
          int error_code = msg.getData().getInt("msgarg", 0xff);
          sendErrorState(error_code);
          if (error_code == 0x10) {
            MessageDispatcher.sendMessage(4103);
          }
        break;

      case 8206:
        // 同步新数据
          final BloodSugarData sync_data = (BloodSugarData) msg.getData().getSerializable("msgarg");
          // A synced record is acknowledged to the device only when a listener received it, so
          // without one the device gets no acknowledgement.
          if (currentDataCallBack != null) {
            currentDataCallBack.onReceiveSyncData(sync_data);
            DeviceCommands.ackSyncData(sync_data.getDataNum());
          }
        break;
      case 8207:// 烧水状态
        // Broadcast and listener status both use 1 here and 2 in the cooling case below.
        sendMcState(1);
        if (currentDataCallBack != null)
          currentDataCallBack.onStatusChange(1);
        break;

      case 8208:// 冷却状态
        sendMcState(2);
        if (currentDataCallBack != null) {
          currentDataCallBack.onStatusChange(2);
        }
    }
  }

  public void searchAndConnectDeviceWithMacAddress(String macAddress) {}

}
