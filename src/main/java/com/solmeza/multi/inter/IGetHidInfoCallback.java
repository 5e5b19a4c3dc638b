package com.solmeza.multi.inter;

import com.solmeza.multi.entity.HIDInfoReply;

/**
 * Reply of getHidInfo.
 */
public interface IGetHidInfoCallback {
    void getHidInfo(HIDInfoReply reply);
}
