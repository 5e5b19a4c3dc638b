/*
 * Data bean for one elder position fix: coordinates, accuracy in meters, coordinate system, a
 * state code, a display address and the fix time.
 */
package cn.jalvovio.lib.model;

public interface ElderPositionBean extends DataBean {
    /**
     * latitude
     */
    double getLatitude();

    /**
     * longitude
     */
    double getLongitude();

    /**
     * 精度：米
     * @return
     */
    int getAccuracy();

    /**
     * 坐标系：gcj02，wgs84, bd09
     * @return
     */
    int getCoordinate_system();

    /**
     * 成功/失败码
     * @return
     */
    String getState();

    /**
     * 显示地址
     * @return
     */
    String getPosition();

    /**
     * position_time
     */
    long getPosition_time();

    void setLatitude(double latitude);

    void setLongitude(double longitude);

    void setAccuracy(int accuracy);

    /**
     * The coordinate system is an int, although the getter's comment names systems as text; this
     * interface does not define the mapping from codes to names.
     */
    void setCoordinate_system(int coordinate_system);

    void setState(String state);

    void setPosition(String position);

    void setPosition_time(long position_time);

}
