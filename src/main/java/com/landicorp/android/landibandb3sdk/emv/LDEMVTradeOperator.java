package com.landicorp.android.landibandb3sdk.emv;

import android.os.Bundle;

import com.landicorp.android.landibandb3sdk.emv.bean.LDCandidateAID;
import com.landicorp.android.landibandb3sdk.emv.bean.LDCardHolderAuthenticationData;
import com.landicorp.android.landibandb3sdk.emv.bean.LDIssueData;
import com.landicorp.android.landibandb3sdk.emv.interfaces.LDEMVFlowListener;
import com.landicorp.android.landibandb3sdk.services.EmvApi;
import com.landicorp.util.BERTLV;
import com.landicorp.util.ByteUtils;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runs one EMV trade on the kernel: start offers the card's applications, then each answer of the
 * flow listener's caller moves the trade on: select, cardholder authentication, online
 * authorisation with field 55, second issuance.
 */
public class LDEMVTradeOperator {
    /** Field 55: cryptogram data the acquirer needs. */
    private static final byte[] FIELD55_TAGS = ByteUtils.hexString2ByteArray("9F269F279F109F379F36959A9C9F025F2A829F1A9F03");

    private final EmvApi emvApi;
    private String aid;
    private long amount;
    private int transType;
    private LDEMVFlowListener listener;
    private List<LDCandidateAID> candidates = new ArrayList<LDCandidateAID>();

    private final LDEMVFlowListener.CompleteSelectApplicationListener selectListener =
            new LDEMVFlowListener.CompleteSelectApplicationListener() {
                @Override
                public void onCompleteSelectionApplication(LDCandidateAID selected) {
                    int index = -1;
                    for (int i = 0; i < candidates.size(); i++) {
                        if (Arrays.equals(candidates.get(i).getAID(), selected.getAID())) {
                            index = i;
                        }
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int code = emvApi.continueTrade(index, out);
                    Map<String, BERTLV> account = TlvUtils.parseTLV(out.toByteArray());
                    if (code != 0 || account == null) {
                        listener.onEMVFailed(code, "read application failed");
                        return;
                    }
                    listener.onRequestCardholderAuthentication(new LDCardHolderAuthenticationData(account),
                            cardholderListener);
                }
            };

    private final LDEMVFlowListener.CompleteCardholderAuthenticationListener cardholderListener =
            new LDEMVFlowListener.CompleteCardholderAuthenticationListener() {
                @Override
                public void onCompleteCardholderAuthentication() {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int code = emvApi.getDolData(FIELD55_TAGS, out);
                    if (code != 0) {
                        listener.onEMVFailed(code, "field 55 failed");
                        return;
                    }
                    listener.onRequestOnlineAuthentication(out.toByteArray(), onlineListener);
                }
            };

    private final LDEMVFlowListener.CompleteOnlineAuthenticationListener onlineListener =
            new LDEMVFlowListener.CompleteOnlineAuthenticationListener() {
                @Override
                public void onCompleteOnlineAuthentication(LDIssueData issueData) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int code = emvApi.secondIssuance(issueData.getIssueData(), out);
                    if (code != 0) {
                        listener.onEMVFailed(code, "declined");
                        return;
                    }
                    Bundle result = new Bundle();
                    result.putByteArray("SCRIPT_RESULT", out.toByteArray());
                    listener.onEMVSuccess(result);
                }
            };

    public LDEMVTradeOperator(EmvApi emvApi) {
        this.emvApi = emvApi;
    }

    public void setAID(String aid) {
        this.aid = aid;
    }

    /**
     * The amount in yuan, e.g. "12.34"; the kernel gets it in fen.
     */
    public void setAmount(String amount) {
        this.amount = Math.round(Double.parseDouble(amount) * 100);
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public void setEMVFlowListener(LDEMVFlowListener listener) {
        this.listener = listener;
    }

    public LDEMVFlowListener.CompleteSelectApplicationListener getComplteSelectApplicationListener() {
        return selectListener;
    }

    public LDEMVFlowListener.CompleteOnlineAuthenticationListener getCompleteOnlineAuthenticationListener() {
        return onlineListener;
    }

    /**
     * Offers the card's applications; with an AID set, only the matching one.
     */
    public void start() {
        emvApi.init();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int code = emvApi.startTrade(transType, (int) amount, null, 0, out);
        Map<String, BERTLV> found = TlvUtils.parseTLV(out.toByteArray());
        if (code != 0 || found == null) {
            listener.onEMVFailed(code, "no application");
            return;
        }
        candidates = parseCandidates(out.toByteArray());
        List<LDCandidateAID> offered = new ArrayList<LDCandidateAID>();
        for (LDCandidateAID candidate : candidates) {
            if (aid == null || aid.equalsIgnoreCase(ByteUtils.byteArray2HexString(candidate.getAID()))) {
                offered.add(candidate);
            }
        }
        listener.onRequestSelectApplication(offered, selectListener);
    }

    public void interrupt() {
        emvApi.stop();
    }

    /**
     * The kernel lists candidates as repeated 4F TLVs, in order.
     */
    static List<LDCandidateAID> parseCandidates(byte[] data) {
        List<LDCandidateAID> list = new ArrayList<LDCandidateAID>();
        for (int i = 0; i + 2 <= data.length && data[i] == 0x4F; i += 2 + data[i + 1]) {
            LDCandidateAID candidate = new LDCandidateAID();
            candidate.setAID(Arrays.copyOfRange(data, i + 2, i + 2 + data[i + 1]));
            list.add(candidate);
        }
        return list;
    }
}
