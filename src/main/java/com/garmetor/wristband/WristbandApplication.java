/*
 * Holds process-wide singletons for the wristband library: a scanner, and one manager that serves
 * as both connector and performer, all created once by init. The getters throw until init has run,
 * so init must come first, either from onCreate when this class is the app's Application or from
 * the host app's own Application. onCreate runs init only in the process whose name equals the
 * package name. The debug and device-status flags are static and work independently of init.
 */
package com.garmetor.wristband;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import cn.lorrovel.bluetoothle.BluetoothLeApp;

import com.garmetor.wristband.connector.IDeviceConnector;
import com.garmetor.wristband.performer.IDevicePerformer;
import com.garmetor.wristband.scanner.IDeviceScanner;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 运动手环全局Application
 */
public class WristbandApplication extends Application {

    private static Application application;
    private static IDeviceScanner deviceScanner;
    private static IDeviceConnector deviceConnector;
    private static IDevicePerformer devicePerformer;
    private static boolean debugEnabled;
    private static boolean deviceStatusEnabled;

    /**
     * 获取当前进程的名字
     *
     * @param context 上下文
     * @param pid     进程id
     * @return 进程id对应的名字 没找到返回null
     */
    private String getProcessName(Context context, int pid) {
        // Looks the name up among running processes; returns null if the list is null or no entry
        // has this pid, which makes onCreate skip init.
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am
                .getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningAppProcesses) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * Calls the static initial(Context) of a class found by name through reflection; if the class
     * or method is missing or the call throws, the error is printed and init continues.
     */
    private static void initGlobalGatt(Context context) {
        try {
            Class<?> clazz = Class.forName("com.realsil.android.blehub.dfu.GlobalGatt");
            Method method = clazz.getMethod("initial", Context.class);
            method.invoke(null, context);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取{@link Context}
     *
     * @return {@link Context}
     */
    public static Context getContext() {
        // Throws until init stores an Application; the same check guards each getter below.
        if (application == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return application;
    }

    /**
     * 获取设备连接控制器
     *
     * @return 设备连接控制器
     */
    public static IDeviceConnector getDeviceConnector() {
        if (application == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return deviceConnector;
    }

    /**
     * 获取设备行为控制器
     *
     * @return 设备行为控制器
     */
    public static IDevicePerformer getDevicePerformer() {
        if (application == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return devicePerformer;
    }

    /**
     * 获取设备扫描器
     *
     * @return 设备扫描器
     */
    public static IDeviceScanner getDeviceScanner() {
        if (application == null) {
            throw new UnsupportedOperationException("Please init WristbandApplication at first");
        }
        return deviceScanner;
    }

    /**
     * 初始化WristbandApplication
     *
     * @param application {@link Application}
     */
    public static void init(Application application) {
        // A second call, even with another Application, is ignored, so the singletons are built
        // only once.
        if (WristbandApplication.application != null) {
            return;
        }
        WristbandApplication.application = application;
        // The reflective setup and BluetoothLeApp.init run before the scanner and manager are
        // built; the scanner wraps BluetoothLeApp's device scanner.
        initGlobalGatt(WristbandApplication.application);
        BluetoothLeApp.init(WristbandApplication.application);
        deviceScanner = new WristbandDeviceScanner(BluetoothLeApp.getDeviceScanner());
        WristbandManager deviceManager = new WristbandManager(WristbandApplication.application);
        deviceConnector = deviceManager;
        devicePerformer = deviceManager;
    }

    /**
     * 当前是否处于调试状态
     *
     * @return true调试状态，false非调式状态
     */
    public static boolean isDebugEnable() {
        return debugEnabled;
    }

    /**
     * 当前手环数据监听状态
     *
     * @return true开启，false关闭
     */
    public static boolean isDeviceStatusEnable() {
        return deviceStatusEnabled;
    }

    /**
     * 开启 调试状态
     *
     * @param enable true开启，false关闭
     */
    public static void setDebugEnable(boolean enable) {
        debugEnabled = enable;
        // Also passes the setting to BluetoothLeApp; it can be called before init.
        BluetoothLeApp.setDebugEnable(enable);
    }

    /**
     * 开启 手环数据监听状态
     *
     * @param enable true开启，false关闭
     */
    public static void setDeviceStatusEnable(boolean enable) {
        deviceStatusEnabled = enable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this, Process.myPid());
        if (processName != null) {
            // Processes whose name differs from the package name skip init, as does a process
            // whose name was not found.
            boolean defaultProcess = processName.equals(getPackageName());
            if (defaultProcess) {
                init(this);
            }
        }
    }
}
