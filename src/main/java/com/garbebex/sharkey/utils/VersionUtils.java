package com.garbebex.sharkey.utils;

import org.apache.commons.lang3.StringUtils;

public class VersionUtils {

    /**
     * True when ver is below base, compared part by part: "1.9" is below "1.67". A blank
     * version counts as old.
     */
    public static boolean isOldVersion(String base, String ver) {
        if (StringUtils.isBlank(ver)) {
            return true;
        }
        String[] b = base.split("\\.");
        String[] v = ver.trim().split("\\.");
        for (int i = 0; i < Math.max(b.length, v.length); i++) {
            int bi = i < b.length ? Integer.parseInt(b[i]) : 0;
            int vi = i < v.length ? Integer.parseInt(v[i]) : 0;
            if (vi != bi) {
                return vi < bi;
            }
        }
        return false;
    }
}
