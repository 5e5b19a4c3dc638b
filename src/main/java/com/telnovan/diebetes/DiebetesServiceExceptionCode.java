package com.telnovan.diebetes;

/**
 * Why a scan or a read of the 糖+ bridge failed.
 */
public enum DiebetesServiceExceptionCode {
    READ_ERROR,
    IS_ALREADY_READING,
    READ_DATA_TOO_LONG,
    READING_INTERUPTTED,
    UNEXPECTED_EXCEPTION,
    GLUMETER_NOT_FOUNT,
    DIEBETES_PLUS_GLUMETER_CONNECT_FAILED,
    NOT_SUPPORTED_GLUMETER,
    BLUE_TOOTH_DISCONNECTED
}
