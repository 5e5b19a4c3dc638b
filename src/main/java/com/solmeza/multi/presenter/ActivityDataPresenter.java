/*
 * Receives activity-sync replies from the native protocol as JSON, turns them into SportData or
 * GetActivityCount objects, and fans the results out to the IActivityCallBack listeners registered
 * on Protocol. Activity records are normalized, then inserted into or updated in the activity
 * store keyed by their timestamp before listeners hear of them. The count reply can also start a
 * full activity sync when the one-key setting is enabled. Most listener calls are posted through
 * the inherited mHandler, but the complete and timeout replies call listeners directly on the
 * caller's thread.
 */
package com.solmeza.multi.presenter;

import android.text.TextUtils;

import com.solmeza.multi.entity.GetActivityCount;
import com.solmeza.multi.entity.SportData;
import com.solmeza.multi.inter.IActivityCallBack;
import com.solmeza.multi.nativedatabase.ActivityData;
import com.solmeza.multi.nativeprotocol.Protocol;
import com.solmeza.multi.nativeprotocol.ProtocolUtils;
import com.solmeza.multi.share.BleSharedPreferences;
import com.solmeza.multi.util.GsonUtil;
import com.solmeza.multi.util.MessageType;
import com.solmeza.multi.util.TimeUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityDataPresenter extends SwitchDataBasePresenter {
    private static ActivityDataPresenter instance;

    private ActivityDataPresenter() {
    }

    public static synchronized ActivityDataPresenter getInstance() {
        if (instance == null) {
            instance = new ActivityDataPresenter();
        }

        return instance;
    }

    /**
     * The listener list lives on Protocol, so listeners registered there are read fresh on every
     * dispatch.
     */
    private CopyOnWriteArrayList<IActivityCallBack> getCallBacks() {
        return Protocol.getInstance().getIActivityCallBack();
    }

    /**
     * 数据同步完成回复
     */
    public void syncActivityDataCompleteReply() {
        if (getCallBacks() != null) {
            for (final IActivityCallBack callBack : getCallBacks()) {
                callBack.syncActivityDataCompleteReply();
            }

        }

    }


    public void syncActivityDataTimeOutReply() {
        if (getCallBacks() != null) {
            for (final IActivityCallBack callBack : getCallBacks()) {
                callBack.syncActivityDataTimeOutReply();
            }

        }

    }

    /**
     * Empty JSON, unparseable JSON, or a record whose year, month and day are all zero each end
     * with listeners receiving null and nothing being stored.
     */
    public void syncingActivityDataReply(String activityDataJson) {
        if (TextUtils.isEmpty(activityDataJson)) {
            ProtocolUtils.getInstance().showMessage("同步活动数据json为空", MessageType.TYPE_SYNC_HEALTH);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (final IActivityCallBack callBack : getCallBacks()) {
                            callBack.syncingActivityDataReply(null);
                        }
                    }
                }
            });
            return;
        }
        // Only reached for non-empty JSON.
        setReset();//表示有收到数据，
        ProtocolUtils.getInstance().showMessage("同步活动数据json:" + activityDataJson, MessageType.TYPE_SYNC_HEALTH);
        final SportData replyData = GsonUtil.analysisJsonToObject(activityDataJson, SportData.class);
        // The && group binds tighter than ||, so this reads as null or all three date fields zero.
        if (replyData == null || replyData.getYear() == 0 && replyData.getMonth() == 0 && replyData.getDay() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (final IActivityCallBack callBack : getCallBacks()) {
                            callBack.syncingActivityDataReply(null);
                        }

                    }
                }
            });
            return;
        }
        ProtocolUtils.getInstance().showMessage("同步活动数据data === " + replyData.toString(), MessageType.TYPE_SYNC_HEALTH);
        // The device sends a two-digit year, so a value y becomes 2000 + y before the timestamp is
        // built.
        replyData.setYear(replyData.getYear() + 2000);//硬件数据year为两位数，统一转为20xx
        long curTime = TimeUtils.dateToStamp(replyData.getYear(), replyData.getMonth(), replyData.getDay(),
                replyData.getHour(), replyData.getMinute(), replyData.getSecond());

        replyData.setdId(getBindId());//dId
        replyData.setHaveSerial(false);
        replyData.setDate(curTime);//时间戳，精确到毫秒
        replyData.setYear(replyData.getYear());
        replyData.isComplete = true;//同步完成
        replyData.isSyncho = true;//暂时用于没有时间戳的数据，有同步完成的标志（实时数据）
        if (replyData.getType() == 0x26) {//该类型需手动存储
            replyData.setIsSave(1);
        }
        // Key 0 of the heart-rate map always ends up holding hr_data_vlaue, replacing any existing
        // key 0 entry; a new map is made when none was parsed.
        if (replyData.getHr() != null) {
            Map<Integer, Integer> map = replyData.getHr();
            map.put(0, replyData.getHr_data_vlaue());
            replyData.setHr(map);
        } else {
            Map<Integer, Integer> map = new HashMap<>();
            map.put(0, replyData.getHr_data_vlaue());
            replyData.setHr(map);
        }
        // Records are matched by their millisecond timestamp; a new one is marked device-sent,
        // while an existing one keeps the stored device-sent flag so an update does not reset it.
        ActivityData activityData = ProtocolUtils.getInstance().getActivityData(curTime);

        if (activityData == null) {
            replyData.setDeviceSend(true);
            ProtocolUtils.getInstance().addActivityData(replyData);
            ProtocolUtils.getInstance().showMessage("其他运动,新增数据保存到数据库", MessageType.TYPE_SYNC_HEALTH);
        } else {
            SportData sData = GsonUtil.analysisJsonToObject(activityData.getActivityData(), SportData.class);
            replyData.setDeviceSend(sData.isDeviceSend);
            ProtocolUtils.getInstance().updateActivityData(replyData);
            ProtocolUtils.getInstance().showMessage("其他运动,更新到数据库", MessageType.TYPE_SYNC_HEALTH);

        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final IActivityCallBack callBack : getCallBacks()) {
                        callBack.syncingActivityDataReply(replyData);
                    }
                }
            }
        });
    }

    /**
     * Listeners get the parsed object even when parsing returned null; the shared activityCount is
     * only overwritten on a successful parse.
     */
    public void getActivityCountReply(String activityCountJson) {

        if (TextUtils.isEmpty(activityCountJson)) {
            ProtocolUtils.getInstance().showMessage("获取活动总数的回复json为空", MessageType.TYPE_SYNC_HEALTH);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getCallBacks() != null) {
                        for (final IActivityCallBack callBack : getCallBacks()) {
                            callBack.getActivityCountReply(null);
                        }
                    }
                }
            });

            return;
        }
        ProtocolUtils.getInstance().showMessage("获取活动总数json:" + activityCountJson, MessageType.TYPE_SYNC_HEALTH);
        final GetActivityCount replyData = GsonUtil.analysisJsonToObject(activityCountJson, GetActivityCount.class);
        ProtocolUtils.getInstance().showMessage("获取活动总数的回复replyData = " + replyData, MessageType.TYPE_SYNC_HEALTH);
        if (replyData != null) {
            ProtocolUtils.activityCount = replyData.getCount();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getCallBacks() != null) {
                    for (final IActivityCallBack callBack : getCallBacks()) {
                        callBack.getActivityCountReply(replyData);
                    }
                }
            }
        });
        // With one-key sync on, a positive count starts syncing; a zero count or failed parse goes
        // straight to the completion reply, which runs synchronously and can reach listeners
        // before the posted count reply.
        if (BleSharedPreferences.getInstance().getOneKeyStartSyncActivityData()) {
            ProtocolUtils.getInstance().showMessage("支持一键同步活动数据", MessageType.TYPE_SYNC_HEALTH);
            if (replyData != null && replyData.getCount() > 0) {
                ProtocolUtils.getInstance().startSyncActivityData();
            } else {
                syncActivityDataCompleteReply();
            }
        }
    }

    public void syncActivityProcessBarReply(String activityCountJson) {

    }
}
