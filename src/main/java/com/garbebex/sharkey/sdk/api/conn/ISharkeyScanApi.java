package com.garbebex.sharkey.sdk.api.conn;

public interface ISharkeyScanApi {
    /**
     * Scans 6 seconds for the bands the SDK supports.
     */
    void scan(IScanListener scanListener);
}
