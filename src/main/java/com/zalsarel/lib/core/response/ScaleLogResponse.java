package com.zalsarel.lib.core.response;

import com.zalsarel.lib.core.response.entity.ScaleLogEntity;
import com.zalsarel.lib.core.scan.parser.BinaryUtil;
import com.zalsarel.lib.core.utils.Trace;

import java.util.Arrays;

/**
 * Asks for the scale's log page by sequence, like HistoryRecordResponse; the scale answers 0x1021.
 */
public class ScaleLogResponse extends BaseAppResponseV2 {

    public byte dataSequence;

    public ScaleLogResponse(byte dataSequenceFromApp) {
        this.dataSequence = dataSequenceFromApp;
        initializeAuthResponse();
    }

    @Override
    public byte[] getRealDataBody() {
        return new byte[] { dataSequence };
    }

    @Override
    public byte[] getResponseCommandId() {
        return new byte[] { 0x10, 0x20 };
    }

    /**
     * The payload starts at offset 6: the next sequence, then the log text.
     */
    public static ScaleLogEntity parserFromRequestData(byte[] totalBody) {
        ScaleLogEntity entity = new ScaleLogEntity();
        if (BinaryUtil.checkSumForRequestData(totalBody)) {
            byte[] dataBody = Arrays.copyOfRange(totalBody, 6, totalBody.length);
            entity.setDataSequence(dataBody[0]);
            entity.setContent(new String(dataBody, 1, dataBody.length - 1));
        } else {
            Trace.e("CheckSum not satisfied for given data:" + BinaryUtil.byteArrayToHexString(totalBody));
        }
        return entity;
    }
}
