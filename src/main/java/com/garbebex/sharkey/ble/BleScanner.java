/*
 * Runs timed BLE scans and reports devices whose advertisement matches one of the configured
 * 4-byte keys. startScan starts a legacy LE scan and schedules stopScanTask after
 * SCAN_TIMEOUT_SECONDS on a fresh single-thread timer. Each advertisement goes through onLeScan,
 * which ignores devices already found, tests each key with matchRecord, and reports a match as a
 * SharkeyDevice of the key's mapped type. The scan ends through the timer (codes 1 or 2) or
 * through stopScan (code 3), and the scanning flag ensures only one of them reports.
 */
package com.garbebex.sharkey.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.garbebex.sharkey.connection.api.ScanResultListener;
import com.garbebex.sharkey.ble.sharkey.device.SharkeyDevice;
import com.garbebex.sharkey.utils.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 搜索蓝牙设备
 */
@SuppressWarnings("deprecation")
public class BleScanner {

    private static final Logger LOG = LoggerFactory.getLogger(BleScanner.class.getSimpleName());

    private static final int SCAN_TIMEOUT_SECONDS = 6;

    //扫条广播内容（许多个）
    private Map<byte[],Integer> scanRecords;
    //手机系统蓝牙对象
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Devices already reported in the current scan; cleared at each startScan and by stopScan.
     */
    private ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    //地址过滤列表
    private List<String> addressFilter;

    /**
     * A live view of scanRecords' keys, so later changes to the map are seen by onLeScan.
     */
    private Set<byte[]> scanRecordKeys;
    //扫描结果处理
    private ScanResultListener scanListener;
    //扫描完成后停止
    private Runnable stopScanTask;
    //扫描线程
    private ScheduledExecutorService scanTimer;

    /**
     * Read by the timer thread and written by callers, so it is volatile; it keeps the timeout and
     * a manual stop from both reporting.
     */
    private volatile boolean scanning;

    public BleScanner(Map<byte[],Integer> scanRecords, List<String> addressFilter, ScanResultListener scanListener){
        this.scanRecords = scanRecords;
        // At least one key is required, otherwise no advertisement could ever match.
        if(this.scanRecords==null||this.scanRecords.isEmpty()){
            throw new IllegalArgumentException("scanRecords cannot be empty!");
        }
        this.scanRecordKeys = this.scanRecords.keySet();
        this.addressFilter = addressFilter;
        this.scanListener = scanListener;
        this.scanning = false;

        stopScanTask = new Runnable() {
            @Override
            public void run() {
                LOG.debug("time to stop scan");
                // A manual stopScan already cleared the flag, so this late run reports nothing.
                if(!scanning){
                    return;
                }
                scanning = false;
                //本次扫描的定时线程随任务结束
                scanTimer.shutdown();
                bluetoothAdapter.stopLeScan(scanCallback);
                // Reports 1 when the timeout found nothing and 2 when it found at least one
                // device.
                if(foundDevices.size()==0){
                    LOG.debug("stop scan, no device");
                    if(BleScanner.this.scanListener!=null){
                        BleScanner.this.scanListener.onScanStopped(1);
                    }
                }else{
                    LOG.debug("stop scan, find devices");
                    if(BleScanner.this.scanListener!=null){
                        BleScanner.this.scanListener.onScanStopped(2);
                    }
                }
            }
        };

        BluetoothManager btManager = (BluetoothManager) AppContext.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = btManager.getAdapter();
    }

    /**
     * 启动扫描 SCAN_TIMEOUT_SECONDS 秒
     */
    public boolean startScan(){
        // Cleared even when the adapter is off and the method returns false.
        foundDevices.clear();//每次扫描前情况集合
        if(!bluetoothAdapter.isEnabled()){
            return false;
        }
        LOG.debug("startLeScan");
        if(bluetoothAdapter.startLeScan(scanCallback)){
            LOG.debug("scan start successfully");
            scanning = true;
            //注册定时任务
            if(scanTimer!=null){
                scanTimer.shutdownNow();
            }
            scanTimer = Executors.newSingleThreadScheduledExecutor();
            //1 创建延时任务
            scanTimer.schedule(stopScanTask, SCAN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            return true;
        }else{
            LOG.debug("scan start error");
            return false;
        }
    }

    /**
     * 停止扫描
     */
    public void stopScan(){
        if(scanning){
            LOG.debug("stop stopScanLeDevice");
            //终止定时任务,停止扫描
            if(scanTimer!=null){
                scanTimer.shutdownNow();
            }
            scanning = false;
            bluetoothAdapter.stopLeScan(scanCallback);
            // Unlike the timeout path, a manual stop discards the found list before reporting 3.
            foundDevices.clear();
            if(scanListener!=null){
                scanListener.onScanStopped(3);
            }
        }
    }

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Each device is reported at most once per scan.
            if(foundDevices.contains(device)){
                LOG.debug("ble scan,mDeviceList.contains(device)");
                return;
            }
            SharkeyDevice sharkeyDevice = null;
            for(byte[] finalScanRecord: scanRecordKeys){
                if(!matchRecord(scanRecord,finalScanRecord)){
                    continue;
                }
                //过滤
                if(addressFilter!=null && !addressFilter.isEmpty()){
                    if(addressFilter.contains(device.getAddress())){
                        // A filtered address leaves the loop without recording the device, so its
                        // later advertisements are tested again and skipped again.
                        break;
                    }
                }
                if(scanListener==null){
                    LOG.error("No scanResListener init!");
                }else{
                    // Unboxes the mapped type; the key came from the same map's key set, so it is
                    // present.
                    int deviceType = scanRecords.get(finalScanRecord);
                    sharkeyDevice = SharkeyDevice.create(device,deviceType);
                    scanListener.onDeviceFound(sharkeyDevice);
                }
                // Recorded even when no listener is set, so the timeout reports 2 in that case
                // too.
                foundDevices.add(device);
                break;
            }
        }
    };


    /**
     * Looks at the 4 bytes right after the first zero byte of the record and requires them to
     * equal key[0..3], so key must be at least 4 bytes long. Example: record 02 01 06 00 AA BB CC
     * DD has its first zero at index 3, so bytes 4 to 7 are compared with the key. A record with
     * no zero byte, or fewer than 4 bytes after it, never matches.
     */
    private boolean matchRecord(byte[] scanRecord, byte[] key){
        int index=0;
        for (int i=0;i<scanRecord.length;i++){
            if(scanRecord[i]==(byte)0x00){
                index = i+1;
                break;
            }
        }
        // The key[0] test is a quick reject before the full 4-byte comparison, which checks that
        // byte again.
        if(index>0&&index+4<=scanRecord.length&&scanRecord[index]==key[0]){//匹配广播码的第一个字节
            int same=0;
            for (int k=index;k<index+4;k++){//匹配连续4个字节
                byte base=key[k-index];
                byte check=scanRecord[k];
                if(base==check){
                    same+=1;
                }
            }
            return same==4;
        }
        return false;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanListener(ScanResultListener scanListener) {
        this.scanListener = scanListener;
    }
}
