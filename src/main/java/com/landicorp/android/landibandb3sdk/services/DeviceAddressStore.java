/*
 * Stores one BLE device address under a fixed key in the app's private SharedPreferences, through
 * a single shared instance. getInstance builds the store on its first call and returns that same
 * object afterwards. saveAddress, getAddress and clearAddress each reopen the same file and key,
 * so a saved value is read back until it is cleared.
 */
package com.landicorp.android.landibandb3sdk.services;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceAddressStore
{
    private final String tag = getClass().getSimpleName();
    /**
     * The preferences file takes the class's simple name, DeviceAddressStore.
     */
    private final String prefsName = tag;
    private final int mode = Context.MODE_PRIVATE;
    private final String addressKey = "BLE_DEVICE_ADDRESS_KEY";
    private Context context;

    private static Object lock = new Object();
    private static DeviceAddressStore instance;

    private DeviceAddressStore(Context context)
    {
        this.context = context;
    }

    public static DeviceAddressStore getInstance(Context context)
    {
        DeviceAddressStore store = null;
        synchronized (lock)
        {
            // Only the first caller's context is kept; later callers get the existing store
            // whatever context they pass.
            if (instance != null) store = instance;
            else store = instance = new DeviceAddressStore(context);
        }
        return store;
    }

    public void saveAddress(String address)
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(addressKey, address);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so getAddress sees the new value immediately.
        editor.apply();
    }

    public String getAddress()
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, mode);
        return prefs.getString(addressKey, null);
    }

    public void clearAddress()
    {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, mode);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(addressKey);
        editor.apply();
    }
}
