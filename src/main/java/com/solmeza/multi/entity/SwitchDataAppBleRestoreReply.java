package com.solmeza.multi.entity;

/**
 * The app's reply to the band's resume.
 */
public class SwitchDataAppBleRestoreReply {
}
