package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.FindDeviceOperater.FDStatus;

/**
 * 手机找手表的结果
 */
public class FindDeviceData {
    private FDStatus status;

    public FDStatus getStatus() {
        return status;
    }

    public void setStatus(FDStatus status) {
        this.status = status;
    }
}
