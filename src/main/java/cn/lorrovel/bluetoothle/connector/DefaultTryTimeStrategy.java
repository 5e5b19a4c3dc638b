package cn.lorrovel.bluetoothle.connector;

/**
 * 5 s more for each failed attempt, at most 30 s.
 */
class DefaultTryTimeStrategy implements TryTimeStrategy {
    final AutoDeviceConnector owner;

    DefaultTryTimeStrategy(AutoDeviceConnector owner) {
        this.owner = owner;
    }

    @Override
    public int nextTryTimes(int tryCount) {
        return Math.min(Math.max(tryCount, 1), 6) * 5000;
    }
}
