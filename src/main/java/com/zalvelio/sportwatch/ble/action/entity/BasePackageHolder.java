package com.zalvelio.sportwatch.ble.action.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The packets of a file read so far, keyed by packet number ("0", "1", ...), plus the values in arrival order.
 */
public abstract class BasePackageHolder<V> {
    private final HashMap<String, V> reviceMap = new HashMap<String, V>();
    private final List<V> revicePackage = new ArrayList<V>();

    public synchronized void addSinglePackage(String packageNo, V value) {
        reviceMap.put(packageNo, value);
        revicePackage.add(value);
    }

    public synchronized boolean containPackageNo(String packageNo) {
        return reviceMap.containsKey(packageNo);
    }

    public synchronized void clear() {
        reviceMap.clear();
        revicePackage.clear();
    }

    public HashMap<String, V> getReviceMap() {
        return reviceMap;
    }

    public List<V> getRevicePackage() {
        return revicePackage;
    }
}
