/*
 * Builds the key-value log records for protocol events. Each factory creates a Log and writes a
 * log_type, plus a success or failed status, a cause or a duration where relevant. It then appends
 * the shared common parameters through CommonEvent before returning the record, which EventStat
 * passes to EventUpload. Status and cause values come from EventStatConstant, while sync and test
 * logs take their log_type from the caller.
 */
package com.solmeza.multi.event.stat;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.Log;

public class ProtocolEvent {

    static Log createInitLog(){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_INIT);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createBindSuccessLog(){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_BIND);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_SUCCESS);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createBindFailedLog(String cause){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_BIND);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_FAILED);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_CAUSE, cause);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createUnbindSuccessLog(){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_UNBIND);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_SUCCESS);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createUnbindFailedLog(String cause){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_UNBIND);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_FAILED);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_CAUSE, cause);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createConnectSuccessLog(long connectTime){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_CONNECT_ACTION);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_SUCCESS);
        // The bucket is written only for a non-negative time, because a negative value yields
        // null; in that case only the raw connect_time appears. Example: 12 gives bucket "10~15s"
        // plus connect_time "12".
        if(!TextUtils.isEmpty(getConnectTimeSection(connectTime))){
            log.PutContent(EventStatConstant.KEY_CONNECT_TIME_SECTION, getConnectTimeSection(connectTime));
        }
        log.PutContent(EventStatConstant.KEY_CONNECT_TIME, ""+connectTime);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createConnectFailedLog(){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_CONNECT_ACTION);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_FAILED);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createConnectFailedEffectCauseLog(String cause){
        Log log = new Log();
        // No status key is written here; this record carries only the type, the cause and the
        // common parameters.
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_CONNECT_FAILED_CAUSE);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_CAUSE, cause);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createSyncSuccessLog(String syncType){
        Log log = new Log();
        // The sync type goes straight into log_type. Passing EventStatConstant.SYNC_TYPE_HEALTH
        // therefore records "sync_health", the same value as VALUE_LOG_TYPE_SYNC_HEALTH.
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, syncType);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_SUCCESS);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createSyncFailedLog(String syncType,String cause){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, syncType);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS, EventStatConstant.STATUS_FAILED);
        log.PutContent(EventStatConstant.KEY_PROTOCOL_CAUSE, cause);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createOnlineTimeLog(long onlineTime){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_ONLINE_TIME);
        // The duration is stored as its decimal string, as all contents written here are strings.
        log.PutContent(EventStatConstant.KEY_ONLINE_TIME, ""+onlineTime);
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createBreakLog(String cause){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE, EventStatConstant.VALUE_LOG_TYPE_BREAK);
        // When the phone's Bluetooth adapter is off, the given cause is replaced by a fixed text.
        // A break while Bluetooth is disabled is therefore always recorded under that one cause.
        if(BluetoothAdapter.getDefaultAdapter().isEnabled()){
            log.PutContent(EventStatConstant.KEY_PROTOCOL_CAUSE, cause);
        }else{
            log.PutContent(EventStatConstant.KEY_PROTOCOL_CAUSE, "手机蓝牙开关关闭");
        }
        CommonEvent.addCommonPara(log);
        return log;
    }

    static Log createTestLog(String logType,boolean success){
        Log log = new Log();
        log.PutContent(EventStatConstant.KEY_LOG_TYPE,logType);
        // The boolean maps to the same success and failed status strings that the bind, sync and
        // connect logs use.
        log.PutContent(EventStatConstant.KEY_PROTOCOL_STATUS,success?EventStatConstant.STATUS_SUCCESS: EventStatConstant.STATUS_FAILED);
        CommonEvent.addCommonPara(log);
        return log;
    }

    /**
     * Maps a connect time to a bucket label in seconds, with each upper bound inclusive. So 5
     * gives "0~5s", 6 gives "5~10s", and anything over 60 gives ">60s". Negative times return
     * null, and no bucket is written.
     */
    private static String getConnectTimeSection(long connectTime){
        if(connectTime<0){
            return null;
        }else if(connectTime<=5){
            return "0~5s";
        }else if(connectTime<=10){
            return "5~10s";
        }else if(connectTime<=15){
            return "10~15s";
        }else if(connectTime<=20){
            return "15~20s";
        }else if(connectTime<=30){
            return "20~30s";
        }else if(connectTime<=60){
            return "30~60s";
        }else{
            return ">60s";
        }
    }
}
