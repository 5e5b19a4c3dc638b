package cn.jalvovio.lib.model;

/**
 * 设备功能项：functional_id 与 DataTypeEnum 的编码一致
 */
public interface FunctionInfoBean {

    int getFunctional_id();

    String getFunctional_name();

}
