/*
 * Callbacks for elder-care requests. Each int constant is a response type: onStatus receives it as
 * responseType on success, and onError receives it with an error code and message.
 */
package cn.jalvovio.lib.listeners;

public interface MiaoElderLinstener {

    /** c端上报用户家庭状态成功 */
    int ADD_FAMILY_STATUS = 10001;
    /** c端更新用户家庭状态成功 */
    int UPDATE_FAMILY_STATUS=10002;
    /** c端删除用户家庭状态成功 */
    int DELETE_FAMILY_STATUS=10003;
    /** 添加增援朋友 */
    int ADD_ELDER_CONTACT = 10006;
    /** 获取增援朋友列表 */
    int GET_ELDER_CONTACTS = 10007;
    /** 更新增援朋友列表 */
    int UPDATA_ELDER_CONTACT = 10008;
    /** 获取老人位置 */
    int GET_ELDER_POSITIONS = 10009;
    /** 获取预警 */
    int GET_ELDER_ALERTS = 10010;
    /** 助老成功 */
    int ENCOURAGE_ELDERR = 10011;
    /**
     * A response type passed to the callbacks below, like the constants above.
     */
    int DELETE_ELDER_CONTACT = 10012;
    void onStatus(int status,int responseType);

    void onError(int errorCode,int responseType,String errorMsg);
}
