package com.solmeza.multi.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the SDK's preference stores: one SharedPreferences file, named by the subclass.
 */
public class CommonPreferences {
    private SharedPreferences mPreferences;

    public void init(Context context, String spName) {
        mPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    protected String getValue(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    protected int getValue(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    protected boolean getValue(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    protected void setValue(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    protected void setValue(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    protected void setValue(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
