package com.garbebex.sharkey.sdk;

import com.garbebex.sharkey.sdk.api.comm.ISharkeyCommApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyConnApi;
import com.garbebex.sharkey.sdk.api.conn.ISharkeyScanApi;
import com.garbebex.sharkey.sdk.api.pedo.ISharkeyPedoApi;
import com.garbebex.sharkey.sdk.api.sleep.ISharkeySleepApi;

/**
 * The SDK's entry: one API per kind of job.
 */
public interface ISharkeyFunc {
    ISharkeyConnApi conn();

    ISharkeyScanApi scan();

    ISharkeyCommApi comm();

    ISharkeyPedoApi pedo();

    ISharkeySleepApi sleep();
}
