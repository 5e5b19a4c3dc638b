package cn.jalvovio.lib.model;

/**
 * 用户注册后得到的 open_id 与 access_token
 */
public interface UserTokenBean {

    String getOpen_id();

    String getAccess_token();

}
