package com.solmeza.multi.nativeprotocol;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import com.solmeza.multi.ble.BleManager;
import com.solmeza.multi.ble.SendLogListener;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.event.stat.EventStat;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativedatabase.DBHelper;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.UserDeivce;
import com.solmeza.multi.nativedatabase.Userinfos;
import com.solmeza.multi.presenter.HealthDataPresenter;
import com.solmeza.multi.presenter.SynchPresenter;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.BleScanTool;
import com.solmeza.multi.util.DebugLog;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.LogUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;
import com.solmeza.multi.util.XZip;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProtocolUtils {

    private SynchPresenter synchPresenter = new SynchPresenter();

    public void sendLog(final Context context, final SendLogListener listener) {

        /**
         * 开始打包日志
         */
        showMessage("发送本地log日志");
        // An old archive at the same path is deleted so the zip step writes a fresh file.
        File file = new File(Environment.getExternalStorageDirectory() + "/logzip");
        if (file.exists()) {
            file.delete();
        }

        try {
            XZip zip = new XZip();
            // The mail intent is built only after zipping finishes, so the attachment points at
            // the completed archive. The listener is told first, before the chooser opens.
            zip.OnZip(new XZip.Zip() {
                @Override
                public void onFinish() {
                    listener.onFinish();
                    String fileName = "android_log";// 邮件标题
                    String content = "日志";// 邮件内容

                    File sdcardDir = Environment.getExternalStorageDirectory();

                    File file = new File(sdcardDir, "logzip");

                    String[] reciver = new String[]{"logs@vendor.example"};

                    Intent myIntent = new Intent(Intent.ACTION_SEND);

                    myIntent.setType("message/rfc822");
                    myIntent.putExtra(Intent.EXTRA_EMAIL, reciver);
                    myIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
                    myIntent.putExtra(Intent.EXTRA_TEXT, content);
                    myIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    context.startActivity(Intent.createChooser(myIntent, "Select Application"));
                }
            });
            // Zips the whole log root folder into the single archive at the shared storage root.
            // Any failure is only printed and the listener is never called.
            zip.ZipFolder(LogUtil.APP_ROOT_PATH, Environment.getExternalStorageDirectory() + "/logzip");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加数据
     *
     * @param address 添加某一个userId的设置信息
     */
    public void addUserDeivce(String address) {

        showMessage("添加设备:" + address);
        // All devices are stored under user id 1. A MAC address is added only if no device row
        // exists yet or no stored row has the same address, so duplicates are skipped.
        if (!DBHelper.getInstance().isUserDeivceSaved(1)) {
            UserDeivce userDeivce = new UserDeivce();
            userDeivce.setUserId(1);
            userDeivce.setMacAddress(address);
            DBHelper.getInstance().addUserDeivce(userDeivce);
            DebugLog.d("addUserDeivce" + userDeivce.toString());
        } else {
            List<UserDeivce> userDeivces = DBHelper.getInstance().getAllUserDeivce(1);
            boolean isSave = false;
            for (int i = 0; i < userDeivces.size(); i++) {
                String s = userDeivces.get(i).getMacAddress();

                // Comparing on the stored address means a row with a null address would throw
                // here.
                if (s.equals(address)) {
                    isSave = true;
                }
            }

            if (!isSave) {
                UserDeivce userDeivce = new UserDeivce();
                userDeivce.setUserId(1);
                userDeivce.setMacAddress(address);
                DBHelper.getInstance().addUserDeivce(userDeivce);
            }
        }

    }

    /**
     * Defaults used when no user row exists: a 10000 step goal, 480 sleep minutes, 60 weight, 175
     * height, gender 0, and a birthday of 1 January 25 years before the current year, e.g. 1
     * January 1999 when the current year is 2024.
     */
    private Userinfos createDefaultUserInfos() {
        Userinfos userinfo = new Userinfos();
        userinfo.setUserId(1);
        userinfo.setUserName("");
        userinfo.setSportData(10000);
        userinfo.setSleepData(480);
        userinfo.setGender(0);
        userinfo.setWeight(60);
        userinfo.setHeight(175);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        userinfo.setYear(year - 25);//  如果没用生日则默认是当前的年份-25岁
        userinfo.setMonth(1);
        userinfo.setDay(1);
        return userinfo;
    }

    /**
     * 设置用户信息
     *
     * @param name   名字
     * @param year   年
     * @param month  月
     * @param day    日
     * @param weight 体重
     * @param height 身高
     * @param gender 性别
     */
    public int setUserinfo(String name, int year, int month, int day, int weight, int height,
                           int gender) {

        // When no connection exists nothing is saved or sent, and the value from isAvailable() is
        // returned instead of a send result.
        if (isConnectSuccess()) {
            // 1:检查表里存在的信息

            Userinfos userinfo = getUserinfos();
            userinfo.setUserName(name);
            userinfo.setYear(year);
            userinfo.setMonth(month);
            userinfo.setDay(day);
            userinfo.setWeight(weight);
            userinfo.setHeight(height);
            userinfo.setGender(gender);
            upDataUserInfo(userinfo);
            // The database copy was saved above with the weight as given; only the copy sent to
            // the device is scaled by 100, e.g. 60 becomes 6000. Moving this line above the save
            // would store the scaled value.
            userinfo.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            int protocolSetUserInfo = ProtocolSetCmd.getInstance().ProtocolSetUserInfo(userinfo);
            return protocolSetUserInfo;

        }

        showMessage("发送设置用户信息的命令失败");
        return isAvailable();
    }

    /**
     * 设置用户信息和目标
     *
     * @param name           名字
     * @param year           年
     * @param month          月
     * @param day            日
     * @param weight         体重
     * @param height         身高
     * @param gender         性别
     * @param sportSteps     步数目标
     * @param sportSleepTime 睡眠目标
     */
    public int setUserInfoAndGoal(String name, int year, int month, int day, int weight, int height,
                                  int gender, int sportSteps, int sportSleepTime) {

        // The flag is set before the profile is saved or the command is sent, so it is already
        // true even if the send fails.
        if (isConnectSuccess()) {
            // 1:检查表里存在的信息
            BleSharedPreferences.getInstance().setUserInfoAndGoal(true);

            Userinfos userinfo = getUserinfos();
            userinfo.setUserName(name);
            userinfo.setYear(year);
            userinfo.setMonth(month);
            userinfo.setDay(day);
            userinfo.setWeight(weight);
            userinfo.setHeight(height);
            userinfo.setGender(gender);
            userinfo.setSportData(sportSteps);
            userinfo.setSleepData(sportSleepTime);
            upDataUserInfo(userinfo);
            // The goal and profile were saved with the unscaled weight; the device command
            // receives weight * 100, e.g. 72 becomes 7200. Keep this after the save so the stored
            // record stays in plain units.
            userinfo.setWeight(weight * 100);
            showMessage("发送设置用户信息的命令");
            int protocolSetUserInfo = ProtocolSetCmd.getInstance().ProtocolSetUserInfo(userinfo);
            return protocolSetUserInfo;

        }

        showMessage("发送设置用户信息的命令失败====>>>");
        return isAvailable();
    }

    /**
     * A null profile is ignored; the command's result code is dropped.
     */
    public void setUserinfo(Userinfos userinfo) {
        if (userinfo != null) {
            setUserinfo(userinfo.getUserName(), userinfo.getYear(), userinfo.getMonth(),
                    userinfo.getDay(), userinfo.getWeight(), userinfo.getHeight(),
                    userinfo.getGender());
        }
    }

    public void setUserInfoAndGoal(Userinfos userinfo) {
        if (userinfo != null) {
            setUserInfoAndGoal(userinfo.getUserName(), userinfo.getYear(), userinfo.getMonth(),
                    userinfo.getDay(), userinfo.getWeight(), userinfo.getHeight(),
                    userinfo.getGender(), userinfo.getSportData(), userinfo.getSleepData());
        }
    }

    /**
     * 获取用户信息
     */
    public Userinfos getUserinfos() {
        showMessage("获取用户信息");
        // Falls back to defaults when nothing is stored, so this never returns null. The defaults
        // are not written to the database here.
        Userinfos userinfo = DBHelper.getInstance().getUserInfo(1);
        if (userinfo != null) {
            return userinfo;
        }
        return createDefaultUserInfos();
    }

    /**
     * 更新用户的信息
     */
    public void upDataUserInfo(Userinfos userinfos) {

        showMessage("更新用户信息 = " + userinfos.toString());
        DBHelper.getInstance().upDataUserInfo(userinfos);
    }

    private void deleteUserInfo() {
        Userinfos userInfo = DBHelper.getInstance().getUserInfo(1);
        if (userInfo != null) {
            DBHelper.getInstance().deleteUserInfo(1);
        }
    }

    public void setISyncHealthDataInter(ISyncHealthDataInter syncHealthDataListener) {
        HealthDataPresenter.getInstance().setISyncHealthDataInter(syncHealthDataListener);
    }

    public boolean getSyncActivityDataStatus() {
        showMessage("获取同步状态");
        return Protocol.getInstance().getSyncActivityDataStatus();
    }

    public int StartSyncConfigInfo() {
        DebugLog.d("PROTOCOL ===> 同步配置信息");
        if (isConnectSuccess()) {
            int startSyncConfigInfo = Protocol.getInstance().StartSyncConfigInfo();
            // Any result other than SUCCESS is reported as a sync failure with the raw code, and
            // the code is still returned to the caller.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(startSyncConfigInfo)) {
                EventStat.onSyncFailed("sync_config", "error:" + startSyncConfigInfo);
            }
            return startSyncConfigInfo;
        } else {
            return isAvailable();
        }
    }

    public void firstStartSyncHealthData() {
        showMessage("第一次同步数据");
        synchPresenter.firstStartSyncHealthData();
    }

    /**
     * 获取同步历史运动数据
     */
    public void StartSyncHealthData() {
        showMessage("同步健康数据");
        synchPresenter.startSyncHealthData();
    }


    public List<SportData> getSportDataByDate(int year, int month, int day) {
        showMessage("根据日期获取运动数据" + "year=" + year + "month=" + month + "day=" + day);
        List<ActivityData> activityDataByDay = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        // Returns null when the day has no rows. Each stored JSON string is parsed as it stands,
        // so every row yields one entry, including those with zero date fields.
        if (activityDataByDay != null && activityDataByDay.size() > 0) {
            List<SportData> sportDataList = new ArrayList<>();
            for (int i = 0; i < activityDataByDay.size(); i++) {
                String activityData = activityDataByDay.get(i).getActivityData();
                SportData sportData = (SportData) GsonUtil.analysisJsonToObject(activityData, SportData.class);
                sportDataList.add(sportData);
            }
            return sportDataList;
        }
        return null;
    }


    /**
     * 更新运动数据是否已经上传
     */
    public void upDateSportDataIsUpLoad(long time, boolean isUpLoad) {
        ActivityData activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
        if (activityDataByDate != null) {
            // The stored JSON is parsed, its upload flag changed and written back through the
            // delete-then-insert update; nothing happens when no record exists for this time.
            SportData sportData = (SportData) GsonUtil.analysisJsonToObject(activityDataByDate.getActivityData(), SportData.class);
            sportData.setUpLoad(isUpLoad);
            String json = GsonUtil.toJson(sportData);
            activityDataByDate.setActivityData(json);
            updateActivityData(activityDataByDate);
        }
    }

    /**
     * 根据日期获取运动数据是否已经上传
     */
    public boolean isSportDataUpLoad(long time) {
        ActivityData activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), time);
        if (activityDataByDate != null) {
            SportData sportData = (SportData) GsonUtil.analysisJsonToObject(activityDataByDate.getActivityData(), SportData.class);
            return sportData.isUpLoad();
        }
        return false;
    }

    /**
     * 是否支持TimeLine
     */
    public boolean isSupportTimeLine() {
        FunctionInfos functionInfos = getFunctionInfosByDb();
        if (functionInfos != null) {
            return functionInfos.isTimeLine();
        }
        return false;
    }

    /**
     * 同步活动数据
     */
    public void startSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            int startSyncActivityData = Protocol.getInstance().startSyncActivityData();
            // Failures are only reported; the caller gets no result from this method.
            if (ProtocolError.SUCCESS != ProtocolError.valueOf(startSyncActivityData)) {
                EventStat.onSyncFailed("sync_activity", "error:" + startSyncActivityData);
            }
        }
    }

    /**
     * 停止同步活动数据
     */
    public void stopSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("停止同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            Protocol.getInstance().stopSyncActivityData();
        }
    }

    /**
     * 一键同步活动数据
     */
    public int oneKeyStartSyncActivityData() {
        if (isConnectSuccess()) {
            showMessage("一键同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            // The one-key flag is stored before the count request, so it stays true even when that
            // request fails.
            BleSharedPreferences.getInstance().setOneKeyStartSyncActivityData(true);
            return setGetActivityCount();
        } else {
            showMessage("一键同步活动数据失败", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }


    public int setGetActivityCount() {

        if (isConnectSuccess()) {
            showMessage("设置获取活动总数命令", MessageType.TYPE_SYNC_HEALTH);
            // One-key sync starts by asking the device for the activity count; the returned code
            // comes from writing that JSON command.
            return writeJsonData(ProtocolEvt.JSON_GET_ACTIVITY_COUNT);
        } else {
            showMessage("设置获取活动总数命令失败", MessageType.TYPE_SYNC_HEALTH);
            return isAvailable();
        }
    }


    /**
     * Held only in memory on this instance, so it is lost when the object is recreated; 0 until
     * set.
     */
    private long mActivityDataTime;

    /**
     * 保存时间戳
     */
    public void setActivityDataTime(long activityDataTime) {
        this.mActivityDataTime = activityDataTime;
    }

    public long getActivityDataTime() {
        showMessage("mActivityDataTime=" + mActivityDataTime);
        return mActivityDataTime;
    }

    /**
     * 添加活动数据
     */
    private void addActivityData(ActivityData activityData) {
        if (activityData == null) {
            return;
        }
        showMessage("添加一条活动数据");
        DBHelper.getInstance().addActivityData(activityData);
    }


    /**
     * 添加活动数据
     */
    public void addActivityData(SportData sportData) {
        if (sportData == null) {
            return;
        }
        ActivityData activityData = new ActivityData();
        activityData.setDId(getBindId());
        activityData.setDate(sportData.getDate());
        String json = GsonUtil.toJson(sportData);
        activityData.setActivityData(json);
        addActivityData(activityData);
    }

    /**
     * 删除指定时间戳的活动数据
     */
    public void deleteActivityData(long data) {
        showMessage("删除一条活动数据");
        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), data);
    }

    /**
     * 删除一天的数据
     */
    public void deleteActivityDataByDay(int year, int month, int day) {
        showMessage("删除指定日期的活动数据");
        // The day is cleared by deleting every record between the start and end stamps of that
        // date for the bound device.
        long dateToStampStart = TimeUtils.getDateToStampStart(year, month, day);
        long dateToStampEnd = TimeUtils.getDateToStampEnd(year, month, day);

        DBHelper.getInstance().deleteActivityDataByDate(getBindId(), dateToStampStart, dateToStampEnd);
    }

    /**
     * 更新活动数据
     */
    private void updateActivityData(ActivityData activityData) {

        if (activityData == null) {
            return;
        }
        showMessage("更新活动数据");
        // An update is a delete followed by an insert keyed on the record's date, so the old row
        // must go first or the same timestamp would be stored twice.
        deleteActivityData(activityData.getDate());
        addActivityData(activityData);
    }

    /**
     * 更新活动数据，isUpDate为false时只删除
     */
    private void updateActivityData(ActivityData activityData, boolean isUpDate) {
        if (activityData == null) {
            return;
        }
        showMessage("更新活动数据");
        deleteActivityData(activityData.getDate());
        if (isUpDate) {
            addActivityData(activityData);
        }
    }

    /**
     * 更新活动数据
     */
    public void updateActivityData(SportData sportData) {
        if (sportData == null) {
            return;
        }
        showMessage("更新活动数据");

        // The row is removed by the SportData date and then rebuilt from the same object, so the
        // stored record always takes the current bound device id.
        deleteActivityData(sportData.getDate());
        addActivityData(sportData);
    }

    /**
     * 获取活动数据
     */
    public ActivityData getActivityData(long data) {
        showMessage("获取活动数据ActivityData,time = " + data);
        return DBHelper.getInstance().getActivityDataByDate(getBindId(), data);
    }

    /**
     * 获取活动数据
     */
    public SportData getSportDataData(long data) {
        showMessage("获取活动数据SportData,time = " + data);
        ActivityData activityData = getActivityData(data);
        if (activityData != null) {
            return (SportData) GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
        }
        return null;
    }

    private List<SportData> getSportDataList(List<ActivityData> list) {
        // A null or empty query result gives null, not an empty list; callers must check for null.
        if (list == null || list.size() <= 0) {
            return null;
        }
        List<SportData> sportDataList = new ArrayList<>();
        for (ActivityData sport : list) {
            SportData sportData = (SportData) GsonUtil.analysisJsonToObject(sport.getActivityData(), SportData.class);
            // Records whose year, month or day is zero are dropped, so the returned list can be
            // empty even when the database returned rows.
            if (sportData.getYear() != 0 && sportData.getMonth() != 0 && sportData.getDay() != 0) {
                sportDataList.add(sportData);
            }
        }
        return sportDataList;
    }

    /**
     * 获取所有活动数据
     */
    public List<SportData> getAllActivityData() {
        showMessage("获取所有活动数据");
        List<ActivityData> allActivityData = DBHelper.getInstance().getAllActivityData(getBindId());
        return getSportDataList(allActivityData);
    }

    /**
     * 获取年活动数据
     */
    public List<SportData> getActivityDataByYear(int year) {
        showMessage("获取年活动数据");
        List<ActivityData> activityDataByYear = DBHelper.getInstance().getActivityDataByYear(getBindId(), year);
        return getSportDataList(activityDataByYear);
    }

    /**
     * 获取月活动数据
     */
    public List<SportData> getActivityDataByMonth(int year, int month) {
        showMessage("获取月活动数据");
        List<ActivityData> activityDataByMonth = DBHelper.getInstance().getActivityDataByMonth(getBindId(), year, month);
        return getSportDataList(activityDataByMonth);
    }

    /**
     * 获取周活动数据
     */
    public List<SportData> getActivityDataByWeek(int weeksAgo) {
        showMessage("获取周活动数据");
        // Passes 0 as the third argument, so the one-argument form is the two-argument form with
        // weeksAgo as its first value.
        List<ActivityData> activityDataByWeek = DBHelper.getInstance().getActivityDataByWeek(getBindId(), weeksAgo, 0);
        return getSportDataList(activityDataByWeek);
    }

    /**
     * 获取周活动数据
     */
    public List<SportData> getActivityDataByWeek(int Begin, int weeksAgo) {
        showMessage("获取周活动数据");
        List<ActivityData> activityDataByWeek = DBHelper.getInstance().getActivityDataByWeek(getBindId(), Begin, weeksAgo);
        return getSportDataList(activityDataByWeek);
    }

    /**
     * 获取日活动数据
     */
    public List<SportData> getActivityDataByDay(int year, int month, int day) {
        showMessage("获取日活动数据");
        List<ActivityData> activityDataByDay = DBHelper.getInstance().getActivityDataByDay(getBindId(), year, month, day);
        return getSportDataList(activityDataByDay);
    }

    /**
     * 获取日活动数据
     */
    public List<SportData> getActivityDataByDate(long startTime, long endTime) {
        showMessage("获取日活动数据");
        List<ActivityData> activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), startTime, endTime);
        return getSportDataList(activityDataByDate);
    }

    /**
     * 获取单次活动数据
     */
    public SportData getActivityDataByDate(long date) {
        showMessage("获取单次活动数据");
        ActivityData activityDataByDate = DBHelper.getInstance().getActivityDataByDate(getBindId(), date);
        // An empty stored string is treated like a missing record and returns null instead of
        // being parsed.
        if (activityDataByDate != null && !TextUtils.isEmpty(activityDataByDate.getActivityData())) {
            return (SportData) GsonUtil.analysisJsonToObject(activityDataByDate.getActivityData(), SportData.class);
        }
        return null;
    }


    enum SwitchStatus {
        START,
        ING,
        PAUSE,
        RESTORE,
        END
    }

    /**
     * Used by getSwitchStatus to reach the location service; it is never assigned in this class,
     * so that call needs it set first.
     */
    private Context context;

    /**
     * Builds a text summary: who started the exchange, its phase, Bluetooth on or off, connection
     * state and GPS provider state.
     */
    private StringBuilder getSwitchStatus(boolean isApp, SwitchStatus status) {
        StringBuilder builder = new StringBuilder();

        if (isApp) {
            builder.append("\napp发起的交换运动运动");
        } else {
            builder.append("\n手环发起的交换运动运动");
        }

        switch (status) {
            case START:
                builder.append("开始");
                break;
            case ING:
                builder.append("进行中");
                break;
            case PAUSE:
                builder.append("暂停");
                break;
            case RESTORE:
                builder.append("恢复");
                break;
            case END:
                builder.append("结束");
                break;
        }

        builder.append("\n蓝牙状态:" + (BleScanTool.getInstance().isBluetoothOpen() ? "开启" : "关闭"));
        builder.append("\n蓝牙连接状态:" + (BleManager.getInstance().isDeviceConnected() ? "连接" : "断开"));

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        builder.append("\nGPS状态:" + (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? "关闭" : "开启"));

        return builder;
    }
}
