/*
 * Keeps the open app id, secret, open id and access token in static fields and mirrors them into
 * the "MIAO_HEAL_SP" SharedPreferences. The save methods update memory first, then write to the
 * given preferences or, if none is given, to the application context's preferences. Each getter
 * returns its cached field and reloads it from preferences only while the field is empty and the
 * application context exists.
 */
package cn.jalvovio.core.lib.commons;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.jalvovio.core.lib.MiaoCoreApplication;

public class Constants {
	
	public static final int SDK_VERSION = 12;
	
	public static final int PLAT = 1;
	
	
	/**
	 * 应用数据文件缓存名称
	 */
	public static final String sharedPreferencesName = "MIAO_HEAL_SP";
	
	
	
	
	/**
	 * Memory cache that the getters refill from preferences.
	 */
	private static String OPEN_APPID = "";
	//open-secret
	private static String OPEN_SECRET = "";
	/**
	 * 保存APPID
	 * @param sp
	 * @param open_app_id
	 * @param open_secret
	 */
	public static void saveOpenAppID(SharedPreferences sp,String open_app_id,String open_secret){
		OPEN_APPID = open_app_id;
		OPEN_SECRET = open_secret;
		Log.e("Constants", "MiaoCoreApplication.getMiaoContext() ==="+MiaoCoreApplication.getMiaoContext());
		// Without a SharedPreferences argument or an application context, only the static fields
		// change and nothing is persisted.
		if(sp==null&&MiaoCoreApplication.getMiaoContext()!=null)
			sp = MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		// commit writes synchronously, so the values are on disk when the method returns.
		if(sp!=null)
			sp.edit().putString("miao_open_app_id", OPEN_APPID)
			.putString("miao_open_secret", OPEN_SECRET).commit();
		
	}
	/**
	 * 获取APPID
	 * @return
	 */
	public static String getOpenAppId(){
		// TextUtils.isEmpty treats null and "" as unset, so a value that is stored empty triggers
		// a preferences read on every call.
		if(TextUtils.isEmpty(OPEN_APPID)&&MiaoCoreApplication.getMiaoContext()!=null){
			OPEN_APPID = MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).getString("miao_open_app_id", "");
		}
		return OPEN_APPID;
	}
	/**
	 * 获取OPEN_SECRET
	 * @return
	 */
	public static String getOpenSecret(){
		if(TextUtils.isEmpty(OPEN_SECRET)&&MiaoCoreApplication.getMiaoContext()!=null){
			OPEN_SECRET = MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).getString("miao_open_secret", "");
		}
		return OPEN_SECRET;
	}
	
	
	private static String OPEN_ID = "";
	private static String ACCESS_TOKEN = "";
	/**
	 * 保存OPEN_ID
	 * @param sp
	 * @param open_id
	 * @param access_token
	 */
	public static void saveOpenID(SharedPreferences sp,String open_id,String access_token){
		OPEN_ID = open_id;
		ACCESS_TOKEN = access_token;
		// Same fallback as saveOpenAppID: the caller's preferences first, then the application
		// context's.
		if(sp==null&&MiaoCoreApplication.getMiaoContext()!=null)
			sp = MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
		if(sp!=null)
			sp.edit().putString("miao_open_id", OPEN_ID)
			.putString("miao_open_access_token", ACCESS_TOKEN).commit();
		
	}
	/**
	 * 获取OPEN_ID
	 * @return
	 */
	public static String getOpenId(){
		// Lazy reload, as in getOpenAppId.
		if(TextUtils.isEmpty(OPEN_ID)&&MiaoCoreApplication.getMiaoContext()!=null){
			OPEN_ID = MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).getString("miao_open_id", "");
		}
		return OPEN_ID;
	}

	/**
	 * 获取ACCESS_TOKEN
	 * @return
	 */
	public static String getAccessToken(){
		if(TextUtils.isEmpty(ACCESS_TOKEN)&&MiaoCoreApplication.getMiaoContext()!=null){
			ACCESS_TOKEN = MiaoCoreApplication.getMiaoContext().getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE).getString("miao_open_access_token", "");
		}
		return ACCESS_TOKEN;
	}
}
