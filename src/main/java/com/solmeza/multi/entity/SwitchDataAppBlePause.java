package com.solmeza.multi.entity;

/**
 * The band pauses an exchange sport started by the app.
 */
public class SwitchDataAppBlePause {
}
