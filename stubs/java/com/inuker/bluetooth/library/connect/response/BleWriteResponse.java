// Stand-in for the BLE client library (com.inuker.bluetooth.library), which no registry serves:
// the result of one characteristic write (Constants.REQUEST_SUCCESS or REQUEST_FAILED).
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
