package com.cynenix.micms.interfaces;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * 串口（USB）连接
 */
public interface ICOMConnection {
    ICOMConnection init(Context context, Handler handler);

    boolean connect();

    void write(byte[] bytes);

    void startUpgrade(File file);

    void reUpgradeLastFrame();

    void upgrading();

    void startCOMListener();

    void disConnect();
}
