/*
 * Runs one request/response exchange with the device on the executor's thread. execute submits the
 * action once, addReceivedData queues incoming packets and wakes run, and run feeds each packet to
 * parseResponse until the loop ends. Subclasses build the request in fillRequest, decode packets
 * in parseResponse and report through deliverResult, which calls notifySuccess or notifyFailure.
 * The completed flag makes the first outcome final, and later packets and outcomes are dropped.
 * Results, progress and start events reach the callback only through tasks posted to the main
 * handler.
 */
package com.zalvelio.sportwatch.ble.action;

import com.zalvelio.sportwatch.ble.ActionExecutor;
import com.zalvelio.sportwatch.ble.BleManager2;
import com.zalvelio.sportwatch.ble.util.BleLog2;
import com.zalvelio.sportwatch.ble.callback.OnBleProgressListener;
import com.zalvelio.sportwatch.ble.callback.OnBleRequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public abstract class BaseAction<T> implements BleAction<T> {
	protected ActionExecutor bleDevice;
	/**
	 * lock and signaled form a wake-up flag shared by addReceivedData, handleTimeout and the
	 * thread in run.
	 */
	private Object lock = new Object();
	private boolean signaled = false;
	/**
	 * True while run should keep waiting for packets; set from shouldLoop at the start of run and
	 * cleared by finishLoop.
	 */
	private boolean looping = false;
	OnBleProgressListener progressListener;
	protected OnBleRequestCallback<T> callback;
	boolean completed = false;
	/**
	 * A synchronized list, because addReceivedData adds from the caller's thread while run removes
	 * from the executor thread.
	 */
	private List<byte[]> receivedData = Collections.synchronizedList(new ArrayList<byte[]>());
	private Timer timeoutTimer;
	private boolean executed = false;
	private int commandType;
	private int lastProgress = 0;

	@Override
	public final int getCommandType() {
		return commandType;
	}

	protected final void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public final void setProgressListener(OnBleProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public final void setCallback(OnBleRequestCallback<T> callback) {
		this.callback = callback;
	}

	@Override
	public final void setBleDevice(ActionExecutor sharedBleDevice) {
		this.bleDevice = sharedBleDevice;
	}

	/**
	 * The steps run in this order: mark completed, stop the timer, post the result notice, release
	 * the executor with finishAction, then post the success callback. A second call returns at
	 * once.
	 */
	protected final synchronized void notifySuccess(T data) {
		if (completed) {
			return;
		}
		completed = true;
		cancelTimeout();
		BleLog2.info("callbackResultSuccess..............");
		postResult(true);
		bleDevice.finishAction();
		BleManager2.getMainHandler().post(new SuccessCallbackTask(this, data));
	}

	protected final void postResult(boolean isSuccess) {
		BleManager2.getMainHandler().post(new NotifyResultRunnable(this, isSuccess));
	}

	private void notifyWaiters() {
		BleLog2.debug("notifyThread isLoop :" + looping);
		synchronized (lock) {
			signaled = true;
			lock.notifyAll();
		}
	}

	/**
	 * An interrupt is only logged, and signaled is cleared on every exit, so the next wait needs a
	 * new notify.
	 */
	private void waitForData() {
		synchronized (lock) {
			try {
				BleLog2.debug("wait");
				// A packet or timeout that came before this wait is kept in signaled, so it is
				// not lost.
				if (!signaled) {
					lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			signaled = false;
		}
	}
	
	@Override
	public final void addReceivedData(byte[] value) {
		if (completed) {
			BleLog2.debug("baseAction isComplete dataList :" + receivedData.size());
			return;
		}
		receivedData.add(value);
		notifyWaiters();
	}

	/**
	 * @param dataProgress    0-100
	 */
	protected final void updateProgress(int dataProgress) {
		if (this.lastProgress == dataProgress) {
			return;
		}
		this.lastProgress = dataProgress;
		BleLog2.info("callbackProgressChanged..............preProgress :"
						+ this.lastProgress);
		BleManager2.getMainHandler().post(new NotifyProgressRunnable(this, dataProgress));
	}

	@Override
	public final byte[] buildRequest() {
		BleLog2.info("prepare data..............");
		// Each request is one zero-filled 20-byte packet. An exception in fillRequest is only
		// logged, so whatever was written before it is still returned.
		byte[] dataValue = new byte[20];
		for (int i = 0; i < dataValue.length; i++) {
			dataValue[i] = 0;
		}
		try {
			fillRequest(dataValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataValue;
	}

	public abstract void fillRequest(byte[] value);

	@Override
	public final synchronized void execute() {
		if (executed) {
			return;
		}
		executed = true;
		BleLog2.debug("executedAction");
		BleManager2.getInstance().getExecutor().submit(this);
	}
	
	public abstract void parseResponse(byte[] value);

	protected abstract void deliverResult();
	
	protected final void send(byte[] value) {
		bleDevice.write(value);
	}

	private void cancelTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
	}

	@Override
	public boolean shouldLoop() {
		return false;
	}

	@Override
	public void onSecondTimeout() {
		BleLog2.debug("callbackToSecondTimeout");
		handleTimeout();
	}

	/**
	 * Acts only while run is looping: it ends the loop, which delivers the result, and wakes run
	 * so it can leave its wait.
	 */
	private void handleTimeout() {
		if (looping) {
			BleLog2.warn("timeout doneLoop");
			finishLoop();
			notifyWaiters();
		}
	}

	@Override
	public void onProgressStart() {
		BleLog2.info("callbackProgressStart..............");
		BleManager2.getMainHandler().post(new NotifyStartRunnable(this));
	}

	protected final synchronized void notifyFailure() {
		if (completed) {
			return;
		}
		completed = true;
		cancelTimeout();
		BleLog2.error("callbackResultFail..............");
		postResult(false);
		bleDevice.finishAction();
		BleManager2.getMainHandler().post(new FailureCallbackTask(this));
	}

	/**
	 * Unlike notifyFailure, it does not call finishAction. It ends a running loop through
	 * handleTimeout, where finishLoop skips deliverResult because completed is already set.
	 */
	@Override
	public final synchronized void failAndStop() {
		if (completed) {
			return;
		}
		completed = true;
		cancelTimeout();
		BleLog2.error("callbackResultFail..............");
		postResult(false);
		handleTimeout();
		BleManager2.getMainHandler().post(new TimeoutFailureCallbackTask(this));
	}

	@Override
	public void run() {
		// A non-looping action waits once, then handles only the packets queued by the time it
		// wakes.
		looping = shouldLoop();
		if (receivedData.size() == 0) {
			waitForData();
		}
		while (true) {
			if (receivedData.size() > 0) {
				BleLog2.debug("onParserResultData :" + receivedData.size());
				try {
					byte[] value = receivedData.get(0);
					receivedData.remove(0);
					if (value != null) {
						parseResponse(value);
					}
				} catch(Exception e) {
					e.printStackTrace();
					BleLog2.warn("onParserResultData exception :" + e.getLocalizedMessage());
				}
				continue;
			} else {
				// An empty queue either waits for the next packet or, for a non-looping action,
				// ends the loop and delivers the result.
				if (looping) {
					waitForData();
				} else {
					BleLog2.warn("do end doneLoop");
					finishLoop();
				}
			}
			if (!looping) {
				break;
			}
		}
		BleLog2.debug("run end");
	}

	/**
	 * deliverResult usually calls notifySuccess, so completed is set before the 5-second
	 * TimeoutTask is scheduled, and that task then does nothing. Only when the action was not
	 * completed does the task later call finishAction.
	 */
	private void finishLoop() {
		looping = false;
		BleLog2.debug("doneLoop");
		if (!completed) {
			deliverResult();
			cancelTimeout();
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new TimeoutTask(this), 5000L);
		}
	}
}
