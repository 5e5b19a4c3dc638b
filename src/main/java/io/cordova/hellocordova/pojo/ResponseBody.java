package io.cordova.hellocordova.pojo;

/**
 * 服务器统一返回数据的封装
 */
public class ResponseBody<T> {
	/** 结果代码 */
	public String code;
	/** 结果描述 */
	public String desc;
	/**
	 * <p>返回值：List,Map,或者是一个对象</p>
	 */
	public T obj;
}
