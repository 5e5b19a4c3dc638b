package com.evmero.protocol.listener.data;

import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.operate.CameraOperater;

public interface ICameraDataListener extends IListener {
    void OnCameraDataChange(CameraOperater.COStatus status);
}
