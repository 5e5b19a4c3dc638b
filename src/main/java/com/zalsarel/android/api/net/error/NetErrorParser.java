package com.zalsarel.android.api.net.error;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalsarel.android.api.R;
import com.zalsarel.android.api.utils.TextUtil;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zalsarel.lib.core.utils.Trace;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

public class NetErrorParser {
	/***
	 * Parse the message from VolleyError.
	 */
	public static String parseMessageWithVolleyError(VolleyError error) {
		try {
			// Only logs the cause; classification follows in the next branch.
			if (error != null && error.getCause() != null) {
				Trace.e("Volley Request Error Caused By: " + error.getCause().getClass().getSimpleName()
						+ ", message: " + error.getMessage());
				error.printStackTrace();
			}

			// Any IOException cause is reported with the host-not-resolved text, filled with the
			// cause class name with "Exception" replaced by "Error", e.g. UnknownHostException
			// becomes UnknownHostError.
			if (error != null && error.getCause() != null && error.getCause() instanceof IOException) {
				return TextUtil.trans(R.string.net_error_host_not_resolved, error.getCause().getClass()
						.getSimpleName().replace("Exception", "Error"));
			} else if (error != null && (error instanceof TimeoutError)) {
				return TextUtil.trans(R.string.net_error_connection_timeout);
			} else if (error != null && error.networkResponse != null) {
				// May return null for status codes other than 400, 401, 404 and 502, or for an
				// unmapped application code; the generic message below is used then.
				String message = parseInvalidResponse(error);
				if (message != null) {
					return message;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached for a null error, a response-less error, an unmapped response, or any exception thrown while parsing.
		return TextUtil.trans(R.string.net_error_message_without_code);
	}

	/***
	 * Parse error message from VolleyError.
	 * 
	 * @throws Exception
	 */
	private static String parseInvalidResponse(VolleyError error) throws Exception {
		if (error != null && error.networkResponse != null) {
			if (error.networkResponse.statusCode == 400) {
				// Returns 0 when the body is missing, not JSON, or empty, which leads to the
				// generic message.
				int errorCode = parseApplicationErrorCode(error);

				if (errorCode != 0) {
					int errorMessageResource = ErrorCodeParser.getI18NMessageResourceWithErrorCode(errorCode);
					// Null when the code has no resource in ErrorCodeParser.
					return TextUtil.trans(errorMessageResource);
				}

				return TextUtil.trans(R.string.net_error_message_without_code);
			} else if (error.networkResponse.statusCode == 401) {
				return TextUtil.trans(R.string.unauthorized_error);
			} else if (error.networkResponse.statusCode == 404) {
				return TextUtil.trans(R.string.net_error_resouce_not_found);
			} else if (error.networkResponse.statusCode == 502) {
				return TextUtil.trans(R.string.net_error_service_not_accessable);
			}
		}

		return null;
	}

	/***
	 * Parse the http status code from VolleyError. 如果network response字段为null, 则返回0.
	 * 
	 * @return http status code.
	 */
	public static int parseHttpResponseStatusCode(VolleyError response) {
		int code = 0;
		if (response != null && response.networkResponse != null) {
			code = response.networkResponse.statusCode;
		}
		return code;
	}

	/***
	 * Parse the application error code from VolleyError.
	 */
	public static int parseApplicationErrorCode(VolleyError error) {
		try {
			if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
				String errorString = new String(error.networkResponse.data, HttpHeaderParser
						.parseCharset(error.networkResponse.headers));
				// The raw body is logged only in debug mode.
				if (Trace.DEBUG_MODE) {
					Trace.e("Error API Response:" + errorString);
				}

				Gson gson = new Gson();
				Type mapType = new TypeToken<HashMap<String, DTOApiError>>() {
				}.getType();

				// The body is expected as a JSON object whose values each hold an error with a
				// code, e.g. {"someKey":{"code":1101,...}}. A null body parse makes errors null
				// and the NullPointerException is swallowed below, returning 0.
				HashMap<String, DTOApiError> errors = (HashMap<String, DTOApiError>) gson.fromJson(errorString,
						mapType);
				Iterator<String> entrys = errors.keySet().iterator();

				// Only the first entry's code is used
				while (entrys.hasNext()) {
					String key = entrys.next();
					DTOApiError apiError = errors.get(key);
					// HashMap order is unspecified, so with several entries which code is returned
					// is not defined.
					return apiError.getCode();
				}
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

		return 0;
	}
}
