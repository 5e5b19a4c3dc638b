package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.DataBean;

/**
 * @Description: 长辈设备数据查询回调，responseType 为 MiaoElderLinstener 中的结果码
 */
public interface MiaoElderDataLinstener {

    void onElderDataResponse(int responseType, DataBean data);

    void onError(int errorCode, int responseType, String errorMsg);

}
