package com.solmeza.multi.nativeprotocol;

/**
 * Wire codes for the native protocol events; toIndex() and valueOf(int) map between a constant and
 * its code, so the codes matter, not the ordinal order.
 */
public enum ProtocolEvt {
    /**
     * Code 0 is also what valueOf(int) returns for any unknown code, because this is the first
     * constant.
     */
    VBUS_EVA_NONE(0),               //没有协议

    //native层的事件
    // bluetooth
    SET_BLE_EVT_CONNECT(1),                 //蓝牙连接
    SET_BLE_EVT_DISCONNECT(2),              //蓝牙断开
    //主动同步事件，需要传输处理的
    SYNC_EVT_ALARM_SYNC_COMPLETE(3),                  //闹钟同步完成事件 /* 同步闹钟*/
    SYNC_EVT_CONFIG_SYNC_COMPLETE(4),                 //配置信息同步完成  /* 同步个人配置信息*/
    SYNC_EVT_HEALTH_SYNC_COMPLETE(5),                 //健康信息同步完成
    SYNC_EVT_HEALTH_PROGRESS(6),                      //健康信息同步进度：包括历史数据的进度和分时的进度
    SYNC_EVT_ALARM_PROGRESS(7),                       //闹钟同步进度
    SYNC_EVT_HEALTH_PROCESSING(8),                    //健康信息同步中
    SYNC_EVT_ALARM_PROCESSING(9),                     //闹钟同步中：
    SYNC_EVT_CONFIG_PROCESSING(10),                   //配置信息同步中
    SYNC_EVT_CONFIG_FAST_SYNC_COMPLETE(11),           //快速同步完成
    //事件:活动，健康数据的主动同步事件单个，四个事件
    SYNC_EVT_ACTIVITY_STOP_ONCE(12),                 //某一个活动类型经过3个包同步完成的事件 //以json形式回调给上层
    SYNC_EVT_ACTIVITY_START_ONCE(13),                //某一个活动类型开始同步的事件  //以json形式回调给上层
    SYNC_EVT_ACTIVITY_PROCESSING(14),                //某一个活动类型同步中的事件    //使用先前的buffer发送给上层

    //主动设置事件
    SET_CMD_ALARM(100),                         //设置闹钟 app 设置闹钟信息给手表决定于手表，多个闹钟设置，设置第一个成功或者失败
    SET_CMD_LONG_SIT(101),                      //设置久坐提醒 app 设置久坐提醒给手表
    SET_CMD_LOST_FIND(102),                     //设置防丢提醒 app 设置防丢提醒给手表
    SET_CMD_FIND_PHONE(103),                    //设置寻找手机 决定于手表，查询找手机能力，决定是否支持找手机
    SET_CMD_TIME(104),                          //设置时间 app 设置时间给手表，
    SET_CMD_SPORT_GOAL(105),                    //设置运动目标 app 设置运动目标给手表
    SET_CMD_SLEEP_GOAL(106),                    //设置睡眠目标 app 设置睡眠目标给手表
    SET_CMD_USER_INFO(107),                     //设置用户信息 app 设置用户信息给手表
    SET_CMD_UINT(108),                          //设置单位 app 设置数据单位，决定于手表，查询手表是否支持英制单位，决定是否支持设置单位
    SET_CMD_HAND(109),                          //设置左右手  app 设置佩戴习惯给手表，决定于手表，查询手表是否支持佩戴习惯，决定是否支持设置佩戴习惯
    SET_CMD_APP_OS(110),                        //app系统平台 app 设置app平台给手表，决定于手表，查询手表是否支持app系统关联，决定是否支持设置app系统平台
    SET_CMD_NOTICE(111),                        //app消息提醒通知 决定于手表，查询手表是否支持，决定是否给手表通知：可以根据notice值，判断需要通知的消息
    /**
     * The interval runs from 1 to 255 minutes; 0 turns automatic heart rate off.
     */
    SET_HEART_RATE_INTERVAL(112),               //心率间隔 决定于手表，查询手表是否支持，决定是否自动心率， 1-255分钟，为0： 关闭自动心率
    SET_HEART_RATE_MODE(113),                   //心率模式 决定于手表，查询手表是否支持，决定是否动态心率，0x00: 不进行动态心率测量； 0x01: 使能动态心率测量
    SET_UP_HAND_GESTURE(114),                   //抬手亮屏 决定于手表，查询手表是否支持，决定是否抬手亮屏， 0x01: 使能抬手功能 0x02：关闭抬手功能
    SET_CMD_DEFAULT_CONFIG(115),                //恢复出厂设置 app发送给手表，恢复手表出厂设置
    SET_CMD_DO_NOT_DISTURB(116),                //勿扰功能 app发送给手表，设置勿扰功能
    SET_CMD_MUSIC_ONOFF(117),                   //音乐开关 决定于手表， 0x01:开启手表音乐功能，APP可以控制设备音乐，0x02:关闭音乐功能
    SET_CMD_DISPLAY_MODE(118),                  //显示模式 app发送给手表，应用游戏、心率带、音乐3种模式
    SET_CMD_ONEKEY_SOS(119),                    //一键SOS   app发送给手表，设置联系人
    /**
     * Shares code 110 with SET_CMD_APP_OS, so valueOf(110) always returns SET_CMD_APP_OS and never
     * this constant.
     */
    SET_CMD_HR_SENSOR_PARAM(110),               //设置心率参数
    /**
     * Shares code 111 with SET_CMD_NOTICE, so valueOf(111) always returns SET_CMD_NOTICE and never
     * this constant.
     */
    SET_CMD_GSENSOR_PARAM(111),                 //设置重力感应参数
    SET_CMD_REAL_TIME_SENSOR_DATA(122),         //实时的六轴体感数据，健康数据
    SET_CMD_MOTOR_PARAM(123),                  //设置震动强率
    SET_CMD_WATCH_DIAL(124),                    //表盘
    SET_CMD_SHORTCUT(125),                      //快捷方式
    SET_CMD_BP_CAL(126),                        //用户校准血压参数
    SET_CMD_BP_MEASURE(127),                    //用户测量血压提醒

    ///////////////Json通用处理格式////////////////////////////

    JSON_SET_WEATHER_SWITCH(150),               //天气开关
    JSON_SET_SPORT_MODE_SELECT(151),            //运动选择
    JSON_SET_SLEEP_PERIOD(152),                 //睡眠时间
    JSON_SET_WEATHER_DATA(153),                 //同步天气数据，手表收到天气数据的回复后，会自动回复一个成功或失败。
    /**
     * Brightness levels run from 0 to 3, and 0 turns the screen fully off.
     */
    JSON_SET_SCREEN_BRIGHTNESS(154),            //设置屏幕亮度信息 0-3，0完成息屏

    //绑定
    BIND_CMD_REQUEST(200),                      //配对请求 配对的时候可以通过判断versoin 和 isSuppoortExtTab值，决定是否支持新功能
    BIND_CMD_REMOVE(201),                       //解除配对
    BIND_CMD_AUTH(202),                         //auth 鉴权
    BIND_CMD_REFUSE(203),                       //蓝牙控制端设置绑定任性的指令

    //获取设备信息
    GET_MAC_ADDR(300),                          //获取蓝牙连接的MAC地址
    GET_DEVICE_INFO(301),                       //获取蓝牙连接设备的设备信息，例如电池，时间信息
    GET_FUNC_TABLE(302),                        //获取蓝牙设备的功能列表
    GET_FUNC_TABLE_USER(303),                   //获取蓝牙功能列表的用户信息
    GET_LIVE_DATA(304),                         //从固件拉取实时步数
    GET_DEVICE_TIME(305),                       //获取系统当前时间
    GET_NOTICE_STATUS(306),                     //获取监测状态
    GET_HR_SENSOR_PARAM(307),                   //获取心率参数
    GET_GSENSOR_PARAM(308),                     //获取G-sensor参数
    JSON_GET_ACTIVITY_COUNT(309),               //获取活动数
    GET_HID_INFO(310),                          //获取hid信息
    /**
     * The data from this table is kept apart from GET_FUNC_TABLE and must not be sent to the
     * server.
     */
    GET_FUNC_TABLE_EX(311),                     //和GET_FUNC_TABLE不同命令，不能全部发送给服务器，部分数据供算法侧使用，不能发送服务器

    //设备控制
    OTA_START(400),                             //ota进入重链接模式
    OTA_DIRECT_START(401),                      //ota连接模式
    SYSTEM_OFF_CMD(402),                        //系统关机
    REBOOT_CMD(403),                            //重启
    CONTROL_DISCONNECT(404),                    //硬件主动发起断开连接
    CLEAN_BOND_INFO(405),                       //清除配对信息

    //蓝牙控制端设置，消息推送，转发通知等指令
    SET_NOTICE_CALL(410),                       //电话提醒 通知手表，电话来了，接电话
    SET_NOTICE_MSG(411),                        //消息提醒 通知手表，消息来了
    SET_NOTICE_STOP_CALL(412),                  //停止来电提醒
    SET_NOTICE_CALL_PROCESSING(413),            //电话提醒，停止通知手表
    SET_NOTICE_MSG_PROCESSING(414),             //消息提醒，停止通知手表

    //app发送给蓝牙的控制事件
    APP_TO_BLE_MUSIC_START(500),                //音乐播放启动，开启手机的音乐控制
    APP_TO_BLE_MUSIC_STOP(501),                 //音乐播放停止，结束手机的音乐控制
    APP_TO_BLE_PHOTO_START(502),                //拍照启动，开启手机的拍照控制
    APP_TO_BLE_PHOTO_STOP(503),                 //拍照停止，结束手机的拍照控制
    APP_TO_BLE_FIND_DEVICE_START(504),          //找设备启动，通知app开始找设备功能
    APP_TO_BLE_FIND_DEVICE_STOP(505),           //找设备停止，结束找设备功能
    APP_TO_BLE_OPEN_ANCS(506),                  //打开ANCS功能
    APP_TO_BLE_CLOSE_ANCS(507),                 //关闭ANCS功能
    APP_TO_BLE_START_BP(508),                   //开始血压
    APP_TO_BLE_END_BP(509),                     //结束血压
    APP_TO_BLE_GET_BP(510),                     //获取实时血压

    //蓝牙传递给APP的服务事件
    BLE_TO_APP_EVT_BASE(550),                   //EVT 基值
    BLE_TO_APP_MUSIC_START(551),                //音乐播放启动
    BLE_TO_APP_MUSIC_PAUSE(552),                //音乐播放暂停
    BLE_TO_APP_MUSIC_STOP(553),                 //音乐播放停止
    BLE_TO_APP_MUSIC_LAST(554),                 //音乐切歌上一首
    BLE_TO_APP_MUSIC_NEXT(555),                 //音乐切歌下一首
    BLE_TO_APP_PHOTO_SINGLE_SHOT(556),          //拍照单拍
    BLE_TO_APP_PHOTO_BURES(557),                //拍照连拍
    BLE_TO_APP_VOLUME_UP(558),                  // 音量加
    BLE_TO_APP_VOLUME_DOWN(559),                //音量减
    BLE_TO_APP_OPEN_CAMERA(560),                //打开摄像头，APP控制
    BLE_TO_APP_CLOSE_CAMERA(561),               //关闭摄像头，APP控制
    BLE_TO_APP_PHONE_ANSWER(562),               //手机接电话
    BLE_TO_APP_PHONE_REJECT(563),               //手机拒绝电话
    BLE_TO_APP_FIND_PHONE_START(570),           //寻找手机启动，启动手机震动
    BLE_TO_APP_FIND_PHONE_STOP(571),            //寻找手机停止，停止手机震动
    BLE_TO_APP_ANTI_LOST_START(572),            //防丢启动，启动手机震动
    BLE_TO_APP_ANTI_LOST_STOP(573),             //防丢停止，停止手机震动
    BLE_TO_APP_ONEKEY_SOS(574),                 //一键SOS通知
    BLE_TO_APP_SENSOR_DATA_NOTICE(575),         //传感器数据，通知APP
    BLE_TO_APP_DEVICE_OPERATE(576),             //通知手机震动马达，1次，长震动

    //数据同步和手表控制
    SWITCH_APP_STAERT(600),                     //开始数据同步给APP回复
    SWITCH_APP_START_REPLY(601),                //收到APP开始同步回复
    SWITCH_APP_ING(602),                        //数据同步进度提示
    SWITCH_APP_ING_REPLY(603),                  //数据同步进度提示回复
    SWITCH_APP_END(604),                        //数据同步结束回复
    SWITCH_APP_END_REPLY(605),                  //数据同步结束收到APP回复
    SWITCH_APP_PAUSE(606),                      //数据同步紧急暂停
    SWITCH_APP_PAUSE_REPLY(607),                //数据同步紧急暂停回复
    SWITCH_APP_RESTORE(608),                    //数据同步恢复
    SWITCH_APP_RESTORE_REPLY(609),              //数据同步恢复回复

    SWITCH_APP_BLE_PAUSE(610),                  //APP通知蓝牙，数据同步紧急暂停
    SWITCH_APP_BLE_PAUSE_REPLY(611),            //APP通知蓝牙，数据同步紧急暂停回复
    SWITCH_APP_BLE_RESTORE(612),                //APP通知蓝牙，数据同步恢复
    SWITCH_APP_BLE_RESTORE_REPLY(613),          //APP通知蓝牙，数据同步恢复回复
    SWITCH_APP_BLE_END(614),                    //APP通知蓝牙，数据同步终止
    SWITCH_APP_BLE_END_REPLY(615),              //APP通知蓝牙，数据同步终止回复

    SWITCH_BLE_START(620),                      //数据同步开始
    SWITCH_BLE_START_REPLY(621),                //数据同步开始回复
    SWITCH_BLE_ING(622),                        //数据同步通信
    SWITCH_BLE_ING_REPLY(623),                  //数据同步通信回复
    SWITCH_BLE_END(624),                        //数据同步结束
    SWITCH_BLE_END_REPLY(625),                  //数据同步结束回复
    SWITCH_BLE_PAUSE(626),                      //数据严重紧急暂停
    SWITCH_BLE_PAUSE_REPLY(627),                //数据严重紧急暂停回复
    SWITCH_BLE_RESTORE(628),                    //数据同步恢复
    SWITCH_BLE_RESTORE_REPLY(629),              //数据同步恢复回复

    //活动数同步描述
    ACTIVITY_SYNC_TIMEOUT(650),                 //同步活动数据超时
    ACTIVITY_SYNC_COMPLETE(651),                //同步活动数据完成
    ACTIVITY_SYNC_ONCE_COMPLETE_JSON_NOTEICE(652),  //某一个活动类型经过3个包同步完成提示，以json形式回调给上层

    //ibeacon协议
    IBEACON_WRITE_HEAD(1000),                   //写HEAD
    IBEACON_WRITE_HEAD_REPLY(1001),             //写HEAD回复
    IBEACON_WRITE_UUID(1002),                   //写UUID
    IBEACON_WRITE_UUID_REPLY(1003),             //写UUID回复
    IBEACON_WRITE_PASSWORD(1004),               //写密码
    IBEACON_WRITE_PASSWORD_REPLY(1005),         //写密码回复
    IBEACON_GET_HEAD(1006),                     //读HEAD
    IBEACON_GET_HEAD_REPY(1007),                //读HEAD回复
    IBEACON_GET_UUID(1008),                     //读UUID
    IBEACON_GET_UUID_REPLY(1009),               //读UUID回复

    //同步健康数据时以json形式回调给上层的事件
    TRAN_JSON_HEALTH_SPORT(6000),
    TRAN_JSON_HEALTH_SLEEP(6001),
    TRAN_JSON_HEALTH_HR(6002),
    TRAN_JSON_HEALTH_BP(6003),


    //Android事件通道基值
    EVT_BASE_SET(8192),
    EVT_BASE_GET(8448),
    EVT_BASE_BLE_REPLY(8704),
    EVT_BASE_NOTICE_APP(8960),
    EVT_BASE_APP_SET(9216),
    EVT_BASE_APP_GET(9472),
    EVT_BASE_REQUEST(9728)
    ;

    /**
     * Numeric wire code of the constant; duplicates are allowed by the compiler but make lookup
     * ambiguous.
     */
    private int index;

    ProtocolEvt(int index) {
        this.index = index;
    }

    public int toIndex() {
        return index;
    }

    /**
     * Returns the largest code, which is 9728 with the constants shown; it is private and not
     * called within this enum.
     */
    private static int findMaxIndex() {
        int maxIndex = 0;
        for (int i = 0; i < values().length; i++) {
            if (values()[i].index > maxIndex) {
                maxIndex = values()[i].index;
            }
        }
        return maxIndex;
    }

    /**
     * Linear search in declaration order, so the first constant with a matching code wins. Unknown
     * codes fall back to VBUS_EVA_NONE instead of null or an exception, so callers cannot tell
     * "none" apart from "not found".
     */
    public static ProtocolEvt valueOf(int index) {
        for (int i = 0; i < values().length; i++) {
            if (values()[i].index == index) {
                return values()[i];
            }
        }

        return values()[0];
    }

    /**
     * Result code meaning success, with the same value as VBUS_EVA_NONE.
     */
    public static final int SUCCESS = 0;
}
