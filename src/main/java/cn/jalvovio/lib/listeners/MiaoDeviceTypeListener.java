package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DeviceTypeBean;
import java.util.ArrayList;

/**
 * @Description: 设备类型列表回调
 */
public interface MiaoDeviceTypeListener {

    <T extends DeviceTypeBean> void onDeviceTyapeResponse(ArrayList<T> deviceTypeList);

    void onError(int code, String msg);

}
