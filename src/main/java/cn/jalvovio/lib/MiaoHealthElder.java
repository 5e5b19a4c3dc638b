package cn.jalvovio.lib;

import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

/**
 * API for elder devices. Here userToken is the user_id returned by registration, not a separate
 * token. Contacts and reports are keyed by imei, alerts and position by elderEmail, and reminders
 * by deviceId.
 */
public interface MiaoHealthElder {
    /**
     * 解绑定
     *
     * @param userToken 注册返回
     * @param deviceId
     * @param listener
     */
    void unbindDevice(String userToken, String deviceId, MiaoUnBindListener listener);


    /**
     * 长辈宝要绑定设备需要添加设备类型及手机号。
     *
     * @param userToken 这里是注册返回的user_id
     * @param deviceId  设备ID
     * @param deviceType 设备类型
     * @param mac       设置mac地址
     * @param phone     手机号
     * @param listener
     */
    void bindDevice(String userToken, String deviceId, String deviceType, String mac, String phone, MiaoBindListener listener);


    /**
     * 发送温馨
     *
     * @param userToken 这里是注册返回的user_id
     * @param imei
     * @param yunid
     * @param listener
     */
    void EncourageElder(String userToken, String imei, int yunid, MiaoElderLinstener listener);


    /**
     * 增加联系人
     *
     * @param userToken
     * @param imei
     * @param name
     * @param phone
     * @param listener
     */
    void addEdlerContact(String userToken, String imei, String name, String phone, MiaoElderLinstener listener);


    /**
     * 修改联系人
     *
     * @param userToken
     * @param imei
     * @param id
     * @param name
     * @param phone
     * @param listener
     */
    void updateEdlerContact(String userToken, String imei, int id, String name, String phone, MiaoElderLinstener listener);


    /**
     * 删除联系人
     *
     * @param userToken 这里是注册返回的user_id
     * @param imei
     * @param id
     * @param listener
     */
    void deleteEdlerContact(String userToken, String imei, int id, MiaoElderLinstener listener);


    /**
     * 获取长辈宝联系人
     *
     * @param userToken 这里是注册返回的user_id
     * @param imei
     * @param listener
     */
    void getEdlerContacts(String userToken, String imei, MiaoElderDataLinstener listener);


    /**
     * 获取长辈宝告警信息
     *
     * @param userToken 这里是注册返回的user_id
     * @param elderEmail
     * @param listener
     */
    void getElderAlert(String userToken, String elderEmail, MiaoElderDataLinstener listener);


    /**
     * 获取长辈宝定位信息
     *
     * @param userToken 这里是注册返回的user_id
     * @param elderEmail
     * @param listener
     */
    void getElderPosition(String userToken, String elderEmail, MiaoElderDataLinstener listener);


    /**
     * 长辈宝日报列表
     *
     * @param userToken 这里是注册返回的user_id
     * @param imei
     * @param date      日期
     * @param listener
     */
    void getDailyPaper(String userToken, String imei, String date, MiaoElderDataLinstener listener);

    /**
     * 长辈宝查询实时状态用户手环信息
     *
     * @param userToken 这里是注册返回的user_id
     * @param imei
     * @param mac 手环的mac
     * @param listener
     */
    void getWearInfo(String userToken, String imei, String mac, MiaoElderDataLinstener listener);

    /**
     * 获取长辈宝家庭日常提醒
     *
     * @param userToken 这里是注册返回的user_id
     * @param deviceId
     * @param listener
     */
    void getFamilyReminderList(String userToken, String deviceId, MiaoElderDataLinstener listener);

    /**
     * 设置长辈宝家庭日常提醒
     *
     * @param userToken 这里是注册返回的user_id
     * @param deviceId
     * @param title     提醒事件
     * @param content   描述
     * @param h         执行提醒时分秒  时
     * @param m         分
     * @param r         重复方式
     * @param listener
     */
    void addFamilyReminder(String userToken, String deviceId, String title, String content, int h, int m, String r, MiaoElderLinstener listener);

    /**
     * 更新长辈宝家庭日常提醒
     *
     * @param userToken 这里是注册返回的user_id
     * @param deviceId
     * @param id
     * @param title     提醒事件
     * @param content   描述
     * @param h         执行提醒时分秒  时
     * @param m         分
     * @param r         重复方式
     * @param listener
     */
    void updateFamilyRemind(String userToken, String deviceId, int id, String title, String content, int h, int m, String r, MiaoElderLinstener listener);

    /**
     * 删除长辈宝家庭日常提醒
     *
     * @param userToken 这里是注册返回的user_id
     * @param deviceId
     * @param id
     * @param listener
     */
    void deleteFamilyRemind(String userToken, String deviceId, int id, MiaoElderLinstener listener);


}
