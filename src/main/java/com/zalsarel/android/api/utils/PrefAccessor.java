package com.zalsarel.android.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.zalsarel.android.api.MoSDK;
import com.zalsarel.lib.core.utils.Trace;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The SDK's preferences ("mo_sdk"); objects are kept serialized, in Base64.
 */
public class PrefAccessor {

    private static PrefAccessor sInstance;

    private final SharedPreferences mPrefs;

    private PrefAccessor(Context context) {
        mPrefs = context.getSharedPreferences("mo_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PrefAccessor getInstance() {
        if (sInstance == null) {
            sInstance = new PrefAccessor(MoSDK.getContext());
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public Object getObject(String key) {
        String value = mPrefs.getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            Trace.e("cannot read " + key + ": " + e);
            return null;
        }
    }

    public void saveObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            mPrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            Trace.e("cannot save " + key + ": " + e);
        }
    }
}
