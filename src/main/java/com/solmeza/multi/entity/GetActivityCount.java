package com.solmeza.multi.entity;

/**
 * Number of activity records on the band.
 */
public class GetActivityCount {
    private int count;

    public int getCount() {
        return count;
    }
}
