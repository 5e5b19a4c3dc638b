package com.zalsarel.lib.core.scan.parser;

import android.content.Context;

import com.zalsarel.android.api.R;

/**
 * The text of the display's wifi and refresh flags, as the scale advertises them while it works on
 * a wifi or display configuration.
 */
public class FlagTranslator {

    public static String transWifiFlag(Context context, int flag) {
        switch (flag) {
        case 0x000:
            return context.getString(R.string.wifi_config_connectouttime);
        case 0x001:
            return context.getString(R.string.wifi_flag_connecting_router);
        case 0x010:
            return context.getString(R.string.wifi_flag_connecting_server);
        case 0x111:
            return context.getString(R.string.wifi_flag_success);
        default:
            return context.getString(R.string.wifi_flag_failed, Integer.toHexString(flag));
        }
    }

    public static String transFreshFlag(Context context, int flag) {
        switch (flag) {
        case 0x000:
            return context.getString(R.string.display_config_connectouttime);
        case 0x011:
            return context.getString(R.string.display_flag_failed);
        case 0x111:
            return context.getString(R.string.display_flag_success);
        default:
            return context.getString(R.string.display_flag_updating);
        }
    }
}
