/*
 * Checks a GPS track on its own thread by walking the holder's packet indexes in order and
 * flagging points whose speed jumps, then posts GpsLocusCompleteRunnable to the main Handler.
 * Points are looked up with their index as a string key, and flags are changed in place through
 * setNorData.
 */
package com.zalvelio.sportwatch.ble;

import com.zalvelio.sportwatch.ble.action.gps.entity.FileGpsLocusHolder;
import com.zalvelio.sportwatch.ble.action.gps.entity.GpsDataEntity;
import com.zalvelio.sportwatch.ble.util.GpsDistanceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class GpsLocusProcessThread extends Thread {
    final FileGpsLocusHolder holder;
    final GpsLocusFilterCallback parent;
    final int index;

    GpsLocusProcessThread(GpsLocusFilterCallback gpsLocusManager, FileGpsLocusHolder fileGpsLocusHolder, int i) {
        this.parent = gpsLocusManager;
        this.holder = fileGpsLocusHolder;
        this.index = i;
    }

    @Override
    public final void run() {
        FileGpsLocusHolder holder = this.holder;
        GpsDataEntity gpsDataEntity = null;
        List arrayList = new ArrayList();
        List revicePackage = holder.getRevicePackage();
        HashMap reviceMap = holder.getReviceMap();
        double d = 0.0d;
        for (int i = 0; i < revicePackage.size(); i++) {
            // A missing index gets a new entity flagged not normal; such an entity, like any point
            // already flagged not normal, skips the speed check and does not become the previous
            // point.
            GpsDataEntity gpsDataEntity2 = (GpsDataEntity) reviceMap.get(String.valueOf(i));
            if (gpsDataEntity2 == null || !gpsDataEntity2.isNorData()) {
                if (gpsDataEntity2 == null) {
                    gpsDataEntity2 = new GpsDataEntity();
                    gpsDataEntity2.setNorData(false);
                }
                arrayList.add(gpsDataEntity2);
            } else {
                // Speed is the distance to the previous normal point times 3.6, divided by 10; the
                // first normal point after index 0 has no previous point and is compared with
                // itself.
                if (i > 0) {
                    if (gpsDataEntity == null) {
                        gpsDataEntity = gpsDataEntity2;
                    }
                    double speed = (GpsDistanceUtil.calculateDistance(gpsDataEntity2, gpsDataEntity) * 3.6d) / 10.0d;
                    // At index 1 the speed is computed but not compared, so the reference d stays
                    // 0; from index 2, for example, speeds of 30 and then 150 give differences of
                    // 30 (kept, d becomes 30) and 120 (flagged).
                    if (i > 1) {
                        // a point whose speed differs by more than 100 from the last kept speed is marked invalid
                        if (Math.abs(speed - d) > 100.0d) {
                            gpsDataEntity2.setNorData(false);
                        } else {
                            d = speed;
                        }
                    }
                }
                // A point flagged just above still becomes the previous point for the next
                // distance.
                gpsDataEntity = gpsDataEntity2;
                arrayList.add(gpsDataEntity2);
            }
        }
        BleManager2.getMainHandler().post(new GpsLocusCompleteRunnable(this));
    }
}
