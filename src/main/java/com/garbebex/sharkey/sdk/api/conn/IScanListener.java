package com.garbebex.sharkey.sdk.api.conn;

import com.garbebex.sharkey.sdk.Sharkey;

import java.util.List;

public interface IScanListener {
    /**
     * MAC addresses to leave out of the results.
     */
    List<String> exceptMac();

    /**
     * @param device  a band found, or null when the scan ended
     * @param errCode 1 found, 0 ended
     */
    void onScan(Sharkey device, int errCode);
}
