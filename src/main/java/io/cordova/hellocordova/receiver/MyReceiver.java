/*
 * Handles JPush broadcasts by their action string. Registration and custom messages are only
 * logged, and a received notification has its title, alert and extras logged. An opened
 * notification parses its extras JSON for noticeType, saves a non-empty value to the userInfo
 * preferences, passes it as an intent extra and starts MainActivity. Unknown actions are only
 * logged.
 */
package io.cordova.hellocordova.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.helper.Logger;

import io.cordova.hellocordova.MainActivity;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	
	private static final String TAG = "MyReceiver";
	private static final String TITLE_ID = "titleId";
	private static final String NOTICE_TYPE = "noticeType";
	private static final String NOTICE_TYPE_NOTICE = "01";
	private static final String NOTICE_TYPE_EXHORT = "02";
	private static final String NOTICE_TYPE_QUESTIONNAIRE = "03";
	private static final String NOTICE_TYPE_PLAN = "04";
	/**
	 * Looked up on the first broadcast this instance receives and reused after that.
	 */
	private NotificationManager nm;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(nm == null){
			nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		Bundle bundle = intent.getExtras();
		Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: ");
		
		// The constant is compared first, so a null action falls through to the final branch
		// instead of throwing.
		if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
			Logger.d(TAG, "JPush 用户注册成功");
			
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {                    
			Logger.d(TAG, "接受到推送下来的自定义消息");
	
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
			Logger.d(TAG, "接受到推送下来的通知");
			receivingNotification(context,bundle);
	
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
			Logger.d(TAG, "用户点击打开了通知");
			openNotification(context,bundle);
	
		} else {
			Logger.d(TAG, "Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * 接受通知
	 * @param context
	 * @param bundle
	 */
	private void receivingNotification(Context context, Bundle bundle){
	       // getString gives null for a missing key, which is logged as the text null.
	       Logger.d(TAG, " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));
	       Logger.d(TAG, "message : " + bundle.getString("cn.jpush.android.ALERT"));
	       Logger.d(TAG, "extras : " + bundle.getString("cn.jpush.android.EXTRA"));
	}
	
	/**
	 * 点击通知，打开主界面并传入noticeType
	 * @param context
	 * @param bundle
	 */
	private void openNotification(Context context, Bundle bundle){
		JSONObject extras;
		String noticeType="";
		try {
			// Any exception from parsing is caught below, and the method then returns without
			// starting an activity.
			extras = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
			// optString gives an empty string when the key is missing, so extras such as {} lead
			// to the plain launch branch.
			noticeType = extras.optString(NOTICE_TYPE);
		} catch (Exception e) {
			Logger.w(TAG, "Unexpected: extras is not a valid json");
			return;
		}
		Log.i(TAG,"noticeType = "+noticeType);
		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Read only for the log line. It is empty when no userId has been stored.
		String userId = sp.getString("userId", "");
		Log.i(TAG,"userId："+userId);
		// A non-empty value such as "02" is stored and sent with the intent. An empty one, for
		// example from extras {"a":"1"}, starts MainActivity with no extra and leaves any stored
		// noticeType as it was.
		if(!"".equals(noticeType)){
			// Kept where the plugin's getInfoFromSharedPreferences reads it.
			sp.edit().putString(NOTICE_TYPE, noticeType).apply();
			Intent mainIntent = new Intent(context, MainActivity.class);
			mainIntent.putExtra(NOTICE_TYPE, noticeType);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Log.i(TAG,"param："+noticeType);
			context.startActivity(mainIntent);
		}else{
			Intent mainIntent = new Intent(context, MainActivity.class);
			// 从广播接收器启动Activity需要新任务
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mainIntent);
		}
	}
}
