/*
 * Runs one firmware update off the handler thread. It finds or takes the target address, connects
 * and runs startOtaProcess. An error carrying the 0x800 bit is retried once; any other failure
 * sends the reset command, closes the connection and is reported through handleOtaError.
 * isOtaRunning is cleared when the thread ends.
 */
package com.realsil.android.blehub.dfu;

import android.util.Log;

class OtaThread extends Thread {

    final DfuService service;

    OtaThread(DfuService service) {
        super();
        this.service = service;
    }

    @Override
    public void run() {
        long time = System.currentTimeMillis();
        Log.i(DfuService.TAG, "ota thread is run, time test of OTA start time " + time);
        try {
            // otaMode 0 scans for the device first; any other mode connects straight to
            // mDeviceAddress.
            if (service.otaMode == 0) {
                service.findTargetDevice();
            } else {
                service.mTargetAddress = service.mDeviceAddress;
            }

            int num = 0;
            int error;
            do{
                /*
             * A disconnect error is retried once.
             */
                service.connectTargetDevice();

                try {
                    service.startOtaProcess();
                    error = 0;
                    break;
                } catch (DfuException e) {
                    Log.e(DfuService.TAG, "Something error in OTA process, e: " + e);
                    error = e.getErrorNumber();
                    num ++;
                }


                // Trace: a first error of 0x808 gives num 1 and fails this test, so
                // handleRetryError runs and the loop connects again. A second 0x808 makes num 2
                // and aborts here, and a 0x405 aborts on the first attempt.
                if((error & 0x800) == 0 || num == 2){

                    // Send the Reset command to abort the OTA procedure
                    Log.e(DfuService.TAG,
                            "RemoteDfuException -> Sending Reset command (Op Code = 0x05)");
                    // Only the first byte of the shared static buffer is set to the reset op code
                    // before the buffer is written to the control point.
                    DfuService.sendBuffer[0] = 5;

                    try {
                        service.writeCharacteristic(service.bluetoothGatt, service.controlPointCharacteristic,
                                DfuService.sendBuffer);
                    } catch (DfuException e) {
                        // A failed reset is only logged
                        Log.e(DfuService.TAG, "Send the reset command have some error, ignore it, error code is: " + e.getErrorNumber());
                    }
                    service.closeConnection();
                    service.handleOtaError(error);
                    break;
                }
                service.handleRetryError(service.bluetoothGatt, error);
            }while (num < 2 && (error & 0x800) != 0);
        } catch (DfuException e) {
            // Errors thrown while finding or connecting to the device end the update here, without
            // the reset command.
            Log.e(DfuService.TAG, "Something error in OTA process, e: " + e);
            service.handleOtaError(e.getErrorNumber());
        }
        service.isOtaRunning = false;
        long newTime = System.currentTimeMillis();
        Log.i(DfuService.TAG, "ota thread is stop, time test of OTA time "
                + (newTime - time) + " ms");
    }
}
