package cn.jalvovio.core.lib.model;

import cn.jalvovio.lib.model.UserTokenBean;

/**
 * 用户 token
 */
public class UserTokenBeanImpl implements UserTokenBean {

    private String open_id;
    private String access_token;

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
