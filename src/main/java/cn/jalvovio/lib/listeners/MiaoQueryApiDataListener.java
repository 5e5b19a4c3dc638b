package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.model.DataBean;
import java.util.ArrayList;

/**
 * @Description: 云端历史数据回调，列表按测量时间排序
 */
public interface MiaoQueryApiDataListener {

    <T extends DataBean> void onApiDataResponse(DataTypeEnum dataType, ArrayList<T> dataList);

    void onError(int code, String msg);

}
