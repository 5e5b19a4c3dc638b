package com.landicorp.band;

import com.landicorp.lklB3.ICCardSlot;
import com.landicorp.lklB3.LakalaBand;
import com.landicorp.util.BERTLV;
import com.landicorp.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Plain stand-in for the EMV kernel (an engine, not rebuilt): it keeps the terminal's AIDs,
 * selects them on the band's SE (SELECT, then READ RECORD SFI 1 record 1 for the account data),
 * answers data-object lists from the card and trade data, approves on the issuer's 8A "00" and
 * keeps a log of approved trades. Calls return 0 on success and append output to the buffer.
 */
public class EmvTradeApi {
    private static final List<byte[]> aids = new ArrayList<byte[]>();
    private static final List<byte[]> puks = new ArrayList<byte[]>();
    private static final List<byte[]> candidates = new ArrayList<byte[]>();
    private static final Map<String, BERTLV> tradeData = new LinkedHashMap<String, BERTLV>();
    private static final ByteArrayOutputStream tradeLog = new ByteArrayOutputStream();

    private static byte[] apdu(byte[] command) {
        byte[] response = LakalaBand.getInstance(null).communication(ICCardSlot.IC_SLOT_SLE, command);
        if (response == null || response.length < 2 || response[response.length - 2] != (byte) 0x90) {
            return null;
        }
        byte[] data = new byte[response.length - 2];
        System.arraycopy(response, 0, data, 0, data.length);
        return data;
    }

    private static byte[] select(byte[] aid) {
        byte[] command = new byte[aid.length + 6];
        command[1] = (byte) 0xA4;
        command[2] = 0x04;
        command[4] = (byte) aid.length;
        System.arraycopy(aid, 0, command, 5, aid.length);
        return apdu(command);
    }

    private static void put(String tag, byte[] value) {
        tradeData.put(tag, new BERTLV(com.landicorp.util.ByteUtils.hexString2ByteArray(tag), value));
    }

    private static byte[] bcd(String digits) {
        return com.landicorp.util.ByteUtils.hexString2ByteArray(digits);
    }

    public static int emvGetKernelVersion(int id, ByteArrayOutputStream out) {
        out.write("LDEMV1.0".getBytes(), 0, 8);
        return 0;
    }

    public static int emvInit() {
        candidates.clear();
        tradeData.clear();
        return 0;
    }

    public static int emvGetTradeLog(ByteArrayOutputStream out) {
        byte[] log = tradeLog.toByteArray();
        out.write(log, 0, log.length);
        return 0;
    }

    public static int emvAddAidItem(byte[] aid, int partSelect) {
        aids.add(aid);
        return 0;
    }

    public static int emvClearAids() {
        aids.clear();
        return 0;
    }

    public static int emvAddPuk(byte[] puk) {
        puks.add(puk);
        return 0;
    }

    public static int emvClearPuks() {
        puks.clear();
        return 0;
    }

    /**
     * Selects every terminal AID on the card; the ones the card has are the candidates, output as
     * 4F TLVs. Fails (-1) when the card has none.
     */
    public static int emvStartTrade(int tradeType, int amount, byte[] date, int forceOnline, ByteArrayOutputStream out) {
        emvInit();
        put("9C", new byte[]{(byte) tradeType});
        put("9F02", bcd(String.format(Locale.US, "%012d", amount)));
        put("9A", date != null ? date : bcd(new SimpleDateFormat("yyMMdd", Locale.US).format(new Date())));
        put("9F21", bcd(new SimpleDateFormat("HHmmss", Locale.US).format(new Date())));
        for (byte[] aid : aids) {
            if (select(aid) != null) {
                candidates.add(aid);
                out.write(0x4F);
                out.write(aid.length);
                out.write(aid, 0, aid.length);
            }
        }
        return candidates.isEmpty() ? -1 : 0;
    }

    /**
     * Selects the chosen candidate and reads its account record; outputs the record's TLVs.
     */
    public static int emvContinueTrade(int aidIndex, ByteArrayOutputStream out) {
        if (aidIndex < 0 || aidIndex >= candidates.size() || select(candidates.get(aidIndex)) == null) {
            return -2;
        }
        byte[] record = apdu(new byte[]{0x00, (byte) 0xB2, 0x01, 0x0C, 0x00});
        Map<String, BERTLV> template = record == null ? null : TlvUtils.parseTLV(record);
        if (template == null || template.get("70") == null) {
            return -3;
        }
        byte[] content = template.get("70").getValueBytes();
        Map<String, BERTLV> fields = TlvUtils.parseTLV(content);
        if (fields == null) {
            return -3;
        }
        tradeData.putAll(fields);
        put("4F", candidates.get(aidIndex));
        out.write(content, 0, content.length);
        return 0;
    }

    /**
     * Answers a list of tags (as in a DOL, without lengths) with the TLVs the trade holds.
     */
    public static int emvGetDolData(byte[] dol, ByteArrayOutputStream out) {
        int i = 0;
        while (i < dol.length) {
            int start = i;
            if ((dol[i++] & 0x1F) == 0x1F) {
                while ((dol[i++] & 0x80) != 0) {
                }
            }
            byte[] tag = new byte[i - start];
            System.arraycopy(dol, start, tag, 0, tag.length);
            BERTLV tlv = tradeData.get(com.landicorp.util.ByteUtils.byteArray2HexString(tag));
            if (tlv != null) {
                byte[] bytes = tlv.toBERTLVByteArray();
                out.write(bytes, 0, bytes.length);
            }
        }
        return 0;
    }

    /**
     * Approved (0) when the issuer's 8A is "00"; then the trade is logged (9A, 9F21, 9F02, 5F2A,
     * 9C). Declined gives 1.
     */
    public static int emvSecondIssuance(byte[] issueData, ByteArrayOutputStream out) {
        Map<String, BERTLV> issuer = TlvUtils.parseTLV(issueData);
        BERTLV arc = issuer == null ? null : issuer.get("8A");
        if (arc == null || !"00".equals(new String(arc.getValueBytes()))) {
            return 1;
        }
        for (String tag : new String[]{"9A", "9F21", "9F02", "5F2A", "9C"}) {
            BERTLV tlv = tradeData.get(tag);
            byte[] value = tlv != null ? tlv.getValueBytes() : new byte[tag.equals("5F2A") ? 2 : 1];
            tradeLog.write(value, 0, value.length);
        }
        return 0;
    }

    public static int emvStop() {
        candidates.clear();
        tradeData.clear();
        return 0;
    }
}
