package com.landicorp.lklB3;

/**
 * The band's card slots; the SE is the only one.
 */
public enum ICCardSlot {
    IC_SLOT_SLE
}
