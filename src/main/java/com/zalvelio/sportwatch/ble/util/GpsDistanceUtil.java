package com.zalvelio.sportwatch.ble.util;

import com.zalvelio.sportwatch.ble.action.gps.entity.GpsDataEntity;

/**
 * Distance between two track points on the earth's surface.
 */
public final class GpsDistanceUtil {
    private static final double EARTH_RADIUS = 6378137.0d;

    private GpsDistanceUtil() {
    }

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double calculateDistance(GpsDataEntity a, GpsDataEntity b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0d, Math.sqrt(h)));
    }
}
