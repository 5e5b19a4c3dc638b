/*
 * Starts and stops a blood-pressure measurement on the watch and turns its measurement replies
 * into BpData for an IBPDetectDataListener. A "detecting" flag kept in shared preferences gates
 * handling: while it is set, replies are decoded; when it is cleared, the progress executor is
 * shut down. A reply that marks real progress is forwarded directly. Otherwise a single-thread
 * scheduler sends made-up progress that rises by 2 every 1.1 seconds until it reaches 100, and the
 * flag is cleared when it gets there.
 */
package com.evmero.protocol.operate;

import com.inuker.bluetooth.library.BluetoothClient;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.evmero.protocol.VPOperateAbstarct;
import com.evmero.protocol.listener.base.IListener;
import com.evmero.protocol.listener.data.IBPDetectDataListener;
import com.evmero.protocol.model.datas.BpData;
import com.evmero.protocol.model.enums.EBPDetectModel;
import com.evmero.protocol.profile.VPProfile;
import com.evmero.protocol.shareprence.VpSpGetUtil;
import com.evmero.protocol.shareprence.VpSpSaveUtil;
import com.evmero.protocol.util.VPLogger;
import com.evmero.protocol.util.VpBleByteUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 血压测量
 */

public class BPOperater extends VPOperateAbstarct {
    IBPDetectDataListener bpDetectDataListener;
    /**
     * Replaced by getFakeProgress on each fake-progress reply after the previous executor is shut
     * down; the RefreshProgress task reads this field to stop itself.
     */
    ScheduledExecutorService scheduledThreadPool;


    @Override
    public void startDetectBP(BluetoothClient mClient, String mac, BleWriteResponse response, EBPDetectModel bpDetectModel) {
        VPLogger.i("血压操作-打开");
        super.send(getStartDetectCmd(bpDetectModel), mClient, mac, response);
    }

    @Override
    public void stopDetectBP(BluetoothClient mClient, String mac, BleWriteResponse response, EBPDetectModel bpDetectModel) {
        VPLogger.i("血压操作-关闭");
        super.send(getStopDetectCmd(bpDetectModel), mClient, mac, response);
    }

    private byte[] getStartDetectCmd(EBPDetectModel bpDetectModel) {
        // Public maps to READ_BP_NORMAL and private to READ_BP_PRIVATE, and any other constant
        // keeps the normal command; a null model throws in the switch.
        byte[] cmd = VPProfile.READ_BP_NORMAL;
        switch (bpDetectModel) {
            case DETECT_MODEL_PUBLIC:
                cmd = VPProfile.READ_BP_NORMAL;
                break;
            case DETECT_MODEL_PRIVATE:
                cmd = VPProfile.READ_BP_PRIVATE;
                break;

            default:
                break;
        }
        return cmd;
    }


    private byte[] getStopDetectCmd(EBPDetectModel bpDetectModel) {
        byte[] cmd = VPProfile.CLOSE_BP_NORMAL;
        switch (bpDetectModel) {
            case DETECT_MODEL_PUBLIC:
                cmd = VPProfile.CLOSE_BP_NORMAL;
                break;
            case DETECT_MODEL_PRIVATE:
                cmd = VPProfile.CLOSE_BP_PRIVATE;
                break;
            default:
                break;
        }
        return cmd;
    }

    @Override
    public void handler(byte[] datas, IListener listener) {
        bpDetectDataListener = (IBPDetectDataListener) listener;
        // The flag is read through the inherited mContext. When it is false the reply is not
        // decoded at all, and only the running progress task is stopped.
        if (VpSpGetUtil.getVpSpVariInstance(mContext).isDetectingBp()) {
            this.handler(datas);
        } else {

            VPLogger.i("结束测量");
            stopThreadpool();


        }
    }

    @Override
    public void handler(byte[] datas) {
        // Decoded before the branch below, because both the real and the made-up progress paths
        // need the pressures and status.
        BpData bpData = getBpData(datas);
        // A reply of 6 bytes or fewer has no progress flag in use, so it always takes the made-up
        // progress path.
        if (datas.length <= 6) {
            //没有进度标志位，返回假进度
            getFakeProgress(bpData);
        } else if (datas[5] == 1) {
            //返回真正的进度
            VPLogger.i("返回真实进度");
            // Real progress is forwarded as received, and the flag stays set until the reported
            // progress reaches 100; for example 40 keeps it true and 100 clears it.
            bpDetectDataListener.onDataChange(bpData);
            if (bpData.getProgress() >= 100) {
                VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
            } else {
                VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(true);
            }

        } else {
            //返回假进度
            VPLogger.i("返回假进度");
            getFakeProgress(bpData);
        }

        //设备忙时，测量状态复位为false
        if (bpData.getStatus() == BPDetectStatus.STATE_BP_BUSY) {
            // Runs after whichever branch above, so a busy status clears the flag even when that
            // branch has just set it to true.
            VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
        }
    }

    /**
     * Shuts down any earlier ticker first so that only one task sends progress. Zero for both
     * pressures means no result yet, so a ticker starts; any non-zero pressure is treated as the
     * final result and is sent once at progress 100.
     */
    private void getFakeProgress(BpData bpData1) {
        stopThreadpool();
        scheduledThreadPool = Executors.newSingleThreadScheduledExecutor();
        if (bpData1.getHighPressure() == 0 && bpData1.getLowPressure() == 0) {
            // There is no initial delay and the period is 1100 ms, so 50 ticks are needed to reach
            // 100: the first at 0 ms sends 2 and the last at about 53.9 s sends 100.
            scheduledThreadPool.scheduleAtFixedRate(new RefreshProgress(bpData1, bpDetectDataListener), 0, 1100, TimeUnit.MILLISECONDS);
            VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(true);//模拟进度
        } else {
            VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);
            bpData1.setProgress(100);
            bpDetectDataListener.onDataChange(bpData1);
            stopThreadpool();

        }
    }

    /**
     * The null check covers the case before any ticker has been created; shutdown lets a run
     * already under way finish but prevents further runs.
     */
    private void stopThreadpool() {
        if (scheduledThreadPool != null && !scheduledThreadPool.isShutdown()) {
            scheduledThreadPool.shutdown();
        }
    }

    /**
     * 返回假的进度
     */
    class RefreshProgress implements Runnable {
        private IBPDetectDataListener pBbpDetectDataListener;
        /**
         * Each getFakeProgress call creates a new task, so the count starts over from 0. The same
         * BpData object is changed and sent again on every tick.
         */
        private int progrss = 0;
        private BpData bpData;

        public RefreshProgress(BpData bpData1, IBPDetectDataListener iBpdetectDataListener) {
            this.bpData = bpData1;
            pBbpDetectDataListener = iBpdetectDataListener;
        }

        @Override
        public void run() {
            // Two increments per tick give the sequence 2, 4, ..., 100.
            ++progrss;
            ++progrss;
            VPLogger.i("返回假进度：" + progrss);
            bpData.setProgress(progrss);
            pBbpDetectDataListener.onDataChange(bpData);
            if (progrss >= 100) {
                if (scheduledThreadPool != null) {
                    VpSpSaveUtil.getVpSpVariInstance(mContext).saveDetectBp(false);//测量状态复位
                    stopThreadpool();
                }
            }
        }
    }

    /**
     * A reply shorter than 6 bytes returns an empty BpData. Otherwise bytes 1-4 give high, low,
     * progress and status, and byte 5 sets the real-progress flag only when the reply is longer
     * than 6 bytes.
     */
    private BpData getBpData(byte[] datas) {
        BpData bpData = new BpData();
        int high = 0, low = 0, progress = 0;
        int status = 0x00;
        if (datas.length < 6) {
            return bpData;
        }
        int[] HEXS = VpBleByteUtil.byte2HexToIntArr(datas);
        high = HEXS[1];
        low = HEXS[2];
        progress = HEXS[3];
        status = HEXS[4];

        if (datas.length > 6) {
            //这个是表示血压手表拥有真实血压进度，就需要APP去显示这个真实的进度
            if (HEXS[5] == 1) {
                bpData.setHaveProgress(true);
            } else {
                bpData.setHaveProgress(false);
            }
        }

        bpData.setHighPressure(high);
        bpData.setLowPressure(low);
        bpData.setProgress(progress);
        // Status codes 1, 2, 4 and 5 mean the device is busy; any other value, for example 0 or 3,
        // counts as normal.
        if (status == 0x01 || status == 0x02 || status == 0x04 || status == 0x05) {
            bpData.setStatus(BPDetectStatus.STATE_BP_BUSY);
        } else {
            bpData.setStatus(BPDetectStatus.STATE_BP_NORMAL);
        }

        return bpData;
    }

    public static enum BPDetectStatus {
        STATE_BP_BUSY,
        STATE_BP_NORMAL
    }
}
