/*
 * A Volley request that sends a string body as UTF-8 and parses the response JSON into mClass with
 * Gson. The result goes to the RestApi.RequestCallback passed in setRequestCallback. getHeaders
 * and getBodyContentType both use mHeaderType when it is non-empty, and JSON otherwise. Errors
 * reach the callback as a code and a message, taken from NetErrorParser, or code 0 when there is
 * no network.
 */
package com.zalsarel.android.api.net;

import android.content.Context;

import com.google.gson.Gson;
import com.zalsarel.android.api.MoSDK;
import com.zalsarel.android.api.net.error.NetErrorParser;
import com.zalsarel.android.api.utils.WifiUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalsarel.lib.core.utils.Trace;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
	private static final String PROTOCAL_HEADER_TYPE = "application/json";
	private final String mRequestBody;

	protected static final String PROTOCAL_HEADER_API_VERSION = "2.0";

	private Map<String, String> mHeaders = new HashMap<String, String>();
	private Gson mGson = new Gson();
	private Class<T> mClass;

	/** Charset for request. */
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE = String.format(
			"application/json; charset=%s", PROTOCOL_CHARSET);

	private RestApi.RequestCallback<T> mCallback;
	private Context context;

	private String mHeaderType;

	public GsonRequest(int method, String url, String requestBody, Class<T> clazz) {
		// No Volley error listener is given. Errors reach callers only through mCallback in
		// deliverError.
		super(method, url, null);
		this.mClass = clazz;
		// This context is used only by deliverError to check connectivity.
		this.context = MoSDK.getContext();
		this.mRequestBody = requestBody;
	}

	public GsonRequest(String url, String requestBody, Class<T> clazz) {
		this(Method.POST, url, requestBody, clazz);
	}

	@Override
	public final byte[] getBody() {
		try {
			// A null body yields null rather than an empty array.
			return mRequestBody == null ? null : mRequestBody
					.getBytes(PROTOCOL_CHARSET);
		} catch (UnsupportedEncodingException uee) {
			VolleyLog.wtf(
					"Unsupported Encoding while trying to get the bytes of %s using %s",
					mRequestBody, PROTOCOL_CHARSET);
			return null;
		}
	}

	public String getRequestBody() {
		return mRequestBody;
	}

	public void setHeaderType(String type) {
		mHeaderType = type;
	}

	public String getHeaderType() {
		return mHeaderType;
	}

	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError {
		// Content-Type and Accept-Version are rewritten on every call, so values set through
		// addHeader for those two keys are overwritten. Other added headers stay in the same map.
		if (mHeaderType != null && mHeaderType.length() > 0) {
			mHeaders.put("Content-Type", mHeaderType);
		} else {
			mHeaders.put("Content-Type", PROTOCAL_HEADER_TYPE);
		}
		mHeaders.put("Accept-Version", PROTOCAL_HEADER_API_VERSION);
		return mHeaders;
	}

	public void addHeader(String field, String value) {
		mHeaders.put(field, value);
	}

	@Override
	public String getBodyContentType() {
		if (mHeaderType != null && mHeaderType.length() > 0) {
			// For example, the header type "text/plain" gives "text/plain; charset=utf-8".
			// getHeaders sends the type without the charset suffix.
			return String.format("%s; charset=%s", mHeaderType,
					PROTOCOL_CHARSET);
		} else {
			return PROTOCOL_CONTENT_TYPE;
		}
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
			if (Trace.DEBUG_MODE) {
				String url = getUrl();
				// Logs under the last path segment, so a URL ending in "/user/login" is tagged
				// "login".
				String api = url.substring(url.lastIndexOf("/") + 1,
						url.length());
				Trace.d("[" + api + "] Response:" + json);
			}
			// Only UnsupportedEncodingException is turned into a ParseError here; an exception
			// thrown by Gson while parsing is not caught in this method.
			return Response.success(mGson.fromJson(json, mClass),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected final void deliverResponse(T response) {
		if (mCallback != null) {
			// Passes the request URL as the callback tag.
			mCallback.onSuccess(getUrl(), response);
		}
	}

	@Override
	public final void deliverError(VolleyError error) {
		super.deliverError(error);
		if (mCallback != null) {
			// When no network is available, the callback gets code 0 and a fixed no-connection
			// message instead of the parsed server error.
			if (!WifiUtil.isNetworkAvailable(context)) {
				mCallback.onResponseError(0, "网络连接不可用");
			} else {
				int errorCode = NetErrorParser
						.parseApplicationErrorCode(error);
				String errorMessage = NetErrorParser
						.parseMessageWithVolleyError(error);
				mCallback.onResponseError(errorCode, errorMessage);
			}
			// Runs after every error delivered to a callback; it only logs a warning.
			checkLoginStatus();
		}
	}

	private void checkLoginStatus() {
		Trace.e("Warning: this request is under un-login status");
	}

	public void setRequestCallback(RestApi.RequestCallback<T> callback) {
		mCallback = callback;
	}
}
