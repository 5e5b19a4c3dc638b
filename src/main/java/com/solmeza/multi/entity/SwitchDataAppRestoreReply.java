package com.solmeza.multi.entity;

/**
 * The band's reply to a resume.
 */
public class SwitchDataAppRestoreReply {
}
