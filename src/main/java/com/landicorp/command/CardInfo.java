package com.landicorp.command;

/**
 * Card info written by CardInfoCommand (tags DF01, DF02, DF03 and BF04).
 */
public class CardInfo {
    public int valueDF01;
    public int valueDF02;
    public int flagDF03;
    public String valueBF04;
}
