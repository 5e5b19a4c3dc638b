package com.belvetia.open.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the result of the app key check in the app's preferences: "true" once the open API
 * accepted the key, "" when it refused.
 */
public class GlobalValueManager {
	private static final String PREFERENCES = "belvetia_open_sdk";
	private static final String KEY = "verified";
	private static GlobalValueManager instance;

	private GlobalValueManager() {
	}

	public static synchronized GlobalValueManager getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalValueManager();
		}
		return instance;
	}

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getString(Context context) {
		return preferences(context).getString(KEY, "");
	}

	public void setString(Context context, String value) {
		preferences(context).edit().putString(KEY, value).apply();
	}
}
