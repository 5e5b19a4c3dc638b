/*
 * Runs two repeating callbacks on a single background Timer, starting as soon as the manager is
 * built. The heartbeat fires first after 7 s and then every 15 s; the RSSI read fires first after
 * 3 s and then every 5 s.
 */
package io.mega.megablelib;

import java.util.Timer;
import java.util.TimerTask;

class LoopTaskManager {

    private static final int PERIOD_HEART_BEAT = 15;

    private static final int PERIOD_READ_RSSI = 5;

    private ILoopTask mLoopTask;

    private Timer rootTimer;


    LoopTaskManager(ILoopTask loopTask) {
        mLoopTask = loopTask;
        openHeartBeat();
    }


    private void openHeartBeat() {
        rootTimer = new Timer();

        rootTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mLoopTask.sendHeartBeat();
            }
        }, 7 * 1000,  PERIOD_HEART_BEAT * 1000);


        rootTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mLoopTask.readRssi();
            }
        }, 3 * 1000,  PERIOD_READ_RSSI * 1000);
    }



    /**
     * Cancels both tasks. openHeartBeat is called only from the constructor, so a cleared manager
     * cannot restart and a new instance is needed.
     */
    void cleatLoops() {
        if(rootTimer != null){
            rootTimer.cancel();
            rootTimer = null;
        }
    }


    public interface ILoopTask {
        void sendHeartBeat();

        void readRssi();
    }
}
