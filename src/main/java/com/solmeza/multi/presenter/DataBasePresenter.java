package com.solmeza.multi.presenter;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the presenters that store the band's data; listeners are called through mHandler on
 * the main thread.
 */
public class DataBasePresenter extends BasePresenter {
    protected Handler mHandler = new Handler(Looper.getMainLooper());
}
