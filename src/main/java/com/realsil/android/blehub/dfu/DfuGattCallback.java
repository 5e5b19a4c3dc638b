/*
 * Turns the asynchronous GATT callbacks of a firmware update into state on the shared DfuService
 * and wakes the thread waiting for each result. Connection, discovery, descriptor and notification
 * results go through connectionLock, reads go through readLock and writes through writeLock. A
 * callback sets its result fields and then, inside the lock, sets the matching arrival flag and
 * calls notifyAll, so a waiter that sees the flag under the lock also sees the results. Failures
 * are stored in mErrorState instead of being thrown: 0x400 is ORed into read, write and descriptor
 * statuses, and 0x800 into connection and discovery statuses, which OtaThread retries.
 */
package com.realsil.android.blehub.dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.Arrays;

class DfuGattCallback extends BluetoothGattCallback {

    final DfuService service;

    DfuGattCallback(DfuService service) {
        super();
        this.service = service;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {

        // Byte 0 is the response type and byte 1 the op code of the request being answered; for
        // example, a value of 16, 3, 1 gives responseType 16 and requestOpCode 3.
        int responseType = characteristic.getIntValue(
                BluetoothGattCharacteristic.FORMAT_UINT8, 0);
        int requestOpCode = characteristic.getIntValue(
                BluetoothGattCharacteristic.FORMAT_UINT8, 1);
        Log.d(DfuService.TAG, "onCharacteristicChanged: responseType = " + responseType
                + ", requestOpCode = " + requestOpCode);

        // Only response type 16 is acted on; any other notification is logged and dropped.
        if (responseType == 16) {
            if (requestOpCode == 7) {
                // Connection parameter notifications are not waited for.
                Log.w(DfuService.TAG, "we do not wait for connection parameters notification, value: "
                        + Arrays.toString(characteristic.getValue()));
            } else {
                // Store the notification value and wake up the waiting thread
                service.notificationValue = characteristic.getValue();
                // The value is stored before the lock is taken, so a waiter that sees
                // isNotificationCome also reads this value.
                synchronized (service.connectionLock) {
                    service.isNotificationCome = true;
                    service.connectionLock.notifyAll();
                }
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic, int status) {
        Log.d(DfuService.TAG, "onCharacteristicWrite(): status = " + status);

        if (status != BluetoothGatt.GATT_SUCCESS) {
            // The GATT status stays in the low bits; for example, status 5 becomes 0x405.
            service.mErrorState = status | 0x400;
            Log.e(
                    DfuService.TAG,
                    "Characteristic read error: "
                            + service.mErrorState);
        }

        // This runs on success and on failure alike, so after waking the reader tells them apart
        // only through mErrorState.
        synchronized (service.readLock) {
            service.isReadCallbackCome = true;
            service.readLock.notifyAll();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.writeSucceeded = true;

            // Only writes to the data characteristic count toward progress; control point writes
            // only set writeSucceeded.
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid())) {
                service.mBytesSent += characteristic.getValue().length;
                Log.i(DfuService.TAG, "onCharacteristicWrite(): mBytesSent = "
                        + service.mBytesSent + "; Total mImageSizeInBytes = "
                        + service.mImageSizeInBytes);
                // imageSent becomes true only on an exact match; for example, a 1000 byte image
                // sent in 20 byte packets reaches it on the fiftieth write.
                service.imageSent = service.mBytesSent == service.mImageSizeInBytes;
                service.onDataPacketWritten();
            }

        } else if (status == BluetoothGatt.GATT_FAILURE) {
            // A plain GATT_FAILURE is not stored as an error. On the data characteristic it clears
            // writeSucceeded so the packet can be sent again; on any other characteristic it is
            // only logged.
            Log.d(DfuService.TAG, "Characteristic write error: " + status);
            if (DfuService.DFU_DATA_UUID.equals(characteristic.getUuid())) {
                service.writeSucceeded = false;
                Log.d(DfuService.TAG, "write image packet error:" + status
                        + " please retry.");
            }

        } else {
            service.mErrorState = status | 0x400;
            Log.e(
                    DfuService.TAG,
                    "Characteristic write error: "
                            + service.mErrorState);
        }
        // Every outcome, including GATT_FAILURE, wakes the writer, which tells them apart through
        // writeSucceeded and mErrorState.
        synchronized (service.writeLock) {
            service.isWriteCallbackCome = true;
            service.writeLock.notifyAll();
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        Log.d(DfuService.TAG, "onConnectionStateChange: status = " + status
                + ",newState = " + newState);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {

                Log.i(DfuService.TAG, "onConnectionStateChange: Connected to GATT server");

                service.connectionState = -2;

                // Attempts to discover services after successful connection.
                boolean discoverServices = gatt.discoverServices();
                Log.d(DfuService.TAG,
                        "onConnectionStateChange: Attempting to start service discovery..."
                                + (discoverServices ? "succeed" : "failed"));

                // When discovery starts, returning leaves the waiter asleep until
                // onServicesDiscovered reports, so one connect wait covers both steps; if
                // discovery fails to start, the waiter is woken here with the error.
                if (!discoverServices) {
                    service.mErrorState = 258;
                } else {
                    return;
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(DfuService.TAG, "onConnectionStateChange: Disconnected from GATT server");
                // A disconnect while processState is 261 is stored as an error; with status
                // GATT_SUCCESS (0) this gives 0x800, which OtaThread treats as retryable.
                if (service.processState == 261) {
                    service.mErrorState = status | 0x800;
                    Log.i(
                            DfuService.TAG,
                            "disconnect in OTA process, mErrorState: "
                                    + service.mErrorState);
                }
                service.connectionState = 0;
                service.isDisconnectOK = true;
            }
        } else {
            // A failing status gets the 0x800 bit; for example, 133 (0x85) becomes 0x885, so
            // OtaThread connects and tries once more.
            Log.i(DfuService.TAG, "onConnectionStateChange error: status " + status + " newState: " + newState);
            service.connectionState = 0;
            service.mErrorState = status | 0x800;
        }

        synchronized (service.connectionLock) {
            service.isConnectedCallbackCome = true;
            service.connectionLock.notifyAll();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor, int status) {
        Log.d(DfuService.TAG, "onDescriptorWrite(): status = " + status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful write to the client configuration descriptor marks notifications
            // as switched on.
            if (DfuService.CLIENT_CHARACTERISTIC_CONFIG.equals(descriptor.getUuid())) {
                service.notificationEnabled = true;
            }

        } else {
            Log.e(DfuService.TAG, "onDescriptorWrite(): Descriptor write error: "
                    + status);
            service.mErrorState = status | 0x400;
        }

        // This wake-up sets no arrival flag; its result is found only in notificationEnabled or
        // mErrorState.
        synchronized (service.connectionLock) {
            service.connectionLock.notifyAll();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d(DfuService.TAG, "onServicesDiscovered: status Casen = "
                + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothGattCharacteristic characteristic;
            // processState 258 needs only the OTA characteristic and tries the alternate service
            // UUID when the first is missing. Any other state needs both the control point and the
            // data characteristic of the DFU service.
            if (service.processState == 258) {
                BluetoothGattService otaService = gatt.getService(DfuService.OTA_SERVICE_UUID);
                if (otaService == null) {
                    otaService = gatt.getService(DfuService.ALT_OTA_SERVICE_UUID);
                    if (otaService == null) {
                        Log.e(DfuService.TAG, "OTA service not found");
                        service.mErrorState = 262;
                        return;
                    }
                }
                service.otaCharacteristic = otaService.getCharacteristic(DfuService.OTA_CHARACTERISTIC_UUID);
                if (service.otaCharacteristic != null) {
                    characteristic = service.otaCharacteristic;
                } else {
                    Log.e(DfuService.TAG, "OTA characteristic not found");
                    service.mErrorState = 263;
                    return;
                }
            } else {
                BluetoothGattService dfuService = gatt.getService(DfuService.DFU_SERVICE_UUID);
                if (dfuService == null) {
                    Log.e(DfuService.TAG, "OTA service not found");
                    service.mErrorState = 262;
                    return;
                }
                service.controlPointCharacteristic = dfuService.getCharacteristic(DfuService.DFU_CONTROL_POINT_UUID);
                if (service.controlPointCharacteristic == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found with: " + DfuService.DFU_CONTROL_POINT_UUID.toString());
                    service.mErrorState = 263;
                    return;
                }
                // Control point writes keep the acknowledged write type, while the characteristic
                // picked for image data is switched to write without response below.
                service.controlPointCharacteristic
                        .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);

                service.dataCharacteristic = dfuService.getCharacteristic(DfuService.DFU_DATA_UUID);
                if (service.dataCharacteristic == null) {
                    Log.e(DfuService.TAG, "OTA characteristic not found with: " + DfuService.DFU_DATA_UUID.toString());
                    service.mErrorState = 263;
                    return;
                }
                characteristic = service.dataCharacteristic;
            }
            characteristic
                    .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            Log.d(DfuService.TAG, "onServicesDiscovered: Services discovered");

            // This state is set only after every characteristic needed for this process state was
            // found.
            service.connectionState = -3;
        } else {
            Log.e(DfuService.TAG, "onServicesDiscovered: error status = "
                    + status);
            service.mErrorState = status | 0x800;
        }

        synchronized (service.connectionLock) {
            service.isConnectedCallbackCome = true;
            service.connectionLock.notifyAll();
        }
    }
}
