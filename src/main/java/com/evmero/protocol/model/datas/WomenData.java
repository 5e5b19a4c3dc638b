package com.evmero.protocol.model.datas;

import com.evmero.protocol.operate.WomenOperater.OperateStatus;

/**
 * 女性设置/读取的结果
 */
public class WomenData {
    private OperateStatus oprateStatus;

    public WomenData(OperateStatus oprateStatus) {
        this.oprateStatus = oprateStatus;
    }

    public OperateStatus getOprateStatus() {
        return oprateStatus;
    }

    public void setOprateStatus(OperateStatus oprateStatus) {
        this.oprateStatus = oprateStatus;
    }
}
