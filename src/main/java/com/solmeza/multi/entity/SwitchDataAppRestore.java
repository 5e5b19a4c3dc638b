package com.solmeza.multi.entity;

/**
 * The app resumes an exchange sport.
 */
public class SwitchDataAppRestore {
}
