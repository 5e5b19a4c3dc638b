package com.solmeza.multi.entity;

/**
 * The app's reply to the band's end.
 */
public class SwitchDataBleEndReply {
}
