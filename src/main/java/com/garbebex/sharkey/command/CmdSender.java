package com.garbebex.sharkey.command;

/**
 * The link that carries command frames to the device: SharkeyBleComm.
 */
public interface CmdSender {
    boolean sendCmd(SharkeyCmd<?> cmd);

    /**
     * @return {@link CmdTransceiver#STATUS_CONNECTED} when frames can be sent
     */
    int getExtData();

    void setRespListener(BleDataListener respListener);

    /**
     * True while the bound device is linked and not yet paired: only commands whose
     * {@link SharkeyCmd#isOtaCmd()} holds may be sent then.
     */
    boolean isReady();
}
