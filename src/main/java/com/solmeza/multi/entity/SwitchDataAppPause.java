package com.solmeza.multi.entity;

/**
 * The app pauses an exchange sport.
 */
public class SwitchDataAppPause {
}
