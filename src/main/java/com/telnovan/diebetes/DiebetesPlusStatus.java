package com.telnovan.diebetes;

/**
 * 糖+的状态, reported through Listener.onProgress.
 */
public enum DiebetesPlusStatus {
    INITIAL_STATUS,
    BUSY,
    LOW_BATTERY,
    IN_CHARGING,
    POLLING_DIEBETES_DEVICE,
    COMMUNICATING,
    FINISH_COMMUNICATION,
    GlUCOSE_METER_NOT_CONNECTED,
    COMMUNICATE_FAILED,
    READING_DATA,
    READING_FINISHED,
    DONE
}
