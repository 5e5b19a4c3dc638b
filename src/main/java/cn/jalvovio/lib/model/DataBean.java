package cn.jalvovio.lib.model;

/**
 * 所有数据对象的基类型
 */
public interface DataBean {

}
