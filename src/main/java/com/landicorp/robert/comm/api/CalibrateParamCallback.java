package com.landicorp.robert.comm.api;

/**
 * Result of a communication-parameter calibration.
 */
public interface CalibrateParamCallback {
}
