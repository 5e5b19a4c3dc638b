/*
 * Turns JSON health replies from a band into stored database records and pushes the results to
 * listeners. It handles four kinds of data: daily sport, sleep, heart rate and blood pressure.
 * Each handler parses the JSON with GsonUtil and builds a summary record plus its timed items. It
 * replaces that date's stored rows through ProtocolUtils and then notifies every ProtocalCallBack
 * registered on Protocol. For today's data on a band with segmented sync, the sport, heart-rate
 * and blood-pressure handlers add to running offset indexes in BleSharedPreferences. They also
 * keep earlier items, where the full-day path would delete them. Sync progress and completion go
 * to one ISyncHealthDataInter through the inherited mHandler.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.ble.ProtocalCallBack;
import com.solmeza.multi.entity.HealthBloodPressedReply;
import com.solmeza.multi.entity.HealthHeartRateReply;
import com.solmeza.multi.entity.HealthSleepReply;
import com.solmeza.multi.entity.HealthSportReply;
import com.solmeza.multi.inter.ISyncHealthDataInter;
import com.solmeza.multi.nativedatabase.FunctionInfos;
import com.solmeza.multi.nativedatabase.HealthBloodPressed;
import com.solmeza.multi.nativedatabase.HealthBloodPressedAndItems;
import com.solmeza.multi.nativedatabase.HealthBloodPressedItem;
import com.solmeza.multi.nativedatabase.HealthHeartRate;
import com.solmeza.multi.nativedatabase.HealthHeartRateAndItems;
import com.solmeza.multi.nativedatabase.HealthHeartRateItem;
import com.solmeza.multi.nativedatabase.HealthSport;
import com.solmeza.multi.nativedatabase.HealthSportAndItems;
import com.solmeza.multi.nativedatabase.HealthSportItem;
import com.solmeza.multi.nativedatabase.healthSleep;
import com.solmeza.multi.nativedatabase.healthSleepAndItems;
import com.solmeza.multi.nativedatabase.healthSleepItem;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One shared instance holds the blood-pressure invalid-data flag and the progress listener across
 * calls, so replies for one sync must reach the same object obtained from getInstance.
 */
public class HealthDataPresenter extends DataBasePresenter {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static HealthDataPresenter instance;
    /**
     * 经纬度分隔符
     */
    private static final String separators = ",";
    private static final String LATITUDE_SYMBOL = "N";
    private static final String LONGITUDE_SYMBOL = "E";
    // 同步健康数据的回调
    private ISyncHealthDataInter mISyncHealthDataInter;

    /**
     * Private, so getInstance is the only way to create the presenter.
     */
    private HealthDataPresenter() {
        super();
    }

    /**
     * Synchronized so two threads calling at once cannot each create their own instance and split
     * the shared state.
     */
    public static synchronized HealthDataPresenter getInstance() {
        if (null == instance) {
            instance = new HealthDataPresenter();
        }
        return instance;
    }

    /**
     * Reads the stored function info again on every call, so a change to the band's capabilities
     * applies to the next reply. With no stored info the answer is false, and the caller then
     * takes the full-day delete-and-rewrite path.
     */
    private boolean isSupportFastSync() {
        FunctionInfos functionInfos = ProtocolUtils.getInstance().getFunctionInfosByDb();
        boolean isSupportFastSync = false;
        if (functionInfos != null) {
            // 是否支持分段同步的
            isSupportFastSync = functionInfos.isFastSync();
        }

        ProtocolUtils.getInstance().showMessage("是否支持分段同步b = " + isSupportFastSync);

        return isSupportFastSync;
    }

    /**
     * Set when a blood-pressure reply carries the reserved offset 255. The reply is then dropped,
     * and the next stored reply gets 255 extra minutes added to its offset. The flag is cleared
     * once it has been used.
     */
    private boolean mInvalidData;

    /**
     * The list is shared with Protocol. Being a CopyOnWriteArrayList, each for-each loop below
     * walks a snapshot, so a listener can register or unregister during dispatch without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ProtocalCallBack> getCallBacks() {
        return Protocol.getInstance().getProtocalCallBack();
    }

    /**
     * 获取日期
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    private Date getDate(int year, int month, int day) {
        // Only the normal-time-format branch builds the date through GregorianCalendar. The other
        // branch uses the deprecated Date constructor, which counts years from 1900. Both take
        // month as 1-based input and pass month - 1.
        if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
            return new GregorianCalendar(year, month - 1, day).getTime();
        }
        return new Date(year - 1900, month - 1, day);
    }

    /**
     * Places an item offecTime minutes after midnight of the given day. Example: 75 gives hour 1,
     * minute 15, which is 01:15. Date's setters are lenient, so an offset of 1440 or more rolls
     * into the following day. A new Date is made for each call so that items do not share and
     * overwrite one mutable instance.
     */
    private Date getAfterHandleTime(Date date, int offecTime) {
        if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
            // 每条数据使用独立的Date，避免共用同一个对象
            Date handledDate = new Date(date.getTime());
            // 添加动态时间偏移
            handledDate.setHours(offecTime / 60);
            handledDate.setMinutes(offecTime % 60);
            return handledDate;
        }
        // Without the normal time format the day's Date comes back unchanged, so all of that day's
        // items share the same instance and carry no time of day.
        return date;
    }

    /**
     * 运动健康数据回调
     *
     * @param json
     */
    public void sportHealthDataReply(String json) {

        // An empty reply still notifies listeners, with nulls, so they can tell that this sport
        // step finished with no data.
        if (TextUtils.isEmpty(json)) {
            if (getCallBacks() != null) {
                for (ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onHealthSport(null, null);
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("同步运动健康数据json:" + json, MessageType.TYPE_SYNC_HEALTH);
            // The JSON maps straight onto HealthSportReply. Its items list is later written to the
            // database as it is, so those objects become the stored rows.
            HealthSportReply healthSportReplyData = GsonUtil.analysisJsonToObject(json, HealthSportReply.class);
            ProtocolUtils.getInstance().showMessage("同步运动健康数据items.sise()=" + (healthSportReplyData.getItems() == null ? 0 : healthSportReplyData.getItems().size()),
                    MessageType.TYPE_SYNC_HEALTH);
            ProtocolUtils.getInstance().showMessage("同步运动健康数据replyData:" + healthSportReplyData.toString(), MessageType.TYPE_SYNC_HEALTH);

            // A reply whose year, month and day are all 0 stores nothing. Listeners get the same
            // null pair as for an empty reply.
            if (healthSportReplyData.getYear() == 0 && healthSportReplyData.getMonth() == 0 && healthSportReplyData.getDay() == 0) {
                // 过滤掉掉年月日都是0的数据
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callBack : getCallBacks()) {
                        callBack.onHealthSport(null, null);
                    }
                }
                return;
            }

            Date newDate = getDate(healthSportReplyData.getYear(), healthSportReplyData.getMonth(), healthSportReplyData.getDay());
            ProtocolUtils.getInstance().showMessage("同步运动健康数据---设置前的date == " + newDate.toString(), MessageType.TYPE_SYNC_HEALTH);
            final HealthSport healthSport = new HealthSport();
            // Both the device id and the sport data id take the bound device id. This links the
            // summary to its items, which get the same value below.
            healthSport.setDId(ProtocolUtils.getInstance().getBindId());
            healthSport.setIsUpload(false);// 没有上传状态
            healthSport.setSportDataId(ProtocolUtils.getInstance().getBindId());
            healthSport.setYear(healthSportReplyData.getYear());
            healthSport.setMonth(healthSportReplyData.getMonth());
            healthSport.setDay(healthSportReplyData.getDay());
            healthSport.setTotalStepCount(healthSportReplyData.getTotalStepCount());

            healthSport.setTotalCalory(healthSportReplyData.getTotalCalory());
            healthSport.setTotalDistance(healthSportReplyData.getTotalDistance());
            healthSport.setTotalActiveTime(healthSportReplyData.getTotalActiveTime());
            healthSport.setStartTime(healthSportReplyData.getStartTime());
            healthSport.setTimeSpace(healthSportReplyData.getTimeSpace());
            healthSport.setDate(newDate);
            ProtocolUtils.getInstance().showMessage("同步运动健康数据，运动总数据data:" + healthSport.toString(), MessageType.TYPE_SYNC_HEALTH);
            // Deleting before adding leaves one summary per date, so re-syncing a day replaces its
            // summary instead of adding a duplicate.
            ProtocolUtils.getInstance().deleteHealthSportByDate(healthSportReplyData.getYear(), healthSportReplyData.getMonth(), healthSportReplyData.getDay());
            ProtocolUtils.getInstance().addHealthSport(healthSport);

            List<HealthSportItem> cacheList = null;

            // Both dates pass through the same TimeUtils format before parsing, so the check is
            // plain integer equality. Integer.parseInt throws NumberFormatException if that format
            // yields anything that is not a number.
            int nowDate = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
            int replyDataDate = Integer.parseInt(TimeUtils.getCurTimeFormat(healthSportReplyData.getYear(),
                    healthSportReplyData.getMonth(),
                    healthSportReplyData.getDay()));
            // Only today's data on a segmented-sync band keeps earlier items. Past days, and bands
            // without segmented sync, are rewritten in full from the reply.
            if (nowDate == replyDataDate && isSupportFastSync()) { // 判断当前同步的数据是否是今天
                // The stored offset grows by the incoming item count minus one. Example: offset 10
                // and 3 items give 12. A null items list adds nothing.
                int offsetIndex = BleSharedPreferences.getInstance().getSportOffsetIndex()
                        + (healthSportReplyData.getItems() == null ? 0 : healthSportReplyData.getItems().size() - 1);

                BleSharedPreferences.getInstance().setSportOffsetIndex(offsetIndex);
                // 同步今天的数据不删除想临的数据
                cacheList = ProtocolUtils.getInstance().getHealthSportItemByDay(healthSportReplyData.getYear(),
                        healthSportReplyData.getMonth(),
                        healthSportReplyData.getDay());
                if (cacheList != null && cacheList.size() > 0) {
                    // The last cached item is dropped before the incoming items are appended. The
                    // first incoming item therefore takes its position in the rebuilt list.
                    cacheList.remove(cacheList.size() - 1);
                }
            }
            ProtocolUtils.getInstance().showMessage("同步运动健康数据,当前的偏移值offset:" + BleSharedPreferences.getInstance().getSportOffsetIndex(),
                    MessageType.TYPE_SYNC_HEALTH);
            // Every item for the date is deleted here, cached ones included. Those cached items
            // are written back by the loop below together with the new ones.
            ProtocolUtils.getInstance().deleteHealthSportItemByDate(healthSportReplyData.getYear(), healthSportReplyData.getMonth(), healthSportReplyData.getDay());

            HealthSportAndItems items = new HealthSportAndItems(healthSport);
            items.items = new ArrayList<>();
            // With no incoming items nothing is re-added, even cached ones. The listeners then get
            // the summary with an empty item list.
            if (healthSportReplyData.getItems() != null && healthSportReplyData.getItems().size() > 0) {
                List<HealthSportItem> temList = new ArrayList<>();

                if (cacheList != null && cacheList.size() > 0) {
                    temList.addAll(cacheList);
                }

                if (healthSportReplyData.getItems() != null && healthSportReplyData.getItems().size() > 0) {
                    temList.addAll(healthSportReplyData.getItems());
                }

                if (temList.size() > 0) {
                    HealthSportItem item = null;
                    // Cached items come first, then incoming ones. Example: 3 kept cached and 3
                    // new make 6 items at 00:00, 00:15, and so on up to 01:15.
                    for (int i = 0; i < temList.size(); i++) {
                        item = temList.get(i);
                        item.setIsUpload(false);// 没有上传状态
                        // Times come from list position, not from the device. Each index is a
                        // 15-minute slot, so index 4 becomes 60 minutes, 01:00.
                        item.setDate(getAfterHandleTime(newDate, i * 15));
                        item.setSportDataId(ProtocolUtils.getInstance().getBindId());
                        items.items.add(item);
                        ProtocolUtils.getInstance().addHealthSportItem(item);
                        ProtocolUtils.getInstance().showMessage("第" + (i + 1) + "条数据，同步运动健康数据" + "item.toString():" + item.toString(), MessageType.TYPE_SYNC_HEALTH);
                    }
                }
            }
            // Unlike the heart-rate handler, the sport handler calls listeners directly on the
            // caller's thread rather than through mHandler.
            if (getCallBacks() != null) {
                for (ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onHealthSport(healthSport, items);
                }
            }
        }
    }

    /**
     * 日常中睡眠健康数据
     *
     * @param json
     */
    public void sleepHealthDataReply(String json) {
        // An empty reply notifies listeners with nulls, the same as the sport handler.
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("同步睡眠健康数据json为空", MessageType.TYPE_SYNC_HEALTH);
            if (getCallBacks() != null) {
                for (ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onSleepData(null, null);
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("同步睡眠健康数据json:" + json, MessageType.TYPE_SYNC_HEALTH);
            HealthSleepReply healthSleepReplyData = GsonUtil.analysisJsonToObject(json, HealthSleepReply.class);

            ProtocolUtils.getInstance().showMessage("同步睡眠健康数据items.sise()=" + (healthSleepReplyData.getItems() == null ? 0 : healthSleepReplyData.getItems().size())
                    + ",睡眠健康数据回调replyData = " + healthSleepReplyData.toString(), MessageType.TYPE_SYNC_HEALTH);
            ProtocolUtils.getInstance().showMessage("同步睡眠健康数据replyData:" + healthSleepReplyData.toString(), MessageType.TYPE_SYNC_HEALTH);
            // 过滤掉掉年月日都是0的数据
            if (healthSleepReplyData.getYear() == 0 && healthSleepReplyData.getMonth() == 0 && healthSleepReplyData.getDay() == 0) {
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callBack : getCallBacks()) {
                        callBack.onSleepData(null, null);
                    }
                }
                return;
            }

            // Sleep has no fast-sync branch, so each reply replaces both the day's summary and all
            // of its items.
            Date date = getDate(healthSleepReplyData.getYear(), healthSleepReplyData.getMonth(), healthSleepReplyData.getDay());
            final healthSleep healthSleep = new healthSleep();
            healthSleep.setDId(ProtocolUtils.getInstance().getBindId()); // 设置设备唯一id
            healthSleep.setIsUpload(false);// 没有上传状态
            healthSleep.setSleepDataId(ProtocolUtils.getInstance().getBindId());
            healthSleep.setYear(healthSleepReplyData.getYear());
            healthSleep.setMonth(healthSleepReplyData.getMonth());
            healthSleep.setDay(healthSleepReplyData.getDay());
            healthSleep.setSleepEndedTimeH(healthSleepReplyData.getSleepEndedTimeH());

            healthSleep.setSleepEndedTimeM(healthSleepReplyData.getSleepEndedTimeM());
            healthSleep.setTotalSleepMinutes(healthSleepReplyData.getTotalSleepMinutes());
            healthSleep.setLightSleepCount(healthSleepReplyData.getLightSleepCount());
            healthSleep.setDeepSleepCount(healthSleepReplyData.getDeepSleepCount());
            healthSleep.setAwakeCount(healthSleepReplyData.getAwakeCount());

            healthSleep.setLightSleepMinutes(healthSleepReplyData.getLightSleepMinutes());
            healthSleep.setDeepSleepMinutes(healthSleepReplyData.getDeepSleepMinutes());
            healthSleep.setDate(date);
            ProtocolUtils.getInstance().showMessage("同步睡眠健康数据replyData:" + healthSleepReplyData.toString(), MessageType.TYPE_SYNC_HEALTH);
            // The summary is deleted and re-added by date, so one summary per day is kept.
            ProtocolUtils.getInstance().deleteHealthSleepByDate(healthSleepReplyData.getYear(), healthSleepReplyData.getMonth(), healthSleepReplyData.getDay());
            ProtocolUtils.getInstance().addHealthSleep(healthSleep);

            // The items are removed before any are added. A reply with no items therefore leaves
            // the day with none.
            ProtocolUtils.getInstance().deleteHealthSleepItemByDate(healthSleepReplyData.getYear(), healthSleepReplyData.getMonth(), healthSleepReplyData.getDay());
            healthSleepAndItems items = new healthSleepAndItems(healthSleep);
            items.items = new ArrayList<>();
            if (healthSleepReplyData.getItems() != null && healthSleepReplyData.getItems().size() > 0) {
                List<healthSleepItem> list = healthSleepReplyData.getItems();
                if (list != null && list.size() > 0) {
                    healthSleepItem currentItem = null;
                    // Each item's offsetMinute counts from the previous item, not from midnight,
                    // so the offsets add up. Example: offsets 30 then 45 give 00:30 and then
                    // 01:15.
                    int offsetTime = 0;
                    for (int i = 0; i < list.size(); i++) {
                        currentItem = list.get(i);
                        currentItem.setIsUpload(false);
                        offsetTime += currentItem.getOffsetMinute();
                        // The running total goes to getAfterHandleTime. Totals of 1440 or more
                        // therefore land on the next calendar day.
                        currentItem.setDate(getAfterHandleTime(date, offsetTime));
                        currentItem.setSleepDataId(ProtocolUtils.getInstance().getBindId());
                        items.items.add(currentItem);
                        ProtocolUtils.getInstance().addHealthSleepItem(currentItem);
                        ProtocolUtils.getInstance().showMessage("第" + (i + 1) + "条数据，同步睡眠健康数据" + "item.toString():" + currentItem.toString(), MessageType.TYPE_SYNC_HEALTH);
                    }
                }
            }
            if (getCallBacks() != null) {
                for (ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onSleepData(healthSleep, items);
                }
            }
        }

    }

    /**
     * 心率
     *
     * @param json
     */
    public void heartRateHealthDataReply(String json) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("同步心率健康数据json为空", MessageType.TYPE_SYNC_HEALTH);

            // The heart-rate handler posts every listener call, even the empty case, through the
            // inherited mHandler, so listeners run on that handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (ProtocalCallBack callBack : getCallBacks()) {
                            callBack.onHealthHeartRate(null, null);
                        }
                    }
                }
            });
        } else {
            ProtocolUtils.getInstance().showMessage("同步心率健康数据json:" + json, MessageType.TYPE_SYNC_HEALTH);
            HealthHeartRateReply healthHeartRateReplyData = GsonUtil.analysisJsonToObject(json, HealthHeartRateReply.class);
            ProtocolUtils.getInstance().showMessage("同步心率健康数据items.sise()=" + (healthHeartRateReplyData.getItems() == null ? 0 : healthHeartRateReplyData.getItems().size()), MessageType.TYPE_SYNC_HEALTH);
            ProtocolUtils.getInstance().showMessage("同步心率健康数据replyData = " + healthHeartRateReplyData.toString(), MessageType.TYPE_SYNC_HEALTH);

            if (healthHeartRateReplyData.getYear() == 0 && healthHeartRateReplyData.getMonth() == 0 && healthHeartRateReplyData.getDay() == 0) {
                // 过滤掉掉年月日都是0的数据
                if (getCallBacks() != null) {
                    for (ProtocalCallBack callBack : getCallBacks()) {
                        callBack.onHealthHeartRate(null, null);
                    }
                }
                return;
            }

            Date newDate = getDate(healthHeartRateReplyData.getYear(), healthHeartRateReplyData.getMonth(), healthHeartRateReplyData.getDay());
            // A stored record for the day is reused, so its fields carry into the rewritten row
            // unless the steps below overwrite them.
            HealthHeartRate data = ProtocolUtils.getInstance().getHeartRate(newDate);
            ProtocolUtils.getInstance().showMessage("同步心率健康数据---replyData.getStartTime()=" + healthHeartRateReplyData.getStartTime(), MessageType.TYPE_SYNC_HEALTH);
            // A new record takes the silent heart rate and start time from the reply. An existing
            // record keeps its own silent heart value.
            if (data == null) {
                // 如果当前这个时间没有心率数据，添加新的心率数据
                ProtocolUtils.getInstance().showMessage("同步心率健康数据---添加心率数据====data == null", MessageType.TYPE_SYNC_HEALTH);
                data = new HealthHeartRate();
                data.setDId(ProtocolUtils.getInstance().getBindId());// 设置设备id
                data.setIsUpload(false); // 没有上传状态
                data.setRateDataId(ProtocolUtils.getInstance().getBindId());
                data.setYear(healthHeartRateReplyData.getYear());
                data.setMonth(healthHeartRateReplyData.getMonth());
                data.setDay(healthHeartRateReplyData.getDay());
                data.setSilentHeart(healthHeartRateReplyData.getSilentHeart());
                data.setStartTime(healthHeartRateReplyData.getStartTime());
            } else {
                ProtocolUtils.getInstance().showMessage("同步心率健康数据---添加心率数据====data is not null", MessageType.TYPE_SYNC_HEALTH);
                if (data.getStartTime() == 0 && Math.abs(healthHeartRateReplyData.getStartTime() - data.getStartTime()) > 5) {
                    // 换算成分钟看开始时间相差不能超过五分钟
                    ProtocolUtils.getInstance().showMessage("同步心率健康数据---判断data.getStartTime()===="
                            + data.getStartTime()
                            + ",replyData.getStartTime()===" + healthHeartRateReplyData.getStartTime(), MessageType.TYPE_SYNC_HEALTH);
                    // 如果当前时间有了，需要更新
                    data.setStartTime(healthHeartRateReplyData.getStartTime());
                }
            }

            ProtocolUtils.getInstance().showMessage("同步心率健康数据---测试StartTime---data.getStartTime()=" + data.getStartTime(), MessageType.TYPE_SYNC_HEALTH);

            // The zone thresholds and minutes always come from the latest reply, whether the
            // record was new or loaded.
            data.setBurn_fat_threshold(healthHeartRateReplyData.getBurn_fat_threshold());
            data.setAerobic_threshold(healthHeartRateReplyData.getAerobic_threshold());
            data.setLimit_threshold(healthHeartRateReplyData.getLimit_threshold());

            data.setBurn_fat_mins(healthHeartRateReplyData.getBurn_fat_mins());
            data.setAerobic_mins(healthHeartRateReplyData.getAerobic_mins());
            data.setLimit_mins(healthHeartRateReplyData.getLimit_mins());
            data.setDate(newDate);

            ProtocolUtils.getInstance().showMessage("同步心率健康数据data.toString():" + data.toString(), MessageType.TYPE_SYNC_HEALTH);
            // The loaded record is deleted and added again, so the day keeps a single heart-rate
            // summary.
            ProtocolUtils.getInstance().deleteHeartRateByDate(healthHeartRateReplyData.getYear(), healthHeartRateReplyData.getMonth(), healthHeartRateReplyData.getDay());
            ProtocolUtils.getInstance().addHealthRate(data);

            int nowDate = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
            int replyDataDate = Integer.parseInt(TimeUtils.getCurTimeFormat(healthHeartRateReplyData.getYear(), healthHeartRateReplyData.getMonth(),
                    healthHeartRateReplyData.getDay()));

            // For today on a segmented-sync band, the offset index grows by the full item count,
            // and stored items are kept so the new ones add to them. Any other case deletes the
            // day's items first.
            if (nowDate == replyDataDate && isSupportFastSync()) { // 判断当前同步的数据是否是今天
                int offsetIndex = BleSharedPreferences.getInstance().getHeartRateOffsetIndex()
                        + (healthHeartRateReplyData.getItems() == null ? 0 : healthHeartRateReplyData.getItems().size());
                BleSharedPreferences.getInstance().setHeartRateOffsetIndex(offsetIndex);
            } else {
                ProtocolUtils.getInstance().deleteHeartRateItemByDate(healthHeartRateReplyData.getYear(),
                        healthHeartRateReplyData.getMonth(), healthHeartRateReplyData.getDay());
            }
            ProtocolUtils.getInstance().showMessage("同步心率健康数据,当前的偏移值offset:" + BleSharedPreferences.getInstance().getHeartRateOffsetIndex(),
                    MessageType.TYPE_SYNC_HEALTH);

            final HealthHeartRateAndItems heartRateDataItem = new HealthHeartRateAndItems(data);
            int offsetTime = 0;
            // For today in the normal time format, the offsets of items already stored for the day
            // are added up first. New items then continue after them. Example: stored offsets 10
            // and 5 give 15, so a new item with offset 5 lands at 00:20.
            if (nowDate == replyDataDate) {
                if (ProtocolUtils.getInstance().isIsShowNormalTimeFormat()) {
                    List<HealthHeartRateItem> list = ProtocolUtils.getInstance().getHeartRateItems(newDate);
                    // 计算偏移时间
                    if (list != null && list.size() > 0) {
                        for (HealthHeartRateItem item : list) {
                            offsetTime += item.getOffsetMinute();
                        }
                    }
                }
            }

            heartRateDataItem.items = new ArrayList<>();
            if (healthHeartRateReplyData.getItems() != null && healthHeartRateReplyData.getItems().size() > 0) {
                List<HealthHeartRateItem> list = healthHeartRateReplyData.getItems();
                if (list != null && list.size() > 0) {
                    HealthHeartRateItem currentItem = null;
                    for (int i = 0; i < list.size(); i++) {
                        currentItem = list.get(i);
                        currentItem.setRateDataId(ProtocolUtils.getInstance().getBindId());
                        // Offsets add up from the previous item, starting from the stored total
                        // worked out above.
                        offsetTime += currentItem.getOffsetMinute();
                        currentItem.setDate(getAfterHandleTime(newDate, offsetTime));
                        heartRateDataItem.items.add(currentItem);
                        ProtocolUtils.getInstance().addHealthRateItem(currentItem);
                        ProtocolUtils.getInstance().showMessage("第" + (i + 1) + "条数据，同步心率健康数据" + "item.toString():" + currentItem.toString(),
                                MessageType.TYPE_SYNC_HEALTH);
                    }
                }

            }
            final HealthHeartRate finalData = data;
            // finalData is a final copy of data, because the anonymous Runnable can only capture
            // final or effectively final locals.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (ProtocalCallBack callBack : getCallBacks()) {
                            callBack.onHealthHeartRate(finalData, heartRateDataItem);
                        }
                    }
                }
            });

        }
    }

    /**
     * 血压
     *
     * @param json
     */
    public void bloodPressedHealthDataReply(String json) {
        if (TextUtils.isEmpty(json)) {
            ProtocolUtils.getInstance().showMessage("同步血压健康数据json为空", MessageType.TYPE_SYNC_HEALTH);
            if (getCallBacks() != null) {
                for (ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onBloodPressed(null, null);
                }
            }
        } else {
            ProtocolUtils.getInstance().showMessage("同步血压健康数据json:" + json, MessageType.TYPE_SYNC_HEALTH);
            // An offset of 255 is reserved. Such a reply is neither stored nor sent to listeners;
            // it only sets mInvalidData.
            HealthBloodPressedReply healthBloodPressedReplyData = GsonUtil.analysisJsonToObject(json, HealthBloodPressedReply.class);
            // 过滤掉掉保留字=255的数据
            if (healthBloodPressedReplyData.getMinute_offset() == 255) {
                // 如果是无效数据的时候，下次同步时要参与时间计算
                mInvalidData = true;
                // This return skips the callbacks, so listeners hear nothing for the reserved
                // reply.
                return;
            }
            ProtocolUtils.getInstance().showMessage("同步血压健康数据items.sise()=" + (healthBloodPressedReplyData.getItems() == null
                    ? 0 : healthBloodPressedReplyData.getItems().size()), MessageType.TYPE_SYNC_HEALTH);
            ProtocolUtils.getInstance().showMessage("同步血压健康数据replyData:" + healthBloodPressedReplyData.toString(),
                    MessageType.TYPE_SYNC_HEALTH);

            final HealthBloodPressed healthBloodPressed = new HealthBloodPressed();
            healthBloodPressed.setDId(ProtocolUtils.getInstance().getBindId()); // 设置设备id
            healthBloodPressed.setIsUpload(false);// 没有上传状态
            healthBloodPressed.setBloodPressedDataId(ProtocolUtils.getInstance().getBindId());
            healthBloodPressed.setYear(healthBloodPressedReplyData.getYear());
            healthBloodPressed.setMonth(healthBloodPressedReplyData.getMonth());
            healthBloodPressed.setDay(healthBloodPressedReplyData.getDay());
            healthBloodPressed.setMax_bp(healthBloodPressedReplyData.getMax_bp());

            if (mInvalidData) {
                // 无效数据的时间要参与下次时间计算
                ProtocolUtils.getInstance().showMessage("无效数据的时间要参与计算", MessageType.TYPE_SYNC_HEALTH);
                // After a reserved reply, 0xFF (255) minutes are added. Example: an offset of 30
                // becomes 285, which is stored as 04:45.
                healthBloodPressedReplyData.setMinute_offset(healthBloodPressedReplyData.getMinute_offset() + 0xFF);
                mInvalidData = false;
            }
            healthBloodPressed.setMinute_offset(healthBloodPressedReplyData.getMinute_offset());
            healthBloodPressed.setSleep_avg_bp(healthBloodPressedReplyData.getSleep_avg_bp());

            // The adjusted offset fixes the record's time of day. It is also the starting point
            // for the items' running offsets.
            final int minute_offset = healthBloodPressedReplyData.getMinute_offset();
            final int hour = minute_offset / 60;
            final int minute = minute_offset % 60;
            // GregorianCalendar is lenient by default, so an hour of 24 or more rolls into the
            // following day. This path does not check isIsShowNormalTimeFormat.
            Date newDate = new GregorianCalendar(healthBloodPressedReplyData.getYear(), healthBloodPressedReplyData.getMonth() - 1,
                    healthBloodPressedReplyData.getDay(), hour, minute, 0).getTime();

            healthBloodPressed.setDate(newDate);

            ProtocolUtils.getInstance().showMessage("同步血压健康数据data.toString() = " + healthBloodPressed.toString(), MessageType.TYPE_SYNC_HEALTH);
            // The delete uses the full date and time, not only year, month and day as the other
            // handlers do.
            ProtocolUtils.getInstance().deleteHealthBloodPressedByDate(newDate);
            ProtocolUtils.getInstance().addHealthBloodPressed(healthBloodPressed);

            int nowDate = Integer.parseInt(TimeUtils.getCurTimeFormat(new Date()));
            int replyDataDate = Integer.parseInt(TimeUtils.getCurTimeFormat(healthBloodPressedReplyData.getYear(), healthBloodPressedReplyData.getMonth(),
                    healthBloodPressedReplyData.getDay()));
            ProtocolUtils.getInstance().showMessage("判断是否历史数据, nowDate = " + nowDate + " , replyDataDate = " + replyDataDate,
                    MessageType.TYPE_SYNC_HEALTH);
            // For today on a segmented-sync band, the offset index grows by the item count and
            // stored items are kept. Any other case deletes items for the date with the flag false
            // before writing new ones.
            if (nowDate == replyDataDate && isSupportFastSync()) {
                int offsetIndex = BleSharedPreferences.getInstance().getBloodPressedOffsetIndex()
                        + (healthBloodPressedReplyData.getItems() == null ? 0 : healthBloodPressedReplyData.getItems().size());
                BleSharedPreferences.getInstance().setBloodPressedOffsetIndex(offsetIndex);
            } else {
                // 历史数据直接做全量同步，所以要做删除
                ProtocolUtils.getInstance().deleteHealthBloodPressedItemByDate(newDate, false);
            }

            ProtocolUtils.getInstance().showMessage("同步血压健康数据,当前的偏移值offset:" + BleSharedPreferences.getInstance().getBloodPressedOffsetIndex(),
                    MessageType.TYPE_SYNC_HEALTH);
            final HealthBloodPressedAndItems items = new HealthBloodPressedAndItems(healthBloodPressed);
            items.items = new ArrayList<>();
            if (healthBloodPressedReplyData.getItems() != null
                    && healthBloodPressedReplyData.getItems().size() > 0) {
                List<HealthBloodPressedItem> list = healthBloodPressedReplyData.getItems();
                if (list != null && list.size() > 0) {
                    HealthBloodPressedItem currentItem = null;
                    // Item times add up from the summary's offset. Example: offset 60 with item
                    // offsets 10 and 20 gives 01:10 and then 01:30.
                    int offsetTime = minute_offset;
                    for (int i = 0; i < list.size(); i++) {
                        currentItem = list.get(i);
                        currentItem.setIsUpload(false);// 没有上传状态
                        offsetTime += currentItem.getOffset();
                        Date date = new GregorianCalendar(healthBloodPressedReplyData.getYear(),
                                healthBloodPressedReplyData.getMonth() - 1,
                                healthBloodPressedReplyData.getDay(),
                                offsetTime / 60,
                                offsetTime % 60, 0).getTime();
                        // Each item is marked as coming from the device, with is_app_save false,
                        // and as not yet uploaded.
                        currentItem.setDate(date); // 计算想对于的日期
                        currentItem.setIs_app_save(false);
                        currentItem.setBloodPressedDataItemId(ProtocolUtils.getInstance().getBindId());
                        items.items.add(currentItem);
                        ProtocolUtils.getInstance().addHealthBloodPressedItem(currentItem);
                        ProtocolUtils.getInstance().showMessage("第" + (i + 1) + "条数据，同步血压健康数据" + "item.toString():" + currentItem.toString(),
                                MessageType.TYPE_SYNC_HEALTH);
                    }
                }
            }
            // Listeners are called directly on the caller's thread, as in the sport and sleep
            // handlers.
            if (getCallBacks() != null) {
                for (ProtocalCallBack callBack : getCallBacks()) {
                    callBack.onBloodPressed(healthBloodPressed, items);
                }
            }
        }

    }

    /**
     * Only one progress listener is held; setting a new one replaces the previous one.
     */
    public void setISyncHealthDataInter(ISyncHealthDataInter mISyncHealthDataInter) {
        this.mISyncHealthDataInter = mISyncHealthDataInter;
    }

    /**
     * 同步健康数据的回调
     *
     * @param value 百分比的数值
     */
    public void syncHealthDataProgressReply(final int value) {
        // The listener is read when the posted task runs, not when it is posted. A listener set or
        // cleared in between takes effect for this update.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mISyncHealthDataInter != null) {
                    mISyncHealthDataInter.syncHealthDataProgress(value);
                }
            }
        });
    }

    /**
     * 同步健康数据完成的回调
     */
    public void syncHealthDataCompleteReply() {
        // This is posted on the same handler as the progress updates. Assuming that handler runs
        // tasks in order, completion arrives after any progress posted before it.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mISyncHealthDataInter != null) {
                    mISyncHealthDataInter.syncHealthDataComplete();
                }
            }
        });
    }
}
