/*
 * Asks a remote update service whether newer firmware exists for the connected wristband, and
 * exposes the cached address, name and version of the last connected device. check() requires a
 * live connection and a 64-character version string, sends that version as a query parameter in an
 * HTTP GET, parses the JSON reply, and builds an UpdateVersionInfo only when every validation
 * passes. Every failure path returns null rather than throwing.
 */
package com.garmetor.wristband;

import android.text.TextUtils;
import android.util.Log;

import com.garmetor.wristband.bean.UpdateVersionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class DfuUpdateChecker {

    private static final String TAG = DfuUpdateChecker.class.getSimpleName();

    /**
     * All members are static, so the private constructor stops instances from being created.
     */
    private DfuUpdateChecker() {
    }

    /**
     * Returns null when there is no connected device, the version is invalid, the HTTP status is
     * not 200, the JSON status is not 1, the payload is missing or incomplete, or an I/O or parse
     * error occurs.
     */
    public static UpdateVersionInfo check() {
        boolean isDebug = WristbandApplication.isDebugEnable();
        WristbandManager wristbandManager = (WristbandManager) WristbandApplication.getDevicePerformer();

        if (!wristbandManager.isConnect()) {
            if (isDebug) Log.e(TAG, "check error:there is none connected device");
            return null;
        }

        //联网检查自身 版本信息
        String version = wristbandManager.getLastDeviceVersion();
        if (TextUtils.isEmpty(version)) {
            if (isDebug) Log.e(TAG, "check error:last hardware version is empty");
            return null;
        }

        // The same 64-character rule is applied to hardwareInfo in the reply.
        if (version.length() != 64) {
            if (isDebug) Log.e(TAG, "check error:last hardware version length is not 64.");
            return null;
        }

        HttpURLConnection connection = null;
        BufferedReader reader = null;

        try {
            // The base URL is read from a system property, with a built-in default, and the cached
            // version is appended unchanged as the hardwareInfo parameter.
            connection = (HttpURLConnection) new URL(System.getProperty("host.dl.vendor.example", "https://dl.vendor.example:8380") + "/open/updateVersionNew.action?hardwareInfo=" + version).openConnection();
            connection.setRequestMethod("GET");
            // The connect and read timeouts are each 5000 ms, so a stalled server makes the call
            // wait about ten seconds before it fails.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            int code = connection.getResponseCode();

            if (code != 200) {
                if (isDebug) Log.e(TAG, "check error:connection responseCode->" + code);
                return null;
            }

            StringBuilder builder = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            // readLine drops line terminators, so the lines are joined without separators, which
            // is fine for JSON.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            JSONObject jsonObject = new JSONObject(builder.toString());

            // optInt yields 0 when status is absent, so a reply without a status counts as a
            // failure.
            int status = jsonObject.optInt("status");

            if (status != 1) {
                if (isDebug) {
                    int errCode = jsonObject.optInt("errCode");
                    String msg = jsonObject.optString("msg");
                    Log.e(TAG, "check error:connection errCode->" + errCode + "  msg->" + msg);
                }
                return null;
            }

            JSONObject object = jsonObject.optJSONObject("object");
            if (object == null) return null;

            String hardwareName = object.optString("hardwareName");
            String hardwareUrl = object.optString("hardwareUrl");
            String hardwareInfo = object.optString("hardwareInfo");
            String note = object.optString("note");

            // optString returns an empty string for a missing key, so hardwareName and note may be
            // empty, but the URL must be present and hardwareInfo must be exactly 64 characters.
            if (TextUtils.isEmpty(hardwareUrl)
                    || TextUtils.isEmpty(hardwareInfo)
                    || hardwareInfo.length() != 64) {
                Log.e(TAG, "check error:hardwareName->" + hardwareName
                        + "\nhardwareUrl->" + hardwareUrl
                        + "\nhardwareInfo->" + hardwareInfo
                        + "\nnote->" + note);
                return null;
            }

            UpdateVersionInfo info = new UpdateVersionInfo();
            info.setHardwareInfo(hardwareInfo);
            info.setHardwareName(hardwareName);
            info.setHardwareUrl(hardwareUrl);
            info.setNote(note);
            return info;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after every return in the try, including the successful one,
            // so the reader is closed and the connection is disconnected each time.
            try {
                if (reader != null) reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) connection.disconnect();
        }

        return null;
    }

    /**
     * These accessors return cached values from the manager without checking whether a device is
     * currently connected.
     */
    public static String getCacheLastConnectDeviceAddress() {
        WristbandManager wristbandManager = (WristbandManager) WristbandApplication.getDevicePerformer();
        return wristbandManager.getLastDeviceAddress();
    }

    public static String getCacheLastConnectDeviceName() {
        WristbandManager wristbandManager = (WristbandManager) WristbandApplication.getDevicePerformer();
        return wristbandManager.getLastDeviceName();
    }

    public static String getCacheLastConnectDeviceVersion() {
        WristbandManager wristbandManager = (WristbandManager) WristbandApplication.getDevicePerformer();
        return wristbandManager.getLastDeviceVersion();
    }
}
