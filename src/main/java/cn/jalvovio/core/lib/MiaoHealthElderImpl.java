/*
 * Builds one NetPostParameter per public call, filling in the two device identifiers, a numeric
 * tag, an endpoint URL, a parameter map and the caller's listener, then passes it to
 * NetRequestManager. The object registers itself as the response listener on every request. When a
 * reply arrives, onHttpResponseSuccess unwraps the JSON body, checks its status and switches on
 * the same tag. That switch casts the carried listener to the matching interface and reports a
 * status, a Gson-built model or a list of models, each with an operation code. Non-200 replies,
 * and any exception raised while handling a reply, go to onHttpResponseFail, which uses the same
 * tag switch to call onError. Callers share one instance obtained through getInstance.
 */
package cn.jalvovio.core.lib;

import android.content.Context;

import cn.jalvovio.core.lib.model.ElderAlertBeanImpl;
import cn.jalvovio.core.lib.model.ElderAlertsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactBeanImpl;
import cn.jalvovio.core.lib.model.ElderContactsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderDailyPaperImpl;
import cn.jalvovio.core.lib.model.ElderFamilyImpl;
import cn.jalvovio.core.lib.model.ElderFamilyListImpl;
import cn.jalvovio.core.lib.model.ElderPositionBeanImpl;
import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoImpl;
import cn.jalvovio.core.lib.model.ElderWearInfoListImpl;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.NetRequestManager;
import cn.jalvovio.core.lib.net.Urls;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.lib.MiaoHealthElder;
import cn.jalvovio.lib.listeners.MiaoBindListener;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;
import cn.jalvovio.lib.listeners.MiaoElderLinstener;
import cn.jalvovio.lib.listeners.MiaoUnBindListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MiaoHealthElderImpl implements MiaoHealthElder, OnHttpResponseListener {

    /**
     * Assigned only by the first getInstance call. Later calls leave it unchanged, even when they
     * pass a different Context.
     */
    private Context context;
    /**
     * Null until the first getInstance call. After that it stays pointed at the holder's instance.
     */
    private static MiaoHealthElderImpl miaoHealthElderManager;

    /**
     * Returns the shared instance. On the first call it reads the holder, which creates the
     * instance at that moment, and attaches c as its context. Every later call skips the block, so
     * its Context argument has no effect.
     */
    protected static MiaoHealthElderImpl getInstance(Context c) {
        if (miaoHealthElderManager == null) {
            miaoHealthElderManager = MiaoHealthElderHolder.instance;
            miaoHealthElderManager.context = c;
        }
        return miaoHealthElderManager;
    }

    /**
     * Protected rather than private. The holder below builds the shared instance through it, and
     * an instance built directly elsewhere gets no context from getInstance.
     */
    protected MiaoHealthElderImpl() {

    }

    /**
     * Holder-class idiom: the JVM initializes this nested class, and so runs the constructor, only
     * when getInstance first reads instance. Class initialization runs once.
     */
    private static class MiaoHealthElderHolder {
        private static MiaoHealthElderImpl instance = new MiaoHealthElderImpl();
    }

    /**
     * Uses tag 10029, which selects the bind branch in both response handlers. There, data is cast
     * to MiaoBindListener, so this tag and the listener type must change together.
     */
    @Override
    public void bindDevice(String deviceId, String deviceSN, String elderName, String deviceName, String phone, MiaoBindListener listener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10029);
        parameter.setUrl(Urls.BIND_ELDER_DEVICE);
        // Every reply to this request, success or failure, is delivered to this object's handlers
        // below and not to the caller's listener directly.
        parameter.setOnHttpResponseListener(this);
        // Both handlers cast their data argument to MiaoBindListener for tag 10029, which is the
        // type stored here.
        parameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", elderName);
        params.put("nickname", deviceName);
        params.put("mobile", phone);
        parameter.setParams(params);
        // Writes in this class go through uploadElderDate, while the list, report, position and
        // alert reads go through requestElderDate.
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10030. The reply's integer data.status is handed unchanged to onUnBindResponse.
     */
    @Override
    public void unbindDevice(String deviceId, String deviceSN, MiaoUnBindListener listener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10030);
        parameter.setUrl(Urls.UNBIND_ELDER_DEVICE);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(listener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // No extra fields are sent, but an empty map is still set.
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10031. Success and failure are both reported to the MiaoElderLinstener with
     * operation code 10006.
     */
    @Override
    public void addEdlerContact(String deviceId, String deviceSN, String contactName, String contactPhone, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10031);
        parameter.setUrl(Urls.ADD_ELDER_CONTACT);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", contactName);
        params.put("mobile", contactPhone);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10032. The contact list reaches the caller through requestElderDate's reply, with
     * operation code 10007.
     */
    @Override
    public void getEdlerContacts(String deviceId, String deviceSN, MiaoElderDataLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10032);
        parameter.setUrl(Urls.GET_ELDER_CONTACTS);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        parameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(parameter);
    }

    /**
     * Uses tag 10033, reported with code 10008. The int contactId is autoboxed into the map under
     * relation_id, next to the new name and mobile.
     */
    @Override
    public void updateEdlerContact(String deviceId, String deviceSN, int contactId, String contactName, String contactPhone, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10033);
        parameter.setUrl(Urls.UPDATA_ELDER_CONTACT);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("relation_id", contactId);
        params.put("name", contactName);
        params.put("mobile", contactPhone);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10034, reported with code 10012. Only relation_id is sent.
     */
    @Override
    public void deleteEdlerContact(String deviceId, String deviceSN, int contactId, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10034);
        parameter.setUrl(Urls.DELETE_ELDER_CONTACT);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("relation_id", contactId);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10023, reported with code 10001. The arguments map as they stand: remindTime to
     * start_at, remindDays to start_time, mobileSetting to repeat_type and remindTag to content.
     */
    @Override
    public void addFamilyReminder(String deviceId, String deviceSN, String remindTime, String remindDays, int remindType, int mobileSetting, String remindTag, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10023);
        parameter.setUrl(Urls.ADD_FAMILY_REMIND);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("start_at", remindTime);
        params.put("start_time", remindDays);
        params.put("remind_type", remindType);
        params.put("repeat_type", mobileSetting);
        params.put("content", remindTag);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10024, reported with code 10004. The reply must carry an array, which becomes an
     * ElderFamilyListImpl.
     */
    @Override
    public void getFamilyReminderList(String deviceId, String deviceSN, MiaoElderDataLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10024);
        parameter.setUrl(Urls.GET_FAMILY_REMIND_LIST);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        parameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(parameter);
    }

    /**
     * Uses tag 10025, reported with code 10002. It sends the same fields as addFamilyReminder,
     * plus remind_id to pick the reminder.
     */
    @Override
    public void updateFamilyRemind(String deviceId, String deviceSN, int ReminderId, String remindTime, String remindDays, int remindType, int mobileSetting, String remindTag, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10025);
        parameter.setUrl(Urls.UPDATE_FAMILY_REMIND);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("remind_id", ReminderId);
        params.put("start_at", remindTime);
        params.put("start_time", remindDays);
        params.put("remind_type", remindType);
        params.put("repeat_type", mobileSetting);
        params.put("content", remindTag);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Uses tag 10026, reported with code 10003. The success branch reads status with getInt here,
     * so a reply whose data lacks status ends in onError(2, 10003, ...) instead of onStatus.
     */
    @Override
    public void deleteFamilyRemind(String deviceId, String deviceSN, int remindId, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10026);
        parameter.setUrl(Urls.DELETE_FAMILY_REMIND);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("remind_id", remindId);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }


    /**
     * Uses tag 10027, reported with code 10005. The date string is sent as report_day exactly as
     * given, with no formatting or checking.
     */
    @Override
    public void getDailyPaper(String deviceId, String deviceSN, String date, MiaoElderDataLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10027);
        parameter.setUrl(Urls.GET_DAILY_PAPER);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("report_day", date);
        parameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(parameter);
    }

    /**
     * Uses tag 10028. It is reported with code 10006, the same number add-contact uses, but here
     * it arrives through MiaoElderDataLinstener.
     */
    @Override
    public void getWearInfo(String deviceId, String deviceSN, String date, MiaoElderDataLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10028);
        parameter.setUrl(Urls.GET_WEAR_INFO);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("wear_day", date);
        parameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(parameter);
    }

    /**
     * Uses tag 10035, reported with code 10009. No fields beyond the device identifiers are sent.
     */
    @Override
    public void getElderPosition(String deviceId, String deviceSN, MiaoElderDataLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10035);
        parameter.setUrl(Urls.GET_ELDER_POSITION);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        parameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(parameter);
    }


    /**
     * Uses tag 10036, reported with code 10010. The reply's data array becomes an
     * ElderAlertsListBeanImpl.
     */
    @Override
    public void getElderAlert(String deviceId, String deviceSN, MiaoElderDataLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10036);
        parameter.setUrl(Urls.GET_ELDER_ALERT);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        parameter.setParams(params);
        NetRequestManager.getInstance().requestElderDate(parameter);
    }

    /**
     * Uses tag 10037, reported with code 10011. encourageType is sent unchanged as the type field.
     */
    @Override
    public void EncourageElder(String deviceId, String deviceSN, int encourageType, MiaoElderLinstener linstener) {
        NetPostParameter parameter = new NetPostParameter();
        parameter.setDevice_no(deviceSN);
        parameter.setDevice_sn(deviceId);
        parameter.setTag(10037);
        parameter.setUrl(Urls.ENCOURAGE_ELDER);
        parameter.setOnHttpResponseListener(this);
        parameter.setDataListener(linstener);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", encourageType);
        parameter.setParams(params);
        NetRequestManager.getInstance().uploadElderDate(parameter);
    }

    /**
     * Decodes a reply and dispatches on the request tag. For each tag it casts data to the
     * listener type the request method stored and calls that listener's success callback with the
     * operation code for that request.
     */
    @Override
    public void onHttpResponseSuccess(int tag, int subtag, Object response, Object data) {
        // The catch below handles any exception from here to the end of the switch. That includes
        // a ClassCastException when data is not the listener type the tag expects, and an
        // exception thrown inside a listener callback.
        try {
            // The response object holds the reply body as a string under response, which is parsed
            // a second time into jsonResp.
            String content = ((JSONObject) response).getString("response");
            JSONObject jsonResp = new JSONObject(content);

            // getInt throws when status is absent or not numeric. Such a reply goes to the catch
            // path and is reported with status 2.
            int status = jsonResp.getInt("status");

            // Only 200 counts as success. For example, a reply with status 401 skips the switch,
            // and the listener's onError receives 401 and the reply's msg text.
            if (status == 200) {
                // One Gson instance per successful reply, used by the list and daily-report
                // branches.
                Gson gson = new Gson();
                // A tag with no case here produces no callback at all, even on status 200.
                switch (tag) {
                    case 10029:
                        /**绑定老人设备*/
                        MiaoBindListener bindDeviceLinstener = (MiaoBindListener) data;
                        if (bindDeviceLinstener != null) {
                            // data must be an object here, otherwise getJSONObject throws and the
                            // catch path reports status 2.
                            JSONObject bindObject = jsonResp.getJSONObject("data");
                            if (bindObject.has("status")) {
                                // The value under data.status, not a device field, is what
                                // onBindDeviceSuccess receives as its string argument.
                                String deviceId = bindObject.getString("status");
                                if (bindDeviceLinstener != null)
                                    bindDeviceLinstener.onBindDeviceSuccess(deviceId);
                            } else {
                                // With no status key, the listener gets onError carrying the outer
                                // status, which is always 200 at this point, plus a fixed failure
                                // message.
                                if (bindDeviceLinstener != null)
                                    bindDeviceLinstener.onError(status, "绑定失败");
                            }
                        }
                        break;

                    case 10030:
                        /**解绑老人设备*/
                        MiaoUnBindListener unBindListener = (MiaoUnBindListener) data;
                        if (unBindListener != null) {
                            JSONObject unbindObject = jsonResp.getJSONObject("data");
                            // Uses getInt, not optInt. A data object without an integer status
                            // ends in the catch path, so the listener gets onError(2, ...) instead
                            // of onUnBindResponse.
                            int unbindStatus = unbindObject.getInt("status");
                            if (unBindListener != null)
                                unBindListener.onUnBindResponse(unbindStatus);
                        }
                        break;

                    case 10031:
                        /**添加老人联系人*/
                        MiaoElderLinstener addContactLinstener = (MiaoElderLinstener) data;
                        if (addContactLinstener != null) {
                            JSONObject contactObject1 = jsonResp.getJSONObject("data");
                            // The second argument tells the shared MiaoElderLinstener which
                            // operation answered. optInt yields 0 when data carries no status, so
                            // a missing value reaches the caller as 0, not as an error.
                            addContactLinstener.onStatus(contactObject1.optInt("status"), 10006);

                        }
                        break;

                    case 10032:
                        /**获取老人联系人列表*/
                        MiaoElderDataLinstener getContactLinstener = (MiaoElderDataLinstener) data;
                        if (getContactLinstener != null) {
                            // getJSONArray requires data to be an array; an object or null there
                            // goes to the catch path with status 2. An empty array yields an empty
                            // list, which is still delivered.
                            JSONArray jsonContactsArray = jsonResp.getJSONArray("data");
                            ElderContactsListBeanImpl elderContactsList = new ElderContactsListBeanImpl();
                            // The anonymous TypeToken subclass preserves the element type, so Gson
                            // builds ElderContactBeanImpl items. The ArrayList cast on the next
                            // line relies on Gson's default of creating an ArrayList for a List
                            // target.
                            List<ElderContactBeanImpl> contactObjects = gson.fromJson(jsonContactsArray.toString(), new TypeToken<List<ElderContactBeanImpl>>() {
                            }.getType());
                            elderContactsList.setElderContactsBeen((ArrayList<ElderContactBeanImpl>) contactObjects);
                            // The wrapping list bean, not the raw list, is what the caller
                            // receives, under code 10007.
                            getContactLinstener.onElderDataResponse(10007, elderContactsList);
                        }
                        break;

                    case 10033:
                        /**修改老人联系人*/
                        MiaoElderLinstener updateContactLinstener = (MiaoElderLinstener) data;
                        if (updateContactLinstener != null) {
                            JSONObject contactObject2 = jsonResp.getJSONObject("data");
                            // optInt maps a missing status to 0, as in the add-contact branch, so
                            // the caller sees onStatus(0, 10008).
                            updateContactLinstener.onStatus(contactObject2.optInt("status"), 10008);

                        }
                        break;

                    case 10034:
                        /**删除老人联系人*/
                        MiaoElderLinstener deleteContactLinstener = (MiaoElderLinstener) data;
                        if (deleteContactLinstener != null) {
                            JSONObject contactObject3 = jsonResp.getJSONObject("data");
                            // Same optInt rule: a reply without status reaches the caller as
                            // onStatus(0, 10012).
                            deleteContactLinstener.onStatus(contactObject3.optInt("status"), 10012);

                        }
                        break;

                    case 10023:
                        /**添加事件提醒*/
                        MiaoElderLinstener addRemindLinstener = (MiaoElderLinstener) data;
                        if (addRemindLinstener != null) {
                            JSONObject remindObject = jsonResp.getJSONObject("data");
                            // Same optInt rule: a missing status arrives as onStatus(0, 10001).
                            addRemindLinstener.onStatus(remindObject.optInt("status"), 10001);

                        }
                        break;

                    case 10024:
                        /**获取事件提醒列表*/
                        MiaoElderDataLinstener getRemindLinstener = (MiaoElderDataLinstener) data;
                        if (getRemindLinstener != null) {
                            // As with contacts, a non-array data goes to the catch path, and an
                            // empty array gives an empty reminder list.
                            JSONArray remindArray = jsonResp.getJSONArray("data");
                            ElderFamilyListImpl remindList = new ElderFamilyListImpl();
                            List<ElderFamilyImpl> remindObjects = gson.fromJson(remindArray.toString(), new TypeToken<List<ElderFamilyImpl>>() {
                            }.getType());
                            // This relies on the same ArrayList cast over Gson's List result as
                            // the contact branch.
                            remindList.setData((ArrayList<ElderFamilyImpl>) remindObjects);
                            getRemindLinstener.onElderDataResponse(10004, remindList);
                        }
                        break;

                    case 10025:
                        /**修改事件提醒*/
                        MiaoElderLinstener updateRemindLinstener = (MiaoElderLinstener) data;
                        if (updateRemindLinstener != null) {
                            JSONObject remindObject2 = jsonResp.getJSONObject("data");
                            // A missing status arrives as onStatus(0, 10002) because of optInt.
                            updateRemindLinstener.onStatus(remindObject2.optInt("status"), 10002);
                        }
                        break;

                    case 10026:
                        /**删除事件提醒*/
                        MiaoElderLinstener deleteRemindLinstener = (MiaoElderLinstener) data;
                        if (deleteRemindLinstener != null) {
                            JSONObject remindObject3 = jsonResp.getJSONObject("data");
                            // Unlike the other single-status branches, this one uses getInt. A
                            // reply whose data lacks status therefore reaches onError(2, 10003,
                            // ...) through the catch block rather than onStatus(0, 10003).
                            deleteRemindLinstener.onStatus(remindObject3.getInt("status"), 10003);
                        }
                        break;

                    case 10027:
                        /**获取每日报告*/
                        MiaoElderDataLinstener getReportLinstener = (MiaoElderDataLinstener) data;
                        if (getReportLinstener != null) {
                            JSONObject reportObject = jsonResp.getJSONObject("data");
                            // The report is a single object, so Gson maps data straight onto
                            // ElderDailyPaperImpl. Fields missing from the JSON keep their Java
                            // defaults.
                            ElderDailyPaperImpl elderDailyPaper = gson.fromJson(reportObject.toString(), ElderDailyPaperImpl.class);
                            getReportLinstener.onElderDataResponse(10005, elderDailyPaper);
                        }
                        break;

                    case 10028:
                        /**获取穿戴信息*/
                        MiaoElderDataLinstener getWearLinstener = (MiaoElderDataLinstener) data;
                        if (getWearLinstener != null) {
                            JSONArray wearArray = jsonResp.getJSONArray("data");
                            ElderWearInfoListImpl elderWearInfoList = new ElderWearInfoListImpl();
                            List<ElderWearInfoImpl> wearObjects = gson.fromJson(wearArray.toString(), new TypeToken<List<ElderWearInfoImpl>>() {
                            }.getType());
                            elderWearInfoList.setData((ArrayList<ElderWearInfoImpl>) wearObjects);
                            // Wear info shares operation code 10006 with add-contact. The two are
                            // told apart only by the listener interface that receives them.
                            getWearLinstener.onElderDataResponse(10006, elderWearInfoList);
                        }
                        break;

                    case 10035:
                        /**获取老人位置*/
                        MiaoElderDataLinstener getPositionLinstener = (MiaoElderDataLinstener) data;
                        if (getPositionLinstener != null) {
                            // Same array rule as the other list branches: a non-array data is
                            // reported as status 2, and an empty array gives an empty position
                            // list.
                            JSONArray positionArray = jsonResp.getJSONArray("data");
                            ElderPositionsListBeanImpl elderPositionsListBean = new ElderPositionsListBeanImpl();
                            List<ElderPositionBeanImpl> positionObjects = gson.fromJson(positionArray.toString(), new TypeToken<List<ElderPositionBeanImpl>>() {
                            }.getType());
                            elderPositionsListBean.setElderPositionBeanArrayList((ArrayList<ElderPositionBeanImpl>) positionObjects);
                            // Positions arrive under code 10009 inside an
                            // ElderPositionsListBeanImpl.
                            getPositionLinstener.onElderDataResponse(10009, elderPositionsListBean);
                        }
                        break;

                    case 10036:
                        /**获取老人告警列表*/
                        MiaoElderDataLinstener getAlerLinstener = (MiaoElderDataLinstener) data;
                        if (getAlerLinstener != null) {
                            // A non-array data is reported as status 2, and an empty array gives
                            // an empty alert list.
                            JSONArray alertArray = jsonResp.getJSONArray("data");
                            ElderAlertsListBeanImpl elderAlertsListBean = new ElderAlertsListBeanImpl();
                            List<ElderAlertBeanImpl> alertObjects = gson.fromJson(alertArray.toString(), new TypeToken<List<ElderAlertBeanImpl>>() {
                            }.getType());
                            elderAlertsListBean.setElderAlertBeanArrayList((ArrayList<ElderAlertBeanImpl>) alertObjects);
                            // Alerts arrive under code 10010 inside an ElderAlertsListBeanImpl.
                            getAlerLinstener.onElderDataResponse(10010, elderAlertsListBean);
                        }
                        break;

                    case 10037:
                        /**鼓励老人*/
                        MiaoElderLinstener encourageLinstener = (MiaoElderLinstener) data;
                        if (encourageLinstener != null) {
                            JSONObject encourageObject3 = jsonResp.getJSONObject("data");
                            // A missing status arrives as onStatus(0, 10011) because of optInt.
                            encourageLinstener.onStatus(encourageObject3.optInt("status"), 10011);
                        }
                        break;
                }
            } else {
                // msg is read with getString, so a failing reply with no msg throws here. That
                // reply is then reported by the catch with status 2 instead of its own status.
                onHttpResponseFail(tag, subtag, status, jsonResp.getString("msg"), data);
            }
        } catch (Throwable e) {
            // Because the try also covers listener callbacks, a listener whose success callback
            // threw will afterwards receive onError as well.
            e.printStackTrace();
            // The description is "http:", then the line number of this statement (not of the
            // failure), a colon and the exception's toString text. Status 2 marks a failure while
            // handling the reply, not a server status.
            onHttpResponseFail(tag, subtag, 2, "http:" + new Throwable().getStackTrace()[0].getLineNumber() + ":" + e.toString(), data);
        }
    }

    /**
     * Mirrors the success switch: each tag casts data to the same listener type and calls onError
     * with the operation code used on success. A new request must therefore be added to both
     * switches. Unknown tags are dropped, and subtag is not read.
     */
    @Override
    public void onHttpResponseFail(int tag, int subtag, int status, String desc, Object data) {

        switch (tag) {
            case 10029:
                // MiaoBindListener's onError takes only the status and description, with no
                // operation code.
                MiaoBindListener bindDeviceLinstener = (MiaoBindListener) data;
                if (bindDeviceLinstener != null)
                    bindDeviceLinstener.onError(status, desc);
                break;

            case 10030:
                // MiaoUnBindListener likewise receives only status and description.
                MiaoUnBindListener unBindListener = (MiaoUnBindListener) data;
                if (unBindListener != null)
                    unBindListener.onError(status, desc);
                break;

            case 10031:
                MiaoElderLinstener addContactLinstener = (MiaoElderLinstener) data;
                // The first argument is the failing status (the server's status, or 2 for a local
                // failure) and the second is the operation code.
                if (addContactLinstener != null)
                    addContactLinstener.onError(status, 10006, desc);
                break;

            case 10032:
                // This is the same code, 10007, that the contact list uses on success.
                MiaoElderDataLinstener getContactLinstener = (MiaoElderDataLinstener) data;
                if (getContactLinstener != null)
                    getContactLinstener.onError(status, 10007, desc);
                break;

            case 10033:
                // Code 10008, matching the update-contact success branch.
                MiaoElderLinstener updateContactLinstener = (MiaoElderLinstener) data;
                if (updateContactLinstener != null)
                    updateContactLinstener.onError(status, 10008, desc);
                break;

            case 10034:
                // Code 10012, matching the delete-contact success branch.
                MiaoElderLinstener deleteContactLinstener = (MiaoElderLinstener) data;
                if (deleteContactLinstener != null)
                    deleteContactLinstener.onError(status, 10012, desc);
                break;

            case 10023:
                // Code 10001, matching the add-reminder success branch.
                MiaoElderLinstener addRemindLinstener = (MiaoElderLinstener) data;
                if (addRemindLinstener != null)
                    addRemindLinstener.onError(status, 10001, desc);
                break;

            case 10024:
                // Code 10004, matching the reminder-list success branch.
                MiaoElderDataLinstener getRemindLinstener = (MiaoElderDataLinstener) data;
                if (getRemindLinstener != null)
                    getRemindLinstener.onError(status, 10004, desc);
                break;

            case 10025:
                // Code 10002, matching the update-reminder success branch.
                MiaoElderLinstener updateRemindLinstener = (MiaoElderLinstener) data;
                if (updateRemindLinstener != null)
                    updateRemindLinstener.onError(status, 10002, desc);
                break;

            case 10026:
                // Code 10003, matching the delete-reminder success branch, including its getInt
                // failure path.
                MiaoElderLinstener deleteRemindLinstener = (MiaoElderLinstener) data;
                if (deleteRemindLinstener != null)
                    deleteRemindLinstener.onError(status, 10003, desc);
                break;

            case 10027:
                // Code 10005, matching the daily-report success branch.
                MiaoElderDataLinstener getReportLinstener = (MiaoElderDataLinstener) data;
                if (getReportLinstener != null)
                    getReportLinstener.onError(status, 10005, desc);
                break;

            case 10028:
                // Code 10006 again, matching the wear-info success branch and shared with
                // add-contact.
                MiaoElderDataLinstener getWearLinstener = (MiaoElderDataLinstener) data;
                if (getWearLinstener != null)
                    getWearLinstener.onError(status, 10006, desc);
                break;

            case 10035:
                // Code 10009, matching the position success branch.
                MiaoElderDataLinstener getPositionLinstener = (MiaoElderDataLinstener) data;
                if (getPositionLinstener != null)
                    getPositionLinstener.onError(status, 10009, desc);
                break;

            case 10036:
                // Code 10010, matching the alert success branch.
                MiaoElderDataLinstener getAlerLinstener = (MiaoElderDataLinstener) data;
                if (getAlerLinstener != null)
                    getAlerLinstener.onError(status, 10010, desc);
                break;

            case 10037:
                // Code 10011, matching the encourage success branch.
                MiaoElderLinstener encourageLinstener = (MiaoElderLinstener) data;
                if (encourageLinstener != null)
                    encourageLinstener.onError(status, 10011, desc);
                break;
        }
    }

    /**
     * Retry notifications produce no callback on the caller's listener, and tryNumber and maxRetry
     * are not read.
     */
    @Override
    public void onHttpResponseReTry(int tag, int subtag, int tryNumber, int maxRetry) {

    }
}
