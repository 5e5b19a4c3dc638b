package com.landicorp.robert.comm.setting;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Loads link settings of one channel ("ble") from a classpath resource.
 */
public class CommParamLoader<T> {
    private String channel;

    public CommParamLoader(String channel) {
        this.channel = channel;
    }

    /**
     * Reads the XML properties file; a missing resource or key keeps the defaults.
     */
    @SuppressWarnings("unchecked")
    public T LoadFromResource(String resource) {
        BleCommParam param = new BleCommParam();
        try (InputStream in = CommParamLoader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) {
                Properties p = new Properties();
                p.loadFromXML(in);
                param.connectNum = Integer.parseInt(p.getProperty(channel + ".connectNum", "5"));
                param.connectOutTime = Integer.parseInt(p.getProperty(channel + ".connectOutTime", "6"));
                param.mtu = Integer.parseInt(p.getProperty(channel + ".mtu", "0"));
            }
        } catch (Exception e) {
            Log.e("CommParamLoader", "load " + resource + " failed", e);
        }
        return (T) param;
    }
}
