/*
 * Builds and sends the SDK's HTTP requests to the device and health-data service. Each public
 * method collects its fields in a HashMap and turns them into a GET URL with NetUtils.makeURL or a
 * POST body with NetUtils.makePostParameter. It wraps the result in a GetUtil or PostUtil tagged
 * with an API_ constant, adds headers built from the next sequence_no, and dispatches it. Guards
 * run first: checkInit needs the app id and secret in Constants, and most user-level calls also
 * need an open id and access token through checkUserToken. If a guard fails, the caller's listener
 * gets onHttpResponseFail and nothing is sent.
 */
package cn.jalvovio.core.lib.net;

import android.text.TextUtils;

import cn.jalvovio.core.lib.commons.Constants;
import cn.jalvovio.core.lib.model.NetParameter;
import cn.jalvovio.core.lib.model.NetPostParameter;
import cn.jalvovio.core.lib.net.core.GetUtil;
import cn.jalvovio.core.lib.net.core.OnHttpResponseListener;
import cn.jalvovio.core.lib.net.core.PostUtil;
import cn.jalvovio.core.lib.threadpool.BasePriorityTask;
import cn.jalvovio.core.lib.threadpool.ThreadPoolManager;
import cn.jalvovio.core.lib.utils.MiaoLog;
import cn.jalvovio.lib.enums.DataTypeEnum;
import cn.jalvovio.lib.listeners.MiaoCheckBindListener;
import cn.jalvovio.lib.listeners.MiaoDeviceDetailListener;
import cn.jalvovio.lib.listeners.MiaoDeviceListListener;
import cn.jalvovio.lib.listeners.MiaoDeviceTypeListener;
import cn.jalvovio.lib.listeners.MiaoSetDataSourceListener;
import cn.jalvovio.lib.listeners.MiaoUnBindAllListener;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Process-wide request builder; callers reach its single instance through getInstance, since the
 * constructor is private.
 */
public class NetRequestManager {
	/**
	 * Log label taken from the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();

	/**
	 * Fixed page size sent with every paged list query; only page_no comes from the caller.
	 */
	private final int page_size = 20;

	/**
	 * Request tags passed as the first argument to GetUtil and PostUtil and handed to
	 * onHttpResponseFail by the guard checks, so callers tell responses apart by these integers.
	 */
	public final static int API_APPLICATION_CONFIG = 10001;
	public final static int API_CREATE_USER = 10002;
	public final static int API_DEVICE_TYPE_LIST = 10003;
	public final static int API_DEVICE_LIST = 10004;
	public final static int API_CHECK_DEVICE_BIND = 10005;
	public final static int API_BIND_DEVICE_LIST = 10006;
	public final static int API_BIND_DEVICE = 10007;
	public final static int API_UNBIND_DEVICE = 10008;
	public final static int API_UPLOAD_BLOOD_GLUCOSE = 10009;
	public final static int API_GET_BLOOD_GLUCOSE = 10010;
	public final static int API_GET_BLOOD_PRESSURE = 10011;
	public final static int API_UPLOAD_BLOOD_PRESSURE = 10012;
	public final static int API_GET_SLIMMING = 10013;
	public final static int API_UPLOAD_SLIMMING = 10014;
	public final static int API_GET_TEMPERAURE = 10015;
	public final static int API_UPLOAD_TEMPERAURE = 10016;
	public final static int API_GET_SPORT = 10017;
	public final static int API_UPLOAD_SPORT = 10018;
	public final static int API_GET_SLEEP = 10019;
	public final static int API_UPLOAD_SLEEP = 10020;
	public final static int API_GET_HEART = 10021;
	public final static int API_UPLOAD_HEART = 10022;
	public final static int API_UPLOAD_DEVICE_DATA = 10022;
	public final static int API_UPLOAD_SP02 = 10023;
	public final static int GET_FAMILY_REMINDER_LIST = 10024;
	public final static int API_GET_SP02 = 10024;//查询血氧记录
	public final static int ADD_FAMILY_REMINDER = 10023;
	public final static int UPDATE_FAMILY_REMINDER = 10025;
	public final static int DELETE_FAMILY_REMINDER = 10026;
	public final static int GET_DAILY_PAPER = 10027;
	public final static int GET_WEAR_INFO = 10028;
	public final static int API_BIND_EDLER_DEVICE = 10029;
	public final static int API_UNBIND_EDLER_DEVICE = 10030;
	public final static int API_ADD_ELDER_CONTACT = 10031;
	public final static int API_GET_ELDER_CONTACTS = 10032;
	public final static int API_UPDATA_ELDER_CONTACT = 10033;
	public final static int API_DELETE_ELDER_CONTACT = 10034;
	public final static int API_GET_ELDER_POSITION = 10035;
	public final static int API_GET_ELDER_ALERT = 10036;
	public final static int API_ENCOURAGE_ELDERR = 10037;
	public final static int SEARCH_DEVICE_LIST = 10026;
	public final static int API_UNBIND_ALL_DEVICE = 10038;
	public final static int API_GET_DEVICE_DATA = 10039;
	public final static int API_GET_DEVICE_DETAIL = 10040;
	public final static int API_UPLOAD_SLEEP_PRO = 10041;
	public final static int API_GET_SLEEP_PRO = 10042;
	public final static int API_UPLOAD_URINALYSIS = 10043;
	public final static int API_GET_URINALYSIS = 10044;
	public final static int API_UPLOAD_FETAL_HR = 10045;
	public final static int API_GET_FETAL_HR = 10046;
	public final static int API_SET_DATA_SOURCE = 10047;
	public final static int API_UPLOAD_ECG_DATA = 10048;
	public final static int API_GET_ECG_DATA = 10049;
	public final static int API_GET_ALL_DATA = 10025;

	public final static int API_DOWNLOAD_UPLOAD = 20001;

	private NetRequestManager() {

	}

	/**
	 * Lazily created shared instance; it stays null until the first getInstance call.
	 */
	private static NetRequestManager netRequestManager;
	/**
	 * Request counter shared by every request kind; each request post-increments it when building
	 * headers, so the first request made uses 0, the next 1, and so on.
	 */
	private static long sequence_no;

	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static NetRequestManager getInstance() {
		if (netRequestManager == null) {
			netRequestManager = new NetRequestManager();
		}

		return netRequestManager;
	}

	/**
	 * 查询应用配置数据
	 * 
	 * sdk初始化接口
	 **/
	public void requestConfig(OnHttpResponseListener onHttpResponseListener) {
		// The config request sends no query fields and runs no guard, so it can be sent before the
		// app id and secret are present.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		String url = NetUtils.makeURL(Urls.APPLICATION_CONFIG, paramsMap);
		GetUtil getUtil = new GetUtil(API_APPLICATION_CONFIG, url, 0, onHttpResponseListener, null, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 先决条件：sdk初始化
	 * 
	 * 创建APP用户
	 * 
	 * 用户id
	 */

	public void requestCreateUser(String userId, OnHttpResponseListener onHttpResponseListener) {
		// Only the init guard runs here; no open id or access token is required or added to the
		// body.
		if (!checkInit(API_CREATE_USER, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("user_id", userId);
		// The body carries just user_id; headers come from makeHeader with the next sequence
		// number.
		String params = NetUtils.makePostParameter(paramsMap);
		PostUtil postUtil = new PostUtil(API_CREATE_USER, Urls.CREATE_USER, params, 0, onHttpResponseListener, null, false, null);
		execute(postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 查询设备类型列表
	 * 
	 */
	public void requestDeviceTypeList(OnHttpResponseListener onHttpResponseListener, MiaoDeviceTypeListener listener) {
		// Device type list needs initialization but no user token, and it sends an empty query;
		// the typed listener is forwarded to GetUtil.
		if (!checkInit(API_DEVICE_TYPE_LIST, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		String url = NetUtils.makeURL(Urls.GET_DEVICE_TYPE_LIST, paramsMap);
		GetUtil getUtil = new GetUtil(API_DEVICE_TYPE_LIST, url, 0, onHttpResponseListener, listener, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 查询某类型设备
	 * 
	 * type_id 设备类型 page_no
	 */
	public void requestDeviceList(long type_id, int page_no, OnHttpResponseListener onHttpResponseListener, MiaoDeviceListListener deviceListListener) {
		// Paged device list for one type; no user token is checked or sent.
		if (!checkInit(API_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type_id", type_id);
		paramsMap.put("page_no", page_no);
		// With page_no 3, the query carries type_id, page_no=3 and page_size=20.
		paramsMap.put("page_size", page_size);
		String url = NetUtils.makeURL(Urls.GET_CLASSIFY_DEVICE_LSIT, paramsMap);
		GetUtil getUtil = new GetUtil(API_DEVICE_LIST, url, 0, onHttpResponseListener, deviceListListener, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 按功能类型查询设备
	 * 
	 * function 功能类型 page_no
	 */
	public void requestDeviceListByFunction(DataTypeEnum function, int page_no, OnHttpResponseListener onHttpResponseListener, MiaoDeviceListListener deviceListListener) {
		if (!checkInit(API_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// A null function leaves functional_type out of the query entirely, whereas
		// requestBindListByFunction sends 0 in that case.
		if (function != null) {
			paramsMap.put("functional_type", function.getCode());
		}
		paramsMap.put("page_no", page_no);
		paramsMap.put("page_size", page_size);
		String url = NetUtils.makeURL(Urls.GET_CLASSIFY_FUNCTION_DEVICE_LSIT, paramsMap);
		GetUtil getUtil = new GetUtil(API_DEVICE_LIST, url, 0, onHttpResponseListener, deviceListListener, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 根据关键词查询设备
	 * 
	 * type_id 设备类型 
	 * word 关键词
	 */
	public void requestSearchDevice(long type_id, String word, OnHttpResponseListener onHttpResponseListener, MiaoDeviceListListener deviceListListener) {
		// Search requires both guards, yet it adds no open_id or access_token to the query and
		// sends page_size without any page_no.
		if (!checkInit(SEARCH_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(SEARCH_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("type_id", type_id);
		paramsMap.put("name", word);
		paramsMap.put("page_size", page_size);
		String url = NetUtils.makeURL(Urls.SEARCH_DEVICE_LSIT, paramsMap);
		GetUtil getUtil = new GetUtil(SEARCH_DEVICE_LIST, url, 0, onHttpResponseListener, deviceListListener, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 查询设备详情
	 * 
	 * 
	 */
	public void getDeviceDetail(String device_no, OnHttpResponseListener onHttpResponseListener, MiaoDeviceDetailListener deviceDetailListener) {
		if (!checkInit(API_GET_DEVICE_DETAIL, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_GET_DEVICE_DETAIL, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// The caller's device_no value goes out under the key device_sn, without URL encoding.
		paramsMap.put("device_sn", device_no);
		String url = NetUtils.makeURL(Urls.SEARCH_DEVICE_DETAILS, paramsMap);
		GetUtil getUtil = new GetUtil(API_GET_DEVICE_DETAIL, url, 0, onHttpResponseListener, deviceDetailListener, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 检查设备是否可绑定
	 * 
	 * 设备类型 device_sn 设备号 device_no
	 */
	public void requestCheckDeviceBind(String device_sn, String device_no, OnHttpResponseListener onHttpResponseListener, MiaoCheckBindListener checkBindListener) {
		if (!checkInit(API_CHECK_DEVICE_BIND, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_CHECK_DEVICE_BIND, onHttpResponseListener)) {
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("device_sn", device_sn);
		// device_no is URL-encoded as UTF-8 before it goes into the map, e.g. "a b/c" becomes
		// "a+b%2Fc"; device_sn is put in raw. If the charset call throws, the single-argument
		// platform-default encoder is tried. A null device_no makes both calls throw, and the
		// second exception escapes.
		try {
			paramsMap.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			paramsMap.put("device_no", URLEncoder.encode(device_no));
		}
		// Token fields are added only after checkUserToken has confirmed that both are non-empty.
		setToken(paramsMap);
		String url = NetUtils.makeURL(Urls.CHECK_IF_BIND_DEVICE, paramsMap);

		GetUtil getUtil = new GetUtil(API_CHECK_DEVICE_BIND, url, 0, onHttpResponseListener, checkBindListener, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * Exposes NetUtils' signing of a JSON object to callers outside this package.
	 */
	public String getSign(JSONObject obj) {
		return NetUtils.getSign(obj);
	}

	/**
	 * 与APP用户某个设备做绑定
	 * 
	 * 设备类型 device_sn 设备号 device_no
	 */
	public void requestBindDevice(String device_sn, String device_no, OnHttpResponseListener onHttpResponseListener) {
		// Bind, unbind and check-bind share one sequence: both guards, device_sn raw, device_no
		// encoded, then the token fields.
		if (!checkInit(API_BIND_DEVICE, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_BIND_DEVICE, onHttpResponseListener)) {
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("device_sn", device_sn);
		try {
			paramsMap.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			paramsMap.put("device_no", URLEncoder.encode(device_no));
		}

		setToken(paramsMap);
		// For this POST the encoded device_no and the token fields travel in the form body, not
		// the URL.
		String params = NetUtils.makePostParameter(paramsMap);
		PostUtil postUtil = new PostUtil(API_BIND_DEVICE, Urls.BINDING_DEVICE, params, 0, onHttpResponseListener, null, false, null);
		execute(postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 与APP用户某个已接入设备解绑
	 * 
	 * 设备类型 device_sn 设备号 device_no
	 */
	public void requestUnBindDevice(String device_sn, String device_no, OnHttpResponseListener onHttpResponseListener) {
		if (!checkInit(API_UNBIND_DEVICE, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_UNBIND_DEVICE, onHttpResponseListener)) {
			return;
		}

		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("device_sn", device_sn);
		try {
			paramsMap.put("device_no", URLEncoder.encode(device_no, "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			paramsMap.put("device_no", URLEncoder.encode(device_no));
		}

		setToken(paramsMap);
		String params = NetUtils.makePostParameter(paramsMap);
		// No typed listener is given to PostUtil, so the outcome arrives only through
		// onHttpResponseListener.
		PostUtil postUtil = new PostUtil(API_UNBIND_DEVICE, Urls.UNBIND_DEVICE, params, 0, onHttpResponseListener, null, false, null);
		execute(postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * APP用户解绑全部设备
	 * 
	 */
	public void requestUnBindAllDevice(OnHttpResponseListener onHttpResponseListener, MiaoUnBindAllListener unBindAllListener) {
		if (!checkInit(API_UNBIND_ALL_DEVICE, onHttpResponseListener)) {
			return;
		}

		if (!checkUserToken(API_UNBIND_ALL_DEVICE, onHttpResponseListener)) {
			return;
		}

		// The body holds only the open_id and access_token fields; unlike single-device unbind,
		// the typed listener is passed on to PostUtil.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		setToken(paramsMap);
		String params = NetUtils.makePostParameter(paramsMap);
		PostUtil postUtil = new PostUtil(API_UNBIND_ALL_DEVICE, Urls.UNBIND_ALL_DEVICE, params, 0, onHttpResponseListener, unBindAllListener, false, null);
		execute(postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 查询APP用户绑定的设备列表
	 * 
	 * 
	 */
	public void requestBindDeviceList(int page_no, OnHttpResponseListener onHttpResponseListener) {
		if (!checkInit(API_BIND_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_BIND_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();

		// Paged list of the user's bound devices, with token fields added after the paging fields.
		paramsMap.put("page_no", page_no);
		paramsMap.put("page_size", page_size);
		setToken(paramsMap);
		String url = NetUtils.makeURL(Urls.MY_DEICE_LIST, paramsMap);
		GetUtil getUtil = new GetUtil(API_BIND_DEVICE_LIST, url, 0, onHttpResponseListener, null, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 按功能类型查询APP用户绑定的设备列表
	 * 
	 * 
	 */
	public void requestBindListByFunction(DataTypeEnum function, int page_no, OnHttpResponseListener onHttpResponseListener) {
		if (!checkInit(API_BIND_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_BIND_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// A null function is sent as functional_type 0, so the request still hits MY_DEICE_LIST
		// with the same tag as requestBindDeviceList.
		if (function != null) {
			paramsMap.put("functional_type", function.getCode());
		} else {
			paramsMap.put("functional_type", 0);
		}

		paramsMap.put("page_no", page_no);
		paramsMap.put("page_size", page_size);
		setToken(paramsMap);
		String url = NetUtils.makeURL(Urls.MY_DEICE_LIST, paramsMap);
		GetUtil getUtil = new GetUtil(API_BIND_DEVICE_LIST, url, 0, onHttpResponseListener, null, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 设置设备为数据源
	 * 
	 */
	public void setDeviceDataSource(String device_sn, String device_no, DataTypeEnum function, int trigger_flag, OnHttpResponseListener onHttpResponseListener, MiaoSetDataSourceListener sourceListener) {
		if (!checkInit(API_SET_DATA_SOURCE, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_SET_DATA_SOURCE, onHttpResponseListener)) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		// A null function again becomes functional_type 0.
		if (function != null) {
			paramsMap.put("functional_type", function.getCode());
		} else {
			paramsMap.put("functional_type", 0);
		}
		// Here device_no is placed in the body as given, without the URL encoding the bind calls
		// apply, and trigger_flag is sent as the integer passed in.
		paramsMap.put("device_sn", device_sn);
		paramsMap.put("device_no", device_no);
		paramsMap.put("trigger", trigger_flag);

		setToken(paramsMap);
		String params = NetUtils.makePostParameter(paramsMap);
		PostUtil postUtil = new PostUtil(API_SET_DATA_SOURCE, Urls.SET_DATA_SOURCE, params, 0, onHttpResponseListener, null, false, null);
		execute(postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 查询APP用户绑定的设备列表
	 * 
	 * 
	 */
	public void requestAllApiData(OnHttpResponseListener onHttpResponseListener) {
		if (!checkInit(API_BIND_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		if (!checkUserToken(API_BIND_DEVICE_LIST, onHttpResponseListener)) {
			return;
		}
		// Same URL and tag as requestBindDeviceList, but with no page_no or page_size, so the
		// query holds only the token fields.
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		setToken(paramsMap);
		String url = NetUtils.makeURL(Urls.MY_DEICE_LIST, paramsMap);
		GetUtil getUtil = new GetUtil(API_BIND_DEVICE_LIST, url, 0, onHttpResponseListener, null, false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 查询相关数据
	 * 
	 * @param parameter
	 *            参数
	 */
	public void requestDate(NetParameter parameter) {

		// Generic query: the NetParameter supplies the tag, URL, both listeners, device ids and
		// time range, and the guards report failures under that caller-chosen tag.
		if (!checkInit(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}

		if (!checkUserToken(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("device_sn", parameter.getDevice_sn());
		try {
			// device_no is encoded in the same way as in the bind calls and must not be null.
			paramsMap.put("device_no", URLEncoder.encode(parameter.getDevice_no(), "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			paramsMap.put("device_no", URLEncoder.encode(parameter.getDevice_no()));
		}
		// start_time and end_time are sent exactly as the parameter returns them; this method
		// applies no formatting or range check.
		paramsMap.put("start_time", parameter.getStart_time());
		paramsMap.put("end_time", parameter.getEnd_time());

		// For tag 10 the map is replaced by an empty one, dropping the device and time fields, so
		// only the token fields reach the URL.
		if (parameter.getTag() == 10) {
			paramsMap = new HashMap<String, Object>();

		}

		setToken(paramsMap);
		// The URL comes from the parameter object, so one method serves every data type whose tag
		// and URL the caller pairs.
		String url = NetUtils.makeURL(parameter.getUrl(), paramsMap);
		GetUtil getUtil = new GetUtil(parameter.getTag(), url, 0, parameter.getOnHttpResponseListener(), parameter.getDataListener(), false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 上传相关数据
	 * 
	 * @param parameter
	 *            参数
	 * @param data_json
	 *            数据
	 */
	public void requestUploadData(NetPostParameter parameter, String data_json) {
		if (!checkInit(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}
		if (!checkUserToken(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}
		// The token fields are written into the caller's own params map, so a reused
		// NetPostParameter keeps open_id and access_token from this call.
		setToken(parameter.getParams());
		String params = NetUtils.makePostParameter(parameter.getParams());
		// The true flag and data_json go to PostUtil alongside the form parameters; no typed
		// listener is forwarded.
		PostUtil postUtil = new PostUtil(parameter.getTag(), parameter.getUrl(), params, 0, parameter.getOnHttpResponseListener(), null, true, data_json);
		// This upload is started directly through start() on the task instead of being queued on
		// NET_THREAD_POOL via execute.
		postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)).start();
	}

	/**
	 * Both values are read from Constants at call time, so a token stored later applies to every
	 * request built after it.
	 */
	private void setToken(HashMap<String, Object> paramsMap) {
		paramsMap.put("open_id", Constants.getOpenId());
		paramsMap.put("access_token", Constants.getAccessToken());
	}

	/**
	 * Passes only when both the app id and the secret are non-empty; TextUtils.isEmpty treats null
	 * and "" alike. The listener is dereferenced on failure, so it must not be null.
	 */
	private boolean checkInit(int tag, OnHttpResponseListener onHttpResponseListener) {
		MiaoLog.e(TAG, "OpenAppId=== " + Constants.getOpenAppId());
		// the secret itself is never written to the log
		MiaoLog.e(TAG, "OpenSecret=== " + (TextUtils.isEmpty(Constants.getOpenSecret()) ? "" : "***"));
		if (!TextUtils.isEmpty(Constants.getOpenAppId()) && !TextUtils.isEmpty(Constants.getOpenSecret())) {
			MiaoLog.e(TAG, "已初始化 ");
			return true;
		} else {
			// Failure reports status 0 and code 1001 under the request's tag; the caller then
			// returns before building any URL or body.
			onHttpResponseListener.onHttpResponseFail(tag, 0, 1001, "请先初始化", null);
			MiaoLog.e(TAG, "未初始化 ");
			return false;
		}
	}

	/**
	 * Runs after checkInit in every caller, so an uninitialized SDK reports 1001 rather than 1002.
	 * This guard needs both the open id and the access token to be non-empty.
	 */
	private boolean checkUserToken(int tag, OnHttpResponseListener onHttpResponseListener) {
		if (!TextUtils.isEmpty(Constants.getOpenId()) && !TextUtils.isEmpty(Constants.getAccessToken())) {
			MiaoLog.e(TAG, "已注册 ");
			return true;
		} else {
			// Code 1002 tells the caller that a user token has to be obtained first; as with
			// checkInit, a null listener here would throw.
			onHttpResponseListener.onHttpResponseFail(tag, 0, 1002, "请先获取用户token", null);
			MiaoLog.e(TAG, "未注册 ");
			return false;
		}
	}

	/**
	 * Queued requests all share the thread pool named "NET_THREAD_POOL"; the method is protected,
	 * so a subclass can override how tasks are dispatched.
	 */
	protected void execute(BasePriorityTask task) {
		ThreadPoolManager.getInstance().getThreadPoolEntity("NET_THREAD_POOL").execute(task);
	}

	/**
	 * 查询老人标签相关数据
	 * @param parameter
	 *            参数
	 */
	public void requestElderDate(NetPostParameter parameter) {

		if (!checkInit(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}

		if (!checkUserToken(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}

		// device_sn and the encoded device_no are written into the parameter's own map, replacing
		// any entries already under those keys.
		parameter.getParams().put("device_sn", parameter.getDevice_sn());
		try {
			parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDevice_no(), "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDevice_no()));
		}
		setToken(parameter.getParams());
		// Unlike requestDate, every other field the caller placed in the map is carried into the
		// query string.
		String url = NetUtils.makeURL(parameter.getUrl(), parameter.getParams());
		GetUtil getUtil = new GetUtil(parameter.getTag(), url, 0, parameter.getOnHttpResponseListener(), parameter.getDataListener(), false);
		execute(getUtil.addHeaders(NetUtils.makeHeader(sequence_no++)));
	}

	/**
	 * 老人标签上传数据
	 * 
	 * @param parameter
	 *            参数
	 */
	public void uploadElderDate(NetPostParameter parameter) {
		if (!checkInit(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}

		if (!checkUserToken(parameter.getTag(), parameter.getOnHttpResponseListener())) {
			return;
		}

		parameter.getParams().put("device_sn", parameter.getDevice_sn());
		try {
			parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDevice_no(), "UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			parameter.getParams().put("device_no", URLEncoder.encode(parameter.getDevice_no()));
		}
		setToken(parameter.getParams());
		// The same map, now with the device and token fields added, becomes the POST body.
		String params = NetUtils.makePostParameter(parameter.getParams());
		// The data listener and the true flag are passed to PostUtil with no JSON payload.
		PostUtil postUtil = new PostUtil(parameter.getTag(), parameter.getUrl(), params, 0, parameter.getOnHttpResponseListener(), parameter.getDataListener(), true, null);
		// Like requestUploadData, this upload bypasses execute and starts the task directly.
		postUtil.addHeaders(NetUtils.makeHeader(sequence_no++)).start();
	}
}
