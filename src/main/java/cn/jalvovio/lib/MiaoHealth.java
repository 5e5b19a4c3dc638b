package cn.jalvovio.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.jalvovio.core.lib.model.SleepBeanProImpl;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoConnectBleListener;
import cn.jalvovio.lib.listeners.MiaoConnectPortListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoLocalDataListener;
import cn.jalvovio.lib.listeners.MiaoQueryApiDataListener;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;
import cn.jalvovio.lib.listeners.MiaoScanBleListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;
import cn.jalvovio.lib.listeners.MiaoUserDeviceListListener;
import cn.jalvovio.lib.listeners.ScanDeviceNoListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Entry points of the health SDK. Results arrive through the listener passed to each call rather
 * than as return values, except for getSign, getWifiList and checkDeviceConnect.
 */
public interface MiaoHealth {
    public final static String MSG_ERR_UN_INIT = "请先初始化";
    public final static String MSG_ERR_UN_REGISTR = "请先获取用户token";
    /**
     * These codes pair with the messages above. 1001 goes with MSG_ERR_UN_INIT and 1002 with
     * MSG_ERR_UN_REGISTR, meaning init and a user token are needed before other calls.
     */
    public final static int CODE_ERR_UN_INIT = 1001;
    public final static int CODE_ERR_UN_REGISTR = 1002;





    /**
     * 获取签名
     *
     * @param params
     * @return
     */
    String getSign(JSONObject params);

    /**
     * 注册
     *
     * @param mobile
     */
    void registerUserIdentity(String mobile, MiaoRegisterListener listener);


    /**
     * 获取设备列表
     *
     * @param projectId
     * @param type
     * @param listener
     */
    void fetchDeviceList(long projectId, int type, MiaoDeviceListListener listener);

    /**
     * 根据设备ID查询设备信息
     *
     * @param deviceId
     * @param listener
     */
    void fetchDeviceDetail(String deviceId, MiaoDeviceDetailListener listener);

    /**
     * 获取设备类型列表
     *
     * @param listener
     */
    void fetchDeviceTypeList(MiaoDeviceTypeListener listener);

    /**
     * 查询设备列表
     *
     * @param projectId 项目id
     * @param keyword   搜索关键字
     * @param listener
     */
    void fetchSearchDevice(long projectId, String keyword, MiaoDeviceListListener listener);


    /**
     * 根据功能查询
     *
     * @param type
     * @param page
     * @param listener
     */
    void fetchDeviceListByFunction(DataTypeEnum type, int page, MiaoDeviceListListener listener);

    /**
     * 获取用户绑定的设备
     *
     * @param dataTypeFilter
     * @param page
     * @param listener
     */
    void fetchUserDeviceList(DataTypeEnum dataTypeFilter, int page, MiaoUserDeviceListListener listener);

    /**
     * 绑定设备
     *
     * @param userToken
     * @param deviceId
     * @param bindListener
     */
    void bindDevice(String userToken, String deviceId, MiaoBindListener bindListener);


    /**
     * 解绑定
     *
     * @param userToken
     * @param deviceId
     * @param listener
     */
    void unbindDevice(String userToken, String deviceId, MiaoUnBindListener listener);


    /**
     * 解绑所有绑定的设备
     */
    void unbindAllDevice(MiaoUnBindAllListener listener);

    /**
     * BLE设备 设备连接
     *
     * @param userToken
     * @param deviceId
     * @param deviceMac
     * @param listener
     */
    void fetchBLEConnect(String userToken, String deviceId, String deviceMac, HashMap requestCode, int dataFlag, Activity mContext, View view, MiaoConnectBleListener listener);


    /**
     * 扫描BLE设备
     *
     * @param userToken
     * @param productKey
     * @param listener
     */
    void scanBLEDevice(String userToken, String productKey, long scantime, MiaoScanBleListener listener);

    /**
     * 停止扫描BLE设备
     */
    void stopScanBLEDevice();




    /**
     * 设置数据来源
     *
     * @param userToken
     * @param deviceId
     * @param listener
     */
    void setDeviceDataSource(String userToken, String deviceId, DataTypeEnum dataTypeEnum, int source, MiaoSetDataSourceListener listener);

    /**
     * 获取云端数据
     *
     * @param userToken
     * @param deviceId
     * @param startTime
     * @param endTime
     * @param dataTypeEnum
     * @param listener
     */
    void fetchApiDeviceData(String userToken, String deviceId, long startTime, long endTime, DataTypeEnum dataTypeEnum, MiaoQueryApiDataListener listener);

    /**
     * 获取本地数据
     *
     * @param listener
     */
    void getCurrentSteps(MiaoLocalDataListener listener);

    /**
     * @param context
     */
    void initStepManager(Context context);


    /**
     * Result of the bind check for this device and user token is delivered to the listener.
     */
    void checkDevice(String userToken, String deviceId, MiaoCheckBindListener listener);


    /**
     * 获取WIFI列表
     *
     * @return
     */
    List<HashMap<String, String>> getWifiList();


    /**
     * 上传夜间模式seep7
     *
     * @param deviceId
     * @param sleep
     */
    void sendSleepProData(String userToken, String deviceId, SleepBeanProImpl sleep);

    /**
     * 瑞康 ECG设备 初始化
     *
     * @param macAdds Mac地址
     */
    void initRuiKangEcgDevice(String macAdds, Activity mContext, View view);

    /**
     * Looks up a device by serial number and type code, with the result going to the listener.
     */
    void scanDevice_no(String userToken, String serialNumber, String typeCode, ScanDeviceNoListener scanDeviceNoListener);

    /**
     * 开始测量
     */
    void startPortMeasure(Context context, String userToken, String deviceId, String type,HashMap code, MiaoConnectPortListener miaoConnectPortListener);

    /**
     * 停止测量
     */
    void stopPortMeasure();


    /**
     * 检查是否接收来自该设备的消息
     * @param deviceId
     * @return
     */
    int checkDeviceConnect(String deviceId);


    /**
     * 断开蓝牙设备
     */
    void disConnectAll();
}
