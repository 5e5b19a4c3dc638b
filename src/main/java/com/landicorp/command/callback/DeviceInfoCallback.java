package com.landicorp.command.callback;

import com.landicorp.protocol.command.DeviceInfo;

public interface DeviceInfoCallback {
    void onSuccess(DeviceInfo info);
}
