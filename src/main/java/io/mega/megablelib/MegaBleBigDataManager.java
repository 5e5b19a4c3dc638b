/*
 * Reassembles a large transfer from the band. An indicate with input[2] equal to 0 opens a segment
 * and announces the total and segment lengths, notify packets then add numbered fragments, and an
 * indicate with input[2] equal to 1 closes the segment. On close the segment is either CRC-checked
 * and appended to totalBytes, or answered with a bitmap of the fragments received; every close
 * path ends in writeReportPack. Once totalBytes reaches the announced total, it is prefixed with
 * the parse version and passed to the monitor or daily callback.
 */
package io.mega.megablelib;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 大数据传输
 */
class MegaBleBigDataManager {

    private static final String TAG = MegaBleBigDataManager.class.getSimpleName();

    private IBigDataCallback mBigDataCallback;

    private static final int PAYLOAD_LEN = 19;
    private static final int CRC_LEN = 2;

    private byte[] totalBytes = new byte[0];

    private byte[] bleParseVer; // parse version

    private int totalLen;   // 总长度
    private int subLen;     // 单个数据包的有效载体长度

    /**
     * Keyed by fragment id; a repeated id keeps its first payload.
     */
    private HashMap<Integer, byte[]> subSnMap; // <序号, 有效载体>
    private byte[] mReportPack; // 生成 19 + 1 = 20 个字节
    /**
     * A 16-byte bitmap with one bit per fragment id: id n sets bit n % 8 of byte n / 8. It
     * therefore covers ids 0–127 and fills bytes 4–19 of the 20-byte report.
     */
    private byte[] mReportPackMissPack;

    private String stopReason;


    MegaBleBigDataManager(IBigDataCallback callback) {
        mBigDataCallback = callback;
    }

    public byte[] getTotalBytes() {
        return totalBytes;
    }

    public byte[] getBleParseVer() {
        return bleParseVer;
    }

    public String getStopReason() {
        return stopReason;
    }

    /**
     * 数据传输许可
     */
    void handleTransmitPermited(int[] input) {

        bleParseVer = UtilsData.intToByte4(input[3]);
        stopReason = UtilsMega.getMonitorStopReason(input[4]);
    }


    /**
     * app -> indicate pipe -> 手环
     * @param input
     */
    void handleCtrlIndicate(int[] input){

        if (input[2] == 0) {
            // Bytes 3–6 give the total length big-endian and bytes 7–8 the segment length; this
            // assumes each element is an unsigned byte value 0–255.
            totalLen = (input[3] << 24 | input[4] << 16 | input[5] << 8 | input[6]);
            subLen = (input[7] << 8 | input[8]);

            MLog.d(TAG, String.format("Total length: %d, sub length: %d", totalLen, subLen));

            // Each segment gets a fresh fragment map and bitmap. Until the first such indicate the
            // bitmap is null, so handleNotify drops incoming fragments.
            subSnMap = new HashMap<>();
            mReportPackMissPack = new byte[16];

        } else if (input[2] == 1) {
            // Each fragment carries 19 payload bytes and the segment ends with a 2-byte CRC, so a
            // subLen of 100 needs ceil(102 / 19) = 6 fragments.
            int shouldPackCount = (int) Math.ceil((subLen + CRC_LEN) / (double) PAYLOAD_LEN);

            // 计算缺包情况
            int missCount = shouldPackCount - subSnMap.size();

            mReportPack = new byte[PAYLOAD_LEN + 1];
            mReportPack[0] = (byte) input[0];
            mReportPack[1] = (byte) input[1];

            if (missCount == 0) {
                handleNoMiss(input);

            } else {
                handleMiss(missCount);
            }
        }
    }



    void handleNotify(byte[] input) {
        if (mReportPackMissPack == null) {
            MLog.w(TAG, "Big data receive warning: Notify comes ahead of indicate, app_report_pack_misspart has not been initiated");
            return;
        }

        int fragmentID = input[0] & 0xff;

        if (fragmentID / 8 >= mReportPackMissPack.length) {
            MLog.w(TAG, "Big data receive warning: fragment id out of range: " + fragmentID);
            return;
        }

        if (!subSnMap.containsKey(fragmentID)) {
            // 没有缺包的时候，把收到的连续数据，在这里整合
            subSnMap.put(fragmentID, Arrays.copyOfRange(input, 1, input.length));

            // 标记是否收集完成
            //index以每字节为单位，将大数据的每一个包标识为数组中的每一个bit，
            //数组中的值为1表示APP已收到此包数据，值为0表示尚未收到此包数据。
            mReportPackMissPack[fragmentID / 8] = (byte) (mReportPackMissPack[fragmentID / 8] | (1 << (fragmentID % 8)));
        }
    }


    private void handleNoMiss(int[] input) {
        byte[] all = UtilsData.concat(subSnMap);
        // Rejects a joined segment too short to hold subLen data bytes plus the CRC; the report
        // then carries 0x00 and 0xFF, the same as a CRC failure.
        if (all == null || subLen < 0 || all.length < subLen + CRC_LEN) {
            MLog.e(TAG, "data length wrong!");
            mReportPack[2] = 0x00;
            mReportPack[3] = (byte) 0xFF;

            mBigDataCallback.writeReportPack(mReportPack);
            return;
        }
        byte[] data = UtilsData.subBytes(all, 0, subLen);

        byte[] crc = UtilsData.subBytes(all, subLen, 2);
        // The two bytes after the data are the device's CRC, read big-endian and compared with a
        // CRC-16/XModem computed over the data only.
        int blecrc = (crc[0] & 0xff) << 8 | (crc[1] & 0xff);

        int mycrc = UtilsCrc16.CRC_XModem(data);

        MLog.d(TAG, String.format("blecrc: %d, mycrc: %d", blecrc, mycrc));


        if (mycrc == blecrc) {
            mReportPack[2] = 0x01;
            mBigDataCallback.writeReportPack(mReportPack);

            totalBytes = UtilsData.concat(totalBytes, data);

            if(totalLen <= 0) return;
            // Integer percent of the announced total, so 250 of 1000 bytes gives 25.
            int percent = totalBytes.length * 100 / totalLen;
            mBigDataCallback.onProgress(percent);
            MLog.d("MegaBleBigDataManager", "receiving data, progress " + percent);

            if(totalLen > 0 && totalLen == totalBytes.length){
                byte[] allData = UtilsData.concat(bleParseVer, totalBytes);

                if(MLog.isDebugEnabled()) {
                    UtilsFile.savaFileToSD(allData);
                }

                // 0xEF and 0xF1 match byte 3 of the monitor and daily sync commands built in
                // CmdMaker.
                if(input[0] == 0xEF){
                    mBigDataCallback.onMonitorDataComplete(allData);

                    // 延时一秒后同步数据
                    Timer syncMonitorTimer = new Timer();
                    syncMonitorTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mBigDataCallback.syncMonitorData();
                        }
                    }, 1000);
                }
                else if(input[0] == 0xF1){
                    mBigDataCallback.onDailyDataComplete(allData);
                }
            }

        } else {
            MLog.e(TAG, "crc wrong!");
            mReportPack[2] = 0x00;
            mReportPack[3] = (byte) 0xFF;

            mBigDataCallback.writeReportPack(mReportPack);
        }
    }

    private void handleMiss(int missCount) {
        mReportPack[2] = 0x00;
        // Byte 3 carries the number of missing fragments and bytes 4–19 the received bitmap; for
        // example, 6 expected and 4 received sends 2.
        mReportPack[3] = (byte) missCount;

        System.arraycopy(mReportPackMissPack, 0, mReportPack, 4, mReportPackMissPack.length);

        mBigDataCallback.writeReportPack(mReportPack);
    }

    interface IBigDataCallback {
        void writeReportPack(byte[] mReportPack);
        void onProgress(int progress);
        void onMonitorDataComplete(byte[] data);
        void syncMonitorData();
        void onDailyDataComplete(byte[] data);
    }
}
