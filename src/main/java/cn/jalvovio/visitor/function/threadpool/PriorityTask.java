/*
 * Runnable ordered by an int priority, default 100: compareTo ranks a larger priority first, so a
 * PriorityBlockingQueue would hand out 5 before 1.
 */
package cn.jalvovio.visitor.function.threadpool;

public abstract class PriorityTask implements Comparable, Runnable {
    protected int priority = 100;

    @SuppressWarnings({"ConstantConditions", "unchecked"})
    @Override
    public int compareTo(Object another) {
        return comparePriority((PriorityTask) another);
    }

    public int comparePriority(PriorityTask another) {
        return (this.priority < another.priority
                ? 1 : (this.priority > another.priority ? -1 : 0));
    }
}
