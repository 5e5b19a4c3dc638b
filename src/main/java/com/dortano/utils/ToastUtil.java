package com.dortano.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 一次只显示一个提示
 */
public class ToastUtil {
    private static Toast toast;

    public static void show(Context context, String text) {
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
