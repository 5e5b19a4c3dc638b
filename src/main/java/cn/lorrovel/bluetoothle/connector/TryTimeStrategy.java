package cn.lorrovel.bluetoothle.connector;

/**
 * Delay in milliseconds before the next connect attempt, given how many attempts were made.
 */
public interface TryTimeStrategy {
    int nextTryTimes(int tryCount);
}
