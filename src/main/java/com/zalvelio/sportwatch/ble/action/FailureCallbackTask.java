/*
 * Posted by notifyFailure; on the main handler it reports code -1 with null data to the callback,
 * if one is set.
 */
package com.zalvelio.sportwatch.ble.action;

final class FailureCallbackTask implements Runnable {
	final BaseAction action;

	FailureCallbackTask(BaseAction baseAction) {
		this.action = baseAction;
	}

	@Override
	public final void run() {
		if (this.action.callback != null) {
			this.action.callback.onCallback(-1, null);
		}
	}
}
