package com.cysavia.band.util;

import com.cysavia.band.model.FiremareModBean;

import java.util.Comparator;

/**
 * 固件模块的升级顺序，按文件名中的模块：MA_APP, MA_BOOT, MB_APP, MB_BOOT, MB_SD（即升级帧标识 0..4）
 */
public class MultFiremareModComparator implements Comparator<FiremareModBean> {

    private static final String[] ORDER = {"_MA_APP", "_MA_BOOT", "_MB_APP", "_MB_BOOT", "_MB_SD"};

    @Override
    public int compare(FiremareModBean lhs, FiremareModBean rhs) {
        return rank(lhs) - rank(rhs);
    }

    private static int rank(FiremareModBean mod) {
        String url = mod.getDownURL() == null ? "" : mod.getDownURL().toUpperCase();
        String name = url.substring(url.lastIndexOf('/') + 1);
        for (int i = 0; i < ORDER.length; i++) {
            if (name.contains(ORDER[i])) {
                return i;
            }
        }
        return ORDER.length;
    }
}
