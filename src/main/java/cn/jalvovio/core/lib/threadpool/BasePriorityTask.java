/*
 * Base for Runnable tasks ordered by priority: compareTo places a higher value first, so a
 * priority queue hands out priority 5 before 1. Equal values tie, and the default is 100.
 */
package cn.jalvovio.core.lib.threadpool;

/**
 * 按优先级排序的任务基类
 *
 */
public abstract class BasePriorityTask implements Runnable, Comparable<BasePriorityTask> {
    protected int priority = 100;

    @Override
    public int compareTo(BasePriorityTask another) {
        int mypriority = priority;
        int itspriority = another.priority;
        if (mypriority < itspriority)
            return 1;
        else if (mypriority > itspriority)
            return -1;
        else
            return 0;
    }
}
