package com.landicorp.command;

/**
 * The wearer's data kept on the band; sex 0 is male.
 */
public class PersonalParams {
    public int height;
    public int weight;
    public int sex;
    public String birthday;
}
