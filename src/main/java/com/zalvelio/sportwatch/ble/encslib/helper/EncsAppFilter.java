package com.zalvelio.sportwatch.ble.encslib.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * The apps whose notifications go to the watch, with the watch's category for each
 * (1 incoming call, 4 message, 6 e-mail).
 */
public final class EncsAppFilter {
    private static EncsAppFilter instance;
    private final Map<String, Integer> categories = new HashMap<String, Integer>();

    private EncsAppFilter() {
        categories.put("com.tencent.mobileqq", 4);
        categories.put("com.tencent.mm", 4);
        categories.put("com.android.mms", 4);
        categories.put("com.google.android.apps.messaging", 4);
        categories.put("com.google.android.dialer", 1);
        categories.put("com.google.android.gm", 6);
    }

    public static synchronized EncsAppFilter getInstance() {
        if (instance == null) {
            instance = new EncsAppFilter();
        }
        return instance;
    }

    public boolean isEnabled(String packageName) {
        return categories.containsKey(packageName);
    }

    /**
     * 0 (other) for an app not in the list.
     */
    public int getCategoryId(String packageName) {
        Integer category = categories.get(packageName);
        return category == null ? 0 : category;
    }
}
