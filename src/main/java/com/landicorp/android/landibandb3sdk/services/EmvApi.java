package com.landicorp.android.landibandb3sdk.services;

import java.io.ByteArrayOutputStream;

/**
 * The EMV kernel on the band: each call returns 0 on success and appends any output to the
 * buffer. LDBandControllerProxy reaches it through the service (messages 46..58),
 * LakalaBandService runs it.
 */
public interface EmvApi {
    int getKernelVersion(int id, ByteArrayOutputStream buffer);

    int init();

    int getTradeLog(ByteArrayOutputStream buffer);

    int addAidItem(byte[] aid);

    int clearAids();

    int addPuk(byte[] puk);

    int clearPuks();

    int addAidItem(byte[] aid, int partSelect);

    int startTrade(int tradeType, int trType, byte[] amount, int easyCount, ByteArrayOutputStream buffer);

    int continueTrade(int aidIndex, ByteArrayOutputStream buffer);

    int secondIssuance(byte[] issueData, ByteArrayOutputStream buffer);

    int stop();

    int getDolData(byte[] dol, ByteArrayOutputStream buffer);
}
