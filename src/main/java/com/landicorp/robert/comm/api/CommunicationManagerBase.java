package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.adapter.CommParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device link every channel (here BLE) implements.
 */
public abstract class CommunicationManagerBase {

    public enum CommunicationMode {
        MODE_DUPLEX, MODE_MASTERSLAVE
    }

    public enum DeviceCommunicationChannel {
        BLUETOOTH_LOW_ENERGY, BLUETOOTH_LOW_ENERGY_VENDOR_RAW
    }

    public interface DeviceSearchListener {
        void discoverOneDevice(DeviceInfo info);

        void discoverComplete();
    }

    public interface DownloadCallback {
    }

    public abstract int openDevice(String identifier, CommunicationCallBack cb, CommunicationMode mode,
                                   int connectOutTime, int connectNum);

    public abstract int openDevice(String identifier);

    public abstract int openDevice(String identifier, CommParameter param);

    public abstract int openDevice(String identifier, CommunicationCallBack callback);

    public abstract int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode);

    public abstract int openDevice(String identifier, CommParameter param, CommunicationCallBack cb,
                                   CommunicationMode mode);

    public abstract int exchangeData(List<Byte> srcData, long timeout, CommunicationCallBack callback);

    public abstract int exchangeData(List<Byte> srcData, long timeout);

    public abstract int cancelExchange();

    public abstract void closeDevice();

    public abstract void closeResource();

    public abstract boolean isConnected();

    public abstract ArrayList<DeviceInfo> getBondedDevices();

    public abstract boolean calibrateCommParameter(String commChannelID, CalibrateParamCallback callback);

    public abstract void stopCalibrate();

    public abstract void downLoad(String filePath, DownloadCallback callback);

    public abstract void downLoad(String filePath, DownloadCallback callback, String calPsw);

    public abstract void newDownload(String filePath, DownloadCallback callback);

    public abstract void cancelDownload();

    public abstract int getCommunicationMode();

    public abstract void breakOpenProcess();

    public abstract int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb);

    public abstract int openDeviceWithSetpin(String identifier, String pin, CommunicationCallBack cb,
                                             CommunicationMode mode);

    public abstract DeviceCommunicationChannel getDeviceCommunicationChannel();
}
