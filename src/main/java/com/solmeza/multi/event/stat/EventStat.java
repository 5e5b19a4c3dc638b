/*
 * Static entry points that turn device events, such as feedback, sync, bind, unbind, connect
 * results and test outcomes, into log records and hand them to EventUpload. ProtocolEvent builds
 * most of the records and FeedbackEvent builds the feedback one. Only feedback reports its result
 * back through a caller callback; the other uploads run without one.
 */
package com.solmeza.multi.event.stat;

public class EventStat {

	public static void onFeedback(String feedbackType,String feedbackExtra,IEventStatCallBack callBack){
		// The callback fires with the upload result. It is not invoked at all when log events are
		// switched off in EventUpload.
		EventUpload.uploadLog(FeedbackEvent.createFeedbackLog(feedbackType,feedbackExtra),callBack);
	}

	public static void onInit(){
	}

	public static void onSyncSuccess(String syncType){
		EventUpload.uploadLog(ProtocolEvent.createSyncSuccessLog(syncType));
	}

	public static void onSyncFailed(String syncType, String cause){
		EventUpload.uploadLog(ProtocolEvent.createSyncFailedLog(syncType,cause));
	}

	public static void onBindSuccess(){
		EventUpload.uploadLog(ProtocolEvent.createBindSuccessLog());
	}

	public static void onBindFailedByConnectFailed(){
		// Both wrappers pass a fixed cause string to onBindFailed, so bind failures raised through
		// them are grouped under these two values.
		onBindFailed("connect_failed");
	}

	public static void onBindFailedByNotFindDevice(){
		onBindFailed("not_find_device");
	}

	public static void onBindFailed(String cause){
		EventUpload.uploadLog(ProtocolEvent.createBindFailedLog(cause));
	}

	public static void onUnbindSuccess(){
		EventUpload.uploadLog(ProtocolEvent.createUnbindSuccessLog());
	}

	public static void onUnbindFailed(String cause){
		EventUpload.uploadLog(ProtocolEvent.createUnbindFailedLog(cause));
	}

	public static void onConnectSuccess(long connectTime){
		EventUpload.uploadLog(ProtocolEvent.createConnectSuccessLog(connectTime));
	}

	public static void onConnectFailed(){
		EventUpload.uploadLog(ProtocolEvent.createConnectFailedLog());
	}

	public static void onConnectFailedEffectCause(String cause){
		// A cause equal to the not-find-target-device constant is dropped and nothing is uploaded.
		// Every other cause, including null, is logged.
		if(EventStatConstant.CONNECT_CAUSE_NOT_FIND_TARGET_DEVICE.equals(cause)){
			return;
		}
		EventUpload.uploadLog(ProtocolEvent.createConnectFailedEffectCauseLog(cause));
	}

	public static void onConnectBreak(String cause){
	}

	public static void onOnlineTime(long onlineTime){
	}

	public static void onTest(String logType,boolean success){
		EventUpload.uploadLog(ProtocolEvent.createTestLog(logType,success));
	}


}
