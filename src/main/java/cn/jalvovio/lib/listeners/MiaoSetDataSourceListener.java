package cn.jalvovio.lib.listeners;

/**
 * @Description: 设置数据源回调
 */
public interface MiaoSetDataSourceListener {

    void onSetDataSourceResult(int status);

    void onError(int code, String msg);

}
