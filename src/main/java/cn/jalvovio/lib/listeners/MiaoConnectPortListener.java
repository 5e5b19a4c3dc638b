package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;

/**
 * @Description: 手机端口测量（如睡眠监测）数据回调
 */
public interface MiaoConnectPortListener {

    <T extends DataBean> void onPortDataResponse(DataTypeEnum dataType, T data);

}
