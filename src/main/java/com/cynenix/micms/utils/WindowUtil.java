/*
 * Derives screen sizes from display metrics captured once in the constructor and uses them to size
 * ECG grid cells and dialogs, so a later rotation is not seen by this object. getSmallGridNum uses
 * getSampleCellWidth, which uses isHorizontal to pick a side.
 */
package com.cynenix.micms.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class WindowUtil {
    private Context mContext;
    private WindowManager mWindowManager;
    private DisplayMetrics mMetrics;

    public WindowUtil(Context mContext) {
        this.mContext = mContext;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(mMetrics);
    }

    /**
     * 判断当前屏幕方向是否为横向
     *
     * @return
     */
    public boolean isHorizontal() {
        int width = getWindowWidth();
        int height = getWindowHeight();
        boolean flag = false;
        if (width > height) {
            flag = true;
        }
        return flag;
    }


    public int getSmallGridNum(Context context) {
        // Dividing the width by the cell size truncates; a 1920 by 1080 landscape screen gives
        // 1920 / 9.82 ≈ 195 cells.
        int grids = (int) (getWindowWidth() / getSampleCellWidth());
        return grids;
    }

    public int getWindowWidth() {
        int width = mMetrics.widthPixels;
        return width;
    }

    public int getWindowHeight() {
        int height = mMetrics.heightPixels;
        return height;
    }

    public float getSampleCellWidth() {
        // The cell is based on the shorter side: 1080 gives 1080 / 110 ≈ 9.82, while 480 uses 480
        // / 80 = 6.
        int length = isHorizontal() ? getWindowHeight() : getWindowWidth();
        float cell = length / (length < 600 ? 80f : 110f);
        return cell;
    }

    public float caculateScale() {
        return mMetrics.density;
    }


    public void setDialogSize(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            // For a 1080 by 1920 screen the dialog is 1036 by 1574 pixels.
            window.setLayout((int) (mMetrics.widthPixels * 0.96), (int) (mMetrics.heightPixels * 0.82));
        }
    }

    public void setWrapDialog(Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setLayout((int) (mMetrics.widthPixels * 0.96), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
