package com.landicorp.android.landibandb3sdk.emv;

import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDEMVAccountInfo;
import com.landicorp.android.landibandb3sdk.services.EmvApi;
import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Reads the account of one card application (by its AID in hex) without a trade.
 */
public class LDEMVGetInfoOperator {
    private final EmvApi emvApi;
    private String aid;

    public LDEMVGetInfoOperator(EmvApi emvApi) {
        this.emvApi = emvApi;
    }

    public void setAID(String aid) {
        this.aid = aid;
    }

    /**
     * Null when the card has no such application.
     */
    public LDEMVAccountInfo start() {
        emvApi.init();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (emvApi.startTrade(0x31, 0, null, 0, out) != 0) {
                return null;
            }
            List<LDCandidateAID> candidates = LDEMVTradeOperator.parseCandidates(out.toByteArray());
            for (int i = 0; i < candidates.size(); i++) {
                if (aid.equalsIgnoreCase(ByteUtils.byteArray2HexString(candidates.get(i).getAID()))) {
                    out.reset();
                    Map<String, BERTLV> account = emvApi.continueTrade(i, out) == 0
                            ? TlvUtils.parseTLV(out.toByteArray()) : null;
                    return account == null ? null : new LDEMVAccountInfo(account);
                }
            }
            return null;
        } finally {
            emvApi.stop();
        }
    }
}
