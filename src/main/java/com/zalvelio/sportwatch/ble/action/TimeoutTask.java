/*
 * Scheduled by finishLoop to fire 5000 ms later; it calls finishAction only when the action has
 * not completed.
 */
package com.zalvelio.sportwatch.ble.action;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
	final BaseAction action;

	TimeoutTask(BaseAction baseAction) {
		this.action = baseAction;
	}

	@Override
	public final void run() {
		if (!this.action.completed) {
			this.action.bleDevice.finishAction();
		}
	}
}
