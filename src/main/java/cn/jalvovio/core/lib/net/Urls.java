package cn.jalvovio.core.lib.net;

/**
 * SDK 云端接口地址。主机地址由系统属性 host.sdk.example 设置，默认为 https://sdk.example
 */
public class Urls {

    public static final String BASE_URL = System.getProperty("host.sdk.example", "https://sdk.example");

    /** 应用配置 */
    public static final String APPLICATION_CONFIG = BASE_URL + "/open/app/config";
    /** 创建用户 */
    public static final String CREATE_USER = BASE_URL + "/open/user/create";
    /** 设备类型列表 */
    public static final String GET_DEVICE_TYPE_LIST = BASE_URL + "/open/device/types";
    /** 按类型分页查询设备 */
    public static final String GET_CLASSIFY_DEVICE_LSIT = BASE_URL + "/open/device/list";
    /** 按功能分页查询设备 */
    public static final String GET_CLASSIFY_FUNCTION_DEVICE_LSIT = BASE_URL + "/open/device/listByFunction";
    /** 按关键词搜索设备 */
    public static final String SEARCH_DEVICE_LSIT = BASE_URL + "/open/device/search";
    /** 设备详情 */
    public static final String SEARCH_DEVICE_DETAILS = BASE_URL + "/open/device/detail";
    /** 设备绑定状态 */
    public static final String CHECK_IF_BIND_DEVICE = BASE_URL + "/open/bind/check";
    /** 绑定设备 */
    public static final String BINDING_DEVICE = BASE_URL + "/open/bind/bind";
    /** 解绑设备 */
    public static final String UNBIND_DEVICE = BASE_URL + "/open/bind/unbind";
    /** 解绑全部设备 */
    public static final String UNBIND_ALL_DEVICE = BASE_URL + "/open/bind/unbindAll";
    /** 用户已绑定设备列表 */
    public static final String MY_DEICE_LIST = BASE_URL + "/open/bind/list";
    /** 设置数据源 */
    public static final String SET_DATA_SOURCE = BASE_URL + "/open/bind/dataSource";
    /** H5 绑定页 */
    public static final String ACTION_WEBVIEW_BIND_URL = BASE_URL + "/h5/bind";

    /** 上传血糖 */
    public static final String ACTION_GETBGLUCOSE_UPLOAD = BASE_URL + "/open/data/upload/glucose";
    /** 上传血压 */
    public static final String ACTION_UPLOAD_BP = BASE_URL + "/open/data/upload/bp";
    /** 上传体温 */
    public static final String ACTION_UPLOAD_TP = BASE_URL + "/open/data/upload/temperature";
    /** 上传体脂 */
    public static final String ACTION_UPLOAD_SM = BASE_URL + "/open/data/upload/slimming";
    /** 上传运动 */
    public static final String ACTION_UPLOAD_SP = BASE_URL + "/open/data/upload/sport";
    /** 上传睡眠 */
    public static final String ACTION_UPLOAD_SL = BASE_URL + "/open/data/upload/sleep";
    /** 上传心率 */
    public static final String ACTION_UPLOAD_H = BASE_URL + "/open/data/upload/heart";
    /** 上传血氧 */
    public static final String ACTION_UPLOAD_SP02 = BASE_URL + "/open/data/upload/spo2";
    /** 上传睡眠详细数据 */
    public static final String ACTION_UPLOAD_SLEEP_PRO = BASE_URL + "/open/data/upload/sleepPro";
    /** 上传胎心 */
    public static final String ACTION_UPLOAD_FETAL_HR = BASE_URL + "/open/data/upload/fetalHr";
    /** 上传尿检 */
    public static final String ACTION_UPLOAD_URINALYSIS = BASE_URL + "/open/data/upload/urinalysis";
    /** 上传心电 */
    public static final String ACTION_UPLOAD_ECGDATA = BASE_URL + "/open/data/upload/ecg";

    /** 查询血糖 */
    public static final String GET_BG_DATE = BASE_URL + "/open/data/get/glucose";
    /** 查询血压 */
    public static final String GET_BP_DATE = BASE_URL + "/open/data/get/bp";
    /** 查询体温 */
    public static final String GET_TP_DATE = BASE_URL + "/open/data/get/temperature";
    /** 查询体脂 */
    public static final String GET_SM_DATE = BASE_URL + "/open/data/get/slimming";
    /** 查询运动 */
    public static final String GET_SP_DATE = BASE_URL + "/open/data/get/sport";
    /** 查询睡眠 */
    public static final String GET_SL_DATE = BASE_URL + "/open/data/get/sleep";
    /** 查询心率 */
    public static final String GET_H_DATE = BASE_URL + "/open/data/get/heart";
    /** 查询血氧 */
    public static final String GET_SP02_DATA = BASE_URL + "/open/data/get/spo2";
    /** 查询尿检 */
    public static final String ACTION_GET_URINALYSIS = BASE_URL + "/open/data/get/urinalysis";
    /** 查询睡眠详细数据 */
    public static final String ACTION_GET_SLEEP_PRO = BASE_URL + "/open/data/get/sleepPro";
    /** 查询胎心 */
    public static final String ACTION_GET_FETAL_HR = BASE_URL + "/open/data/get/fetalHr";
    /** 查询心电 */
    public static final String ACTION_GET_ECGDATA = BASE_URL + "/open/data/get/ecg";
    /** 查询全部类型数据 */
    public static final String GET_DATE_ALL = BASE_URL + "/open/data/get/all";

    /** 绑定长辈设备 */
    public static final String BIND_ELDER_DEVICE = BASE_URL + "/open/elder/bind";
    /** 解绑长辈设备 */
    public static final String UNBIND_ELDER_DEVICE = BASE_URL + "/open/elder/unbind";
    /** 添加联系人 */
    public static final String ADD_ELDER_CONTACT = BASE_URL + "/open/elder/contact/add";
    /** 联系人列表 */
    public static final String GET_ELDER_CONTACTS = BASE_URL + "/open/elder/contact/list";
    /** 修改联系人 */
    public static final String UPDATA_ELDER_CONTACT = BASE_URL + "/open/elder/contact/update";
    /** 删除联系人 */
    public static final String DELETE_ELDER_CONTACT = BASE_URL + "/open/elder/contact/delete";
    /** 添加家人提醒 */
    public static final String ADD_FAMILY_REMIND = BASE_URL + "/open/elder/remind/add";
    /** 家人提醒列表 */
    public static final String GET_FAMILY_REMIND_LIST = BASE_URL + "/open/elder/remind/list";
    /** 修改家人提醒 */
    public static final String UPDATE_FAMILY_REMIND = BASE_URL + "/open/elder/remind/update";
    /** 删除家人提醒 */
    public static final String DELETE_FAMILY_REMIND = BASE_URL + "/open/elder/remind/delete";
    /** 每日报告 */
    public static final String GET_DAILY_PAPER = BASE_URL + "/open/elder/dailyPaper";
    /** 佩戴信息 */
    public static final String GET_WEAR_INFO = BASE_URL + "/open/elder/wearInfo";
    /** 位置 */
    public static final String GET_ELDER_POSITION = BASE_URL + "/open/elder/position";
    /** 告警 */
    public static final String GET_ELDER_ALERT = BASE_URL + "/open/elder/alert";
    /** 鼓励长辈 */
    public static final String ENCOURAGE_ELDER = BASE_URL + "/open/elder/encourage";
}
