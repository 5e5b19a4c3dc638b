package com.telnovan.diebetes;

/**
 * A progress step: the status, and how many records of the total have been read.
 */
public class Status {
    private final DiebetesPlusStatus diebetesPlusStatus;
    private int current;
    private int total;

    public Status(DiebetesPlusStatus diebetesPlusStatus) {
        this.diebetesPlusStatus = diebetesPlusStatus;
    }

    public DiebetesPlusStatus getDiebetesPlusStatus() {
        return diebetesPlusStatus;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return diebetesPlusStatus + " " + current + "/" + total;
    }
}
