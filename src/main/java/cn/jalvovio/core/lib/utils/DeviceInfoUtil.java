/*
 * Collects device and app identifiers for the rest of the library: OS name and version,
 * URL-encoded manufacturer and model, the app version code, a stored gid, IMEI, IMSI and Wi-Fi
 * MAC, plus an MD5 hex helper. The context and the TelephonyManager live in static fields that
 * only the constructor fills. One instance must therefore be created before any static getter that
 * reads them is called. isEmulater chains several of these getters and returns an int flag rather
 * than a boolean.
 */
package cn.jalvovio.core.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class DeviceInfoUtil {
	/** TAG. */
    private static final String TAG = DeviceInfoUtil.class.getSimpleName();
    /**
     * Shared by every static method; it stays null until an instance is constructed, and a later
     * construction replaces it for all callers.
     */
    public static Context context;
    public DeviceInfoUtil(Context ctx) {
        context = ctx;
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public static String getGID() {
        // Reads the private preference file named MIAO_HEAL_SP; an absent gid yields an empty
        // string rather than null.
        SharedPreferences sharePf = context.getSharedPreferences("MIAO_HEAL_SP", Context.MODE_PRIVATE);
        String value = sharePf.getString("gid", "");
        return value;
    }
    
    public String getOSname() {
        return "android";
    }
    
    public String getOSversion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getShengChanChangShang() {
        if (TextUtils.isEmpty(Build.MANUFACTURER)) {
            return "unknown";
        }
        // The one-argument encode uses the platform default charset and turns spaces into '+', so
        // a value like 'Model X 1' comes back as 'Model+X+1'.
        return URLEncoder.encode(Build.MANUFACTURER);
    }

    public String getMobileModelName() {
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }
        // Uses the same encoding as the manufacturer, with 'unknown' returned for an empty model.
        return URLEncoder.encode(Build.MODEL);
    }

    public String getAppVersion() {
        String version = "";
        try {
            // Appending the int versionCode to the empty string turns it into text; if the package
            // lookup throws, the empty string is returned.
            version += context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    
    /** MD5 摘要的十六进制字符串. */
    public static String md5(String string) {
        byte[] hash;
        try {
            // Hashes the UTF-8 bytes, so the same text yields the same digest whatever the
            // device's default charset is.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
        // MD5 gives 16 bytes and each byte becomes two characters, so the result is always 32
        // lowercase hex characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // toHexString drops leading zeros, so values under 0x10 get a pad: byte 0x0A gives
            // '0a', while byte -1, masked to 255, gives 'ff'.
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Filled by the constructor; getIMEI and getIMSI dereference it directly.
     */
    public static TelephonyManager tm;
    /**
     * 获取手机IMEI码
     */
    public static String getIMEI() {
        String deviceId = tm.getDeviceId();
        // A null or empty device id is replaced by a fixed filler string, so callers never get
        // null from here.
        if (TextUtils.isEmpty(deviceId)) {
            return "00000000000000000000000000000000";
        }
        return deviceId;
    }
    /**
     * 获取手机IMSI码
     */
    public static String getIMSI() {
        // Returned unchanged, so this can be null or empty; isEmulater uses that to test for a
        // subscriber.
        return tm.getSubscriberId();
    }
    
    public static String getLocalMacAddress() {
        // Reads the MAC from the current Wi-Fi connection info; isEmulater treats an empty result
        // as a failed check.
        String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                .getConnectionInfo().getMacAddress();
        return mac;
    }

    /**
     * 判断是否存在gps硬件
     */
    public static boolean hasGPSDevice() {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service no GPS provider can be listed, so this reports false.
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        // Checks the list of all providers, enabled or not, so GPS switched off by the user still
        // counts as present.
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean hasSerialNo() {
        String sn = Build.SERIAL;
        // The literal 'unknown' is treated the same as an empty serial.
        if (!TextUtils.isEmpty(sn) && !sn.equals("unknown")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是模拟器
     */
    public static int isEmulater() {
        // Returns 1 at the first check that fails and 0 only when every check passes, so the order
        // below decides which check ends the run.
        try {
            if ((TextUtils.isEmpty(getIMEI()))) {
                return 1;
            }
            if ("000000000000000".equals(getIMEI())) {
                return 1;
            }
            if (TextUtils.isEmpty(getIMSI())) {
                return 1;
            }
            if (TextUtils.isEmpty(getLocalMacAddress())) {
                return 1;
            }
            if (!hasGPSDevice()) {
                return 1;
            }
            if (!hasSerialNo()) {
                return 1;
            }
            if (!hasSimCard()) {
                return 1;
            }
            // Checked last; a model name containing 'sdk' is taken as an emulator build.
            if (Build.MODEL.contains("sdk")) {
                return 1;
            }
        } catch (Exception e) {
            // Any exception from a check, such as a missing telephony permission or an unset
            // static field, ends the checks and falls through to 0.
            e.printStackTrace();
        }
        return 0; // 非模拟器
    }

    /**
     * 判断sim卡是否存在，始终返回 false
     */
    public static boolean hasSimCard() {
        return false;
    }
}
