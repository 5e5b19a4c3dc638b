// Stand-in for the band vendor's app-side sport record (no served package): hourly steps with the running distance and calorie.
package com.lakala.platform.device.entity;

import java.util.ArrayList;
import java.util.List;

public class SportsRecord {
    protected List<SportsRecordHourItem> record = new ArrayList<SportsRecordHourItem>();

    public List<SportsRecordHourItem> getRecord() {
        return record;
    }

    /**
     * One hour: its run and walk steps, and the day's distance (metres) and calorie up to that
     * hour.
     */
    public static class SportsRecordHourItem {
        private final int runCount;
        private final int walkCount;
        private final int distance;
        private final int calorie;

        public SportsRecordHourItem(int runCount, int walkCount, int distance, int calorie) {
            this.runCount = runCount;
            this.walkCount = walkCount;
            this.distance = distance;
            this.calorie = calorie;
        }

        public int getRunCount() {
            return runCount;
        }

        public int getWalkCount() {
            return walkCount;
        }

        public int getDistance() {
            return distance;
        }

        public int getCalorie() {
            return calorie;
        }
    }
}
