package com.solmeza.multi.entity;

/**
 * The band resumes an exchange sport started by the app.
 */
public class SwitchDataAppBleRestore {
}
