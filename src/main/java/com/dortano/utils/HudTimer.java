/*
 * Runnable that, while running, sleeps for an interval chosen by its id, counts a tick and passes
 * that id to MessageDispatcher.onTimerTick; stop ends the loop after the current tick.
 */
package com.dortano.utils;

import com.dortano.handler.MessageDispatcher;

public class HudTimer implements Runnable {

	private int timerId = 0;
	private int elapsedCount = 0;
	private int intervalMs = 0;
	private boolean running = true;

	public HudTimer(int timerId) {
		this.timerId = timerId;

		// the tick interval depends on the timer id; unknown ids never run
		switch (timerId) {
		case 32768:

			this.intervalMs = 200;
			break;
		case 32769:

			this.intervalMs = 1000;
			break;
		case 32770:

			this.intervalMs = 20 * 1000;
			break;
		
		default:
			this.running = false;
			break;
		}

	}

	public void stop() {
		this.running = false;
		elapsedCount = 0;
	}

	public int getElapsedCount() {
		return elapsedCount;
	}

	public void setElapsedCount(int elapsedCount) {
		this.elapsedCount = elapsedCount;
	}

	@Override
	public void run() {
		// The sleep comes first, so the first tick arrives one full interval after run starts.
		while (this.running) {
			try {
				Thread.sleep(this.intervalMs);
				elapsedCount++;
				MessageDispatcher.onTimerTick(this.timerId);
			} catch (Exception e) {
				 e.printStackTrace();
		         System.out.println("Hud_Timer thread error:" + e);
			}
		}
		// The count is zeroed on exit, as stop also does.
		elapsedCount = 0;
	}
}
