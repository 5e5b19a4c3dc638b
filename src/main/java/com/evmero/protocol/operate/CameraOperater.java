/*
 * Sends fixed commands to enter and leave the watch's camera mode, and maps each reply into a
 * COStatus for an ICameraDataListener. handler(datas, listener) stores the listener before
 * delegating to handler(datas), which runs the inherited handler, decodes the reply and notifies
 * the listener.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.ICameraDataListener;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.util.VPLogger;

/**
 * 用于拍照模式
 */

public class CameraOperater extends VPOperateAbstarct {
    private ICameraDataListener cameraDataListener;

    /**
     * 进入拍照模式
     */
    @Override
    public void startCamera(BluetoothClient mClient, String mac, BleWriteResponse response) {
        VPLogger.i("拍照模式-进入");
        super.send(VPProfile.CAMERA_OPEN, mClient, mac, response);
    }

    /**
     * 停止拍照模式
     */
    @Override
    public void stopCamera(BluetoothClient mClient, String mac, BleWriteResponse response) {
        VPLogger.i("拍照模式-退出");
        super.send(VPProfile.CAMERA_CLOSE, mClient, mac, response);

    }

    @Override
    public void handler(byte[] datas, IListener listener) {
        cameraDataListener = (ICameraDataListener) listener;
        this.handler(datas);
    }

    @Override
    public void handler(byte[] datas) {
        super.handler(datas);
        COStatus coStatus = getCoStatus(datas);
        // The listener is notified on every reply, including one decoded as UNKONW.
        cameraDataListener.OnCameraDataChange(coStatus);

    }

    /**
     * Reply byte 1 is the success flag and byte 2 the action type; the initial values are
     * overwritten before they are used. For example, bytes 1-2 of 1, 2 give TAKEPHOTO_CAN. Any
     * other pair, such as a success flag of 2, and any reply shorter than 3 bytes yield UNKONW.
     */
    private COStatus getCoStatus(byte[] datas) {
        COStatus coStatus = COStatus.UNKONW;
        int SuccOrFail = 0x01;//0代表失败，1代表成功
        int takePhotoType = 0x01;//0代表退出，1代表开启，2代表拍照
        if (datas.length < 3) {
            return COStatus.UNKONW;
        }

        SuccOrFail = datas[1];
        takePhotoType = datas[2];

        if(takePhotoType ==0x01 && SuccOrFail ==0x00){
            coStatus = COStatus.OPEN_FALI;
        }else if(takePhotoType ==0x01 && SuccOrFail ==0x01){
            coStatus = COStatus.OPEN_SUCCESS;
        }else if(takePhotoType ==0x02 && SuccOrFail ==0x00){
            coStatus = COStatus.TAKEPHOTO_CAN_NOT;
        }else if(takePhotoType ==0x02 && SuccOrFail ==0x01){
            coStatus = COStatus.TAKEPHOTO_CAN;
        }else if(takePhotoType ==0x00 && SuccOrFail ==0x00){
            coStatus = COStatus.CLOSE_FAIL;
        }else if(takePhotoType ==0x00 && SuccOrFail ==0x01){
            coStatus = COStatus.CLOSE_SUCCESS;
        }
        return coStatus;
    }

    public enum COStatus {
        OPEN_SUCCESS,
        OPEN_FALI,
        TAKEPHOTO_CAN,
        TAKEPHOTO_CAN_NOT,
        CLOSE_SUCCESS,
        CLOSE_FAIL, UNKONW
    }
}
