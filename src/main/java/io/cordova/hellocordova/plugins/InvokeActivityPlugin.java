/*
 * Cordova plugin that lets the web page drive native parts of the app by action name. It opens the
 * device, alarm and web-view screens, registers the user ID through MiaoApplication's health
 * manager, reads and clears the cache, writes SharedPreferences settings and fetches the push
 * registration ID. Actions are handled in the JSONArray overload of execute, which answers through
 * the given callback and returns false for unknown names. Web views opened with a type are started
 * for a result, and onActivityResult replies to the callback saved by the latest execute call with
 * that type's name.
 */
package io.cordova.hellocordova.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jalvovio.demo.DeviceListActivity;
import cn.jalvovio.demo.MyDevicesActivity;
import cn.jalvovio.lib.MiaoApplication;
import cn.jalvovio.lib.listeners.MiaoRegisterListener;

import com.orhanobut.logger.Logger;

import io.cordova.hellocordova.ui.AlarmManagerActivity;
import io.cordova.hellocordova.ui.AppWebViewActivity;
import io.cordova.hellocordova.util.ACache;
import io.cordova.hellocordova.util.DataCleanManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class InvokeActivityPlugin extends CordovaPlugin {

    private static final String TAG = "InvokeActivityPlugin";
    private ACache mCache;
    private static final int REQUEST_CODE_OPEN_MALL = 110;//打开商城
    private static final int REQUEST_CODE_OPEN_KNOWLEDGE = 120;//打开知识页面
    private static final int REQUEST_CODE_OPEN_PERSONAL = 130;//打开个人中心
    private static final int RESULT_CODE_CLOSE_MALL = 110;
    /**
     * Holds the callback of the most recent execute call; onActivityResult answers through it, so
     * a newer call made before a web view closes takes over that reply.
     */
    private CallbackContext context;


    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i(TAG, "execute: " + args);
        Log.i(TAG, "action: " + action);
        context = callbackContext;

        if ("deviceList".equals(action)) {
            cordova.getActivity().startActivity(new Intent(cordova.getActivity(), DeviceListActivity.class));
            callbackContext.success("调用成功》》》》》》》》》》》》》》》" + action);
            return true;
        } else if ("bindDeviceList".equals(action)) {
            // args[0] is the user ID; it goes into the ACache store and onto the intent before
            // registration.
            mCache = ACache.get(cordova.getContext());
            final Intent intent = new Intent(cordova.getActivity(), MyDevicesActivity.class);
            intent.putExtra("userId", args.getString(0));
            mCache.put("userId", args.getString(0));
            // Brings an existing MyDevicesActivity to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The JS side hears success from onSuccess, after the activity starts, and an error
            // from onError.
            MiaoApplication.getMiaoHealthManager().registerUserIdentity(args.getString(0), new MiaoRegisterListener() {
                @Override
                public void onSuccess() {
                    if (MiaoApplication.isReal) {//判断是正式环境还是测试环境
                        Logger.i("注册成功 正式环境");
                    } else {
                        Logger.i("注册成功 测试环境");
                    }
                    cordova.getActivity().startActivity(intent);
                    callbackContext.success("bindDeviceList 》》》》》》》》》》》》》》》" + action);
                }

                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "注册失败 " + i + " " + s);
                    callbackContext.error("注册失败 " + i + " " + s);
                }
            });
            // Returns true at once; the reply comes later from the listener.
            return true;
        } else if ("getCacheSize".equals(action)) {
            try {
                // Any exception while measuring is sent to JS as an error carrying its message.
                callbackContext.success(DataCleanManager.getTotalCacheSize(cordova.getContext()));
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("cleanCache".equals(action)) {
            try {
                DataCleanManager.clearAllCache(cordova.getContext());
                callbackContext.success("success");
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error(e.getMessage());
            }
            return true;
        } else if ("openWebView".equals(action)) {

            Intent intent = new Intent(cordova.getActivity(), AppWebViewActivity.class);
            intent.putExtra("url", args.getString(0));
            // JSONArray.getString turns a JS null into the text "null", which is why both checks
            // are needed. With no type, the page opens and no result is expected; mall, knowledge
            // and personal each get their own request code. Any other type opens nothing, yet true
            // is still returned. No reply is sent here; typed opens are answered from
            // onActivityResult.
            String type = args.getString(1);
            Log.i(TAG, "type = " + type);
            if (type == null || "null".equals(type)) {
                cordova.getActivity().startActivity(intent);
            } else if ("mall".equals(type)) {
                cordova.startActivityForResult(this, intent, REQUEST_CODE_OPEN_MALL);
            } else if ("knowledge".equals(type)) {
                cordova.startActivityForResult(this, intent, REQUEST_CODE_OPEN_KNOWLEDGE);
            } else if ("personal".equals(type)) {
                cordova.startActivityForResult(this, intent, REQUEST_CODE_OPEN_PERSONAL);
            }
            return true;
        } else if ("changeNotificationState".equals(action)) {
            SharedPreferences.Editor editor = cordova.getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
            // Boolean.valueOf gives true only for "true" in any letter case; every other string
            // stores false.
            editor.putBoolean("showNotification", Boolean.valueOf(args.getString(0)));
            // apply writes in the background, so success is sent before the value reaches disk.
            editor.apply();
            callbackContext.success("success");
            return true;
        } else if ("alarm".equals(action)) {
            Intent intent = new Intent(cordova.getActivity(), AlarmManagerActivity.class);
            cordova.getActivity().startActivity(intent);
            callbackContext.success("success");
            return true;
        } else if ("getRegistrationID".equals(action)) {
            // Replies with the JPush registration ID for this device.
            callbackContext.success(JPushInterface.getRegistrationID(cordova.getActivity()));
            return true;
        } else if ("saveUserIdToSharedPreferences".equals(action)) {
            SharedPreferences.Editor editor = cordova.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
            editor.putString("userId", args.getString(0));
            editor.apply();
            callbackContext.success("success");
            return true;
        } else if ("getInfoFromSharedPreferences".equals(action)) {
            String noticeType = cordova.getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("noticeType", "");
            // Replies "yes" only when a non-empty noticeType is stored; a missing or empty value
            // gives "no".
            if ("".equals(noticeType)) {
                callbackContext.success("no");
            } else {
                callbackContext.success("yes");
            }
            return true;
        }
        // False tells Cordova the action is unknown.
        return false;
    }

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        // The base class parses rawArgs into a JSONArray and passes it to the JSONArray overload,
        // where the actions are handled.
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i(TAG, "onActivityResult" + requestCode);
        // The reply depends only on the request code, not on resultCode or the returned intent;
        // unmatched codes send nothing.
        if (requestCode == REQUEST_CODE_OPEN_MALL) {
            context.success("mall");
        } else if (requestCode == REQUEST_CODE_OPEN_KNOWLEDGE) {
            context.success("knowledge");
        } else if (requestCode == REQUEST_CODE_OPEN_PERSONAL) {
            context.success("personal");
        }
    }

}
