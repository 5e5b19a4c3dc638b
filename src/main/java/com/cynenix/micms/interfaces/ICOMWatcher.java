package com.cynenix.micms.interfaces;

/**
 * 串口数据观察者
 */
public interface ICOMWatcher {
    void update(byte[] bytes);
}
