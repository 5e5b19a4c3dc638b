/*
 * Sends single log records to the log service asynchronously, wrapping each one in a log group
 * stamped with the phone's public IP as its source. Callers reach it through uploadLog or
 * uploadLogGroup, and each upload builds a fresh client from the shared configuration that init
 * sets up. The source IP is held in a static field. A main-thread handler fills it in after an
 * asynchronous lookup, and the value is also persisted through StatParaUtils so a later run can
 * use it before its own lookup returns.
 */
package com.solmeza.multi.event.stat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ExportJarFileConfig;
import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.SLSLog;
import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.model.Log;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;
import com.aliyun.sls.android.sdk.utils.IPService;

class EventUpload {

    private final static String endpoint = "cn-hongkong.log.aliyuncs.com";
    private final static String project = "veryfitlog";//项目名称
    private final static String logStore = "test1";//日志仓库
    private static      String source_ip = "";
    /**
     * Created once by initConfig and reused by every client. Later init calls keep the first
     * configuration.
     */
    private static ClientConfiguration conf;
    private static final String AK = "YOUR_ACCESS_KEY_ID";
    private static final String SK = "YOUR_ACCESS_KEY_SECRET";
    static void init(){
        initConfig();
    }

    private static void initConfig(){
        if (conf != null) {
            return;
        }
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        SLSLog.disableLog();
    }

    private static void asyncUploadLog(LogGroup logGroup,final IEventStatCallBack callBack){
        // When log events are switched off, the method returns before any network work. The
        // callback is then never called, with neither success nor failure.
        if (!ExportJarFileConfig.isOpenLogEvent()) {
            return;
        }
        // The lookup runs after the group has already been built, so an IP it finds only applies
        // to later uploads.
        getSourceIp();
        PlainTextAKSKCredentialProvider provider = new PlainTextAKSKCredentialProvider(AK, SK);
        LOGClient client = new LOGClient(endpoint, provider, conf);
        try {
            client.asyncPostLog(new PostLogRequest(project, logStore, logGroup), new CompletedCallback<PostLogRequest, PostLogResult>() {
                @Override
                public void onSuccess(PostLogRequest request, PostLogResult result) {
                    if(callBack!=null){
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onFailure(PostLogRequest request, LogException exception) {
                    if(callBack!=null){
                        callBack.onFailed();
                    }
                }

            });
        } catch (LogException e) {
            e.printStackTrace();
            if(callBack!=null){
                callBack.onFailed();
            }
        }
    }

    private static void asyncUploadLog(Log log,String source_ip,IEventStatCallBack callBack){
        if(TextUtils.isEmpty(source_ip)){
            // Assigning here changes only the parameter, which shadows the field. The cached or
            // placeholder IP is therefore used for this group alone, and the field stays empty
            // until the lookup answers.
            source_ip = StatParaUtils.getInstance().getLastIP();
            if(TextUtils.isEmpty(source_ip)){
                source_ip = " no ip ";
            }
        }

        LogGroup logGroup = new LogGroup("IDO_BLE_LIB", source_ip);
        logGroup.PutLog(log);
        asyncUploadLog(logGroup,callBack);
    }

    private static void asyncUploadLog(Log log,IEventStatCallBack callBack){
        asyncUploadLog(log,source_ip,callBack);
    }


    /**
     * Runs on the main thread. The one handled message code carries the looked-up IP as its obj;
     * that value becomes the shared source IP and is saved for later runs.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1530101:
                    source_ip = (String)msg.obj;
                    StatParaUtils.getInstance().saveLastIP(source_ip);
                    return;
                    default:return;
            }
        }
    };

    private static void getSourceIp() {
        // Once an IP is known, no further lookup is made for the rest of the process.
        if (!TextUtils.isEmpty(source_ip)) {
            return;
        }
        try {
            IPService.getInstance().asyncGetIp("https://api.ipify.org?format=text", handler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Upload to the alicloud log service for data analysis
     */
    static void uploadLog(Log log){
        uploadLog(log,null);
    }

    static void uploadLog(Log log,IEventStatCallBack callBack){
        asyncUploadLog(log,callBack);
    }

    static void uploadLogGroup(LogGroup logGroup){
        asyncUploadLog(logGroup,null);
    }
}
