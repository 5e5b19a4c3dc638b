package com.garmetor.wristband.protocol;

/**
 * The user profile payload: sex (1 male, 0 female), age in years, height in cm, weight in kg, one
 * unsigned byte each.
 */
public class UserProfileEncoder {
    private final boolean male;
    private final int age;
    private final int height;
    private final int weight;

    public UserProfileEncoder(boolean male, int age, int height, int weight) {
        this.male = male;
        this.age = age;
        this.height = height;
        this.weight = weight;
    }

    public byte[] encode() {
        return new byte[]{(byte) (male ? 1 : 0), (byte) age, (byte) height, (byte) weight};
    }
}
