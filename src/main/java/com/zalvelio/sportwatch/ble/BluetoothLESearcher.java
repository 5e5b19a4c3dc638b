/*
 * Runs a watch search. startScan starts an unfiltered, batched BLE scan and arms a 60-second
 * timeout on timeoutHandler. One second later it has scanHandler also pick up devices that are
 * already connected. Scan hits are filtered by name on the main looper. Devices that show only a
 * bare model name go into pendingResults, which SearchThread drains one at a time: it connects,
 * clears the match code when needed, reads the watch name and caches the named result in
 * matchedResults. Outcomes reach listeners through callbackSearch, which posts to the main
 * handler. release stops the thread and turns off further scans.
 */
package com.zalvelio.sportwatch.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.callback.BluetoothDeviceSearchResult;
import com.zalvelio.sportwatch.ble.callback.OnBluetoothDeviceSearchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public final class BluetoothLESearcher {
    private final int STATE_IDLE = 0x00;
    private final int STATE_FOUND = 0x01;
    private final int DEFAULT_RETRY_COUNT = 3;
    /**
     * Checked by ScanStopHandler when a scan times out with nothing queued; performSearch sets it
     * back to DEFAULT_RETRY_COUNT.
     */
    int retryCount = DEFAULT_RETRY_COUNT;
    /**
     * Set by performSearch and cleared by stopScan2; addSearchListener uses it to join a running
     * search instead of restarting it.
     */
    private boolean searching = false;
    int minRssi = -200;
    List<OnBluetoothDeviceSearchListener> searchListeners = Collections.synchronizedList(new ArrayList<OnBluetoothDeviceSearchListener>());
    /**
     * Keeps startScan from starting a second scan on top of a running one; only stopScan2 clears
     * it.
     */
    private boolean scanRunning = false;
    private ScanCallback scanCallback = new ScanResultCallback(this);
    /**
     * Maps an old name prefix to its new one, filled once in the constructor and read by
     * replaceNamePrefix.
     */
    private Map<String,String> nameReplacements = new HashMap<>();
    /**
     * Devices seen by the scan whose full name still has to be read over a connection;
     * ScanResultHandler fills it on the main looper and SearchThread takes from the front.
     */
    LinkedList<BluetoothDeviceSearchResult> pendingResults = new LinkedList<BluetoothDeviceSearchResult>();
    /**
     * Becomes false only in release; then the thread loop ends, startScan returns at once and a
     * late timeout is ignored.
     */
    boolean searchEnabled = true;
    /**
     * Address to named result; once a device is here, later scan hits for that address are
     * reported from this map without connecting again.
     */
    Map<String, BluetoothDeviceSearchResult> matchedResults = new HashMap<String, BluetoothDeviceSearchResult>();
    /**
     * Message 0 is sent 60 seconds after each startScan; only cancelSearch removes it.
     */
    Handler timeoutHandler = new ScanStopHandler(this, BleManager2.getApplication().getMainLooper());
    /**
     * Message 0 collects connected devices and message 1 handles one device; stopScan2 removes
     * both kinds.
     */
    Handler scanHandler ;
    final BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
	SearchThread searchThread;

    /**
     * 按nameReplacements把旧名字前缀替换为新名字前缀。
     */
    String replaceNamePrefix(String name) {
    	// HashMap order is unspecified, so the first matching key wins and the loop stops.
    	// "E1P_0A" becomes "E1Pay_0A", while "E1HR_7" does not start with "E1H_" and stays as it
    	// is. name must not be null.
    	for(String oldName : nameReplacements.keySet()) {
    		String newName = nameReplacements.get(oldName);
    		if (name.startsWith(oldName)) {
    			name = name.replace(oldName, newName);
    			break;
    		}
    	}
    	return name;
    }
    /**
     * Each step starts an asynchronous request, then blocks on lock until a callback or reset()
     * sets signaled, so only one device is connected at a time.
     */
    final class SearchThread extends Thread {
    	private Object lock = new Object();
    	private boolean signaled = false;
    	/**
    	 * True once a device has been taken since the last finishSearch, so an empty queue ends
    	 * only a scan this thread has worked on.
    	 */
    	private boolean handled = false;
    	/**
    	 * True only while the thread is parked waiting for new results; wakeUpIdle signals only
    	 * then.
    	 */
    	private boolean idle = false;
    	/**
    	 * Both are reset before each device, so a name from the previous device is never reused.
    	 */
    	boolean matchCodeCleared = false;
    	String watchName;
    	public SearchThread() {
		}
    	private void waitForSignal() {
    		synchronized (this.lock) {
    			try {
					// A wakeUp() since the last expectSignal() is kept in signaled, so it is not lost.
					while (!this.signaled) {
						this.lock.wait();
					}
				} catch (InterruptedException e) {
					// An interrupt from release also ends the wait. signaled is still cleared, and
					// run then rechecks searchEnabled.
					e.printStackTrace();
				}
				this.signaled = false;
			}
    	}
    	/**
    	 * Forgets earlier wake-ups before a step whose own wake-up is then waited for.
    	 */
    	private void expectSignal() {
    		synchronized (this.lock) {
    			this.signaled = false;
    		}
    	}
    	/**
    	 * A device was queued: wakes the thread only while it waits for one, not in the middle of
    	 * another device's steps.
    	 */
    	final void wakeUpIdle() {
    		synchronized (this.lock) {
    			if (this.idle) {
    				this.signaled = true;
    				this.lock.notify();
    			}
    		}
    	}
    	/**
    	 * Signals whatever step is waiting. Through reset() it also cuts short a wait on a
    	 * device's connect or request.
    	 */
    	final void wakeUp() {
    		synchronized (this.lock) {
    			this.signaled = true;
    			this.lock.notify();
			}
    	}
    	/**
    	 * Empties the queue and per-device state and wakes the thread, which then finds no result
    	 * and goes idle.
    	 */
    	public final void reset() {
    		synchronized (pendingResults) {
    			pendingResults.clear();
    		}
    		this.matchCodeCleared = false;
    		this.watchName = null;
    		wakeUp();
    	}
    	@Override
    	public final void run() {
    		while(searchEnabled) {
    			// Drops wake-ups left over from the previous pass so they cannot end the next wait
    			// early.
    			expectSignal();
    			// pendingResults is a plain LinkedList that the main-looper handler also fills and
    			// that reset() clears. Every take, fill and clear locks on the list.
    			final BluetoothDeviceSearchResult result;
    			synchronized (pendingResults) {
    				result = pendingResults.pollFirst();
    			}
    			if(result != null) {
    				this.handled = true;
    				this.matchCodeCleared = false;
    				this.watchName = null;
    				// Only a signal that arrives after this point can end the wait for the
    				// connect.
    				expectSignal();
    				BleManager2.getInstance().connect(result, new ConnectStateListener(this));
    				waitForSignal();
    				// The connect listener sets matchCodeCleared. In that case the stored match
    				// code is cleared before the name is read.
    				// A request that is not queued (the link has dropped) never calls back, so it is
    				// not waited for.
    				expectSignal();
    				if (this.matchCodeCleared && BluetoothLERequest.clearMatchCode(new StringResultCallback(this))) {
    					waitForSignal();
    				}
    				
					// With no name learned, the device is dropped without a report and is not
					// queued again.
					if (!TextUtils.isEmpty(watchName)) {
						expectSignal();
						if (BluetoothLERequest.readWatchIdName(new ReadWatchIdNameCallback(this))) {
							waitForSignal();
						}
						
						/* 把手表名字保存到result中.*/
						result.setName(replaceNamePrefix(watchName));
						
						// Keyed by address, so a later scan hit for the same device is answered
						// from the cache.
						matchedResults.put(result.getDevice().getAddress(), result);
						BLEManager.getInstance().disconnect();
						callbackSearch(SEARCH_RESULT_FOUND, result);
					}
    			} else {
    				// With the queue emptied, the thread ends the scan and sleeps until a new result
    				// or reset() wakes it. Before any device was handled there is no scan of its own to
    				// end, and a scan just started must go on.
    				if (this.handled) {
    					this.handled = false;
    					finishSearch(false);
    				}
    				synchronized (this.lock) {
    					this.idle = true;
    				}
    				// A result added after pollFirst but before idle was set was not signaled by
    				// wakeUpIdle, so the queue is checked again before sleeping.
    				if (pendingResults.isEmpty()) {
    					waitForSignal();
    				}
    				synchronized (this.lock) {
    					this.idle = false;
    				}
    			}
    		}
    	}
    }
    
    /**
     * 通过BleManager2的Handler回调搜索结果。
     */
    void callbackSearch( int code, BluetoothDeviceSearchResult searchResult ) {
    	if (searchResult != null){
    		BleLog2.log("callbackSearch :"+searchResult.getName()+",device :"+searchResult.getDevice().getAddress());
    	}
		// Posted rather than called, so listener code does not run on the search thread or inside
		// the scan handler.
		BleManager2.getMainHandler().post(new SearchResultNotifier(this, code, searchResult));
	}
	/**
	 * Only SEARCH_RESULT_FOUND carries a result; the other codes are reported with null.
	 */
	final static int SEARCH_RESULT_FOUND 		= 0x01;
	final static int SEARCH_RESULT_NOT_FOUND 	= 0x02;
	final static int SEARCH_RESULT_FINISHED 	= 0x03;
	final static int SEARCH_RESULT_NOT_ENABLED 	= -0x02;
	final static int SEARCH_RESULT_IDLE 	= 0x00;

	/**
	 * 当scan完毕后，无论是否搜索到设备都必须调用这个函数。
	 */
	void finishSearch(boolean and_notify) {
		// and_notify true (timeout) reports NOT_FOUND; false (search thread, cancelSearch) reports
		// FINISHED.
		stopScan2();
		callbackSearch( and_notify ? SEARCH_RESULT_NOT_FOUND : SEARCH_RESULT_FINISHED, null);
	}
 

	/**
     * 在合并搜索结果时，需要判断device是否已经被添加进去过了。
     */
    static boolean isDeviceInList(List<BluetoothDevice> devices, BluetoothDevice newDevice) {
    	// A null or nameless device counts as absent, so callers treat it as new.
    	if (newDevice == null || TextUtils.isEmpty(newDevice.getName()))
    		return false;  
    	for(int i=0; i<devices.size();i++) {
    		if(devices.get(i).getAddress().equals(newDevice.getAddress()))
    			return true;
    	}
    	return false;
    }

    final void startScan() {
		if (!searchEnabled)
			return;
		if (scanRunning)
			return;
		
        scanRunning = true;
    	synchronized (pendingResults) {
    		pendingResults.clear();
    	}
    	// Listeners get SEARCH_RESULT_IDLE with no result before the new scan begins.
    	callbackSearch(SEARCH_RESULT_IDLE, null);

		// stop scanning after 60 seconds
		timeoutHandler.sendEmptyMessageDelayed(0, 60000);
		BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
		// Low-latency mode with a 2000 ms report delay delivers hits in batches about every two
		// seconds.
		ScanSettings settings = new ScanSettings.Builder()
				.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
				.setReportDelay(2000)
				.setUseHardwareBatchingIfSupported(false)
				.build();
		// The filter list is empty, so every advertiser is reported and name filtering happens in
		// ScanResultHandler.
		scanner.startScan(new ArrayList<ScanFilter>(), settings, scanCallback);
		 
		scanHandler.sendEmptyMessageDelayed(0, 1000); // 1秒后读取已连接的设备
	}
    
    /**
     * Does not remove the timeout message, so a pending timeout still fires unless cancelSearch
     * removed it.
     */
    final void stopScan2() {
    	searching = false;
    	BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
    	scanHandler.removeMessages(0);
    	scanHandler.removeMessages(1);
		scanRunning = false;
	}

	protected BluetoothLESearcher() {
		bluetoothManager = (BluetoothManager) BleManager2.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		scanHandler = new ScanResultHandler( this, BleManager2.getApplication().getMainLooper());
    	searchThread = new SearchThread();
    	// The worker starts at construction and lives until release.
    	searchThread.start();
    	
    	nameReplacements.put("E1H_", "E1HR_");
        nameReplacements.put("E1P_", "E1Pay_");
    }
    
	/**
	 * A running scan is stopped first; otherwise the scanRunning guard in startScan would skip the
	 * new scan.
	 */
	protected final synchronized void performSearch() {
		if (searching == true) {
			stopScan2();
		}
		retryCount = DEFAULT_RETRY_COUNT;
		BleLog2.logEvent("performSearch");
        searching = true;
    	if (!BleManager2.getInstance().isBluetoothEnabled()) {
    		// When Bluetooth is off, SearchStartCallback asks the user to enable it. DelayedSearchTask
    		// later either starts the scan or reports NOT_ENABLED.
    		new SearchStartCallback(this).request();
    	} else {
    		startScan();
    	}
	}

	protected final void setRssiThreshold(int rssiThreshold) {
		this.minRssi = rssiThreshold;
	}
	/**
	 * 添加搜索监听器，如果没有在搜索则开始搜索。
	 */
	protected final synchronized void addSearchListener(OnBluetoothDeviceSearchListener listener) {
		synchronized (searchListeners) {
			// A listener that is already registered is not added twice.
			if (!searchListeners.contains(listener))
				searchListeners.add(listener);
		}
    	if (searching)
    		return;
    	performSearch();
	}
	
	/**
	 * After this, searchThread is null and searchEnabled stays false, so the instance cannot
	 * search again.
	 */
	public final void release(){
		cancelSearch();
		searchEnabled = false;
		synchronized (pendingResults) {
			pendingResults.clear();
		}
		searchThread.interrupt();
		searchThread = null;
	}

	protected final synchronized void removeSearchListener(OnBluetoothDeviceSearchListener listener) {
		synchronized (searchListeners) {
			if (searchListeners.contains(listener))
				searchListeners.remove(listener);
		}
	}
    
    protected final void cancelSearch() {
		// Removing the timeout first keeps a later timeout from retrying or reporting on a
		// cancelled search.
		timeoutHandler.removeMessages(0);
		finishSearch(false);
		searchThread.reset();
    }

    protected final boolean isSearching() {
    	return searching;
    }
}
