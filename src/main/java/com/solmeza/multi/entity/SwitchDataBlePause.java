package com.solmeza.multi.entity;

/**
 * The band pauses an exchange sport it started.
 */
public class SwitchDataBlePause {
}
