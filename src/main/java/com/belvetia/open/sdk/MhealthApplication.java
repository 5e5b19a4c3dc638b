/*
 * Process-wide entry point that reads an app key and secret from the manifest meta-data and
 * creates a BluetoothConnector once the key counts as verified. Verification state lives in
 * GlobalValueManager: a non-empty stored string means an earlier checkAppkey request succeeded, so
 * the connector is built at once. Otherwise verify posts a signed JSON request and builds the
 * connector only in its success callback. Until then connector is null, and registerListeners,
 * beginConnect, beginMeasure, pause, resume and destroy do nothing, so listeners registered before
 * that point are not kept.
 */
package com.belvetia.open.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.belvetia.open.sdk.bean.InfoParams;
import com.belvetia.open.sdk.bean.RegisterInfo;
import com.belvetia.open.sdk.bluetooth.BluetoothConnector;
import com.belvetia.open.sdk.manager.GlobalValueManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

/**
 * 该类负责初始化bluetoothConnector
 */
public class MhealthApplication {
	private Context context;
	/**
	 * Created once, under the class lock in getInstance, and holds the application context rather
	 * than any activity.
	 */
	private static MhealthApplication instance;
	private String key;
	private String appSecret;
	private BluetoothConnector connector;
	public static final int USERINFO_REQUEST = 1;
	public static final int BLOODPRESSURE_REQUEST = 2;

	public interface OnRequestMhealthListener {
		public void onFail(String message);

		public void onSuccess(String value);
	}

	/**
	 * Only the first call's context is used; later calls return the same object whatever they
	 * pass.
	 */
	public static synchronized MhealthApplication getInstance(Context context) {
		if (instance == null) {
			instance = new MhealthApplication(context.getApplicationContext());
		}
		return instance;
	}

	private MhealthApplication(Context context) {
		this.context = context;

		key = getMetaData("37mhealth_app_key");
		appSecret = getMetaData("37mhealth_app_secret");

		// Both meta-data values must be present; otherwise only a toast is shown and connector
		// stays null for as long as this singleton lives.
		if (key != null && appSecret != null) {
			// A non-empty stored value is the "true" written by verify's success callback, so the
			// network check is skipped.
			if (GlobalValueManager.getInstance(context).getString(context)
					.length() > 0) {
				connector = new BluetoothConnector(context);
			} else {
				verify(context,
						String.valueOf(System.currentTimeMillis() / 1000), key);
			}
		} else {
			Toast.makeText(context, "没有注册meta_data信息", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册监听事件
	 * 
	 * @param statusListener
	 * @param dataListener
	 * @param error
	 */
	public void registerListeners(BluetoothConnector.ConnectStatusListener statusListener,
			BluetoothConnector.MeasureDataListener dataListener, BluetoothConnector.ExceptionListener error) {
		if (connector != null) {
			connector.setConnectStatusListener(statusListener);
			connector.setExceptionListener(error);
			connector.setMeasureDataListener(dataListener);
		}
	}

	/**
	 * Builds a checkAppkey request from the package name, platform, key, current time and
	 * signature, serializes it with Gson and posts it as JSON; the result arrives later on the
	 * handler callbacks.
	 */
	private void verify(final Context context, String id, String key) {
		RegisterInfo info = new RegisterInfo();
		InfoParams params = new InfoParams();
		final HashMap<String, String> infoMap = new HashMap<String, String>();
		params.setApp_pack_name(context.getPackageName());
		infoMap.put("app_pack_name", context.getPackageName());
		params.setPlatform("android");
		infoMap.put("platform", "android");
		com.belvetia.open.sdk.bean.System system = new com.belvetia.open.sdk.bean.System();

		if (key != null) {
			system.setKey(key);

			/**
			 * sign为小写十六进制MD5(
			 * "secret:appSecret,time:time,method:method"
			 * );
			 */
			system.setSign(sign(setSignStr("checkAppkey",
					String.valueOf(System.currentTimeMillis() / 1000),
					appSecret)));

			// The signature, this time and the id each read the clock separately, so they agree
			// only when all three reads fall in the same second.
			system.setTime(System.currentTimeMillis() / 1000);

			info.setId(String.valueOf(System.currentTimeMillis() / 1000));
			info.setMethod("checkAppkey");
			info.setParams(params);
			info.setSystem(system);

			Gson gson = new Gson();

			StringEntity sEntity;
			String json = gson.toJson(info);

			AsyncHttpClient httpClient = new AsyncHttpClient();
			try {
				sEntity = new StringEntity(json);

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// No request is sent in this case, so connector stays null.
				return;
			}
			// A system property with this name can replace the base URL, as in MainActivity.
			httpClient.post(context, System.getProperty("host.openapi.vendor.example", "http://openapi.vendor.example") + "/openApi.json", sEntity,
					"application/json", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody) {
							// Any 2xx reply counts as success without reading the body; the stored
							// "true" lets the next construction skip verification.
							connector = new BluetoothConnector(context);
							GlobalValueManager.getInstance(context).setString(
									context, "true");
						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody, Throwable error) {
							if (responseBody != null) {
								String str = new String(responseBody);
								Toast.makeText(context, "初始化失败:" + str,
										Toast.LENGTH_SHORT).show();
							}
							// Clearing the stored value makes the next construction run
							// verification again.
							GlobalValueManager.getInstance(context).setString(
									context, "");
						}

					});
		} else {
			Toast.makeText(context, "key值获取不到或有问题", Toast.LENGTH_SHORT).show();
			return;
		}
	}

	public void beginConnect() {
		if (connector != null) {
			connector.beginConnect();
		}
	}

	public void beginMeasure() {
		if (connector != null) {
			connector.beginMeasure();
		}
	}

	public void pause() {
		if (connector != null) {
			connector.pause();
		}
	}

	public void destroy() {
		if (connector != null) {
			connector.destroy();
		}
	}

	public void resume() {
		if (connector != null) {
			connector.resume();
		}
	}

	/**
	 * Returns null when the package lookup fails or the manifest has no meta-data block, and shows
	 * a toast in the second case; a missing or non-string entry also gives null.
	 */
	private String getMetaData(String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		if (appInfo != null && appInfo.metaData != null) {
			return appInfo.metaData.getString(key);
		} else {
			Toast.makeText(context, "没有注册meta信息", Toast.LENGTH_SHORT).show();
			return null;
		}
	}

	/**
	 * Produces lowercase hex MD5 of the string's default-charset bytes, always 32 characters
	 * because small bytes get a leading zero: byte -1 becomes 255 and then "ff", and byte 10
	 * becomes "0a". Returns an empty string if MD5 is unavailable.
	 */
	private String sign(String str) {
		MessageDigest messageDigest = null;
		String signStr = "";
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			byte[] array = messageDigest.digest();
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < array.length; i++) {
				int temp = array[i];
				if (temp < 0)
					temp += 256;
				if (temp < 16)
					sb.append("0");
				sb.append(Integer.toHexString(temp));
			}
			signStr = sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return signStr;
	}

	/**
	 * For example, method checkAppkey, time 1000 and secret s give
	 * "secret:s,time:1000,method:checkAppkey", which sign then hashes.
	 */
	private String setSignStr(String method, String time, String appSecret) {
		return "secret:" + appSecret + "," + "time:" + time + "," + "method:"
				+ method;
	}
}
