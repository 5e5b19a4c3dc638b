/*
 * Checks for a newer device firmware package and makes sure a verified copy sits on external
 * storage before the device is moved into OAD mode. getDeviceVersion sends a GET request on a new
 * thread and parses the "Version3" JSON object into an OadFileBean. It compares the server version
 * with the configured device version, then either reuses a cached zip whose MD5 matches or
 * downloads it. The downloaded file is checked again. Each outcome goes to the one
 * OnUpdateCheckListener as net info, progress, success, or failure codes 13 to 16.
 */
package com.evmero.protocol.operate;

import android.content.Context;
import android.os.Environment;

import com.evmero.protocol.http.HttpRequest;
import com.evmero.protocol.listener.oad.OnDownLoadListener;
import com.evmero.protocol.listener.oad.OnUpdateCheckListener;
import com.evmero.protocol.model.OadFileBean;
import com.evmero.protocol.model.settings.OadSetting;
import com.evmero.protocol.util.MD5;
import com.evmero.protocol.util.VPLogger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查文件的正确性：文件是否存在,md5一致性校验
 */
public class OadUpDateCheckOprate {

    /**
     * Ends with a separator, so file names are appended directly. Built once when the class loads.
     */
    public static final String sdkDirPath = Environment.getExternalStorageDirectory() + File.separator + "vpsdk" + File.separator;

    private Context mContext;

    OadSetting oadSetting;
    /**
     * Receives every result of the check, including the download progress and the failure codes.
     */
    OnUpdateCheckListener beforeOadCheckListener;

    public OadUpDateCheckOprate(Context context, OadSetting setting, OnUpdateCheckListener l) {
        mContext = context;
        oadSetting = setting;
        beforeOadCheckListener = l;
    }

    /**
     * 获取设备的版本号
     */
    public void getDeviceVersion() {
        // The map is filled on the caller's thread. The request and the callbacks of the private
        // overload then run on the new thread.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("type", "android");
        map.put("devicetype", String.valueOf(oadSetting.getDeviceNumber()));
        map.put("testVersion", oadSetting.getDeviceTestVersion());
        new Thread(new Runnable() {

            @Override
            public void run() {
                getDeviceVersion(oadSetting.getDeviceVersion(), map);
            }
        }).start();
    }

    private void getDeviceVersion(String deviceVersion, Map<String, String> map) {
        HttpRequest httpRequest = new HttpRequest();
        String jsonStr = httpRequest.sendGet("Version/GetVersionForSport", map);
        VPLogger.i("jsonStr:" + jsonStr);
        // A malformed response yields a bean whose fields are never set. It then fails
        // isWebJsonVailt and is reported as code 13.
        OadFileBean oadFileBean = getOadFileBean(jsonStr);
        //json解析正常
        if (isWebJsonVailt(oadFileBean)) {
            // The device number string passes through getInterValue, so "12" becomes 12 and a
            // non-numeric value becomes 0.
            beforeOadCheckListener.onNetVersionInfo(getInterValue(oadFileBean.getDeviceNumber()), oadFileBean.getDeviceVersion(), oadFileBean.getDes());
            //判断是否需要更新
            if (isVersionNew(deviceVersion, oadFileBean.getDeviceVersion())) {
                // Example: device number "12" and version "1.2.3" give sdkDirPath +
                // "12_1.2.3.zip". Each version keeps its own cached file, which can be reused on a
                // later check.
                String sdkOadFilePath = sdkDirPath + oadFileBean.getDeviceNumber() + "_" + oadFileBean.getDeviceVersion() + ".zip";
                String md5 = oadFileBean.getMd5();
                //校验文件：已下载且无误时直接通过，否则下载（下载完再校验）
                if (isFileExit(sdkOadFilePath) && isFileSameMd5(sdkOadFilePath, md5)) {
                    isOadFileVailt(sdkOadFilePath, md5);
                } else {
                    //下载oad文件
                    String downUrl = oadFileBean.getDownUrl();
                    downloadFile(downUrl, sdkOadFilePath, md5);
                }
            } else {
                // Code 14 means the server version is not greater than the local one.
                beforeOadCheckListener.onCheckFail(14);
            }

        } else {
            VPLogger.i("服务器无最新版本");
            // Code 13 means a required field is missing or empty.
            beforeOadCheckListener.onCheckFail(13);
        }

    }

    /**
     * 下載文件
     *
     * @param downUrl
     * @param sdkOadFilePath
     * @param md5
     */
    private void downloadFile(String downUrl, final String sdkOadFilePath, final String md5) {
        VPLogger.i("下载服务器文件");
        final HttpRequest httpRequest = new HttpRequest();
        try {
            // onFinish validates the file. The catch also validates, so the listener still gets
            // code 15 or 16 on an IOException.
            httpRequest.downloadFile(downUrl, sdkOadFilePath, new OnDownLoadListener() {

                @Override
                public void onProgress(float progress) {
                    beforeOadCheckListener.onDownLoadOadFile(progress);
                }

                @Override
                public void onFinish() {
                    VPLogger.i("下载完成");
                    isOadFileVailt(sdkOadFilePath, md5);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            isOadFileVailt(sdkOadFilePath, md5);
        }
    }

    /**
     * 判断json解析是否正常
     */
    private boolean isWebJsonVailt(OadFileBean oadFileBean) {
        // Every field except Des must be non-null and non-empty.
        return (isNotNull(oadFileBean.getDeviceNumber())) &&
                (isNotNull(oadFileBean.getDownUrl())) &&
                (isNotNull(oadFileBean.getDeviceVersion())) &&
                (isNotNull(oadFileBean.getSize())) &&
                (isNotNull(oadFileBean.getMd5()));
    }

    /**
     * 从网络获取解析数据
     */
    private OadFileBean getOadFileBean(String jsonStr) {
        OadFileBean oadFileBean = new OadFileBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // All keys are read before any setter runs. If any key is missing, JSONException skips
            // every setter, leaving the bean as constructed.
            JSONObject jsonObject2 = jsonObject.getJSONObject("Version3");
            String deviceNumber = jsonObject2.getString("DeviceType");
            String deviceVersion = jsonObject2.getString("NewVersion");
            String md5 = jsonObject2.getString("NewMD5");
            String downUrl = jsonObject2.getString("NewUrl");
            String size = jsonObject2.getString("NewSize");
            String des = jsonObject2.getString("Des");
            oadFileBean.setDeviceNumber(deviceNumber);
            oadFileBean.setDeviceVersion(deviceVersion);
            oadFileBean.setMd5(md5);
            oadFileBean.setDownUrl(downUrl);
            oadFileBean.setSize(size);
            oadFileBean.setDes(des);
            VPLogger.i(oadFileBean.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oadFileBean;
    }

    /**
     * 判断网络版本是否大于本地版本
     */
    private boolean isVersionNew(String deviceVersion, String versionServer) {
        // Each version string becomes one number with base-1000 segments, so "1.10" gives 1010 and
        // beats "1.9" at 1009. Equal values count as not newer.
        int localVersion = tranStrToInt(deviceVersion);
        int netVersion = tranStrToInt(versionServer);
        boolean isVersionNew = false;
        if (netVersion > localVersion) {
            VPLogger.i("网络版本大于本地版本，需要更新");
            isVersionNew = true;
        } else {
            VPLogger.i("网络版本大于本地版本，不需要更新");
            isVersionNew = false;
        }
        VPLogger.i("localVersion=" + localVersion + ",netVersion=" + netVersion + ",isVersionNew=" + isVersionNew);
        return isVersionNew;
    }

    /**
     * 本地文件是否存在
     */
    private boolean isFileExit(String filePath) {
        boolean isFileExit = false;
        // mkdir creates only the last directory, and its result is ignored.
        File file = new File(sdkDirPath);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(filePath);
        if (file.exists()) {
            VPLogger.i("本地文件存在文件");
            isFileExit = true;
        } else {
            VPLogger.i("本地文件不存在文件");
            isFileExit = false;
        }

        return isFileExit;
    }

    /**
     * 本地文件和md5是否一致
     */
    private boolean isFileSameMd5(String filePath, String md5) {
        boolean isMd5Same = false;
        // Both digests are lowercased, so the comparison ignores hex case.
        String fileMD5 = MD5.md5sum(filePath).toLowerCase();
        boolean isFile = fileMD5.equals(md5.toLowerCase());
        if (isFile) {
            VPLogger.i("本地文件MD5一致");
            isMd5Same = true;
        } else {
            VPLogger.i("本地文件MD5不一致");
            isMd5Same = false;
        }

        return isMd5Same;
    }

    /**
     * Returns true only when the file exists and its MD5 matches. Missing file reports 15,
     * mismatch reports 16.
     */
    private boolean isOadFileVailt(String sdkOadFilePath, String md5) {
        boolean isFileExit, isFileSameMd5;
        boolean isFileVailt = false;
        VPLogger.i("校验文件");
        //本地固件是否存在
        isFileExit = isFileExit(sdkOadFilePath);
        if (isFileExit) {
            //判断本地文件和md5是否一致
            isFileSameMd5 = isFileSameMd5(sdkOadFilePath, md5);
            if (isFileSameMd5) {
                VPLogger.i("校验文件无误");
                // The listener gets the file path before OadFindDeviceOprate starts moving the
                // device into OAD mode with the same listener.
                beforeOadCheckListener.onCheckSuccess(sdkOadFilePath);
                new OadFindDeviceOprate(mContext, oadSetting, beforeOadCheckListener).makeDeviceIntoOadModel();
            } else {
                beforeOadCheckListener.onCheckFail(16);
            }

        } else {
            isFileSameMd5 = false;
            beforeOadCheckListener.onCheckFail(15);
        }
        if (isFileExit && isFileSameMd5) {
            isFileVailt = true;
        } else {
            isFileVailt = false;
        }
        return isFileVailt;
    }

    private int tranStrToInt(String str) {
        String[] split = str.split("\\.");
        int value = 0;
        for (int i = 0; i < split.length; i++) {
            // Example: "1.2.3" gives ((0*1000+1)*1000+2)*1000+3 = 1002003.
            value = value * 1000 + getInterValue(split[i]);
        }
        return value;
    }


    private int getInterValue(String str) {
        if (isNotNull(str)) {
            try {
                // Parses as a float and truncates, so "3.7" gives 3. Unparseable text falls
                // through to 0, as do null and empty strings.
                return (int) Float.valueOf(str).floatValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return 0;
    }

    private boolean isNotNull(String str) {
        // Treats null and the empty string both as absent.
        return str != null && !str.equals("");
    }


}
