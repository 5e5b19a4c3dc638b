/*
 * Keeps a client access token as a ClientInfo object in preferences and fetches a new one when it
 * is missing or out of date. checkClientToken reads the stored info. If it is usable, the listener
 * is called at once. Otherwise RestApi.authenticateClient is called, the returned info is saved
 * under SESSION_KEY_CLIENT_INFO, and the listener is notified. On the cached path the listener is
 * called without a null check, so it must be non-null there.
 */
package com.zalsarel.android.api.net;

import com.zalsarel.android.api.net.dto.ClientInfo;
import com.zalsarel.android.api.utils.PrefAccessor;
import com.zalsarel.android.api.utils.TextUtil;
import com.zalsarel.lib.core.utils.Trace;

public class ClientTokenManager {

	public static void checkClientToken(String clientId, String clientSecret,
			OnClientTokenExpirationListener listener) {
		if (isClientTokenAvailable()) {
			listener.onTokenAvailable();
		} else {
			requestClientTokenFromCloud(clientId, clientSecret, listener);
		}
	}

	private static void requestClientTokenFromCloud(String clientId,
			String clientSecret, final OnClientTokenExpirationListener l) {
		Trace.d("requestDeviceToken......");
		RestApi.get().authenticateClient(clientId, clientSecret,
				new RestApi.RequestCallback<ClientInfo>() {

					@Override
					public void onSuccess(Object tag, ClientInfo info) {
						// Saves before notifying, so getClientToken already returns the new token
						// inside onTokenAvailable.
						saveClientInfo(info);
						Trace.i("Read client token success and saved: "
								+ info.getAccessToken());
						if (l != null) {
							l.onTokenAvailable();
						}
					}

					@Override
					public void onResponseError(int errorCode,
							String errorMessage) {
						if (l != null) {
							l.onTokenInvalid(errorCode, errorMessage);
						}
					}

				});
	}

	public static final String SESSION_KEY_CLIENT_INFO = "client_info";

	public static String getClientToken() {
		ClientInfo info = getClientInfo();
		return info != null ? info.getAccessToken() : null;
	}

	private static ClientInfo getClientInfo() {
		return (ClientInfo) PrefAccessor.getInstance().getObject(
				SESSION_KEY_CLIENT_INFO);
	}

	/**
	 * Valid only if stored info exists, its token passes TextUtil.isValidate, and isOutOfDate is
	 * false.
	 */
	private static boolean isClientTokenAvailable() {
		ClientInfo info = getClientInfo();
		return info != null && TextUtil.isValidate(info.getAccessToken())
				&& !info.isOutOfDate();
	}

	private static void saveClientInfo(ClientInfo info) {
		PrefAccessor.getInstance().saveObject(SESSION_KEY_CLIENT_INFO, info);
	}

	/**
	 * onTokenInvalid does nothing by default, so callers override it only when they handle
	 * authentication failures.
	 */
	public static abstract class OnClientTokenExpirationListener {
		public abstract void onTokenAvailable();

		public void onTokenInvalid(int errorCode, String errorMessage) {

		}
	}
}
