/*
 * Declares the APDU channel operations: opening and closing the channel, exchanging one or several
 * APDU strings, and switching to the fast channel, each returning a result bean.
 */
package com.garbebex.sharkey.sdk.api.comm.apdu;

import com.garbebex.sharkey.sdk.api.comm.bean.ApduRes;
import com.garbebex.sharkey.sdk.api.comm.bean.CmdRes;

import java.util.List;

public interface ISharkeyApduApi {
    /**
     * 打开APDU通道
     */
    CmdRes openChannel();

    /**
     * 关闭APDU 通道
     */
    CmdRes closeChannel();

    /**
     * 发送并接收一条APDU
     */
    ApduRes sendAndReceiveApdu(String apdu);

    /**
     * 发送并接收多条APDU
     */
    ApduRes sendAndReceiveApdu(List<String> apdulist);

    /**
     * 切换到快速通道
     */
    CmdRes toFastChannel();


}
