package cn.jalvovio.lib.listeners;

import cn.jalvovio.lib.model.SportBean;

/**
 * @Description: 本机计步数据回调
 */
public interface MiaoLocalDataListener {

    void onLocalDataResponse(SportBean sportBean);

    void onError(int code, String msg);

}
