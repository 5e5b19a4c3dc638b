package com.landicorp.lklB3;

/**
 * Walking and running step length in centimetres.
 */
public class StepLenght {
    public int walk;
    public int run;
}
