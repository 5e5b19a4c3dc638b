package com.garbebex.sharkey.net.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's channel settings, from assets/sharkey/channel.properties.
 */
public class ChannelConfig {
    private static final Logger LOG = LoggerFactory.getLogger(ChannelConfig.class.getSimpleName());
    private static ChannelConfig instance;
    private final Properties properties = new Properties();

    private ChannelConfig(Context context) {
        try {
            InputStream in = context.getAssets().open("sharkey/channel.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            LOG.warn("no channel config!", e);
        }
    }

    public static synchronized ChannelConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelConfig(context);
        }
        return instance;
    }

    public String get(String key) {
        return properties.getProperty(key);
    }
}
