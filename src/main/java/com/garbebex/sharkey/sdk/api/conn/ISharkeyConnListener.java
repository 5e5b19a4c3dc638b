package com.garbebex.sharkey.sdk.api.conn;

public interface ISharkeyConnListener {
    /**
     * @param connStatus ISharkeyConnApi.DIS_CONNECT, CONNECTED or CONNECTING
     */
    void connStatus(int connStatus);
}
