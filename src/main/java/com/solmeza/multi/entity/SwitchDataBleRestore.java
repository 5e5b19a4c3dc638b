package com.solmeza.multi.entity;

/**
 * The band resumes an exchange sport it started.
 */
public class SwitchDataBleRestore {
}
