/*
 * Data bean for one elder alert: location text and coordinates, alert type, alert time, status and
 * name, with a setter for each getter. ElderAlertsListBean carries a list of these as one response
 * payload.
 */
package cn.jalvovio.lib.model;

public interface ElderAlertBean extends DataBean {
    /**
     * position
     */
    String getPosition();

    /**
     * alert_type
     */
    String getAlert_type();

    /**
     * latitude
     */
    double getLatitude();

    /**
     * longitude
     */
    double getLongitude();

    /**
     * alert_time
     */
    long getAlert_time();

    /**
     * This interface defines no value range for status.
     */
    int getStatus();

    String getName();

    void setPosition(String position);

    void setAlert_type(String alert_type);

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    void setAlert_time(long alert_time);

    void setStatus(int status);

    void setName(String name);

}
