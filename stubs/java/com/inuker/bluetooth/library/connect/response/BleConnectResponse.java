// Stand-in for the BLE client library (com.inuker.bluetooth.library), which no registry serves:
// the result of a connect, with the services found.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
