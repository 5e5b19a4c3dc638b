package com.solmeza.multi.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the activity and exchange-sport presenters: listeners are called through mHandler on
 * the main thread, and it records which side started the current exchange.
 */
public class SwitchDataBasePresenter extends BasePresenter {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean isAppStart;
    protected boolean isBleStart;

    /** A reply arrived: the exchange state is cleared. */
    public void setReset() {
        isAppStart = false;
        isBleStart = false;
    }

    protected void setAppStart() {
        isAppStart = true;
        isBleStart = false;
    }

    protected void setBleStart() {
        isBleStart = true;
        isAppStart = false;
    }
}
