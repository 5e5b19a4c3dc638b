package com.solmeza.multi.entity;

/**
 * The band's reply to a pause.
 */
public class SwitchDataAppPauseReply {
}
