package com.cysavia.band.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载
 */
public class AbFileUtil {

    private static final String TAG = "AbFileUtil";

    /**
     * 下载升级文件到 cache 目录（UpdateFileUtil 从这里读取）
     *
     * @param keepExisting 已存在时不再下载
     * @return 1 已下载，0 已存在，-1 失败
     */
    public static int downloadUpdateFile(String url, String fileName, Context context, boolean keepExisting) {
        File file = new File(context.getCacheDir(), fileName);
        if (keepExisting && file.exists()) {
            return 0;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download " + url + " : " + conn.getResponseCode());
                return -1;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
                in.close();
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
