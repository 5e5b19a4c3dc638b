package com.pelrerex.sdk.reston;

import android.content.Context;

import com.pelrerex.sdk.HeartBreathDeviceHelper;

/**
 * The entry point for the RestOn heart and breath monitors (Z2, Z4): one helper for the app.
 */
public class RestOnHelper extends HeartBreathDeviceHelper {
	private static RestOnHelper sInstance;

	private RestOnHelper(Context context) {
		super(context);
	}

	public static synchronized RestOnHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RestOnHelper(context);
		}
		return sInstance;
	}
}
